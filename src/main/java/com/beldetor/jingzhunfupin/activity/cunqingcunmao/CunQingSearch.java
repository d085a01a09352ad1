/*
 * Runs a search screen: the user types a keyword, matching records are fetched from the server,
 * and the results are listed with the keyword highlighted. A search starts from the keyboard's
 * search action or from a tap on a saved history entry. Both build a POST request with paging and
 * area parameters and pass it to doSearch, whose success callback hands the JSON to renderResults.
 * Both adapters read the activity's shared fields (results, historyList, keyword, roleName)
 * directly on every redraw. Past keywords live in the RecordDao table named "cunqing"; they are
 * written when a search is submitted or a result is opened, and shown when the input is tapped.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.LoadingDialog;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The views are looked up in initView, and the text watcher and every click handler below use
 * those view fields.
 */
public class CunQingSearch extends BaseActivity implements View.OnClickListener {
    private ListView resultListView;
    private Callback.Cancelable pendingRequest;
    private LoadingDialog suggestAdapter;
    /**
     * In-memory copy of the saved keywords shown by HistoryAdapter. It is reassigned from
     * RecordDao when the input is tapped or a keyword is saved, so the adapter must read this
     * field rather than keep a list of its own.
     */
    private List<String> historyList;
    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;
    private List<String> listItems;
    private CunqingAdapter resultAdapter;
    private ClearHistoryDialog clearDialog;
    private RequestParams requestParams;// 请求对象，只有参数不同
    private RelativeLayout emptyLayout;
    private RelativeLayout noDataLayout;
    private ListView historyListView;
    private HistoryAdapter historyAdapter;
    private LinearLayout clearHistoryLayout;
    /**
     * Keyword of the last request sent by doSearch. CunqingAdapter highlights it, so edits in the
     * input do not change the highlight until the next search.
     */
    private String keyword;
    /**
     * Written by getRoleName and read right afterwards by CunqingAdapter.getView to build the
     * account line.
     */
    private String roleName;
    /**
     * Rows shown by CunqingAdapter. It starts empty, so getCount is zero before any search.
     * renderResults replaces the list, and emptying the input clears it.
     */
    private List<CunqingCunmaoShow.Beans> results = new ArrayList<>();
    /**
     * Incremented once for each request built from a history tap or the search key.
     */
    private int searchCount = 0;
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int a = s.toString().length();
            // Keeping the cursor at the text length also covers setText from a history tap, which
            // would otherwise leave the cursor at the start.
            searchInput.setSelection(a);// 修改光标的位置
            // An emptied input returns the screen to its initial state: results are dropped and
            // redrawn, the result and no-data views are hidden, the empty layout is shown and the
            // clear icon is hidden.
            if (s.length() == 0) {
                results.clear();// 清空展示的数据集
                if (resultAdapter != null) {
                    resultAdapter.refresh();
                    resultAdapter.notifyDataSetInvalidated();// 通过该函数可以强制刷新View
                }
                resultListView.setVisibility(View.GONE);// 隐藏ResultListView
                noDataLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.GONE);

            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Last history text bound by HistoryAdapter.getView. Each row captures its own copy, so this
     * only holds the most recent bind.
     */
    private String currentHistoryItem = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * @desc 数据请求并更新UI
     */
    public void doSearch(RequestParams params) {
        // The trimmed text is captured as the highlight keyword before the request goes out, so
        // rows rendered from the response highlight the text that produced them.
        keyword = searchInput.getText().toString().trim();
        // The request runs asynchronously. On success the body goes to renderResults and then the
        // loading indicator is hidden. On error the message is logged and the indicator hidden,
        // leaving the current list as it was. Cancel and finish do nothing.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                Logger.log("失败原因" + error.getMessage());
                hideLoading();

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                renderResults(result);
                hideLoading();
            }

        });
    }

    @Override
    protected void initView() {
        // Inflates the layout, binds the views and wires every listener. Both adapters are created
        // here and read the activity's lists, so historyList and listItems are created before the
        // adapters are attached.
        setContentView(R.layout.cunqingcunmao_search);
        historyListView = (ListView) findViewById(R.id.lv_history);
        resultListView = (ListView) findViewById(R.id.listview);
        listItems = new ArrayList<String>();
        historyList = new ArrayList<String>();
        clearButton = (ImageView) findViewById(R.id.img_clear);
        cancelButton = (TextView) findViewById(R.id.ic_cancel);
        clearHistoryLayout = (LinearLayout) findViewById(R.id.tv_clear);
        searchInput = (EditText) findViewById(R.id.edit_content);
        emptyLayout = (RelativeLayout) findViewById(R.id.ll_null);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        searchInput.addTextChangedListener(searchWatcher);

        resultAdapter = new CunqingAdapter();
        historyAdapter = new HistoryAdapter();
        historyListView.setAdapter(historyAdapter);
        resultListView.setAdapter(resultAdapter);
        clearHistoryLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // A tapped history entry is put in the input, the history panel is hidden, and the same
        // first-page search as the search key runs after the keyboard is hidden. Unlike the search
        // key, this path does not write to the history table.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = historyList.get(position);
                if (!TextUtils.isEmpty(keyword)) {
                    searchInput.setText(keyword);
                    historyListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);
                }
                if (StringUtils.isNotEmpty(keyword)) {
                    // First page of results: start 0 and limit 10, with the keyword sent as
                    // adminVllgNm. cityCode is added only when the user's auth code is non-empty.
                    requestParams = new RequestParams(ApiUrls.CUNQING_SEARCH_URL);
                    requestParams.addParameter("start", "0");
                    requestParams.addParameter("limit", "10");
                    requestParams.addParameter("adminVllgNm", keyword);
                    String areabmList = PersonDataBean.getInstance().getAuthCode();
                    if (StringUtils.isNotEmpty(areabmList)) {
                        requestParams.addParameter("cityCode", areabmList);
                    }
                    searchCount++;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    doSearch(requestParams);
                }

            }

        });
        // Opening a result hides the history panel, saves the current input as a history keyword,
        // and starts CunQingDetial with flag "1" and the row's vlgsituId. The row is found by its
        // position in results, so results must still match the rows on screen.
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                historyListView.setVisibility(View.GONE);
                clearHistoryLayout.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setClass(CunQingSearch.this, CunQingDetial.class);
                intent.putExtra("flag", "1");
                intent.putExtra("vlgsituId", results.get(position).vlgsituId);
                String keyword = searchInput.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    // When the table exists, the stored list is reloaded into historyList and the
                    // keyword is added only if absent, which avoids duplicates. When there is no
                    // table yet, the keyword is added directly.
                    if (RecordDao.getInstance(getApplicationContext()).tableExists("cunqing")) {
                        historyList = RecordDao.getInstance(CunQingSearch.this).getCunqingRecords();
                        if (!historyList.contains(keyword)) {
                            RecordDao.getInstance(CunQingSearch.this).addCunqingRecord(keyword);
                        }
                    } else {
                        RecordDao.getInstance(CunQingSearch.this).addCunqingRecord(keyword);
                    }
                }
                startActivity(intent);
            }
        });
        // Only the IME search action is handled. Returning true consumes it; any other action
        // returns false so the default handling runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    historyListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);
                    String keyword = searchInput.getText().toString().trim();
                    // The keyword is recorded in history before the request is sent, with the same
                    // duplicate check used when a result is opened.
                    if (!TextUtils.isEmpty(keyword)) {
                        if (RecordDao.getInstance(getApplicationContext()).tableExists("cunqing")) {
                            historyList = RecordDao.getInstance(CunQingSearch.this).getCunqingRecords();
                            if (!historyList.contains(keyword)) {
                                RecordDao.getInstance(CunQingSearch.this).addCunqingRecord(keyword);
                            }
                        } else {
                            RecordDao.getInstance(CunQingSearch.this).addCunqingRecord(keyword);
                        }
                    }
                    if (StringUtils.isNotEmpty(keyword)) {
                        requestParams = new RequestParams(ApiUrls.CUNQING_SEARCH_URL);
                        requestParams.addParameter("start", "0");
                        requestParams.addParameter("limit", "10");
                        requestParams.addParameter("adminVllgNm", keyword);
                        String areabmList = PersonDataBean.getInstance().getAuthCode();
                        if (StringUtils.isNotEmpty(areabmList)) {
                            requestParams.addParameter("cityCode", areabmList);
                        }
                        searchCount++;
                        doSearch(requestParams);
                    }
                    return true;
                }
                return false;
            }
        });

        // A tap on the input reloads the saved keywords when the table exists. It then shows
        // either the history panel (hiding the results) or, when there is no history, the results
        // list.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecordDao.getInstance(getApplicationContext()).tableExists("cunqing")) {
                    historyList = RecordDao.getInstance(CunQingSearch.this).getCunqingRecords();
                }
                // With no table, historyList keeps its previous contents, which start as the empty
                // list from initView.
                if (historyList.size() == 0) {
                    historyListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                } else {
                    historyListView.setVisibility(View.VISIBLE);
                    clearHistoryLayout.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                    historyAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String result) {
    }

    /**
     * Parses the response with Gson into CunqingCunmaoShow; bean is read unconditionally, so the
     * response must contain it. A total of zero shows the no-data layout and leaves the previous
     * results field as it was, only hidden. Otherwise the parsed beans replace results and the
     * list is redrawn.
     */
    protected void renderResults(String jsonStr) {
        Gson gson = new Gson();
        CunqingCunmaoShow cunqingCunmaoShow = gson.fromJson(jsonStr, CunqingCunmaoShow.class);
        if (cunqingCunmaoShow.bean.total == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            resultListView.setVisibility(View.VISIBLE);
            // CunqingAdapter reads the results field on each call, so reassigning the reference is
            // enough for it to show the new rows.
            results = cunqingCunmaoShow.beans;
            resultAdapter.notifyDataSetInvalidated();
        }

    }

    /**
     * Maps an account type code to a display label, stores it in roleName and also returns it.
     * Only 6001, 7001, 8001 and 5001 have labels; any other code gives an empty string. acctTypeCd
     * must not be null, since equals is called on it.
     */
    public String getRoleName(String acctTypeCd) {
        roleName = "";
        if (acctTypeCd.equals("6001")) {
            roleName = "扶贫系统管理员";
        } else if (acctTypeCd.equals("7001")) {
            roleName = "党员";
        } else if (acctTypeCd.equals("8001")) {
            roleName = "第一书记";
        } else if (acctTypeCd.equals("5001")) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.btn_right:
                // Empty or whitespace-only input only shows a prompt toast.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                } else {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    suggestAdapter = new LoadingDialog(this);

                    resultListView.setAdapter(suggestAdapter);
                }
                break;
            case R.id.img_clear:
                // Emptying the text triggers searchWatcher, which resets the result views and
                // hides this icon.
                searchInput.setText("");
                break;
            case R.id.ic_cancel:
                finish();
                break;
            case R.id.tv_clear:
                // The dialog is stored in clearDialog because its buttons dismiss it through that
                // field.
                clearDialog = new ClearHistoryDialog(this, R.style.MyDialog, "是否删除历史记录");
                clearDialog.show();
                break;
        }
    }

    /**
     * Caches a history row's views on the recycled convertView through setTag.
     */
    public class HistoryHolder {
        private TextView historyText;
        private ImageView deleteIcon;
    }

    /**
     * Lists historyList as text rows, each with a delete icon. Rows are located by position in
     * historyList; getItem and getItemId return fixed values.
     */
    public class HistoryAdapter extends BaseAdapter {
        private HistoryHolder holder;

        @Override
        public int getCount() {
            return historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row takes its holder from the tag, so findViewById runs only once per
            // inflated view.
            if (convertView == null) {
                holder = new HistoryHolder();
                convertView = View.inflate(CunQingSearch.this, R.layout.cunqing_search_item, null);
                holder.historyText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delect);
                convertView.setTag(holder);
            } else {
                holder = (HistoryHolder) convertView.getTag();
            }
            holder.historyText.setText(historyList.get(position));
            currentHistoryItem = historyList.get(position);
            // 记住本行的记录，删除时不受其他行刷新影响
            final String historyItem = currentHistoryItem;
            // A new listener is set on every bind, replacing the one left from the row's previous
            // position.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete removes the keyword from the table first. With one or no entries
                    // left, the history panel and clear row are hidden. Otherwise the entry at
                    // this row's position is removed from historyList and the list is redrawn.
                    if (!TextUtils.isEmpty(historyItem)) {
                        RecordDao.getInstance(CunQingSearch.this).removeCunqingRecord(historyItem);
                        if (historyList.size() <= 1) {
                            historyListView.setVisibility(View.GONE);
                            clearHistoryLayout.setVisibility(View.GONE);
                        } else {
                            historyList.remove(position);
                            historyAdapter.notifyDataSetInvalidated();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Binds each entry of results to a row with an image, name, description, date and account
     * line. The first match of keyword in the name and in the description is shown in red.
     */
    public class CunqingAdapter extends BaseAdapter {
        private Spanned spanned;
        private ArrayList<Workmessagesavebean> list1;
        private Spanned result1;
        private String polpartyNaotherance;

        /**
         * Triggers notifyDataSetChanged; the text watcher calls notifyDataSetInvalidated right
         * after it.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultHolder holder;
            if (convertView == null) {
                holder = new ResultHolder();
                convertView = View.inflate(CunQingSearch.this, R.layout.cunqingcunmao_search_list_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.img_view);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_cun);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ResultHolder) convertView.getTag();
            }
            String adminVllgNm = results.get(position).adminVllgNm;
            // keyword is always set by doSearch before results can be non-empty. Only the first
            // occurrence is coloured: for the name "东山村" and keyword "山", index is 1 and len is 1,
            // which gives "东" + red "山" + "村". The built string is parsed as HTML, so markup
            // characters in the name are interpreted too.
            if (adminVllgNm.contains(keyword)) {
                int index = adminVllgNm.indexOf(keyword);
                int len = keyword.length();
                spanned = Html.fromHtml(adminVllgNm.substring(0, index)
                        + "<font color=#FF0000>" + adminVllgNm.substring(index, index + len)
                        + "</font>" + adminVllgNm.substring(index + len, adminVllgNm.length()));
                holder.nameText.setText(spanned);
            } else {
                holder.nameText.setText(adminVllgNm);
            }
            String vlgsituDesc = results.get(position).vlgsituDesc;
            // Same first-match highlighting as the name, applied to the description.
            if (vlgsituDesc.contains(keyword)) {
                int index = vlgsituDesc.indexOf(keyword);
                int len = keyword.length();
                result1 = Html.fromHtml(vlgsituDesc.substring(0, index)
                        + "<font color=#FF0000>" + vlgsituDesc.substring(index, index + len)
                        + "</font>" + vlgsituDesc.substring(index + len, vlgsituDesc.length()));
                holder.descText.setText(result1);
            } else {
                holder.descText.setText(vlgsituDesc);
            }
            String issueTime = results.get(position).issueTime;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(issueTime);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                polpartyNaotherance = format1.format(date);
                issueTime = polpartyNaotherance;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The date part of issueTime is shown. A parse failure is just logged, and the raw
            // issueTime is shown.
            holder.timeText.setText(issueTime);
            // getRoleName writes roleName, which the next line reads; its return value is not used
            // here.
            String acctTypeCd = results.get(position).acctTypeCd;
            getRoleName(acctTypeCd);
            holder.typeText.setText(results.get(position).acctNm + " " + roleName);
            String fileUrl = results.get(position).fileUrl;
            // Multiple image URLs are comma separated, and only the first is loaded. A value like
            // "a.jpg," splits into one element because String.split drops trailing empty strings,
            // and that element is loaded.
            if (fileUrl.contains(",")) {
                String[] split = fileUrl.split(",");
                if (split.length>=1) {
                    ImageLoader.load(holder.image, split[0]);
                }
            } else {
                ImageLoader.load(holder.image, fileUrl);
            }
            return convertView;
        }
    }

    /**
     * View cache for a result row, stored as that row's tag.
     */
    class ResultHolder {
        public ImageView image;
        public TextView nameText;
        public TextView descText;
        public TextView timeText;
        public TextView typeText;
        public TextView extraText;
    }

    /**
     * Confirmation dialog for wiping all history. The two-argument constructor leaves message
     * null; the three-argument one used by onClick sets the dialog text.
     */
    class ClearHistoryDialog extends Dialog {
        Context context;
        String message;

        public ClearHistoryDialog(Context context) {
            super(context);
            this.context = context;
        }

        public ClearHistoryDialog(Context context, int theme, String message) {
            super(context, theme);
            this.context = context;
            this.message = message;
        }

        /**
         * Reuses the dialog_update_version layout, making both buttons visible and giving them
         * cancel and confirm labels.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView textView = (TextView) findViewById(R.id.content_textview);
            Button cancel_button = (Button) findViewById(R.id.cancel_button);
            Button sure_button = (Button) findViewById(R.id.sure_button);
            cancel_button.setVisibility(View.VISIBLE);
            sure_button.setVisibility(View.VISIBLE);
            textView.setText(message);
            cancel_button.setText("取消");
            sure_button.setText("确认");
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the outer clearDialog field, so this relies on the dialog
                    // being the instance stored there.
                    clearDialog.dismiss();
                }
            });
            sure_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearDialog.dismiss();
                    // The in-memory list is cleared whatever the table result is; the history
                    // views are hidden only when clearTable reports success.
                    historyList.clear();
                    if (RecordDao.getInstance(getApplicationContext()).clearTable("cunqing")) {
                        RecordDao.getInstance(CunQingSearch.this).clearTable("cunqing");
                        historyListView.setVisibility(View.GONE);
                        clearHistoryLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

}
