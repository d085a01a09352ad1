/*
 * Shows the family members of the household given by the pvtpsnId extra, with an edit area on each
 * row. initData sends a familyMembers request and sets the item click listener. onResume calls
 * initData as well, so each time the screen resumes the list is fetched again and the listener is
 * replaced. onResponse stores the parsed beans and posts empty-state and adapter runnables to
 * MyApplication.handler. EditListAdapter reads memberBeans by position.
 */
package com.beldetor.jingzhunfupin.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 类描述：家庭成员编辑
 */
public class PoorpersonHomeEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced as a whole by each response, and read by position in EditListAdapter.
     */
    List<Helpdangyuanlistbean.Bean> memberBeans;
    ListView listView;
    private String pvtpsnId;
    TextView emptyView;
    private ImageView backImage;
    private TextView titleView;

    @Override
    protected void initView() {
        setContentView(R.layout.listview);

        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        titleView = (TextView) findViewById(R.id.tv_title);
        // The title is set here in initView, so it is not set again when onResume runs initData.
        titleView.setText("家庭成员");
        listView = (ListView) findViewById(R.id.lv);
        emptyView = (TextView) findViewById(R.id.tv_null);
        backImage = (ImageView) findViewById(R.id.btn_left);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Log.d("hello", "pvps" + pvtpsnId);
        RequestParams requestParams = new RequestParams(ApiUrls.familyMembers);
        requestParams.addParameter("pvtpsnId", pvtpsnId);
        sendRequest(requestParams);

        // setOnItemClickListener replaces any earlier listener, so calling initData again from
        // onResume leaves exactly one listener in place.
        listView.setOnItemClickListener(new EditItemClickListener(this));
    }

    @Override
    protected void onResponse(String result) {
        Gson gson = new Gson();
        Helpdangyuanlistbean poorpersonHomeBean = gson.fromJson(result, Helpdangyuanlistbean.class);
        memberBeans = poorpersonHomeBean.beans;
        // The empty-state runnable is posted only for an empty list. The adapter runnable is
        // posted every time, after it.
        if(memberBeans.isEmpty()){
            MyApplication.handler.post(new EditEmptyRunnable(this));
        }
        MyApplication.handler.post(new EditAdapterRunnable(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * getItem returns null and getItemId returns 0, so rows are identified only by their position
     * in memberBeans.
     */
    public class EditListAdapter extends BaseAdapter {
        /**
         * Reassigned on every bind and holds only the most recently bound row's holder.
         */
        private EditItemHolder holder;

        @Override
        public int getCount() {
            return memberBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                holder = new EditItemHolder();
                // This uses the edit row layout, which adds edit_ll to the avatar and two text
                // views.
                view = View.inflate(PoorpersonHomeEditActivity.this, R.layout.poorhome_edit_list, null);
                holder.avatarView = (ImageView) view.findViewById(R.id.help_poor_name_img);
                holder.nameView = (TextView) view.findViewById(R.id.help_poor_name_tv);
                holder.numberView = (TextView) view.findViewById(R.id.help_poor_number_tv);
                holder.editLayout = (LinearLayout) view.findViewById(R.id.edit_ll);
                view.setTag(holder);
            } else {
                holder = (EditItemHolder) view.getTag();
            }
            String filePath = memberBeans.get(i).filePath;
            ImageLoader.display(holder.avatarView, filePath);
            holder.nameView.setText(memberBeans.get(i).memberNm);
            // The second text view shows hshldRlNm, while the first shows memberNm.
            holder.numberView.setText(memberBeans.get(i).hshldRlNm);
            // A fresh listener carrying the current position is set on every bind, so a recycled
            // row never keeps the position of the item it showed before.
            holder.editLayout.setOnClickListener(new EditDeleteClickListener(this,i));
            return view;
        }
    }

    public class EditItemHolder {
        public ImageView avatarView;
        public TextView numberView;
        public TextView nameView;
        public LinearLayout editLayout;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the request and listener setup again after the base onResume, so returning from
        // another screen reloads the member list.
        initData();
    }
}
