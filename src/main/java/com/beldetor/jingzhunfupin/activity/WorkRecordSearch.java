/*
 * Runs a search screen for work records. Search terms typed into the box are stored through
 * RecordDao and shown as a history list whenever the box is clicked or gains focus. Submitting a
 * term, from the button, the keyboard's search key or a history row, posts it with a paging offset
 * to ApiUrls.workRecListUrl. The result is parsed, merged into the shared records list, sorted
 * newest first and grouped under year-month headers in an XListView that supports pull-to-refresh
 * and load-more. The fields start and isRefresh must be set before each searchRecords() call,
 * because its callback reads them to decide whether to replace the list, append to it or show the
 * empty view.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.WorkRecord;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WorkRecordSearch extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, XListView.RefreshListener {
    private LinearLayout llSearch;
    private LinearLayout llCancel;
    private LinearLayout llClear;
    private EditText etSearch;
    private RelativeLayout rlLookfor;
    private RelativeLayout rlNodata;
    private XListView xListView;
    private WorkRecordAdapter workRecordAdapter;
    /**
     * Holds every loaded page in display order. It is read directly by WorkRecordAdapter, rebuilt
     * by sortRecords() and indexed by onItemClick(), so all three must see the same ordering.
     */
    private List<WorkRecord> records = new ArrayList<WorkRecord>();
    /**
     * Row offset sent as "start". It moves in steps of 10 to match the "limit" of 10 sent in
     * searchRecords().
     */
    private int start = 0;
    /**
     * True when the next response should replace the list and false when it should be appended.
     * Each caller of searchRecords() sets it together with start.
     */
    private boolean isRefresh = true;
    private ListView historyList;
    private LinearLayout llDelete;
    private SearchHistoryAdapter historyAdapter;
    private List<String> searchHistory = new ArrayList<>();
    /**
     * Maps each month sort key to the index of the first record carrying that key after sorting.
     * WorkRecordAdapter shows a month header only on the row whose position equals this stored
     * index.
     */
    private HashMap<String, Integer> sortKeyPositions = new HashMap<String, Integer>();
    /**
     * Set when a record is opened for editing, so onResume() runs a fresh first-page search on
     * return and picks up any edits.
     */
    private boolean needReload = false;

    @Override
    protected void initView() {
        needReload = false;
        setContentView(R.layout.activity_workrecord_search);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        llCancel = (LinearLayout) findViewById(R.id.ll_quxiao);
        llCancel.setOnClickListener(this);
        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        llClear.setOnClickListener(this);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setOnClickListener(this);
        etSearch.setOnFocusChangeListener(this);
        // The keyboard's search key repeats the search-button branch of onClick(). Returning true
        // for IME_ACTION_SEARCH consumes the action, and any other action id is passed back
        // unhandled.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isOnEditorAction = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    if (!etSearch.getText().toString().trim().equals("")) {
                        rlLookfor.setVisibility(View.GONE);
                        // A term is stored only if the in-memory history does not already hold it.
                        // An empty list skips the check and always stores. The list is then
                        // reloaded from RecordDao so that it matches the stored table.
                        if (searchHistory.size() > 0) {//有历史记录
                            if (!searchHistory.contains(etSearch.getText().toString().trim())) {
                                RecordDao.getInstance(WorkRecordSearch.this).addWorkRecord(etSearch.getText().toString().trim());
                            }
                        } else {
                            RecordDao.getInstance(WorkRecordSearch.this).addWorkRecord(etSearch.getText().toString().trim());
                        }
                        searchHistory.clear();
                        searchHistory = RecordDao.getInstance(WorkRecordSearch.this).getWorkRecords();
                        isRefresh = true;
                        start = 0;
                        searchRecords();
                    } else {
                        rlLookfor.setVisibility(View.VISIBLE);
                        rlNodata.setVisibility(View.GONE);
                        xListView.setVisibility(View.GONE);
                    }
                    historyList.setVisibility(View.GONE);
                    llDelete.setVisibility(View.GONE);
                    isOnEditorAction = true;
                }
                return isOnEditorAction;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the untrimmed text, so a box holding only spaces still
                // shows it.
                if (etSearch.getText().toString().equals("")) {
                    llClear.setVisibility(View.INVISIBLE);
                } else {
                    llClear.setVisibility(View.VISIBLE);
                }
            }
        });
        // These views are looked up after the listeners above are attached. That order works
        // because those listeners only run on later user input, by which time the fields are set.
        rlLookfor = (RelativeLayout) findViewById(R.id.rl_lookfor);
        rlNodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        xListView = (XListView) findViewById(R.id.list);
        xListView.setPullRefreshEnable(true);
        // Load-more starts disabled and is switched on only when a response returns a full page of
        // 10.
        xListView.setPullLoadEnable(false);
        xListView.setRefreshTime(getCurrentTime());
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(this);
        historyList = (ListView) findViewById(R.id.list_jilu);
        historyList.setOnItemClickListener(this);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset before searching so that a later resume without another edit does not
        // search again.
        if (needReload) {
            needReload = false;
            isRefresh = true;
            start = 0;
            searchRecords();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String url) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A blank term does not search; it shows the look-for prompt and hides both the result
            // list and the empty view. In both cases the history panel is closed.
            case R.id.ll_search://搜索
                if (!etSearch.getText().toString().trim().equals("")) {
                    rlLookfor.setVisibility(View.GONE);
                    if (searchHistory.size() > 0) {
                        if (!searchHistory.contains(etSearch.getText().toString().trim())) {
                            RecordDao.getInstance(this).addWorkRecord(etSearch.getText().toString().trim());
                        }
                    } else {
                        RecordDao.getInstance(this).addWorkRecord(etSearch.getText().toString().trim());
                    }
                    searchHistory.clear();
                    searchHistory = RecordDao.getInstance(this).getWorkRecords();
                    isRefresh = true;
                    start = 0;
                    searchRecords();
                } else {
                    rlLookfor.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                    xListView.setVisibility(View.GONE);
                }
                historyList.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                break;
            case R.id.ll_delete://清空历史记录
                // Opens a confirmation dialog. Nothing is deleted until the sure button is
                // pressed.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                TextView tv1 = (TextView) dialog.findViewById(R.id.content_textview);//提示内容
                Button btn1 = (Button) dialog.findViewById(R.id.cancel_button);//取消
                Button btn2 = (Button) dialog.findViewById(R.id.sure_button);//确定
                tv1.setText("确定清空历史记录?");
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The stored table and the in-memory history are both cleared here. The
                        // list is reloaded from RecordDao the next time the box is clicked or focused.
                        RecordDao.getInstance(WorkRecordSearch.this).clearTable("workrecord");
                        searchHistory.clear();
                        historyList.setVisibility(View.GONE);
                        llDelete.setVisibility(View.GONE);
                    }
                });
                break;
            // Reloads history from RecordDao on each click. A fresh adapter is set because the
            // list object has been replaced.
            case R.id.et_search://点击搜索框
                searchHistory.clear();
                searchHistory = RecordDao.getInstance(this).getWorkRecords();
                if (searchHistory.size() > 0) {
                    historyList.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.VISIBLE);
                    historyAdapter = new SearchHistoryAdapter(this);
                    historyList.setAdapter(historyAdapter);
                } else {
                    historyList.setVisibility(View.GONE);
                    llDelete.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_quxiao://取消搜索
                finish();
                break;
            case R.id.ll_clear://清空
                // Setting empty text fires afterTextChanged, which hides this clear button again.
                etSearch.setText("");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_search:
                // Only gaining focus reloads history, so the list appears the first time the box
                // is focused, before any click arrives. Losing focus leaves the panel as it is.
                if (hasFocus) {
                    searchHistory.clear();
                    searchHistory = RecordDao.getInstance(WorkRecordSearch.this).getWorkRecords();
                    if (searchHistory.size() > 0) {
                        historyList.setVisibility(View.VISIBLE);
                        llDelete.setVisibility(View.VISIBLE);
                        historyAdapter = new SearchHistoryAdapter(WorkRecordSearch.this);
                        historyList.setAdapter(historyAdapter);
                    } else {
                        historyList.setVisibility(View.GONE);
                        llDelete.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity-level touches, those not consumed by a child view, close the history panel and
        // the soft keyboard. Returning true consumes the event.
        historyList.setVisibility(View.GONE);
        llDelete.setVisibility(View.GONE);
        InputMethodManager im = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        return true;
    }

    /**
     * Posts the trimmed term with the current start and a fixed limit of 10 using the xUtils HTTP
     * client. The callback compares the reported total with start to choose between the empty
     * view, the end of the list and a new page. Loading and refresh indicators are stopped on both
     * success and error.
     */
    private void searchRecords() {
        showLoading();
        RequestParams requestParams = new RequestParams(ApiUrls.workRecListUrl);
        requestParams.addParameter("searchNm", etSearch.getText().toString().trim());
        requestParams.addParameter("start", start + "");
        requestParams.addParameter("limit", "10");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                stopRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("returnCode").equals("0")) {
                        String total = jsonObject.getJSONObject("bean").getString("total");
                        // Counts the rows the server still has beyond this offset. For example, a
                        // total of 23 with start 20 gives 3, so a page is parsed; a total of 20
                        // with start 20 gives 0. A negative remainder matches neither branch, and
                        // the view is left as is.
                        int remain = Integer.parseInt(total) - start;
                        if (remain == 0) {

                            // On a first-page search, a zero remainder means there are no matches
                            // at all. On a load-more it only means the end has been reached, so
                            // the list stays and load-more is switched off.
                            if (isRefresh) {
                                rlNodata.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                            } else {//上拉后
                                showList();
                                xListView.setPullLoadEnable(false);
                            }
                        } else if (remain > 0) {
                            // The "object" array is taken as JSON text and converted by Gson into
                            // WorkRecord beans.
                            String object = jsonObject.getString("object");
                            ArrayList<WorkRecord> workRecords = new Gson().fromJson(object, new TypeToken<List<WorkRecord>>() {
                            }.getType());
                            showList();
                            if (isRefresh) {
                                // A refresh replaces all records before sorting, so month headers
                                // are recomputed from the new page only.
                                records.clear();
                                records.addAll(workRecords);
                                sortRecords();
                                // A page shorter than 10 is treated as the last page. For example,
                                // a total of 23 arrives as 10, 10 and then 3, and after the 3
                                // load-more is disabled.
                                if (workRecords.size() < 10) {
                                    xListView.setPullLoadEnable(false);//上拉关闭
                                } else if (workRecords.size() == 10) {
                                    xListView.setPullLoadEnable(true);//上拉开启
                                }
                                // A new adapter is set on every refresh. The load-more branch
                                // below reuses the existing one and only notifies it of the
                                // change.
                                workRecordAdapter = new WorkRecordAdapter(WorkRecordSearch.this);
                                xListView.setAdapter(workRecordAdapter);
                            } else {
                                // Appended pages are re-sorted together with the earlier ones, so
                                // a late record can move above rows already shown.
                                records.addAll(workRecords);
                                sortRecords();
                                if (workRecords.size() < 10) {
                                    xListView.setPullLoadEnable(false);//上拉关闭
                                } else if (workRecords.size() == 10) {
                                    xListView.setPullLoadEnable(true);//上拉开启
                                }
                                workRecordAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Any returnCode other than "0" shows the server's returnMessage and falls
                        // back to the empty state. A JSON parse failure takes the same path.
                        String str = jsonObject.getString("returnMessage");
                        ToastUtils.show(WorkRecordSearch.this, str);
                        showEmpty();
                    }
                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(WorkRecordSearch.this, "网络异常请稍后重试...");
                hideLoading();
                stopRefresh();
                showEmpty();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showList() {
        rlNodata.setVisibility(View.GONE);
        xListView.setVisibility(View.VISIBLE);
    }

    /**
     * Rolls start back by one page when a load-more fails, so the next onLoadMore() asks for the
     * same offset again. For example, a failure at start 20 resets it to 10, and the next
     * onLoadMore() raises it back to 20.
     */
    private void showEmpty() {
        if (start > 0) {//上拉加载数据出错
            start -= 10;
        }
        // A failed load-more keeps the records already shown.
        if (isRefresh) {
            rlNodata.setVisibility(View.VISIBLE);
            xListView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both the pull-refresh and the load-more indicators, whichever was active, and stamps
     * the header with the current time.
     */
    private void stopRefresh() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts from the first page and replaces the list.
        start = 0;
        isRefresh = true;
        searchRecords();
    }

    @Override
    public void onLoadMore() {
        // The offset is raised before the request. showEmpty() undoes this step if the request
        // fails.
        start += 10;//加载更多累加
        isRefresh = false;
        searchRecords();
    }

    /**
     * Gives every record a sort key made of the four year digits followed by the two month digits
     * of its issue time, or an empty key when it has no time. It then sorts all records newest
     * first and records where each month's run begins in sortKeyPositions.
     */
    private void sortRecords() {
        for (int i = 0; i < records.size(); i++) {
            String targetTime = records.get(i).getIssueTime();
            String sortkey = "";
            if (StringUtils.isNotEmpty(targetTime)) {
                // The substring offsets assume the "yyyy-MM-dd HH:mm:ss" layout parsed below:
                // characters 0 to 3 hold the year and 5 to 6 the month.
                sortkey = targetTime.substring(0, 4) + targetTime.substring(5, 7);
            }
            records.get(i).setSortkey(sortkey);
        }
        Collections.sort(records, new Comparator() {//按时间排序
            @Override
            public int compare(Object o1, Object o2) {
                return compareRecords((WorkRecord) o1, (WorkRecord) o2);
            }

            public int compareRecords(WorkRecord record1, WorkRecord record2) {
                int compareResult = 0;
                // Records without a time sort after all dated records.
                boolean noTime1 = !StringUtils.isNotEmpty(record1.getIssueTime());
                boolean noTime2 = !StringUtils.isNotEmpty(record2.getIssueTime());
                if (noTime1 || noTime2) {
                    return noTime1 == noTime2 ? 0 : (noTime1 ? 1 : -1);
                }
                // A new SimpleDateFormat is built per comparison, so no formatter is shared
                // between calls.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                Date dt1;
                try {
                    dt1 = format.parse(record1.getIssueTime());
                    Date dt2 = format.parse(record2.getIssueTime());
                    // Comparing the second date to the first puts later issue times first. If
                    // either date fails to parse, the result stays 0 and the two records are
                    // treated as equal.
                    compareResult = dt2.compareTo(dt1);
                } catch (Exception e) {
                    showEmpty();
                    e.printStackTrace();
                }
                return compareResult;
            }
        });
        // Records from the same month are adjacent after the sort. Walking them and storing the
        // index wherever the key changes gives each month's first row. Because str starts as an
        // empty string, a leading record with an empty key gets no entry.
        String str = "";
        sortKeyPositions.clear();
        for (int i = 0; i < records.size(); i++) {
            if (!records.get(i).getSortkey().equals(str)) {
                sortKeyPositions.put(records.get(i).getSortkey(), i);
                str = records.get(i).getSortkey();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list:
                // The XListView counts its header as position 0, so one is subtracted to index
                // records.
                WorkRecord record = records.get(position - 1);//减去列表头
                Intent bt = new Intent(WorkRecordSearch.this, WorkRecordEditActivity.class);
                // Flag "4" marks the edit screen as opened from this search. needReload is set so
                // the list is refreshed from the server on return.
                bt.putExtra("flag", "4");//工作记录搜索编辑
                bt.putExtra("bean", record);
                startActivity(bt);
                needReload = true;
                break;
            case R.id.list_jilu:
                // Tapping a history row fills the box with that term and runs a first-page search
                // without adding the term to history again.
                String str = searchHistory.get(position);
                etSearch.setText(str);
                //请求网络
                rlLookfor.setVisibility(View.GONE);
                isRefresh = true;
                start = 0;
                searchRecords();
                historyList.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Renders records by reading the outer fields records, sortKeyPositions and etSearch directly,
     * so it reflects whatever the activity last stored in them.
     */
    class WorkRecordAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public WorkRecordAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String searchStr = etSearch.getText().toString();
            // A new row is inflated on every call and convertView is ignored, so the holder is
            // never stored as a tag.
            convertView = inflater.inflate(R.layout.item_workrecord_list, null);
            RecordViewHolder holder = new RecordViewHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.ll_cb);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.photoView = (ImageView) convertView.findViewById(R.id.im_photo);

            final WorkRecord record = records.get(position);
            // The month header appears only on the first row of each month. For example, with keys
            // for two months at positions 0 to 2 and 3 to 4, headers show at 0 and 3.
            if (sortKeyPositions != null && sortKeyPositions.get(record.getSortkey()) == position) {
                holder.dateView.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(record.getIssueTime())) {
                    String timeStr = record.getIssueTime().substring(0, 4) + "年" + record.getIssueTime().substring(5, 7) + "月";
                    holder.dateView.setText(timeStr);
                }
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            String titleStr = record.getWorkRecTitleNm();//标题
            // Marks the first occurrence of the untrimmed search text in red using Html.fromHtml.
            // For example, title "abcde" with search "cd" gives start 2 and length 2, producing
            // "ab", the red "cd", then "e". The surrounding title text is also passed through
            // Html.fromHtml, so any markup characters in it are interpreted as HTML.
            if (titleStr.contains(searchStr)) {
                int start = titleStr.indexOf(searchStr);
                int length = searchStr.length();
                Spanned titleSpanned = Html.fromHtml(titleStr.substring(0, start) + "<font color=#FF0000>" +
                        titleStr.substring(start, start + length) +
                        "</font>" + titleStr.substring(start + length, titleStr.length()));
                holder.titleView.setText(titleSpanned);
            } else {
                holder.titleView.setText(titleStr);
            }
            String contentStr = record.getWorkRecCntt();//内容
            // Content uses the same first-occurrence highlighting as the title.
            if (contentStr.contains(searchStr)) {
                int start = contentStr.indexOf(searchStr);
                int length = searchStr.length();
                Spanned contentSpanned = Html.fromHtml(contentStr.substring(0, start) + "<font color=#FF0000>" +
                        contentStr.substring(start, start + length) +
                        "</font>" + contentStr.substring(start + length, contentStr.length()));
                holder.contentView.setText(contentSpanned);
            } else {
                holder.contentView.setText(record.getWorkRecCntt());
            }
            if (StringUtils.isNotEmpty(record.getIssueTime())) {
                // Keeps the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss", dropping
                // anything after the seconds.
                holder.timeView.setText(record.getIssueTime().substring(0, 19));//yyyy-MM-dd HH:mm:ss
            }
            // Only the first attachment decides the thumbnail: code "01" loads the image and "02"
            // shows an audio icon. Any other code leaves the visible view with its layout default.
            ArrayList<WorkRecord.FileInfo> atachList = record.getAtachList();//附件
            if (atachList.size() == 0) {
                holder.photoView.setVisibility(View.GONE);
            } else {
                holder.photoView.setVisibility(View.VISIBLE);
                if (atachList.get(0).getFileTypeCd().equals("01")) {//图片
                    // The stored path is relative and is prefixed with ApiUrls.fileBaseUrl to
                    // form the load address.
                    Glide.with(WorkRecordSearch.this).load(ApiUrls.fileBaseUrl + atachList.get(0).getFileStoPath()).into(holder.photoView);
                } else if (atachList.get(0).getFileTypeCd().equals("02")) {//音频
                    holder.photoView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_looksound));
                }
            }
            return convertView;
        }

        class RecordViewHolder {
            public TextView dateView;
            public LinearLayout checkLayout;
            public CheckBox checkBox;
            public TextView titleView;
            public TextView contentView;
            public TextView timeView;
            public ImageView photoView;
        }
    }

    /**
     * Lists stored search terms. It reads the outer searchHistory field on each call, so
     * reassigning that field in the activity is seen here without rebuilding the adapter.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public SearchHistoryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return searchHistory.size();
        }

        @Override
        public Object getItem(int position) {
            return searchHistory.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder;
            // Rows are recycled through the view tag, so the holder is created only when a new
            // view is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project_search, null);
                holder = new HistoryViewHolder();
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_neirong);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.im_delete);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.contentView.setText(searchHistory.get(position));

            // The listener is reattached on every bind so it captures the current position. It
            // deletes the term from RecordDao first, then from the in-memory list, and hides the
            // whole panel once the last term is gone.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordDao.getInstance(context).removeWorkRecord(searchHistory.get(position));
                    searchHistory.remove(position);
                    if (searchHistory.size() == 0) {
                        historyList.setVisibility(View.GONE);
                        llDelete.setVisibility(View.GONE);

                    } else {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class HistoryViewHolder {
            private TextView contentView;
            private ImageView deleteView;
        }
    }
}
