/*
 * Shows the work messages received by the current user as a paged, pull-to-refresh list, and opens
 * a detail screen for a tapped row. createView builds the views and the click handling. initView
 * builds the paged list request for type code 02, and onResponse parses the JSON reply into
 * Workmessagesavebean rows held in items, which ReceiveAdapter renders. onRefresh and onLoadMore
 * set the shared fields hasLoaded, isRefreshing and pageIndex, then call initView, and onResponse
 * reads the same fields to decide whether to replace or append rows. onErrorLoad undoes the page
 * step of a failed load-more.
 */
package com.beldetor.jingzhunfupin.village;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.WorkmessageshowActivity;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Workmessagebean;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.PullToRefreshLayout;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class WorkMessageReceivePage extends BasePage implements XListView.RefreshListener {
    private PullToRefreshLayout refreshLayout;

    private XListView listView;
    /**
     * Display rows built from every response; shared by the click handler and ReceiveAdapter, and
     * cleared only by a refresh response.
     */
    private List<Workmessagesavebean> items;
    private ReceiveAdapter adapter;
    private List<Workmessagebean.Obj> data;
    /**
     * Zero-based page number; the request offset is pageIndex * pageSize.
     */
    public int pageIndex;
    private LinearLayout emptyLayout;
    private LinearLayout listLayout;
    private String sendingTime;
    /**
     * Stays 0 until the first pull-to-refresh or load-more, so the first initView always requests
     * page 0.
     */
    private int hasLoaded;
    /**
     * 1 while the pending request came from a pull-to-refresh, so its response replaces items; 0
     * when it came from load-more, so its rows are appended.
     */
    private int isRefreshing;
    /**
     * Rows per request; onResponse compares the page length against the literal 10, which matches
     * this value.
     */
    public int pageSize=10;

    public WorkMessageReceivePage(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.work_message, null);
        items = new ArrayList<>();
        pageIndex = 0;
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        listView = (XListView) view.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_lv);
        // Both pull gestures start enabled; onResponse turns load-more off once a short page
        // arrives.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one, treating row 0 of the list as a header, so tapping
                // position 1 opens items[0]; type "2" and typeCd "02" mark the detail as a
                // received message.
                int pos = position - 1;
                Intent intent = new Intent(context, WorkmessageshowActivity.class);
                intent.putExtra("type", "2");
                intent.putExtra("taskId", items.get(pos).taskId);
                intent.putExtra("number", items.get(pos).acctNm);
                intent.putExtra("time", items.get(pos).sendingTime);
                intent.putExtra("taskName", items.get(pos).taskName);
                intent.putExtra("publishContent", items.get(pos).publishContent);
                intent.putExtra("typeCd", "02");
                context.startActivity(intent);
            }
        });
        return view;
    }


    @Override
    public void initView() {
        // A first load or a refresh always restarts at page 0, whatever pageIndex holds; only
        // load-more keeps the advanced index.
        if (hasLoaded == 0 || isRefreshing == 1) {
            pageIndex = 0;
        }
        RequestParams params = new RequestParams(ApiUrls.sbkSmsListUrl);
        params.addParameter("typeCd", "02");
        params.addParameter("queryType", "1005");
        // The offset is the count of rows before this page, e.g. pageIndex 2 with pageSize 10
        // sends start 20 and limit 10.
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);

        loadData(params);

    }

    @Override
    public void onResponse(String response) {
        // The reply is expected to carry the row list in its object field, and data is used
        // without a null check.
        Workmessagebean workmessagebean = new Gson().fromJson(response, Workmessagebean.class);
        data = workmessagebean.object;
        Log.d("hello", "cehsi2");
        // The empty view is shown only when nothing came back, nothing is listed yet and no
        // refresh is in progress; an empty refresh keeps the list layout visible.
        if (data.isEmpty() && isRefreshing == 0 && items.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // A refresh response discards the rows shown so far before the new first page is
            // added, while a load-more response keeps them.
            if (isRefreshing == 1) {
                items.clear();
            }
            for (int i = 0; i < data.size(); i++) {
                Workmessagesavebean savebean = new Workmessagesavebean();

                savebean.publishContent = data.get(i).publishContent;
                savebean.receivePsns = data.get(i).receivePsns;
                String textReceived = data.get(i).sendingTime;
                // Server times in yyyy-MM-dd HH:mm:ss form are reformatted to the shorter month,
                // day, hour and minute form for display.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = null;
                try {
                    date = sdf.parse(textReceived);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日 HH:mm");
                    sendingTime = sdf1.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                savebean.sendingTime = sendingTime;
                savebean.sendPsn = data.get(i).sendPsn;
                savebean.taskId = data.get(i).taskId;
                savebean.taskName = data.get(i).taskName;

                // Sender name, account id and phone come from sendPsnInfo when it is present.
                if (data.get(i).sendPsnInfo != null && !data.get(i).sendPsnInfo.equals("")) {
                    savebean.acctNm = data.get(i).sendPsnInfo.acctNm;
                    savebean.arvAcctId = data.get(i).sendPsnInfo.arvAcctId;
                    savebean.concTelnum = data.get(i).sendPsnInfo.concTelnum;
                } else if ((data.get(i).sendPsnInfo == null) || (data.get(i).sendPsnInfo.equals(""))) {
                    savebean.acctNm = " ";
                    savebean.arvAcctId = " ";
                    savebean.concTelnum = " ";
                }

                items.add(savebean);
            }

            Log.d("hello", "list" + items.size());
            // The adapter is created and attached once, on the first non-empty reply; later
            // replies only notify it, because it reads items directly.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new WorkMessageReceivePage.ReceiveAdapter();
                listView.setAdapter(adapter);
            }
            // A page with fewer than 10 rows is treated as the last, so pull-to-load is switched
            // off; a full page turns it back on.
            if (workmessagebean.object.size() < 10) {
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }

        }
    }

    @Override
    public void onRefresh() {

        // 执行数据请求
        MyApplication.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 200 ms after the gesture on the main handler; marking the list as loaded
                // and refreshing makes initView reset pageIndex to 0 and makes onResponse clear
                // items.
                hasLoaded = 1;
                isRefreshing = 1;
                stopLoading();
                initView();
            }
        }, 200);

    }

    @Override
    public void onErrorLoad() {
        super.onErrorLoad();
        // A failed load-more steps pageIndex back, so pulling again requests the same page; e.g. a
        // failed move from page 1 to 2 leaves pageIndex at 1. A failed refresh needs no change,
        // since initView resets to page 0.
        if (isRefreshing == 0 && pageIndex > 0) {
            pageIndex--;
        }
        stopLoading();
    }

    @Override
    public void onLoadMore() {
        //加载更多
        // 执行数据请求
        MyApplication.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Advances one page, and leaves refresh mode so the page is appended, before initView
                // builds the start offset from it.
                hasLoaded = 1;
                isRefreshing = 0;
                pageIndex++;

                stopLoading();
                initView();
            }
        }, 200);

    }


    /**
     * Ends both the refresh and the load-more indicators of XListView; called before each new
     * request and after an error.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * 接收的消息列表项
     */
    public class ReceiveItemHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
    }

    public class ReceiveAdapter extends BaseAdapter {
        /**
         * A single holder reference reused across calls; each getView call overwrites it with the
         * row being bound.
         */
        private ReceiveItemHolder holder;

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when no recycled one is passed in; its TextViews are
            // found once and stored as the view's tag, so recycled rows skip the lookups.
            if (convertView == null) {
                holder = new ReceiveItemHolder();
                convertView = View.inflate(context, R.layout.work_mwssage_detials, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_desc);
                convertView.setTag(holder);
            } else {
                holder = (ReceiveItemHolder) convertView.getTag();
            }
            // The name column shows the sender's account name, or a space when the message had no
            // sender info.
            holder.nameView.setText(items.get(position).acctNm);
            holder.timeView.setText(items.get(position).sendingTime);
            holder.titleView.setText(items.get(position).taskName);
            holder.contentView.setText(items.get(position).publishContent);
            return convertView;
        }
    }
}
