/*
 * Shows a paged, pull-to-refresh list of ledger entries, either the ones received or the ones sent
 * depending on the "from" intent extra, and opens a detail screen for a tapped entry. Each load
 * builds paging parameters from pageIndex and posts them with xUtils. parseResponse turns the JSON
 * reply into LedgerMyReceptBean rows and merges them with the rows already shown. Results and
 * failures are not applied to the views directly: they post a numbered message to messageHandler,
 * which swaps the adapter's list, switches between the list and the empty-state layout, and hides
 * the loading indicator. pageIndex is advanced before a request and restored from loadedPageIndex
 * on failure, so the two fields must stay in step.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***************
 * 我的收台账/我的发台账
 *
 *
 */

public class LedgerMyReceptAndSendListAcrivity extends BaseActivity {


    //UI Object
    private TextView titleText;
    private ImageView backButton;
    private Button topOtherButton;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;
    /**
     * The pull-to-refresh and load-more gestures of this list arrive as onRefresh and onLoadMore,
     * because initViews registers this activity as its listener.
     */
    private XListView listView;

    //Data Object
    private LedgerListAdapter adapter;
    /**
     * Rows currently shown. parseResponse replaces this reference with a new list instead of
     * mutating it, so the adapter only sees new rows once messageHandler reassigns adapter.beans.
     */
    private ArrayList<LedgerMyReceptBean> receptList = new ArrayList<LedgerMyReceptBean>();
    /**
     * Read once in initViews from the "from" extra, defaulting to 0. It selects the endpoint, the
     * title, the empty-state text, the detail extras and which bean fields the adapter shows.
     */
    private int fromType;//0-我的收 1-我的发
    /**
     * Zero-based page to request next. buildParams reads it, so callers must set it before
     * building parameters.
     */
    private int pageIndex = 0;
    /**
     * Rows per request. It is also the threshold parseResponse uses to decide whether more pages
     * may exist.
     */
    private int pageSize = 10;
    /**
     * Page of the last response that parsed successfully. The failure messages copy it back into
     * pageIndex.
     */
    private int loadedPageIndex;


