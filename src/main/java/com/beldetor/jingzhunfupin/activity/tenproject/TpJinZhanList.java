/*
 * Shows one project's progress entries in a pull-to-refresh list, fetched 10 at a time from the
 * server, with a header row that holds the project name and an empty-list tip. The project arrives
 * in the launching intent and is passed on to the add, yearly-target and result screens. pageStart
 * is the paging state that all the request paths share: onResume and onRefresh reset it to 0,
 * onLoadMore raises it by 10, and onLoadFailed lowers it again. loadProgressList posts projectId,
 * start and limit. Its callback then replaces or extends items and refreshes the adapter, which
 * reads items directly to build each row.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists one project's progress entries, 10 per request. onRefresh reloads from offset 0,
 * and onLoadMore requests the next 10.
 */
public class TpJinZhanList extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    //title 布局
    private ImageView backButton;
    private TextView resultText;

    //listview头部布局
    private TextView nameText;
    private TextView tipsText;

    /**
     * Pull-to-refresh list. Load-more starts disabled and is switched on only after a response
     * returns a full page of 10 entries.
     */
    private XListView listView;
    private View headerView;
    private TpJinZhanAdapter adapter;
    private Button addButton;
    private LinearLayout yearLayout;

    /**
     * Offset sent as the "start" parameter. It always moves in steps of 10, so it stays a multiple
     * of the page size.
     */
    private int pageStart = 0;

    /**
     * Rows shown by the adapter, in server order. Index i here is adapter position i, and row
     * position i + 2 in the list view.
     */
    private ArrayList<TpJinZhanBean> items = new ArrayList<>();

    private TenProjectChildBean project;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tpjinzhan_list);
        // The launching intent must carry a serialized project under "data". Its id, name, unit
        // name and edit permission are all read from it.
        project = (TenProjectChildBean) getIntent().getExtras().getSerializable("data");
        backButton = (ImageView) findViewById(R.id.iv_tenproject_back);
        resultText = (TextView) findViewById(R.id.tv_tpjinzhan_result);
        addButton = (Button) findViewById(R.id.to_jinzhan_btn_add);
        // The add button is shown only when evolveEditAuth is exactly "1". The same test decides
        // whether the empty-list tip appears in the response handler.
        if (StringUtils.isNotEmpty(project.getEvolveEditAuth()) && project.getEvolveEditAuth().equals("1")) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }

        listView = (XListView) findViewById(R.id.tp_jinzhan_list);
        // Disabled until the first response shows whether there is more than one page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());

        //listview 头部布局实例化
        headerView = LayoutInflater.from(this).inflate(R.layout.item_tpjinzhan_title, null);
        nameText = (TextView) headerView.findViewById(R.id.tv_tpjinzhan_name);
        nameText.setText(project.getProjectName());
        tipsText = (TextView) headerView.findViewById(R.id.tv_tpjinzhan_tips);
        yearLayout = (LinearLayout) headerView.findViewById(R.id.ll_year);
        listView.addHeaderView(headerView);

        //listview
        adapter = new TpJinZhanAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are treated as non-data rows, one of them being headerView, so
                // a tap on position 5 opens the detail for items.get(3).
                if (position >= 2) {
                    Intent intent = new Intent(TpJinZhanList.this, TpJinZhanDetail.class);
                    intent.putExtra("id", items.get(position - 2).getEvolveId());
                    startActivity(intent);
                }
            }
        });

        addButton.setOnClickListener(this);
        resultText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and again on every return to this screen, for example after the
        // add screen closes, so the list is reloaded from offset 0 and new entries appear.
        pageStart = 0;
        loadProgressList();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String json) {

    }

    //用户操作
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tenproject_back://返回按钮
                finish();
                break;
            case R.id.tv_tpjinzhan_result://查看目标达到结果
                Intent intent = new Intent(this, TpJinZhanResult.class);
                intent.putExtra("id", project.getProjectId());
                startActivity(intent);
                break;
            case R.id.to_jinzhan_btn_add://新增进展情况
                Intent intent2 = new Intent(this, TpJinZhanAddEdit.class);
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data", project);
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.ll_year://目标
                Intent intent3 = new Intent(this, TpJinZhanZhiBiao.class);
                Bundle bundle3 = new Bundle();
                bundle3.putSerializable("data", project);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
        }
    }

    @Override
    public void onRefresh() {
        pageStart = 0;
        loadProgressList();
    }

    @Override
    public void onLoadMore() {
        // For example, with 20 entries shown pageStart goes from 10 to 20 and the next 10 are
        // requested. If that request fails, onLoadFailed puts it back to 10.
        pageStart = pageStart + 10;
        loadProgressList();
    }

    //请求数据
    private void loadProgressList() {

        // Each request asks for at most 10 entries starting at pageStart for the current project
        // id.
        RequestParams requestParams = new RequestParams(ApiUrls.projectEvolveListUrl);
        requestParams.addBodyParameter("projectId", project.getProjectId());
        requestParams.addBodyParameter("start", pageStart + "");
        requestParams.addBodyParameter("limit", "10");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.show(TpJinZhanList.this, "网络异常请稍后重试...");

                Logger.log("失败原因:" + arg0.getMessage());
                hideLoading();
                // Network failures also roll pageStart back, so the next pull asks for the same
                // page again.
                onLoadFailed();
            }

            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                // Both the refresh and load-more indicators are stopped before parsing, whatever
                // the response holds.
                stopLoading();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // Any returnCode other than "0" is shown to the user as the server's message
                    // and counted as a failed load.
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        String message = jsonObject.getString("returnMessage");
                        ToastUtils.show(TpJinZhanList.this, message);
                        onLoadFailed();
                    } else {
                        JSONObject object = jsonObject.getJSONObject("bean");
                        // The total count comes from "bean" and the rows from the "evolveList"
                        // string inside "object". Both must be present or a JSONException sends
                        // control to the failure branch.
                        String datas = jsonObject.getJSONObject("object").getString("evolveList");
                        Gson gson = new Gson();
                        if (Integer.parseInt(object.getString("total")) > 0) {
                            tipsText.setVisibility(View.GONE);
                            ArrayList<TpJinZhanBean> ps = gson.fromJson(datas, new TypeToken<List<TpJinZhanBean>>() {}.getType());
                            // A short page means the end has been reached. For example, 7 rows
                            // returned turns load-more off, while exactly 10 keeps it on.
                            if (ps.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Offset 0 means a refresh, so the old rows are replaced. Any other
                            // offset appends the new page below the existing ones.
                            if (pageStart == 0) {
                                items.clear();
                            }
                            items.addAll(ps);
                            // The existing adapter reads the shared items list and is
                            // refreshed in place with notifyDataSetChanged.
                            adapter.notifyDataSetChanged();
                        } else {
                            // A zero total clears the list at any offset. The tip is shown only to
                            // users who may add entries, and the pageStart rollback in
                            // onLoadFailed undoes a load-more step.
                            if (StringUtils.isNotEmpty(project.getEvolveEditAuth()) && project.getEvolveEditAuth().equals("1")) {
                                tipsText.setVisibility(View.VISIBLE);
                            } else {
                                tipsText.setVisibility(View.GONE);
                            }
                            items.clear();
                            adapter.notifyDataSetChanged();
                            onLoadFailed();
                        }

                    }
                } catch (JSONException e) {
                    onLoadFailed();
                    e.printStackTrace();
                }
            }
        });
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Stops both indicators and undoes the step made by onLoadMore. For example, a failure at
     * offset 30 sets pageStart back to 20.
     */
    private void onLoadFailed() {
        stopLoading();
        // The guard keeps pageStart from going below 0 when a refresh at offset 0 fails.
        if (pageStart > 0) {
            pageStart = pageStart - 10;
        }
    }

    //进展情况列表Adapter
    class TpJinZhanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the bean. Code that needs the entry reads items
            // directly, as the item click listener does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // Rows are recycled: a new view and holder are built only when convertView is null.
            // Otherwise the holder stored in the tag is reused, and every field is set again
            // below.
            ProgressViewHolder holder = null;
            if (convertView == null) {
                holder = new ProgressViewHolder();
                convertView = LayoutInflater.from(TpJinZhanList.this).inflate(R.layout.item_progrss_list, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_progress_name);
                holder.progressView = (TextView) convertView.findViewById(R.id.item_progress);
                holder.moneyView = (TextView) convertView.findViewById(R.id.item_progress_money);
                // The money field is hidden once, when the row is created. Nothing shows it again,
                // so recycled rows keep it hidden.
                holder.moneyView.setVisibility(View.INVISIBLE);
                holder.dateView = (TextView) convertView.findViewById(R.id.item_progress_date);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_progress_content);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_progress_image);
                convertView.setTag(holder);
            } else {
                holder = (ProgressViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).getCrtUser());
            // An empty finished value is shown as 0 followed by the project's unit name.
            if (StringUtils.isNotEmpty(items.get(position).getFinished())) {
                holder.progressView.setText("已完成" + items.get(position).getFinished() + project.getUnitName());
            } else {
                holder.progressView.setText("已完成0" + project.getUnitName());
            }
            // Timestamps of 10 or more characters are cut to their first 10 characters, so a
            // 19-character value keeps only its date part. Shorter or empty values are shown as
            // they are.
            if (StringUtils.isNotEmpty(items.get(position).getCrtTime()) && items.get(position).getCrtTime().length() >= 10) {
                holder.dateView.setText(items.get(position).getCrtTime().substring(0, 10));
            } else {
                holder.dateView.setText(items.get(position).getCrtTime());
            }
            holder.contentView.setText(items.get(position).getEvolveSituation());
            // Only the first image is shown, with its path appended to ApiUrls.fileBaseUrl.
            // getImgUrlList must not be null.
            if (items.get(position).getImgUrlList().size() > 0) {
                Glide.with(TpJinZhanList.this).load(ApiUrls.fileBaseUrl
                        + items.get(position).getImgUrlList().get(0).getFileStoPath()).into(holder.imageView);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ProgressViewHolder {
            TextView nameView;
            TextView progressView;
            TextView moneyView;
            TextView dateView;
            TextView contentView;
            ImageView imageView;
        }
    }
}
