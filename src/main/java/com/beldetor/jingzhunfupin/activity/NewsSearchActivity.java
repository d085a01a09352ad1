/*
 * Searches news notices by title. A term comes from the search button, the keyboard search action
 * or a tapped history row; it is saved through RecordDao and sent by loadList as a paged POST of
 * 10 rows. Results land in newsList, which SearchResultAdapter draws with the term marked in red.
 * jiluList holds stored history terms, drawn by SearchHistoryAdapter. offset and isrefresh carry
 * paging state between loadList and its callback, so every caller sets both before calling it:
 * offset 0 with isrefresh true replaces the list, while onLoadMore moves offset forward by 10 and
 * appends.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.NewsSearchBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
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
 * 新闻公告搜索界面
 */
public class NewsSearchActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
        AdapterView.OnItemClickListener, XListView.RefreshListener {

    private LinearLayout ll_search, ll_quxiao, ll_clear, ll_delete;
    private EditText et_search;
    /**
     * lookfor_layout is shown when a blank term is submitted; rl_nodata takes the place of the
     * results when a first-page load returns no rows or fails.
     */
    private RelativeLayout lookfor_layout, rl_nodata;
    private ListView jilu_lv;
    /**
     * Result list with pull-down refresh and pull-up load-more, both reported back through the
     * RefreshListener methods below.
     */
    private XListView list;

    /**
     * Rows drawn by SearchResultAdapter and indexed by onItemClick; replaced on a first-page load
     * and appended to on load-more.
     */
    private List<NewsSearchBean> newsList = new ArrayList<NewsSearchBean>();
    /**
     * Start index sent as the start parameter. It stays a multiple of 10: onLoadMore steps it up
     * and showNoData steps it back.
     */
    private int offset = 0;
    /**
     * A new adapter is created for each first page; load-more only notifies the existing one.
     */
    private SearchResultAdapter mAdapter;
    /**
     * True while the pending request is a first page, so its rows replace newsList and an empty or
     * failed answer shows rl_nodata; false for load-more.
     */
    private boolean isrefresh = true;
    private SearchHistoryAdapter jiluAdapter;
    /**
     * History terms loaded from RecordDao. The field is reassigned to a fresh list on each reload,
     * and SearchHistoryAdapter sees the new list because it reads this field on every call.
     */
    private List<String> jiluList = new ArrayList<String>();
    /**
     * Set when a result is opened, so onResume reloads the first page on return.
     */
    private boolean islookverify=false;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_newsrecord_search);
        islookverify=false;
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_quxiao = (LinearLayout) findViewById(R.id.ll_quxiao);
        ll_quxiao.setOnClickListener(this);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        et_search.setOnFocusChangeListener(this);
        // The keyboard search action runs the same submit steps as the search button. Returning
        // true consumes the action; any other action id falls through with false.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A blank or all-space term submits nothing and shows lookfor_layout instead
                    // of results.
                    if (!et_search.getText().toString().trim().equals("")) {
                        lookfor_layout.setVisibility(View.GONE);

                        // The duplicate check uses jiluList as last loaded, so a term already
                        // stored is not added again; when that list is empty the term is stored
                        // without a check.
                        if (jiluList.size() > 0) {
                            if (!jiluList.contains(et_search.getText().toString().trim())) {
                                RecordDao.getInstance(NewsSearchActivity.this).addNewsRecord(
                                        et_search.getText().toString().trim());
                            }
                        } else {
                            RecordDao.getInstance(NewsSearchActivity.this).addNewsRecord(
                                    et_search.getText().toString().trim());
                        }
                        jiluList.clear();
                        // History is reloaded after the add so the next duplicate check sees the
                        // new term.
                        jiluList = RecordDao.getInstance(NewsSearchActivity.this).getNewsRecords();
                        // loadList reads offset and isrefresh both when it builds the request and
                        // in its callback, so they must be set first.
                        isrefresh = true;
                        offset = 0;
                        loadList();
                    } else {
                        lookfor_layout.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                        list.setVisibility(View.GONE);
                    }
                    // History and its delete-all row are hidden whether or not a search ran.
                    jilu_lv.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
        // The clear button shows only while the field has text; spaces alone still count as text
        // here.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_search.getText().toString().equals("")) {
                    ll_clear.setVisibility(View.INVISIBLE);
                } else {
                    ll_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        // These lookups come after the listeners above are attached. That works because the
        // listeners only run after initView returns, when these fields are already set.
        lookfor_layout = (RelativeLayout) findViewById(R.id.rl_lookfor);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        list = (XListView) findViewById(R.id.list);
        // Load-more stays off until a page of exactly 10 rows arrives.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.setRefreshTime(getCurrentTime());
        list.setXListViewListener(this);
        list.setOnItemClickListener(this);
        jilu_lv = (ListView) findViewById(R.id.list_jilu);
        // Both lists share this activity's onItemClick, which tells them apart by view id.
        jilu_lv.setOnItemClickListener(this);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a return from a detail screen opened by onItemClick reloads the first page; the
        // flag is cleared so later resumes do not reload.
        if (islookverify) {
            islookverify = false;
            isrefresh = true;
            offset = 0;
            loadList();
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
    protected void handleResponse(String result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same submit steps as the keyboard search action set up in initView.
            case R.id.ll_search:
                if (!et_search.getText().toString().trim().equals("")) {
                    lookfor_layout.setVisibility(View.GONE);

                    if (jiluList.size() > 0) {
                        if (!jiluList.contains(et_search.getText().toString().trim())) {
                            RecordDao.getInstance(NewsSearchActivity.this).addNewsRecord(
                                    et_search.getText().toString().trim());
                        }
                    } else {
                        RecordDao.getInstance(NewsSearchActivity.this).addNewsRecord(
                                et_search.getText().toString().trim());
                    }
                    jiluList.clear();
                    jiluList = RecordDao.getInstance(NewsSearchActivity.this).getNewsRecords();
                    isrefresh = true;
                    offset = 0;
                    loadList();
                } else {
                    lookfor_layout.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                }
                jilu_lv.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                break;
            case R.id.ll_clear:
                // Emptying the text triggers the TextWatcher, which hides this button again.
                et_search.setText("");
                break;
            case R.id.ll_quxiao:
                finish();
                break;
            // Tapping the field reloads history and shows it only when at least one term is
            // stored; a new adapter is set each time.
            case R.id.et_search:
                jiluList.clear();
                jiluList = RecordDao.getInstance(this).getNewsRecords();
                if (jiluList.size() > 0) {
                    jilu_lv.setVisibility(View.VISIBLE);
                    ll_delete.setVisibility(View.VISIBLE);
                    jiluAdapter = new SearchHistoryAdapter(NewsSearchActivity.this);
                    jilu_lv.setAdapter(jiluAdapter);
                } else {
                    jilu_lv.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_delete:
                // Asks for confirmation in a dialog before wiping all history; the cancel button
                // only dismisses it.
                final Dialog dialog_delete = new Dialog(NewsSearchActivity.this, R.style.dialog);
                dialog_delete.setContentView(R.layout.dialog_update_version);
                dialog_delete.show();
                TextView textView = (TextView) dialog_delete.findViewById(R.id.content_textview);
                Button b1 = (Button) dialog_delete.findViewById(R.id.cancel_button);
                Button b2 = (Button) dialog_delete.findViewById(R.id.sure_button);
                textView.setText("是否删除全部历史记录?");
                b1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_delete.dismiss();

                    }
                });
                b2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog_delete.dismiss();
                        // Empties the stored "newsrecord" table and the in-memory jiluList, so a
                        // later search term is stored again.
                        RecordDao.getInstance(NewsSearchActivity.this).clearTable("newsrecord");
                        jiluList.clear();
                        jilu_lv.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);

                    }
                });
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_search:
                // Gaining focus shows history the same way as tapping the field; losing focus
                // changes nothing here.
                if (hasFocus) {
                    jiluList.clear();
                    jiluList = RecordDao.getInstance(this).getNewsRecords();
                    if (jiluList.size() > 0) {
                        jilu_lv.setVisibility(View.VISIBLE);
                        ll_delete.setVisibility(View.VISIBLE);
                        jiluAdapter = new SearchHistoryAdapter(NewsSearchActivity.this);
                        jilu_lv.setAdapter(jiluAdapter);
                    } else {
                        jilu_lv.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity instead of a child view hides the history list and the
        // soft keyboard, and returning true consumes it.
        jilu_lv.setVisibility(View.GONE);
        ll_delete.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        return true;
    }

    /**
     * Posts one page request built from the field's current trimmed text, the fixed region code
     * and offset.
     */
    private void loadList() {
        showLoading();// 显示加载动画

        RequestParams params = new RequestParams(ApiUrls.noticeListUrl);
        params.addParameter("ntcTitleNm", et_search.getText().toString().trim());
        params.addParameter("regnCode", Constants.NEWS_REGION_CODE);
        params.addParameter("start", offset + "");
        // The page size of 10 matches the step used by onLoadMore and showNoData and the full-page
        // test in onSuccess.
        params.addParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The loading animation and the pull header or footer are stopped before parsing,
                // so a parse failure leaves no spinner running.
                hideLoading();
                finishRefresh();
                try {
                    JSONObject aa = new JSONObject(result);
                    String returnCode = aa.getString("returnCode");
                    // Only returnCode "0" counts as success. Its beans string holds a JSON array,
                    // which Gson turns into NewsSearchBean objects.
                    if (returnCode.equals("0")) {
                        String beans = aa.getString("beans");
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<List<NewsSearchBean>>() {
                        }.getType();
                        ArrayList<NewsSearchBean> datalist = gson.fromJson(beans, type);
                        // An empty page on a first-page load shows rl_nodata. On load-more, the
                        // rows already shown stay and load-more is turned off.
                        if (datalist.size() == 0) {
                            if (isrefresh) {
                                rl_nodata.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            } else {
                                showResultList();
                                list.setPullLoadEnable(false);
                            }
                        } else {
                            showResultList();
                            // A first-page load replaces newsList and installs a new adapter;
                            // load-more appends and notifies the existing adapter.
                            if (isrefresh) {
                                newsList.clear();
                                newsList.addAll(datalist);
                                // Load-more stays on only after a full page. For example, 10 rows
                                // enable it and 7 rows turn it off, because a short page is taken
                                // as the last one.
                                if (datalist.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (datalist.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                mAdapter = new SearchResultAdapter(NewsSearchActivity.this);
                                list.setAdapter(mAdapter);
                            } else {
                                newsList.addAll(datalist);
                                mAdapter.notifyDataSetChanged();
                                if (datalist.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (datalist.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                            }
                        }
                    } else {
                        // A non-zero code shows the server's returnMessage and is then handled
                        // like a failed load.
                        String returnMessage = aa.getString("returnMessage");
                        ToastUtils.show(NewsSearchActivity.this, returnMessage);
                        showNoData();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is handled the same way as a failed load.
                    showNoData();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is handled like an empty result. showNoData also rolls the
                // offset back one page. A failed load-more keeps the rows already shown.
                ToastUtils.show(NewsSearchActivity.this, "网络异常请稍后重试...");
                hideLoading();
                finishRefresh();
                showNoData();

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });

    }

    /**
     * 显示新闻公告列表
     */
    private void showResultList() {
        rl_nodata.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * 显示暂无字眼
     */
    private void showNoData() {
        // Steps offset back one page so the failed page is the one requested next. For example, a
        // failed load at 20 leaves offset at 10, and the next load-more asks for 20 again. The
        // offset never goes below 0. A failed load-more keeps the rows already shown.
        if (offset > 0) {
            offset -= 10;
        }
        if (isrefresh) {
            rl_nodata.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * 结束刷新、或者加载
     */
    private void finishRefresh() {
        // Stops both the pull header and the load-more footer, whichever one started the request,
        // and updates the shown refresh time.
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        // Pull-down always reloads from the first page.
        offset = 0;
        isrefresh = true;
        loadList();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page. For example, after the first page offset goes from 0 to 10, then
        // to 20 on the next pull.
        offset = offset + 10;
        isrefresh = false;
        loadList();
    }

    /**
     * Draws jiluList rows. Each row has a button that deletes that one term from storage and from
     * the list.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public SearchHistoryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jiluList.size();
        }

        @Override
        public Object getItem(int position) {
            return jiluList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HistoryItemHolder holder;
            // Rows are reused through the holder kept in the view tag; only a new row inflates the
            // layout.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project_search, null);
                holder = new HistoryItemHolder();
                holder.cont_textview = (TextView) convertView.findViewById(R.id.tv_neirong);
                holder.delete = (ImageView) convertView.findViewById(R.id.im_delete);
                convertView.setTag(holder);
            } else {
                holder = (HistoryItemHolder) convertView.getTag();
            }
            holder.cont_textview.setText(jiluList.get(position));
            // The listener is rebound on every call, so a reused row deletes the term at the
            // position it now shows.
            holder.delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The term is removed from RecordDao before it leaves the list, because it is
                    // read from jiluList by position.
                    RecordDao.getInstance(context).removeNewsRecord(jiluList.get(position));
                    jiluList.remove(position);
                    // Removing the last term hides history and its delete-all row; otherwise
                    // jiluAdapter, the adapter set on jilu_lv, redraws.
                    if (jiluList.size() == 0) {
                        jilu_lv.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                    } else {
                        jiluAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class HistoryItemHolder {

            private ImageView delete;
            private TextView cont_textview;
        }
    }

    /**
     * Draws newsList rows and marks the first match of the field's current text in red in both the
     * title and the description.
     */
    class SearchResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private Spanned html;

        public SearchResultAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Uses the text as it is now, untrimmed, which may differ from the term that fetched
            // the rows.
            String s = et_search.getText().toString();
            int start = 0;
            int length = 0;
            final ResultItemHolder holder;
            // A fresh row is inflated on every call and convertView is not used, so no content
            // carries over from another row.
            View view = inflater.inflate(R.layout.item_news_notice_lv, null);
            holder = new ResultItemHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.content = (TextView) view.findViewById(R.id.news_details);
            String str = null;
            NewsSearchBean bean = newsList.get(position);
            str = bean.getTskNm();
            // Only the first match is marked. For title "ABCDE" and text "CD", start is 2 and
            // length is 2, which gives "AB<font color=#FF0000>CD</font>E" for Html.fromHtml. An
            // empty text matches at 0 with length 0, so the title is shown unmarked.
            if (str.contains(s)) {
                start = str.indexOf(s);
                length = s.length();
                html = Html.fromHtml(str.substring(0, start) + "<font color=#FF0000>" + str.substring(start, start + length)
                        + "</font>" + str.substring(start + length, str.length()));
                holder.title.setText(html);
            } else {
                holder.title.setText(str);
            }

            holder.time.setText(newsList.get(position).issueTime);
            String desc;
            // The description is set and marked the same way only when it is non-empty; otherwise
            // the fresh row keeps its layout's own text.
            if (StringUtils.isNotEmpty(bean.getTskDesc())) {
                desc = bean.getTskDesc();
                if (desc.contains(s)) {
                    start = desc.indexOf(s);
                    length = s.length();
                    html = Html.fromHtml(desc.substring(0, start) + "<font color=#FF0000>"
                            + desc.substring(start, start + length) + "</font>" + desc.substring(start + length, desc.length()));
                    holder.content.setText(html);
                } else {
                    holder.content.setText(desc);
                }
            }
            return view;
        }

        class ResultItemHolder {
            public TextView title;
            public TextView time;
            public TextView content;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list:
                 islookverify = true;
                // The result list's click position is one past the newsList index, so position 1
                // reads newsList entry 0.
                String tskTypeCd = newsList.get(position - 1).getTskTypeCd();
                // The type code passed on is rewritten: 1003 becomes 1 and 1004 becomes 2, while
                // 1022 and any other code pass unchanged.
                if (tskTypeCd.equals("1003")) {
                    tskTypeCd = "1";
                } else if (tskTypeCd.equals("1004")) {
                    tskTypeCd = "2";
                } else if (tskTypeCd.equals("1022")) {
                    tskTypeCd = "1022";
                }
                Intent intent = new Intent(this, NewsNoticeDetailsActivity.class);
                intent.putExtra("tskId", newsList.get(position - 1).getTskId());
                intent.putExtra("type", tskTypeCd);
                startActivity(intent);
                break;
            case R.id.list_jilu:
                // Tapping a history term fills the field and fetches its first page; the term is
                // not stored again.
                String result = jiluList.get(position);
                et_search.setText(result);
                lookfor_layout.setVisibility(View.GONE);
                isrefresh = true;
                offset = 0;
                loadList();
                jilu_lv.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }
}
