/*
 * Lists the poor households paired with one person. initView reads the person id and relation type
 * from the intent and binds the views. initData posts those values to the list endpoint and
 * installs the row click handler, and handleResponse stores the parsed list in beans and shows
 * either the list or an empty-state message. The beans field is shared by the adapter, which draws
 * each household, and by the click handler, which opens PoorHuDetail for the tapped household.
 * onRestart reruns initData, so coming back to this screen fetches the list again.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorHuDetail;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.HelppoorLeaderBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.util.List;

import org.xutils.http.RequestParams;

public class HelppoorDangyuanHelpActivity extends BaseActivity implements View.OnClickListener {


    private TextView titleView, emptyView;
    private ImageView backButton;
    private ListView listView;

    private PoorListAdapter adapter;

    private String leaderId, relationType;
    /**
     * Replaced on every reply; the adapter and the click handler read positions from whichever
     * list is current.
     */
    private List<HelppoorLeaderBean.Bean> beans;

    /**
     * Holds a row's child views in the row's tag so findViewById runs only once for each inflated
     * row.
     */
    public class ViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView reasonText;
        public TextView locationText;
    }

    @Override
    protected void initView() {

        setContentView(R.layout.listview);
        leaderId = getIntent().getStringExtra("sptpsnId");
        relationType = getIntent().getStringExtra("rlTypeCd");
        titleView = (TextView) findViewById(R.id.tv_title);


        listView = (ListView) findViewById(R.id.lv);
        backButton = (ImageView) findViewById(R.id.btn_left);
        emptyView = (TextView) findViewById(R.id.tv_null);
        //设置点击事件
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        titleView.setText("被结对的贫困户");

        RequestParams params = new RequestParams(ApiUrls.poorOdybfListUrl);
        params.addParameter("sptpsnId", leaderId);
        params.addParameter("rlTypeCd", relationType);
        postRequest(params);

        // Because this is set in initData rather than initView, every initData run, including the
        // one from onRestart, installs a fresh listener in place of the old one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HelppoorDangyuanHelpActivity.this, PoorHuDetail.class);
                intent.putExtra("type", "0");
                // The list position indexes beans directly, since the adapter shows beans in order
                // with no header rows.
                intent.putExtra("pvtpsnId", beans.get(position).pvtpsnId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void handleResponse(String data) {
        Gson gson = new Gson();
        if (data != null) {
            HelppoorLeaderBean leaderBean = gson.fromJson(data, HelppoorLeaderBean.class);
            beans = leaderBean.beans;
            // An empty list hides the ListView and shows the message in its place; both branches
            // set both views, so a later reply can switch the state back.
            if (beans.isEmpty()) {//数据为空
                MyApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂未结对的贫困户");
                        listView.setVisibility(View.GONE);
                    }
                });

            } else {
                MyApplication.handler.post(new Runnable() {
                    @Override
                    public void run() {

                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // A new adapter is built on each non-empty reply, so the list reads the
                        // current beans from the start.
                        adapter = new PoorListAdapter();
                        listView.setAdapter(adapter);
                    }
                });
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    public class PoorListAdapter extends BaseAdapter {

        /**
         * Holder of the row being bound at the moment; it is reassigned on every getView call, so
         * it is only valid within that call.
         */
        private ViewHolder holder;


        @Override
        public int getCount() {
            return beans.size();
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
                holder = new ViewHolder();
                view = View.inflate(HelppoorDangyuanHelpActivity.this, R.layout.dangyuan_helplist, null);
                holder.avatar = (ImageView) view.findViewById(R.id.img_icon);
                holder.nameText = (TextView) view.findViewById(R.id.tv_name);
                holder.reasonText = (TextView) view.findViewById(R.id.tv_pooreason);
                holder.locationText = (TextView) view.findViewById(R.id.tv_location);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            //数据处理
            String photoPath = beans.get(i).filePath;
            // Clearing the image when there is no photo stops a recycled row from still showing
            // the previous household's picture.
            if (photoPath != null && !photoPath.isEmpty()) {
                ImageLoader.load(holder.avatar, photoPath);
            } else {
                holder.avatar.setImageDrawable(null);
            }

            holder.nameText.setText(beans.get(i).pvtpsnName);
            holder.reasonText.setText(beans.get(i).cuspvtRsnNm);
            holder.locationText.setText(beans.get(i).pvtAddress);

            return view;
        }
    }


    /**
     * Refetches on return to this screen, so the list shows the server's current pairing rather
     * than what was loaded before.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
    }
}
