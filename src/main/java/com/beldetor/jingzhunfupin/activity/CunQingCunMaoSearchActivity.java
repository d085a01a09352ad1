/*
 * Runs the village-situation search screen, with one list for past search terms and one for
 * results. initView wires the views to separate listener classes that each receive this activity,
 * and requestSearch records the typed keyword and posts the given parameters through xUtils to
 * SearchRequestCallback. showSearchResult parses a reply with Gson and swaps in its beans.
 * ResultAdapter draws them using the shared keyword and the roleName left by getRoleName, so a
 * search must have been sent before any result row is drawn.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.beldetor.jingzhunfupin.adapter.SearchResultAdapter;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.bean.Workmessagesavebean;
import com.beldetor.jingzhunfupin.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunQingCunMaoSearchActivity extends BaseActivity implements View.OnClickListener {

    ListView historyListView;
    ListView resultList;

    EditText searchInput;
    ImageView clearButton;
    private TextView cancelButton;

    LinearLayout clearHistoryButton;

    HistoryAdapter historyAdapter;
    ResultAdapter resultAdapter;

    /**
     * Source of HistoryAdapter's row count and text; initView starts it empty.
     */
    List<String> historyItems;
    private List<String> itemList;
    private SearchResultAdapter searchAdapter;

    RelativeLayout emptyLayout;
    RelativeLayout noDataLayout;

    /**
     * Set from the input on each requestSearch and highlighted by ResultAdapter.getView;
     * String.contains throws on a null argument, so no result row may be drawn before the first
     * search.
     */
    private String keyword;
    /**
     * Written by getRoleName and read on the next line of ResultAdapter.getView, so it holds the
     * role of the row drawn last.
     */
    private String roleName;
    ClearHistoryDialog clearDialog;
    private Callback.Cancelable cancelable;

    // listview的结果列表
    List<CunqingCunmaoShow.Beans> results = new ArrayList<CunqingCunmaoShow.Beans>();
    int pageIndex = 0;
    RequestParams requestParams;
    private TextWatcher textWatcher = new SearchTextWatcher(this);

    @Override
    protected void loadData() {

    }

    @Override
    protected void handleMessage(String msg) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Overwritten by HistoryAdapter.getView with the text of every row it binds, so it holds the
     * last row drawn, not the last one tapped.
     */
    String selectedHistory = "";

    /**
     * setContentView must come first, or the findViewById lookups below return null. Both adapters
     * are attached while their lists are still empty.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.cunqingcunmao_search);

        historyListView = (ListView) findViewById(R.id.lv_history);
        resultList = (ListView) findViewById(R.id.listview);

        itemList = new ArrayList<String>();
        historyItems = new ArrayList<String>();

        clearButton = (ImageView) findViewById(R.id.img_clear);
        cancelButton = (TextView) findViewById(R.id.ic_cancel);

        clearHistoryButton = (LinearLayout) findViewById(R.id.tv_clear);

        searchInput = (EditText) findViewById(R.id.edit_content);

        emptyLayout = (RelativeLayout) findViewById(R.id.ll_null);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        searchInput.addTextChangedListener(textWatcher);

        resultAdapter = new ResultAdapter();
        historyAdapter = new HistoryAdapter();

        historyListView.setAdapter(historyAdapter);
        resultList.setAdapter(resultAdapter);
        clearHistoryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        historyListView.setOnItemClickListener(new HistoryItemClickListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        searchInput.setOnKeyListener(new SearchKeyListener(this));
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
    }

    /**
     * The keyword is captured before posting, so highlighting follows the text in the box at that
     * moment even if typing continues.
     */
    public void requestSearch(RequestParams requestParams) {
        keyword = searchInput.getText().toString();
        x.http().post(requestParams, new SearchRequestCallback(this));
    }

    /**
     * Touches that reach the activity itself, not consumed by a child view, hide the soft
     * keyboard; returning true marks every such event as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                searchInput.getWindowToken(), 0);
        return true;
    }

    /**
     * A nonzero bean.total hides both placeholders, shows the list and replaces results with the
     * reply's beans rather than appending them, then invalidates the adapter so the rows are
     * rebuilt. A total of 0 shows only the no-data layout and keeps the old results, hidden; for
     * example, a second search that returns 0 leaves the first search's beans in memory.
     */
    protected void showSearchResult(String s) {
        Gson gson = new Gson();
        CunqingCunmaoShow mCunqingCunmaoShow = gson.fromJson(s, CunqingCunmaoShow.class);
        if (mCunqingCunmaoShow.bean.total != 0) {
            emptyLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            results = mCunqingCunmaoShow.beans;
            resultAdapter.notifyDataSetInvalidated();
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.GONE);
        }
    }


    /**
     * getCount follows results, so a list swapped in by showSearchResult changes the row count
     * once the adapter is notified.
     */
    public class ResultAdapter extends BaseAdapter {
        private ArrayList<Workmessagesavebean> workMessages;
        private Spanned s;
        private Spanned des;
        private String date2;

        public void refresh() {
            notifyDataSetChanged();
        }

        public int getCount() {
            return results.size();
        }

        public Object getItem(int position) {
            return itemList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView and its ResultViewHolder tag when the ListView supplies one, so
         * findViewById runs only when a row view is first inflated.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ResultViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ResultViewHolder();
                convertView = View.inflate(CunQingCunMaoSearchActivity.this, R.layout.cunqingcunmao_search_list_item,
                        null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_cun);
                viewHolder.description = (TextView) convertView.findViewById(R.id.tv_desc);
                viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ResultViewHolder) convertView.getTag();
            }
            String adminVllgNm = results.get(position).adminVllgNm;
            // Only the first occurrence is wrapped in a red font tag, and the whole string goes
            // through Html.fromHtml; the description below is handled the same way. For example,
            // 张家村 with keyword 家 gives index 1 and length 1, so the HTML is 张<font
            // color=#FF0000>家</font>村. An empty keyword gives an empty tag and the plain text.
            if (adminVllgNm.contains(keyword)) {
                int index = adminVllgNm.indexOf(keyword);
                int length = keyword.length();
                s = Html.fromHtml(adminVllgNm.substring(0, index) + "<font color=#FF0000>"
                        + adminVllgNm.substring(index, index + length) + "</font>" + adminVllgNm.substring(index
                        + length, adminVllgNm.length()));
                viewHolder.nameText.setText(s);
            } else {
                viewHolder.nameText.setText(adminVllgNm);
            }
            String vlgsituDesc = results.get(position).vlgsituDesc;
            if (vlgsituDesc.contains(keyword)) {
                int index = vlgsituDesc.indexOf(keyword);
                int length = keyword.length();
                des = Html.fromHtml(vlgsituDesc.substring(0, index) + "<font color=#FF0000>"
                        + vlgsituDesc.substring(index, index + length) + "</font>" + vlgsituDesc.substring(index
                        + length, vlgsituDesc.length()));
                viewHolder.description.setText(des);
            } else {
                viewHolder.description.setText(vlgsituDesc);
            }
            String time = results.get(position).issueTime;
            // Parses the server's full timestamp and keeps only the yyyy-MM-dd part; if parsing
            // fails, the raw string is shown as received.
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            try {
                date = sdf2.parse(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                date2 = sdf.format(date);
                time = date2;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.timeText.setText(time);
            String acctTypeCd = results.get(position).acctTypeCd;
            // The return value is unused; getRoleName leaves its result in roleName, which the
            // next line reads. An unknown code yields an empty role, so the text ends with the
            // account name and a space.
            getRoleName(acctTypeCd);
            viewHolder.typeText.setText(results.get(position).acctNm + " " + roleName);
            String fileUrl = results.get(position).fileUrl;
            // fileUrl is a comma-separated list, and only the first entry is shown. "a.jpg,b.jpg"
            // displays a.jpg. "a.jpg," splits to one element because trailing empty strings are
            // dropped, and that element is shown.
            if (fileUrl.contains(",")) {
                String[] fileArray = fileUrl.split(",");
                if (fileArray.length >= 1) {
                    ImageLoader.display(viewHolder.imageView, fileArray[0]);
                }
            } else {
                ImageLoader.display(viewHolder.imageView, fileUrl);
            }
            return convertView;
        }

    }

    /**
     * Maps the four known account-type codes to role titles, storing the title in roleName and
     * returning it; any other code gives an empty string, and a null code throws on equals.
     */
    public String getRoleName(String roleCode) {
        roleName = "";
        if (roleCode.equals("6001")) {

            roleName = "扶贫系统管理员";

        } else if (roleCode.equals("7001")) {

            roleName = "党员";

        } else if (roleCode.equals("8001")) {

            roleName = "第一书记";
        } else if (roleCode.equals("5001")) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

    /**
     * getItem and getItemId return fixed values, so a row's position is the only link back to
     * historyItems.
     */
    public class HistoryAdapter extends BaseAdapter {
        private HistoryViewHolder holder;

        public int getCount() {
            return historyItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new HistoryViewHolder();
                convertView = View.inflate(CunQingCunMaoSearchActivity.this, R.layout.cunqing_search_item, null);
                holder.historyText = (TextView) convertView.findViewById(R.id.tv_type);
                holder.deleteIcon = (ImageView) convertView.findViewById(R.id.img_delect);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.historyText.setText(historyItems.get(position));
            selectedHistory = historyItems.get(position);
            // A fresh listener per bind carries the current position, so a recycled row's icon
            // targets the item it now shows rather than the one it was inflated for.
            holder.deleteIcon.setOnClickListener(new HistoryDeleteClickListener(this, position));
            return convertView;
        }
    }

    public class HistoryViewHolder {
        private TextView historyText;
        private ImageView deleteIcon;
    }

    /**
     * initView registers this listener for tv_clear, ic_cancel and img_clear; an id matching no
     * case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                clearDialog = new ClearHistoryDialog(this, R.style.MyDialog, "是否删除历史记录");
                clearDialog.show();
                break;
            case R.id.ic_cancel:
                finish();
                break;
            case R.id.img_clear:
                // Emptying the box also fires the text watcher, just as typing would.
                searchInput.setText("");
                break;
            case R.id.btn_right:
                // Whitespace-only input only shows a toast. Otherwise the keyboard is hidden and a
                // new SearchResultAdapter replaces resultAdapter on the result list.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    Toast.makeText(this, "请输入查询内容", Toast.LENGTH_SHORT).show();
                } else {
                    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏键盘
                    searchAdapter = new SearchResultAdapter(this);
                    resultList.setAdapter(searchAdapter);
                }
                break;
        }
    }

    class ResultViewHolder {

        public ImageView imageView;
        public TextView nameText;
        public TextView description;
        public TextView timeText;
        public TextView typeText;
        public TextView extraText;
    }

    /**
     * Confirmation for clearing history, built on the dialog_update_version layout;
     * ClearHistoryCancelListener and ClearHistoryConfirmListener receive the dialog and handle its
     * buttons.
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
         * Runs the first time show() is called, so the constructor has already set message; both
         * buttons are forced visible and relabeled.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);
            TextView content = (TextView) findViewById(R.id.content_textview);
            final Button cancelBtn = (Button) findViewById(R.id.cancel_button);
            final Button sureBtn = (Button) findViewById(R.id.sure_button);
            cancelBtn.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
            content.setText(message);
            cancelBtn.setText("取消");
            sureBtn.setText("确认");
            cancelBtn.setOnClickListener(new ClearHistoryCancelListener(this));
            sureBtn.setOnClickListener(new ClearHistoryConfirmListener(this));
        }
    }
}
