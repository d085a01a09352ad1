/*
 * Shows a paged list of ledger records that match filters passed in the launching intent. Records
 * come from the send-list endpoint when the mode extra is 1 and from the receive-list endpoint
 * otherwise. initViews reads the filters and sends the first request. Pull-to-refresh, load-more
 * and a return from a detail screen each call requestData again, with params built by buildParams
 * from the shared pageIndex field. The xUtils callback hands the response to parseResult, which
 * builds the new records list and posts a status code to messageHandler: 600 for rows, 602 for
 * empty, 601 for failure and 603 for no network. The handler points ResultAdapter at records and
 * switches between the list and the no-data panel, and tapping a row opens a detail screen chosen
 * by the record's type code.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Extends BaseActivity, which is passed in as the click and XListView listener and supplies
 * showLoading and hideLoading.
 */
public class LedgerSearchResultActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backButton; //返回
    private Button otherButton;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private ImageView noDataImage;

    private XListView listView;
    private ResultAdapter adapter;

    /**
     * Rows currently shown. parseResult replaces this reference instead of adding to the old list,
     * so anything that held the old list, including the adapter, has to be handed the new one.
     */
    private ArrayList<LedgerMyReceptBean> records = new ArrayList<>();//数据源

    /**
     * Zero-based page number. buildParams reads it to compute the start offset, so it has to be
     * set before each buildParams call.
     */
    private int pageIndex = 0;
    /**
     * Rows per request. parseResult tests the returned page length against a literal 10 rather
     * than against this field.
     */
    private int pageSize = 10;

    /**
     * Both flags are set when a request is sent and cleared in onFinished. While they are set,
     * onRefresh and onLoadMore send nothing, so a pull made during a request is dropped.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private String tel;//手机号
    /**
     * Any value other than 1 takes the receive-list path throughout the class.
     */
    private int fromType;//0我的收件，1我的发件
    /**
     * Type filter, read in both modes and sent as stndbkTypeCd only when non-empty.
     */
    private String typeCode;
    /**
     * Date range, read only in mode 1 and sent as beginTime and endTime; both fields stay null in
     * the other mode.
     */
    private String startTime;
    private String endTime;
    /**
     * Project name filter, read in both modes and sent as projNm when non-empty.
     */
    private String projectName;

    private double amount;
    private int pendingCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_myrecept);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleText = (TextView) findViewById(R.id.top_title_text);
        // The extras are read before any request so that buildParams sees them. Mode 1 takes the
        // date range, other modes take the phone number, and the type code is read in both.
        fromType = getIntent().getIntExtra("from", 0);
        projectName = getIntent().getStringExtra("projNm");
        if (fromType == 1) {
            titleText.setText("筛选结果");
            startTime = getIntent().getStringExtra("starttime");
            endTime = getIntent().getStringExtra("endtime");
            typeCode = getIntent().getStringExtra("stndbkTypeCd");
        } else {
            titleText.setText("筛选结果");
            tel = getIntent().getStringExtra("tel");
            typeCode = getIntent().getStringExtra("stndbkTypeCd");
        }

        backButton = (ImageView) findViewById(R.id.top_back_button);
        otherButton = (Button) findViewById(R.id.top_other_button);

        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);

        noDataLayout = (LinearLayout) findViewById(R.id.nodata);
        noDataText = (TextView) findViewById(R.id.nodata_textview);
        noDataImage = (ImageView) findViewById(R.id.nodata_imageview);

        listView = (XListView) findViewById(R.id.listview);
        // Both pull directions start enabled. parseResult turns load-more off whenever a page
        // comes back with fewer than 10 rows.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Subtracts one from the clicked list position to index the adapter's data, so
                // position 1 reads item 0.
                LedgerMyReceptBean bean = (LedgerMyReceptBean) adapter.getItem(arg2 - 1);
                Intent intent = new Intent();
                // Passes the record itself under "list", together with the mode.
                intent.putExtra("list", bean);
                intent.putExtra("from", fromType);

                // Routes by type code: "01" goes to the daily detail, "02" to "04" go to the
                // shared weekly and monthly detail, and "05" goes to the project detail.
                if (bean.getSTNDBK_TYPE_CD().equals("01")) {
                    intent.setClass(getApplicationContext(), LedgerDailyDetailActivity.class);
                } else if (bean.getSTNDBK_TYPE_CD().equals("02") || bean.getSTNDBK_TYPE_CD().equals("03") || bean.getSTNDBK_TYPE_CD().equals("04")) {
                    intent.setClass(getApplicationContext(), LedgerWeeklyAndMonthlyDetailActivity.class);
                } else if (bean.getSTNDBK_TYPE_CD().equals("05")) {
                    intent.setClass(getApplicationContext(), LedgerProjectDetailActivity.class);
                }

                // Request code 4 is matched in onActivityResult, which reloads the list when the
                // detail screen answers with result code 4.
                startActivityForResult(intent, 4);
            }
        });
        // The spinner shown here is dismissed by hideLoading in messageHandler, which each of the
        // four status codes calls.
        showLoading(this, "正在加载");
        // The first load runs with pageIndex 0, so it sends start=0 and limit=10.
        if (fromType == 1) {
            requestData(buildParams(ApiUrls.sbkSendListUrl, startTime, endTime, typeCode, tel));
        } else {
            requestData(buildParams(ApiUrls.sbkReceiveListUrl, startTime, endTime, typeCode, tel));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            // Opens the search screen with request code 1 and passes the current mode under
            // "from".
            case R.id.top_other_button:
                Intent intent = new Intent();
                intent.setClass(this, LedgerSearchLedgerActivity.class);
                intent.putExtra("from", fromType);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Picks the page after the rows already loaded, or stays on page 0 while nothing is loaded
        // yet. Results are appended to records by parseResult, so the list grows page by page.
        if (!isLoadingMore) {
            if (records.size() == 0) {
                pageIndex = 0;
            } else {
                // Example: with 20 rows loaded, pageIndex becomes 2 and buildParams sends
                // start=20.
                pageIndex = records.size() / pageSize;
            }
            if (fromType == 1) {
                requestData(buildParams(ApiUrls.sbkSendListUrl, startTime, endTime, typeCode, tel));
            } else {
                requestData(buildParams(ApiUrls.sbkReceiveListUrl, startTime, endTime, typeCode, tel));
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Starts over from page 0. parseResult gives records a new list when page 0 arrives, so
        // the adapter must be given the new reference (see messageHandler).
        if (!isRefreshing) {
            pageIndex = 0;
            if (fromType == 1) {
                requestData(buildParams(ApiUrls.sbkSendListUrl, startTime, endTime, typeCode, tel));
            } else {
                requestData(buildParams(ApiUrls.sbkReceiveListUrl, startTime, endTime, typeCode, tel));
            }
        }
    }

    /**
     * Without a network, this posts 603 and leaves the in-flight flags alone, so a later pull is
     * still accepted. Otherwise it sets both flags and posts the params.
     */
    public void requestData(RequestParams params) {
        if (!CommonUtils.isNetworkAvailable(LedgerSearchResultActivity.this)) {
            messageHandler.obtainMessage(603).sendToTarget();
        } else {
            isRefreshing = true;
            isLoadingMore = true;
            // xUtils calls these callbacks. onFinished runs once the request ends and is the only
            // place where the flags are cleared.
            x.http().post(params, new Callback.CommonCallback<String>() {

                // A cancelled request posts no status, so the list and the no-data panel keep
                // their current state.
                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    // Transport failures share code 601 with server-side and parse failures, so
                    // the handler treats them all the same way.
                    messageHandler.obtainMessage(601).sendToTarget();
                }

                @Override
                public void onFinished() {
                    // Ends the pull animations and frees both flags on success and on error alike.
                    stopLoading();
                    isLoadingMore = false;
                    isRefreshing = false;
                }

                @Override
                public void onSuccess(String result) {
                    Logger.log("筛选台账" + result);
                    parseResult(result);
                }
            });
        }
    }

    /**
     * Expects a JSON object whose returnCode, read through ResultBean, is "0" on success and whose
     * "beans" value holds the row array. The JSONObject parse runs first, so text that is not JSON
     * throws into the catch and posts 601.
     */
    public void parseResult(String result) {
        try {
            Logger.log("asdsadsadsadsad" + result);
            stopLoading();
            JSONObject jsonObject = new JSONObject(result);
            ResultBean status = new ResultBean();
            status = new Gson().fromJson(result, ResultBean.class);//解析返回状态码

            // Any return code other than "0" posts 601 and leaves records as they were.
            if (status.getReturnCode().equals("0")) {
                JSONObject object;
                // A successful response without "beans" counts as no data and posts 602.
                if (jsonObject.has("beans")) {
                    if (jsonObject.has("bean")) {
                        object = new JSONObject(jsonObject.getString("bean"));
                    }
                    JSONArray array = new JSONArray(jsonObject.getString("beans"));
                    // A short page is taken as the last one, so load-more is turned off. A full
                    // page of 10, for example after a refresh, turns it back on.
                    if (array.length() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    // Rows are appended to what is already loaded, except that page 0 replaces
                    // them; the new list is committed only once the whole page has parsed.
                    ArrayList<LedgerMyReceptBean> rows = new ArrayList<LedgerMyReceptBean>();
                    if (pageIndex != 0) {
                        rows.addAll(records);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        object = array.getJSONObject(i);
                        LedgerMyReceptBean bean = new LedgerMyReceptBean();
                        // Each array element is turned back into text and mapped onto the bean by
                        // Gson using its field names.
                        bean = new Gson().fromJson(object.toString(), LedgerMyReceptBean.class);
                        rows.add(bean);
                    }
                    records = rows;
                    // Posts 600 when the combined list has rows. An empty page 0 leaves records
                    // empty and posts 602.
                    if (records.size() > 0) {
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
            // Any JSON or Gson error lands here as 601; the pull animations were already stopped
            // at the top of the method.
            e.printStackTrace();
            messageHandler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * 停止刷新
     */
    private void stopLoading() {
        // Stops both the refresh header and the load-more footer, since either kind of pull may
        // have started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Messages are handled on the thread that created the activity, so the view changes below run
     * there. Codes 600, 601 and 603 point the adapter at the current records, while 602 only
     * switches visibility.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    // The adapter is created by whichever status arrives first, even an error.
                    // Later statuses assign its data field again, because records may now be a
                    // different list object.
                    if (adapter == null) {
                        adapter = new ResultAdapter(getApplicationContext(), records);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.data = records;
                        adapter.notifyDataSetChanged();
                    }
                    // The no-data panel replaces the list whenever nothing is loaded; both modes
                    // show the same text.
                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("没有搜索相关的台账");
                        } else {
                            noDataText.setText("没有搜索相关的台账");
                        }
                    }
                    hideLoading(LedgerSearchResultActivity.this);
                    break;
                case 602:
                    // The adapter is not touched here. Only the list and panel visibility are set
                    // from the size of records.
                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("没有搜索相关的台账");
                        } else {
                            noDataText.setText("没有搜索相关的台账");
                        }
                    }
                    hideLoading(LedgerSearchResultActivity.this);
                    break;
                case 603:
                    if (adapter == null) {
                        adapter = new ResultAdapter(getApplicationContext(), records);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.data = records;
                        adapter.notifyDataSetChanged();
                    }
                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("没有搜索相关的台账");
                        } else {
                            noDataText.setText("没有搜索相关的台账");
                        }
                    }
                    hideLoading(LedgerSearchResultActivity.this);
                    // 603 also shows the no-network toast, after the panels have been set from any
                    // rows already loaded.
                    Toast.makeText(LedgerSearchResultActivity.this,
                            getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 601:
                    if (adapter == null) {
                        adapter = new ResultAdapter(getApplicationContext(), records);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.data = records;
                        adapter.notifyDataSetChanged();
                    }
                    if (records.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        if (fromType == 1) {
                            noDataText.setText("没有搜索相关的台账");
                        } else {
                            noDataText.setText("没有搜索相关的台账");
                        }
                    }

                    hideLoading(LedgerSearchResultActivity.this);
                    break;
            }
        }
    };

    /**
     * 构造请求参数
     */
    public RequestParams buildParams(String url, String startTime, String endTime, String stndbkTypeCd, String sdPrsnTelnum) {
        // start is a row offset, not a page number. For example, pageIndex 3 with pageSize 10
        // sends start=30 and limit=10.
        RequestParams params = new RequestParams(url);
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);
        if (StringUtils.isNotEmpty(projectName)) {
            params.addParameter("projNm", projectName);
        }
        // The mode field, not the url, decides which filters are sent. Mode 1 sends the date range
        // and the type, other modes send the type and sdPrsnTelnum, and each one only when it is
        // non-empty.
        if (fromType == 1) {
            if (!TextUtils.isEmpty(startTime)) {
                params.addParameter("beginTime", startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                params.addParameter("endTime", endTime);
            }
            if (!TextUtils.isEmpty(stndbkTypeCd)) {
                params.addParameter("stndbkTypeCd", stndbkTypeCd);
            }
        } else {
            if (!TextUtils.isEmpty(stndbkTypeCd)) {
                params.addParameter("stndbkTypeCd", stndbkTypeCd);
            }
            if (!TextUtils.isEmpty(sdPrsnTelnum)) {
                params.addParameter("sdPrsnTelnum", sdPrsnTelnum);
            }
        }
        Logger.logWithTag("LedgerMyReceptAndSendListAcrivity", "param==" + params.toString());

        return params;
    }

    /**
     * 格式化时间显示
     */
    public String formatTime(String timeStr) {
        String format = "";
        // Null or empty input returns an empty string without calling the formatter.
        if (!TextUtils.isEmpty(timeStr)) {
            // The input must match the millisecond pattern. The output drops the seconds and uses
            // Chinese date units.
            format = CommonUtils.formatDate(timeStr, "yyyy-MM-dd HH:mm:ss.SSS", "yyyy年MM月dd日 HH:mm");
        }
        return format;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the detail screen returns result code 4, from page 0 with a fresh list.
        if (requestCode == 4 && resultCode == 4) {
            // Page 0, so the reload replaces the old rows instead of appending onto them.
            pageIndex = 0;
            if (fromType == 1) {
                requestData(buildParams(ApiUrls.sbkSendListUrl, startTime, endTime, typeCode, tel));
            } else {
                requestData(buildParams(ApiUrls.sbkReceiveListUrl, startTime, endTime, typeCode, tel));
            }
        }
    }

    /**
     * Adapter over a list that the activity replaces through the public data field. getView
     * ignores convertView and instead keeps one view per position in viewCache.
     */
    class ResultAdapter extends BaseAdapter {

        public ArrayList<LedgerMyReceptBean> data;
        private LayoutInflater inflater;
        private int lastPosition;

        /**
         * Views keyed by position. An entry is added the first time a position is drawn and is
         * never removed, so cached views outlive data swaps and are simply rebound.
         */
        HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

        public ResultAdapter(Context context, ArrayList<LedgerMyReceptBean> data) {
            inflater = LayoutInflater.from(context);
            this.data = data;
        }

        public HashMap<Integer, View> getViewCache() {
            return viewCache;
        }

        public void setViewCache(HashMap<Integer, View> viewCache) {
            this.viewCache = viewCache;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the raw bean, which onItemClick casts back to LedgerMyReceptBean.
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // A cached view comes back with its ViewHolder in the tag, so only text, colour and
            // visibility are set again below.
            View view = viewCache.get(position);
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.work_item_ledger_myrecept, null);
                holder.typeTag = (TextView) view.findViewById(R.id.type_textview);
                holder.nameText = (TextView) view.findViewById(R.id.name_textview);
                holder.readStatus = (TextView) view.findViewById(R.id.ifread_textview);
                holder.fieldName3 = (TextView) view.findViewById(R.id.fieldname_textview3);
                holder.fieldName4 = (TextView) view.findViewById(R.id.fieldname_textview4);
                holder.projectText = (TextView) view.findViewById(R.id.project_textview);
                holder.monthText = (TextView) view.findViewById(R.id.month_textview);
                holder.progressText = (TextView) view.findViewById(R.id.progess_textview);
                holder.doneText = (TextView) view.findViewById(R.id.done_textview);
                holder.notDoneText = (TextView) view.findViewById(R.id.nodone_textview);
                holder.resourceText = (TextView) view.findViewById(R.id.resource_textview);
                holder.timeText = (TextView) view.findViewById(R.id.time_textview);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            LedgerMyReceptBean bean = data.get(position);
            // Mode 1 rows show ACCT_NM, and they show an unread count whenever YRDFLAG is anything
            // other than "0". Other modes show SPTPSN_NM and count a row as read only when RD_FLAG
            // is "1".
            if (fromType == 1) {
                holder.nameText.setText(bean.getACCT_NM());
                if (!bean.getYRDFLAG().equals("0")) {
                    holder.readStatus.setText("未读(" + bean.getWRDCOUNT() + ")");
                    holder.readStatus.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.readStatus.setText("已读");
                    holder.readStatus.setTextColor(getResources().getColor(R.color.black3));
                }
            } else {
                holder.nameText.setText(bean.getSPTPSN_NM());
                if (!bean.getRD_FLAG().equals("1")) {
                    holder.readStatus.setText("未读");
                    holder.readStatus.setTextColor(getResources().getColor(R.color.red));
                } else {
                    holder.readStatus.setText("已读");
                    holder.readStatus.setTextColor(getResources().getColor(R.color.black3));
                }
            }
            // The type code picks the tag drawable and the label pair, and "03" and "04" share the
            // month drawable. Each branch sets the visibility of the project, month and progress
            // views itself, because a cached view may still carry a previous record's settings.
            if (bean.getSTNDBK_TYPE_CD().equals("01")) {
                holder.typeTag.setBackgroundResource(R.drawable.tag_daily);
                holder.typeTag.setText("日志");
                holder.projectText.setVisibility(View.GONE);
                holder.monthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.fieldName3.setText("今日完成工作");
                holder.fieldName4.setText("今日未完成工作");
                holder.doneText.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.notDoneText.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceText.setText(bean.getNEED_CNCRT_RS_DESC());
                // Mode 0 shows CRT_TIME and other modes show SD_TIME, both passed through
                // formatTime.
                if (fromType == 0) {
                    holder.timeText.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeText.setText(formatTime(bean.getSD_TIME()));
                }

            } else if (bean.getSTNDBK_TYPE_CD().equals("02")) {
                holder.typeTag.setBackgroundResource(R.drawable.tag_weekly);
                holder.typeTag.setText("周报");
                holder.projectText.setVisibility(View.GONE);
                holder.monthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.fieldName3.setText("本周完成工作");
                holder.fieldName4.setText("下周工作计划");
                holder.doneText.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.notDoneText.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceText.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeText.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeText.setText(formatTime(bean.getSD_TIME()));
                }

            } else if (bean.getSTNDBK_TYPE_CD().equals("03")) {
                holder.typeTag.setBackgroundResource(R.drawable.tag_month);
                holder.typeTag.setText("月报");
                holder.projectText.setVisibility(View.GONE);
                holder.monthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.fieldName3.setText("本月完成工作");
                holder.fieldName4.setText("下月工作计划");
                holder.doneText.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.notDoneText.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceText.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeText.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeText.setText(formatTime(bean.getSD_TIME()));
                }

            } else if (bean.getSTNDBK_TYPE_CD().equals("04")) {
                holder.typeTag.setBackgroundResource(R.drawable.tag_month);
                holder.typeTag.setText("季报");
                holder.projectText.setVisibility(View.GONE);
                holder.monthText.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.fieldName3.setText("本季度完成工作");
                holder.fieldName4.setText("下季度工作计划");
                holder.doneText.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.notDoneText.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceText.setText(bean.getNEED_CNCRT_RS_DESC());
                if (fromType == 0) {
                    holder.timeText.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeText.setText(formatTime(bean.getSD_TIME()));
                }

            } else if (bean.getSTNDBK_TYPE_CD().equals("05")) {
                holder.typeTag.setBackgroundResource(R.drawable.tag_project);
                holder.typeTag.setText("项目");
                // Only "05" rows show the project name, month and progress fields.
                holder.projectText.setVisibility(View.VISIBLE);
                holder.monthText.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.projectText.setText(bean.getPROJ_NM());
                holder.monthText.setText(bean.getSTNDBK_MONTH());
                holder.progressText.setText(bean.getPROJ_PRGSS_PCNT());
                holder.fieldName3.setText("本月完成工作");
                holder.fieldName4.setText("下月工作计划");
                holder.doneText.setText(bean.getTHIS_PRID_FINISH_WORK_DESC());
                holder.notDoneText.setText(bean.getNEXT_PRID_WORK_PLAN_DESC());
                holder.resourceText.setText(bean.getNEED_CNCRT_RS_DESC());
                Log.d("dddddd", bean.getSD_TIME());
                if (fromType == 0) {
                    holder.timeText.setText(formatTime(bean.getCRT_TIME()));
                } else {
                    holder.timeText.setText(formatTime(bean.getSD_TIME()));
                }

            }
            // 把view控件缓存起来
            if (!viewCache.containsKey(position)) {
                viewCache.put(position, view);
            }

            return view;
        }

        /**
         * Holds a row's child views so that rebinding skips findViewById; it is stored as the row
         * view's tag.
         */
        class ViewHolder {
            TextView typeTag;
            TextView nameText;
            TextView readStatus;
            TextView fieldName3;
            TextView fieldName4;
            TextView projectText;
            TextView monthText;
            TextView progressText;

            TextView doneText;
            TextView notDoneText;
            TextView resourceText;
            TextView timeText;
        }

    }

}