    /**
     * Codes are 600 (a page parsed and the list is not empty), 601 (request error, non-zero return
     * code or parse failure), 602 (nothing to show or no "beans" key) and 603 (no network). The
     * no-argument Handler is bound to the looper of the thread that creates the activity, which is
     * the main thread, so view updates happen there.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first successful page creates the adapter. Later pages hand it the new list
                // reference and notify it, because parseResponse has replaced receptList with a
                // different object.
                case 600:
                    if (adapter == null) {
                        adapter = new LedgerListAdapter(getApplicationContext(), receptList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.beans = receptList;
                        adapter.notifyDataSetChanged();
                    }
                    if (receptList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("您还没有发出台账哦");
                        } else {
                            noDataText.setText("您还没有收到过台账哦");
                        }

                    }
                    hideLoading(LedgerMyReceptAndSendListAcrivity.this);
                    break;
                // The page index is rolled back so a failed load-more does not skip a page. For
                // example, with page 0 loaded, load-more sets pageIndex to 1; if that request
                // fails, pageIndex returns to 0, so the next pull asks for page 1 again.
                // receptList is unchanged by a failure, so the adapter simply redisplays the same
                // rows.
                case 601:
                    pageIndex = loadedPageIndex;
                    if (adapter == null) {
                        adapter = new LedgerListAdapter(getApplicationContext(), receptList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.beans = receptList;
                        adapter.notifyDataSetChanged();
                    }
                    if (receptList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("您还没有发出台账哦");
                        } else {
                            noDataText.setText("您还没有收到台账哦");
                        }

                    }
                    hideLoading(LedgerMyReceptAndSendListAcrivity.this);
                    break;
                // No new list was committed, so only the visibility of the list and the
                // empty-state layout is updated. pageIndex is left as it was.
                case 602:
                    if (receptList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("您还没有发出台账哦");
                        } else {
                            noDataText.setText("您还没有收到台账哦");
                        }
                    }
                    hideLoading(LedgerMyReceptAndSendListAcrivity.this);
                    break;
                // Same handling as 601, but also tells the user there is no network, using the
                // nonetwork string resource.
                case 603:
                    pageIndex = loadedPageIndex;
                    if (adapter == null) {
                        adapter = new LedgerListAdapter(getApplicationContext(), receptList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.beans = receptList;
                        adapter.notifyDataSetChanged();
                    }
                    if (receptList.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("您还没有发出台账哦");
                        } else {
                            noDataText.setText("您还没有收到台账哦");
                        }

                    }
                    hideLoading(LedgerMyReceptAndSendListAcrivity.this);
                    Toast.makeText(LedgerMyReceptAndSendListAcrivity.this, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_myrecept);
        // initViews must run after setContentView, because every view it looks up lives in the
        // work_activity_myrecept layout.
        initViews();
    }

    /**
     * Reads the mode, wires the header buttons and the list, and starts the first page load.
     */
    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.top_title_text);
        // The mode must be read before the title is chosen and before buildParams runs at the end
        // of this method.
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 1) {
            titleText.setText(getResources().getString(R.string.my_send));
        } else {
            titleText.setText(getResources().getString(R.string.my_recept));
        }
        backButton = (ImageView) findViewById(R.id.top_back_button);
        topOtherButton = (Button) findViewById(R.id.top_other_button);
        backButton.setVisibility(View.VISIBLE);
        topOtherButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        topOtherButton.setOnClickListener(this);
        topOtherButton.setText(getResources().getString(R.string.select));
        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        noDataText = (TextView) findViewById(R.id.nodata_textview);
        noDataImage = (ImageView) findViewById(R.id.nodata_imageview);
        listView = (XListView) findViewById(R.id.listview);
        // Load-more stays off until parseResponse receives a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // List positions run one ahead of adapter indices here, so position 1 maps to bean
                // 0. The same shift is applied in getItem's caller only.
                LedgerMyReceptBean bean = (LedgerMyReceptBean) adapter.getItem(position - 1);
                Intent intent = new Intent();
                intent.putExtra("list", bean);
                // The bean can be put in the intent only because LedgerMyReceptBean is
                // Serializable or Parcelable. The detail screen also receives the mode.
                intent.putExtra("from", fromType);
                //日志
                if (bean.getSTNDBK_TYPE_CD().equals("01")) {
                    // Type code "01" opens the daily detail screen; "02" to "04" share the
                    // periodic detail screen, and "05" opens the project screen.
                    intent.setClass(getApplicationContext(), LedgerDailyDetailActivity.class);
                } else if (bean.getSTNDBK_TYPE_CD().equals("02") || bean.getSTNDBK_TYPE_CD().equals("03") || bean.getSTNDBK_TYPE_CD().equals("04")) {
                    //周报、月报或季报
                    intent.setClass(getApplicationContext(), LedgerWeeklyAndMonthlyDetailActivity.class);
                } else if (bean.getSTNDBK_TYPE_CD().equals("05")) {
                    intent.setClass(getApplicationContext(), LedgerProjectDetailActivity.class);
                }
                // Request code 4 is the one onActivityResult handles: a result code of 4 reloads
                // the list from page 0.
                startActivityForResult(intent, 4);

            }
        });
        // The dialog is shown here before the first request; requestData shows it again only when
        // the network is available.
        showLoading(this, "正在加载");
        // The first load uses pageIndex 0, so parseResponse starts a fresh list.
        if (fromType == 1) {
            //我的发
            requestData(buildParams(ApiUrls.sbkSendListUrl, null, null, null, null));
        } else {
            //我的收
            requestData(buildParams(ApiUrls.sbkReceiveListUrl, null, null, null, null));
        }

    }

    /**
     * The back button follows the same steps as onBackPressed. The other header button opens
     * LedgerSearchLedgerActivity in the same mode, under request code 1.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                // When the "isJiGuang" preference is true, it is cleared first, so the redirect to
                // WorkMsgCenterActivity happens only once. The activity then finishes either way.
                if (PreferenceUtils.getBoolean2(this, "isJiGuang"))
                {
                    PreferenceUtils.putBoolean(this,"isJiGuang",false);
                    startActivity(new Intent(this,WorkMsgCenterActivity.class));
                }
                finish();
                break;
            case R.id.top_other_button:
                Intent intent = new Intent();
                intent.setClass(this, LedgerSearchLedgerActivity.class);
                intent.putExtra("from", fromType);
                startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Same flag check as the back button. super.onBackPressed is not called; finish ends the
        // screen instead.
        if (PreferenceUtils.getBoolean2(this, "isJiGuang"))
        {
            PreferenceUtils.putBoolean(this,"isJiGuang",false);
            startActivity(new Intent(this,WorkMsgCenterActivity.class));
        }
        finish();
    }

    /**
     * Requests the page after the last one requested. For example, with 10 rows shown from page 0,
     * pageIndex becomes 1 and buildParams sends start 10.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // With no rows loaded, the request goes back to page 0 instead of jumping ahead to a page
        // whose predecessors were never shown.
        if (receptList.size() == 0) {
            pageIndex = 0;
        } else {
            pageIndex++;
        }
        if (fromType == 1) {
            //我的发
            requestData(buildParams(ApiUrls.sbkSendListUrl, null, null, null, null));
        } else {
            //我的收
            requestData(buildParams(ApiUrls.sbkReceiveListUrl, null, null, null, null));
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Paging is reset before reloading; parseResponse replaces the rows shown only when
        // page 0 arrives. The adapter picks up the new list when the handler reassigns
        // adapter.beans.
        pageIndex = 0;
        if (fromType == 1) {
            //我的发
            requestData(buildParams(ApiUrls.sbkSendListUrl, null, null, null, null));
        } else {
            //我的收
            requestData(buildParams(ApiUrls.sbkReceiveListUrl, null, null, null, null));
        }
    }

    /**
     * Without a network the method posts 603 at once and sends nothing. Otherwise the reply goes
     * to parseResponse, and an error goes to message 601.
     */
    public void requestData(RequestParams params) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            messageHandler.obtainMessage(603).sendToTarget();
            ;
        } else {
            showLoading(this, "正在加载中");
            // The POST runs asynchronously through xUtils. The pageIndex captured in params is the
            // one at call time, while parseResponse reads pageIndex again when the reply arrives.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    parseResponse(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    messageHandler.obtainMessage(601).sendToTarget();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after the request ends, whatever the outcome, so the pull
                    // indicators and the loading dialog are closed after both success and error.
                    stopRefresh();
                    hideLoading(LedgerMyReceptAndSendListAcrivity.this);
                }
            });
        }

    }

    /**
     * Commits a page to receptList only when the reply parses completely. Every path ends in a
     * handler message rather than touching the list views directly.
     */
    public void parseResponse(String result) {
        try {
            Logger.log("LedgerMyReceptAndSendListAcrivity", "parse==" + result);
            stopRefresh();
            // The reply is parsed twice: as a JSONObject to read the "beans" array, and with Gson
            // into ResultBean to read the return code.
            JSONObject resultObject = new JSONObject(result);
            ResultBean resultBean = new ResultBean();
            resultBean = new Gson().fromJson(result, ResultBean.class);
            // Only a return code of "0" counts as success; any other code posts 601. A missing
            // code throws on equals, and the catch below also turns that into 601.
            if (resultBean.getReturnCode().equals("0")) {
                // A successful reply without a "beans" key posts 602 and leaves the current rows
                // untouched.
                if (resultObject.has("beans")) {
                    if (resultObject.has("bean")) {
                        JSONObject beanObject = new JSONObject(resultObject.getString("bean"));
                    }
                    JSONArray jsonArray = new JSONArray(resultObject.getString("beans"));
                    // A short page is treated as the last one. For example, 7 rows with pageSize
                    // 10 disables load-more, while exactly 10 rows enables it, even if the next
                    // page then comes back empty.
                    if (jsonArray.length() < pageSize) {
                        listView.setPullLoadEnable(false);
                    }else
                    {
                        listView.setPullLoadEnable(true);
                    }
                    // Rows are appended to the rows already loaded, except that page 0 replaces
                    // them; the new list is committed only once the whole page has parsed.
                    ArrayList<LedgerMyReceptBean> rows = new ArrayList<LedgerMyReceptBean>();
                    // Page 0 starts from an empty list, so a refresh replaces the rows. Later
                    // pages copy the rows already shown and append the new ones after them.
                    if (pageIndex != 0) {
                        rows.addAll(receptList);
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject elem = jsonArray.getJSONObject(i);
                        LedgerMyReceptBean bean = new LedgerMyReceptBean();
                        // Gson maps each array element onto the bean's fields.
                        bean = new Gson().fromJson(elem.toString(), LedgerMyReceptBean.class);
                        rows.add(bean);
                    }
                    // The new list is committed only here, after every element has parsed, so a
                    // failure partway through leaves receptList as it was.
                    receptList = rows;
                    // Recording the page that just succeeded is what lets the failure messages
                    // roll pageIndex back to it.
                    loadedPageIndex = pageIndex;
                    // An empty page 0 gives an empty list and the empty-state message 602. An
                    // empty later page still leaves the earlier rows, so it posts 600.
                    if (receptList.size() > 0) {
                        messageHandler.obtainMessage(600).sendToTarget();
                    } else {
                        messageHandler.obtainMessage(602).sendToTarget();
                    }
                } else {
                    messageHandler.obtainMessage(602).sendToTarget();
                }

            } else {
                messageHandler.obtainMessage(601).sendToTarget();
            }

        } catch (Exception e) {
            // Any JSON or Gson failure posts 601, which rolls pageIndex back to the last page that
            // loaded.
            e.printStackTrace();
            messageHandler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * Ends both the refresh and the load-more animations. It is called when a reply arrives and
     * again in onFinished.
     */
    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();

    }

    /**
     * The offset is pageIndex * pageSize. For example, page 2 gives start 20 with limit 10. Every
     * call in this activity passes null for all filters, so only start and limit are sent.
     */
    public RequestParams buildParams(String apiUrl, String date, String projectId, String unitId, String type) {
        RequestParams params = new RequestParams(apiUrl);
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);
        if (fromType == 1)//我的发
        {
            // In send mode a single date becomes both ends of the range, so beginTime and endTime
            // are equal.
            if (!TextUtils.isEmpty(date))//时间
            {
                params.addParameter("beginTime", date);
                params.addParameter("endTime", date);
            }
            // unitId is sent under the parameter name "type".
            if (!TextUtils.isEmpty(unitId))
            {
                params.addParameter("type", unitId);
            }

        } else {
            if (!TextUtils.isEmpty(unitId))
            {
                params.addParameter("type", unitId);
            }
            if (!TextUtils.isEmpty(type))
            {
                params.addParameter("type", unitId);
            }

        }
        Logger.log("LedgerMyReceptAndSendListAcrivity", "param==" + params.toString());
        return params;
    }


    /**
     * Converts a timestamp from yyyy-MM-dd HH:mm:ss.SSS to the yyyy年MM月dd日 HH:mm pattern, dropping
     * the seconds and milliseconds.
     */
    public String formatTime(String timeStr) {
        timeStr = CommonUtils.formatDate(timeStr, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm");
        return timeStr;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4, from the detail screens, is handled. Any other request code is
        // ignored.
        switch (requestCode) {
            case 4:
                if (resultCode == 4) {
                    // The page index is reset before the reload; page 0 replaces the rows
                    // shown once it arrives, so they are not duplicated.
                    pageIndex = 0;
                    if (fromType == 1) {
                        // Reloads from the same endpoint used by the current mode.
                        requestData(buildParams(ApiUrls.sbkSendListUrl, null, null, null, null));
                    } else {
                        requestData(buildParams(ApiUrls.sbkReceiveListUrl, null, null, null, null));

                    }
                }
                break;
        }
    }


    /****************
     * 适配器
     */
    class LedgerListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Public so messageHandler can swap in the list that parseResponse builds.
         */
        public ArrayList<LedgerMyReceptBean> beans;
        private int lastIndex;
        /**
         * One row view per position, built once and reused on later calls. The recycled view
         * passed to getView is not used.
         */
        HashMap<Integer, View> viewCache = new HashMap<>();

        public LedgerListAdapter(Context context, ArrayList<LedgerMyReceptBean> beans) {
            this.inflater = LayoutInflater.from(context);
            this.beans = beans;
        }

        public HashMap<Integer, View> getViewCache() {
            return viewCache;
        }

        public void setViewCache(HashMap<Integer, View> viewCache) {
            this.viewCache = viewCache;
        }

        @Override
        public int getCount() {
            // The count follows the list reference currently held, so it changes only after beans
            // is reassigned.
            return beans.size();
        }

        /**
         * Indexed by adapter position. The click listener converts a list position with position -
         * 1 before calling this.
         */
        @Override
        public Object getItem(int i) {
            return beans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position itself, not a value taken from the bean.
            return i;
        }

        /**
         * Takes the cached view for this position, or inflates a new one and builds its holder the
         * first time. The bean's data is rebound on every call, because a cached row can be shown
         * for a different bean after a refresh.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View rowView = viewCache.get(i);
            ViewHolder holder;
            if (rowView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the row keeps no layout parameters from the
                // ListView.
                rowView = inflater.inflate(R.layout.work_item_ledger_myrecept, null);
                holder.typeView = (TextView) rowView.findViewById(R.id.type_textview);
                holder.nameView = (TextView) rowView.findViewById(R.id.name_textview);
                holder.readStatusView = (TextView) rowView.findViewById(R.id.ifread_textview);
                holder.fieldName3View = (TextView) rowView.findViewById(R.id.fieldname_textview3);
                holder.fieldName4View = (TextView) rowView.findViewById(R.id.fieldname_textview4);
                holder.projectView = (TextView) rowView.findViewById(R.id.project_textview);
                holder.monthView = (TextView) rowView.findViewById(R.id.month_textview);
                holder.progressView = (TextView) rowView.findViewById(R.id.progess_textview);
                holder.doneView = (TextView) rowView.findViewById(R.id.done_textview);
                holder.nodoneView = (TextView) rowView.findViewById(R.id.nodone_textview);
                holder.resourceView = (TextView) rowView.findViewById(R.id.resource_textview);
                holder.timeView = (TextView) rowView.findViewById(R.id.time_textview);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            LedgerMyReceptBean bean = beans.get(i);
            // Send mode shows ACCT_NM. When YRDFLAG is "0" it shows the read label; otherwise it
            // shows the unread label with WRDCOUNT, for example 未读(3). Receive mode shows
            // SPTPSN_NM and counts RD_FLAG "1" as read.
            if (fromType == 1) {
                holder.nameView.setText(bean.getACCT_NM());
                if (bean.getYRDFLAG().equals("0")) {
                    holder.readStatusView.setText("已读");
                    holder.readStatusView.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    holder.readStatusView.setText("未读(" + bean.getWRDCOUNT() + ")");
                    holder.readStatusView.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                holder.nameView.setText(bean.getSPTPSN_NM());
                if (bean.getRD_FLAG().equals("1")) {
                    holder.readStatusView.setText("已读");
                    holder.readStatusView.setTextColor(getResources().getColor(R.color.black3));
                } else {
                    holder.readStatusView.setText("未读");
                    holder.readStatusView.setTextColor(getResources().getColor(R.color.red));
                }
            }
            // Each known type code sets the tag, both field labels and the visibility of the
            // project, month and progress views. This matters because a cached row can be rebound
            // to a bean of another type. An unknown code leaves those views as they were last
            // bound.
            if (bean.getSTNDBK_TYPE_CD().equals("01"))//日志类型（日志、周报、月报、季报、项目）
            {
                //日志
                holder.typeView.setBackgroundResource(R.drawable.tag_daily);
                holder.typeView.setText("日志");
                holder.projectView.setVisibility(View.GONE);
                holder.monthView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.fieldName3View.setText("今日完成工作");
                holder.fieldName4View.setText("今日未完成工作");
                holder.doneView.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.nodoneView.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceView.setText(bean.getNEED_CNCRT_RS_DESC());
                // Receive mode shows CRT_TIME and send mode shows SD_TIME, both passed through
                // formatTime.
                if (fromType == 0) {
                    holder.timeView.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeView.setText(formatTime(bean.getSD_TIME()));
                }
            } else if (bean.getSTNDBK_TYPE_CD().equals("02")) {
                //周报
                holder.typeView.setBackgroundResource(R.drawable.tag_weekly);
                holder.typeView.setText("周报");
                holder.projectView.setVisibility(View.GONE);
                holder.monthView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.fieldName3View.setText("本周完成工作");
                holder.fieldName4View.setText("下周工作计划");
                holder.doneView.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.nodoneView.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceView.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeView.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeView.setText(formatTime(bean.getSD_TIME()));
                }
            } else if (bean.getSTNDBK_TYPE_CD().equals("03")) {
                holder.typeView.setBackgroundResource(R.drawable.tag_month);
                holder.typeView.setText("月报");
                holder.projectView.setVisibility(View.GONE);
                holder.monthView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.fieldName3View.setText("本月完成工作");
                holder.fieldName4View.setText("下月工作计划");
                holder.doneView.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.nodoneView.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceView.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeView.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeView.setText(formatTime(bean.getSD_TIME()));
                }
            } else if (bean.getSTNDBK_TYPE_CD().equals("04"))//季报
            {
                holder.typeView.setBackgroundResource(R.drawable.tag_daily);
                holder.typeView.setText("季报");
                holder.projectView.setVisibility(View.GONE);
                holder.monthView.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
                holder.fieldName3View.setText("本季度完成工作");
                holder.fieldName4View.setText("下季度工作计划");
                holder.doneView.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.nodoneView.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceView.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeView.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeView.setText(formatTime(bean.getSD_TIME()));
                }
            } else if (bean.getSTNDBK_TYPE_CD().equals("05"))//项目台账
            {
                holder.typeView.setBackgroundResource(R.drawable.tag_project);
                holder.typeView.setText("项目");
                // Only project entries ("05") show the project name, the ledger month and the
                // progress value.
                holder.projectView.setVisibility(View.VISIBLE);
                holder.monthView.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.projectView.setText(bean.getPROJ_NM());
                holder.monthView.setText(bean.getSTNDBK_MONTH());
                holder.progressView.setText(bean.getPROJ_PRGSS_PCNT());
                holder.fieldName3View.setText("本月完成工作");
                holder.fieldName4View.setText("下月工作计划");
                holder.doneView.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.nodoneView.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceView.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeView.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeView.setText(formatTime(bean.getSD_TIME()));
                }
            }
            // A position is cached only the first time it is built, so later calls reuse that
            // view.
            if (!viewCache.containsKey(i)) {
                viewCache.put(i, rowView);
            }
            return rowView;
        }


        /**
         * Keeps the row's child views, stored as the row tag, so rebinding needs no further
         * findViewById lookups.
         */
        class ViewHolder {
            TextView typeView;
            TextView nameView;
            TextView readStatusView;
            TextView fieldName3View;
            TextView projectView;
            TextView monthView;
            TextView progressView;
            TextView doneView;
            TextView fieldName4View;
            TextView nodoneView;
            TextView resourceView;
            TextView timeView;
        }
    }
}
