/*
 * Lists the family members of the household given by the pvtpsnId extra. initData sends a
 * familyMembers request and attaches the item click listener. onResponse parses the reply into
 * memberBeans and posts an empty-state runnable and an adapter runnable to MyApplication.handler.
 * HomeListAdapter reads memberBeans by position and caches row views through HomeItemHolder tags.
 */
package com.beldetor.jingzhunfupin.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 类描述：扶贫户家庭成员
 */
public class PoorpersonHomeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared by onResponse, which replaces the whole list, and the adapter, which reads it. After
     * the first response it is never null.
     */
    List<Helpdangyuanlistbean.Bean> memberBeans;
    ListView listView;
    TextView emptyView;
    private ImageView backImage;
    private String pvtpsnId;
    private TextView titleView;

    @Override
    protected void initView() {
        setContentView(R.layout.listview);
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.lv);
        emptyView = (TextView) findViewById(R.id.tv_null);
        backImage = (ImageView) findViewById(R.id.btn_left);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        titleView.setText("家庭成员");

        RequestParams requestParams = new RequestParams(ApiUrls.familyMembers);
        requestParams.addParameter("pvtpsnId", pvtpsnId);
        sendRequest(requestParams);
        listView.setOnItemClickListener(new HomeItemClickListener(this));
    }

    @Override
    protected void onResponse(String result) {
        Log.d("hello", "家庭成员" + result);
        Logger.log("家庭成员s:"+result);
        Gson gson = new Gson();
        Helpdangyuanlistbean poorpersonHomeBean = gson.fromJson(result, Helpdangyuanlistbean.class);
        // A missing reply or missing beans becomes an empty list. For a reply with no beans,
        // memberBeans is empty and getCount returns 0 instead of throwing.
        memberBeans = poorpersonHomeBean == null || poorpersonHomeBean.beans == null
                ? new ArrayList<Helpdangyuanlistbean.Bean>() : poorpersonHomeBean.beans;
        // The empty-state runnable is posted only for an empty list, but the adapter runnable is
        // always posted after it, in that order.
        if(memberBeans.isEmpty()){
            MyApplication.handler.post(new EmptyHomeRunnable(this));
        }
        MyApplication.handler.post(new HomeAdapterRunnable(this));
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
     * Row count and contents come straight from memberBeans. getItem returns null and getItemId
     * returns 0, so the adapter cannot resolve a row, and a position into memberBeans is the only
     * way to find one.
     */
    public class HomeListAdapter extends BaseAdapter {
        /**
         * Overwritten on every getView call, so it holds only the holder of the row most recently
         * bound.
         */
        private HomeItemHolder holder;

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
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the tag is reused, which avoids repeated findViewById calls.
            if (view == null) {
                holder = new HomeItemHolder();
                view = View.inflate(PoorpersonHomeActivity.this, R.layout.poorhome_list, null);
                holder.avatarView = (ImageView) view.findViewById(R.id.help_poor_name_img);
                holder.nameView = (TextView) view.findViewById(R.id.help_poor_name_tv);
                holder.numberView = (TextView) view.findViewById(R.id.help_poor_number_tv);
                view.setTag(holder);
            } else {
                holder = (HomeItemHolder) view.getTag();
            }
            String filePath = memberBeans.get(i).filePath;
            Logger.log("家庭成员:" +filePath);
            ImageLoader.display(holder.avatarView, filePath);
            holder.nameView.setText(memberBeans.get(i).memberNm);
            // The second text view shows pvtpsnName, while the first shows memberNm.
            holder.numberView.setText(memberBeans.get(i).pvtpsnName);
            return view;
        }
    }

    public class HomeItemHolder {
        public ImageView avatarView;
        public TextView numberView;
        public TextView nameView;
    }
}
