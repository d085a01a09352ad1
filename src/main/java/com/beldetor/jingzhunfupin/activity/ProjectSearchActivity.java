/*
 * Searches projects by name and keeps a history of past search terms. A search starts from the
 * keyboard search action, the search button or a tapped history entry. Each one resets start to 0
 * and refresh to true and then calls loadData. That posts a paged query of 10 items and fills
 * projectlist, while onLoadMore moves start forward by 10 and appends. The inner adapters read the
 * projectlist and jilus fields directly, so those lists must be updated before an adapter is
 * created or notified. Opening a result sets needLoad so that onResume reloads the first page
 * once.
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
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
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

public class ProjectSearchActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, XListView.RefreshListener {
    private LinearLayout ll_search;
    private LinearLayout ll_quxiao;
    private LinearLayout ll_clear;
    private EditText et_search;
    private RelativeLayout rl_lookfor;
    private RelativeLayout rl_nodata;
    private XListView list;//搜索结果列表
    private ListView list_jilu;//搜索记录列表
    private LinearLayout ll_delete;
    private List<Project> projectlist = new ArrayList<>();
    private ProjectAdapter adapter;
    private HistoryAdapter historyAdapter;
    private int start = 0;//每次刷新或加载的位置
    /**
     * True when the next response should replace projectlist and build a new adapter; false when
     * it should be appended to the current rows (load-more).
     */
    private boolean refresh = true;
    /**
     * Search history terms from RecordDao. The field is reassigned, not only cleared, on each
     * reload, and HistoryAdapter reads the field at bind time, so it always sees the latest list
     * object.
     */
    private List<String> jilus = new ArrayList<>();
    /**
     * Set for each row in ProjectAdapter.getView: true only when this row's description contains
     * the search text and contentSpanned was just built for it.
     */
    private boolean isBold = false;

    /**
     * Raised when a result row opens the detail screen, and consumed once by onResume to refetch
     * the first page.
     */
    private boolean needLoad = false;


    @Override
    protected void initView() {
        needLoad = false;
        setContentView(R.layout.activity_projectsearch);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        ll_quxiao = (LinearLayout) findViewById(R.id.ll_quxiao);
        ll_quxiao.setOnClickListener(this);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
        ll_clear.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnClickListener(this);
        et_search.setOnFocusChangeListener(this);
        // Only IME_ACTION_SEARCH is handled and consumed (returns true); any other editor action
        // returns false so the system's default handling still runs.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // A blank or whitespace-only query sends no request; it shows the
                        // rl_lookfor prompt and hides both the no-data view and the result list.
                        if (!et_search.getText().toString().trim().equals("")) {
                            rl_lookfor.setVisibility(View.GONE);
                            // The duplicate check uses the in-memory jilus, which is loaded when
                            // the field is clicked or gains focus; with an empty jilus the term is
                            // stored without checking.
                            if (jilus.size() > 0) {
                                if (!jilus.contains(et_search.getText().toString().trim())) {
                                    RecordDao.getInstance(ProjectSearchActivity.this).addProjectRecord(et_search.getText().toString().trim());
                                }
                            } else {
                                RecordDao.getInstance(ProjectSearchActivity.this).addProjectRecord(et_search.getText().toString().trim());
                            }
                            // The history is re-read from storage after the add, so jilus includes
                            // the new term.
                            jilus.clear();
                            jilus = RecordDao.getInstance(ProjectSearchActivity.this).getProjectRecords();
                            refresh = true;
                            start = 0;
                            loadData();
                        } else {
                            rl_lookfor.setVisibility(View.VISIBLE);
                            rl_nodata.setVisibility(View.GONE);
                            list.setVisibility(View.GONE);
                        }
                        // The history dropdown and its clear-all button are hidden in both
                        // branches, whether or not a search was sent.
                        list_jilu.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                        return true;
                    default:
                        return false;
                }
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The untrimmed text is checked, so a field holding only spaces still shows the
                // clear button; INVISIBLE keeps its layout space when hidden.
                if (et_search.getText().toString().equals("")) {
                    ll_clear.setVisibility(View.INVISIBLE);
                } else {
                    ll_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        // These views are looked up after the listeners above are registered; that works because
        // the listeners touch them only when later invoked.
        rl_lookfor = (RelativeLayout) findViewById(R.id.rl_lookfor);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        list = (XListView) findViewById(R.id.list);
        // Pull-down refresh is always on; load-more stays off until loadData receives a full page
        // of 10.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.setRefreshTime(getCurrentTime());
        list.setXListViewListener(this);
        list.setOnItemClickListener(this);
        list_jilu = (ListView) findViewById(R.id.list_jilu);
        list_jilu.setOnItemClickListener(this);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_delete.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // needLoad is reset before loading so that only the first resume after opening a project
        // refetches, using whatever text is still in the field.
        if (needLoad) {
            needLoad = false;
            refresh = true;
            start = 0;
            loadData();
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
    protected void handleResponse(String resultJson) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same flow as the keyboard search action in initView: store the new term, reload
            // history, reset paging and query.
            case R.id.ll_search:
                if (!et_search.getText().toString().trim().equals("")) {
                    rl_lookfor.setVisibility(View.GONE);
                    if (jilus.size() > 0) {
                        if (!jilus.contains(et_search.getText().toString().trim())) {
                            RecordDao.getInstance(this).addProjectRecord(et_search.getText().toString().trim());
                        }
                    } else {
                        RecordDao.getInstance(this).addProjectRecord(et_search.getText().toString().trim());
                    }
                    jilus.clear();
                    jilus = RecordDao.getInstance(this).getProjectRecords();
                    refresh = true;
                    start = 0;
                    loadData();
                } else {
                    rl_lookfor.setVisibility(View.VISIBLE);
                    rl_nodata.setVisibility(View.GONE);
                    list.setVisibility(View.GONE);
                }
                list_jilu.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                break;
            case R.id.ll_delete:
                // A confirmation dialog reuses the dialog_update_version layout, with its message
                // text replaced.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                TextView content = (TextView) dialog.findViewById(R.id.content_textview);
                Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
                Button sure = (Button) dialog.findViewById(R.id.sure_button);
                content.setText("是否删除全部历史记录?");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Wipes the stored history with clearTable("project") and empties the
                        // in-memory list, so the next click or focus finds no records and keeps
                        // the dropdown hidden.
                        RecordDao.getInstance(ProjectSearchActivity.this).clearTable("project");
                        jilus.clear();
                        list_jilu.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.et_search:
                // Tapping the field re-reads history from storage and builds a fresh
                // HistoryAdapter each time; with no records the dropdown stays hidden.
                jilus.clear();
                jilus = RecordDao.getInstance(this).getProjectRecords();
                if (jilus.size() > 0) {
                    list_jilu.setVisibility(View.VISIBLE);
                    ll_delete.setVisibility(View.VISIBLE);
                    historyAdapter = new HistoryAdapter(this);
                    list_jilu.setAdapter(historyAdapter);
                } else {
                    list_jilu.setVisibility(View.GONE);
                    ll_delete.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_quxiao:
                finish();
                break;
            case R.id.ll_clear:
                // Clearing the text fires afterTextChanged, which hides this clear button again.
                et_search.setText("");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Mirrors the et_search click branch but only on gaining focus; losing focus leaves the
        // dropdown as it is.
        switch (v.getId()) {
            case R.id.et_search:
                if (hasFocus) {
                    jilus.clear();
                    jilus = RecordDao.getInstance(this).getProjectRecords();
                    if (jilus.size() > 0) {
                        list_jilu.setVisibility(View.VISIBLE);
                        ll_delete.setVisibility(View.VISIBLE);
                        historyAdapter = new HistoryAdapter(this);
                        list_jilu.setAdapter(historyAdapter);
                    } else {
                        list_jilu.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * Receives touches that no child view consumed, such as taps on empty screen space. It hides
     * the history dropdown and the soft keyboard, and returns true to consume the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        list_jilu.setVisibility(View.GONE);
        ll_delete.setVisibility(View.GONE);
        //隐藏输入法
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        return true;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Request parameters: projNm is the trimmed field text, start is the row offset for this
        // page and limit is fixed at 10, all sent as strings.
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.queryProjListUrl);
        params.addParameter("projNm", et_search.getText().toString().trim());
        params.addParameter("start", start + "");
        params.addParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // Both the refresh header and the load-more footer are stopped whichever of them
                // started this request.
                finishLoading();
                try {
                    JSONObject js = new JSONObject(result);
                    String status = js.getString("returnCode");
                    // returnCode "0" means success; any other code shows returnMessage in a toast
                    // and the error view.
                    if (status.equals("0")) {
                        String total = js.getJSONObject("bean").getString("total");
                        String beans = js.getString("beans");
                        // size is the number of rows left from this offset. Example: total 23 with
                        // start 20 gives 3 (one short page is appended), and total 20 with start
                        // 20 gives 0. A negative size matches neither branch, so the views stay as
                        // they were.
                        int size = Integer.parseInt(total) - start;
                        if (size == 0) {
                            // Zero results on a fresh search show the no-data view. Zero on
                            // load-more keeps the current rows and turns load-more off.
                            if (refresh) {
                                rl_nodata.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                            } else {
                                showResultList();
                                list.setPullLoadEnable(false);
                            }
                        } else if (size > 0) {
                            Gson gson = new Gson();
                            List<Project> datas = (List<Project>) gson.fromJson(beans, new TypeToken<List<Project>>() {
                            }.getType());
                            showResultList();
                            if (refresh) {
                                projectlist.clear();
                                projectlist.addAll(datas);
                                // Load-more is enabled only when exactly 10 rows arrived. Example:
                                // 7 rows means the last page, so load-more is disabled.
                                if (projectlist.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (projectlist.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                // A new adapter is created on refresh because the old one may
                                // still be bound to rows from the previous query.
                                adapter = new ProjectAdapter(ProjectSearchActivity.this);
                                list.setAdapter(adapter);
                            } else {
                                // Appends the page and disables load-more when it came back with
                                // fewer than 10 rows.
                                projectlist.addAll(datas);
                                adapter.notifyDataSetChanged();
                                if (datas.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (datas.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                            }
                        }
                    } else {
                        String error = js.getString("returnMessage");
                        ToastUtils.showToast(ProjectSearchActivity.this, error);
                        showLoadError();
                    }
                } catch (JSONException e) {
                    // JSONException also covers a missing returnCode, bean, total or beans key, so
                    // a malformed response shows the same error view.
                    showLoadError();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show a toast and the error view, and they stop the list's
                // loading animations.
                ToastUtils.showToast(ProjectSearchActivity.this, "网络异常请稍后重试...");
                hideLoading();
                finishLoading();
                showLoadError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void showResultList() {
        rl_nodata.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the +10 applied by onLoadMore so the next load-more asks for the same page again.
     * Example: start 20 goes back to 10, while a failed refresh keeps start at 0. The list is
     * hidden even if rows were already loaded.
     */
    private void showLoadError() {
        if (start > 0) {
            start = start - 10;
        }
        rl_nodata.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }

    private void finishLoading() {
        // Stops both animations because the same callback serves pull-refresh and load-more.
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        start = 0;
        refresh = true;
        loadData();
    }


    @Override
    public void onLoadMore() {
        start = start + 10;
        refresh = false;
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list:
                // XListView positions are one ahead of projectlist, so the row index is position -
                // 1. The chosen project is passed through the PersonDataBean singleton rather than
                // the Intent.
                PersonDataBean.getInstance().setProject(projectlist.get(position - 1));
                startActivity(new Intent(this, ProjectProgressManagerActivity.class));
                // The detail screen may change projects, so this screen reloads when it resumes.
                needLoad = true;
                break;
            case R.id.list_jilu:
                // History rows use the position unshifted. Setting the text fires
                // afterTextChanged, and the term is queried straight away without being re-added
                // to history.
                String jilu = jilus.get(position);
                et_search.setText(jilu);
                rl_lookfor.setVisibility(View.GONE);
                refresh = true;
                start = 0;
                loadData();
                list_jilu.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds result rows from projectlist. It marks the first match of the current search text in
     * red in the name and the description, and chooses the icon, status label, colours and add
     * button from status and type codes.
     */
    class ProjectAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        /**
         * These fields are shared across rows. contentSpanned is valid for the current row only
         * when isBold was set in the same getView call.
         */
        private Spanned nameSpanned;
        private Spanned contentSpanned;

        public ProjectAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return projectlist.size();
        }

        @Override
        public Object getItem(int position) {
            return projectlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The untrimmed field text is used. With empty text, contains is true and index is 0,
            // so the red part is empty and the whole name is shown unhighlighted.
            String searchContent = et_search.getText().toString();
            // A new row is inflated on every call and convertView is ignored, so no holder is
            // reused.
            convertView = inflater.inflate(R.layout.item_project_list, null);
            ProjectViewHolder viewHolder = new ProjectViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.im_type);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.line = convertView.findViewById(R.id.line);
            viewHolder.addLayout = (RelativeLayout) convertView.findViewById(R.id.rl_add);
            Project project = projectlist.get(position);
            String name = project.getProjNm();
            if (name.contains(searchContent)) {
                int index = name.indexOf(searchContent);
                int strLen = searchContent.length();
                // Example: name "abcde" with search "bc" gives index 1 and strLen 2, producing "a"
                // + red "bc" + "de". The name passes through Html.fromHtml in this branch only.
                nameSpanned = Html.fromHtml(name.substring(0, index) + "<font color=#FF0000>" + name.substring(index, index + strLen) + "</font>" + name.substring(index + strLen, name.length()));
                viewHolder.nameView.setText(nameSpanned);
            } else {
                viewHolder.nameView.setText(name);
            }
            // Type "4" shows the icon: red for status 1 or 2 and grey for 3 or 4. Any other status
            // shows the icon without setting a drawable here.
            if (project.getProjTypeCd().equals("4")) {
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                if (project.getProjStsCd().equals("1") || project.getProjStsCd().equals("2")) {
                    viewHolder.typeIcon.setImageDrawable(ProjectSearchActivity.this.getResources().getDrawable(R.mipmap.icon_zichou_hong));
                } else if (project.getProjStsCd().equals("3") || project.getProjStsCd().equals("4")) {
                    viewHolder.typeIcon.setImageDrawable(ProjectSearchActivity.this.getResources().getDrawable(R.mipmap.icon_zichou_hui));
                }
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
            }

            // Status codes 1 to 6 map to labels; any other code leaves the layout's text.
            if (project.getProjStsCd().equals("1")) {
                viewHolder.statusView.setText("项目启动");
            } else if (project.getProjStsCd().equals("2")) {
                viewHolder.statusView.setText("项目进行中");
            } else if (project.getProjStsCd().equals("3")) {
                viewHolder.statusView.setText("项目结束");
            } else if (project.getProjStsCd().equals("4")) {
                viewHolder.statusView.setText("项目失效");
            } else if (project.getProjStsCd().equals("5")) {
                viewHolder.statusView.setText("项目暂停");
            } else if (project.getProjStsCd().equals("6")) {
                viewHolder.statusView.setText("项目放弃");
            }
            // Reset for each row so that a previous row's highlight is not applied to this
            // description.
            isBold = false;
            String content = "";
            // An empty description leaves contentView as inflated.
            if (StringUtils.isNotEmpty(project.getProjBrfDesc())) {
                content = project.getProjBrfDesc();

                if (content.contains(searchContent)) {
                    int index = content.indexOf(searchContent);
                    int strLen = searchContent.length();
                    contentSpanned = Html.fromHtml(content.substring(0, index) + "<font color=#FF0000>" + content.substring(index, index + strLen) + "</font>" + content.substring(strLen + index, content.length()));
                    isBold = true;
                }
                // Descriptions longer than 100 characters are cut to 100 followed by "...". In the
                // highlighted case the Spanned is joined into a String, so spans are dropped.
                // Math.min guards against the parsed text being shorter than 100.
                if (project.getProjBrfDesc().length() > 100) {
                    if (isBold) {
                        String str = contentSpanned.subSequence(0, Math.min(100, contentSpanned.length())) + "...";
                        viewHolder.contentView.setText(str);
                    } else {
                        String str = content.subSequence(0, 100) + "...";
                        viewHolder.contentView.setText(str);
                    }
                } else {
                    if (isBold) {
                        viewHolder.contentView.setText(contentSpanned);
                    } else {
                        viewHolder.contentView.setText(project.getProjBrfDesc());
                    }
                }
            }
            // Status 1 or 2 uses normal colours with the add button and divider shown. Status 5 is
            // greyed but keeps them. Statuses 3, 4 and 6 are greyed and hide them.
            if (project.getProjStsCd().equals("1") || project.getProjStsCd().equals("2")) {
                viewHolder.nameView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.black));
                viewHolder.statusView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.black2));
                viewHolder.contentView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.black2));
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.addLayout.setVisibility(View.VISIBLE);
            } else if (project.getProjStsCd().equals("5")) {
                viewHolder.nameView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.statusView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.contentView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.addLayout.setVisibility(View.VISIBLE);
            } else if (project.getProjStsCd().equals("3") || project.getProjStsCd().equals("4") || project.getProjStsCd().equals("6")) {
                viewHolder.nameView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.statusView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.contentView.setTextColor(ProjectSearchActivity.this.getResources().getColor(R.color.shixiao));
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.addLayout.setVisibility(View.GONE);
            }
            // Uses the adapter position without the -1 shift used in onItemClick, and starts the
            // add screen from the adapter's context without setting needLoad.
            viewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonDataBean.getInstance().setProject(projectlist.get(position));
                    Intent intent = new Intent(context, ProjectProgressAddActivity.class);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }


        class ProjectViewHolder {
            public TextView nameView;
            public TextView statusView;
            public ImageView typeIcon;
            public TextView contentView;
            public View line;
            public RelativeLayout addLayout;
        }
    }

    /**
     * Shows the jilus terms in the history dropdown, each with a delete icon that removes the term
     * from both RecordDao and the in-memory list.
     */
    class HistoryAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jilus.size();
        }

        @Override
        public Object getItem(int position) {
            return jilus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = null;
            // Recycles convertView through the holder stored in its tag; only a new view is
            // inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_project_search, null);
                holder = new HistoryViewHolder();
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_neirong);
                holder.deleteImage = (ImageView) convertView.findViewById(R.id.im_delete);
                convertView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            holder.contentText.setText(jilus.get(position));
            // The listener is set again on every bind so the captured position matches the row now
            // shown.
            holder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage is updated before memory because the term is read from jilus by
                    // position. Removing the last entry hides the dropdown and clear-all button;
                    // otherwise the adapter held in historyAdapter is notified.
                    RecordDao.getInstance(context).removeProjectRecord(jilus.get(position));
                    jilus.remove(position);
                    if (jilus.size() == 0) {
                        list_jilu.setVisibility(View.GONE);
                        ll_delete.setVisibility(View.GONE);
                    } else {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class HistoryViewHolder {
            private TextView contentText;
            private ImageView deleteImage;
        }
    }
}
