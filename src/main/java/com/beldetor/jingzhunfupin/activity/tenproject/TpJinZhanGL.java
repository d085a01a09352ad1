/*
 * Shows a searchable, paged list of projects fetched for the province code passed in the launching
 * intent, and lets the user tick projects and hand them back to the caller under result code 3.
 * onCreate wires the views and starts the first load. loadProjects posts the search text and
 * paging offset, then either replaces or extends dataList depending on isXlistViewRefresh.
 * buildSortIndex orders the list by initial letter and records where each letter group begins,
 * which the adapter uses for section headers. Row clicks, row checkboxes and the select-all box
 * all edit the shared selectedList, with isSetChecked muting one select-all callback when the code
 * itself flips that box.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TpJinZhanGL extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, XListView.RefreshListener {
    private ImageView title_back;//返回
    private EditText search_et;//搜索框
    private ImageView search_image_delete;//删除搜索框
    private XListView list;//列表
    private RelativeLayout rl_nodata;//无数据
    private Button btn_refresh, btn_submit;//无数据刷新，提交
    private ArrayList<TpGuanLianBean> selectedList = new ArrayList<>();//选择的项目列表
    private ArrayList<TpGuanLianBean> dataList = new ArrayList<>();//项目列表
    /**
     * Maps each sort key to the index of the first item with that key in the sorted dataList; the
     * adapter shows a letter header only on that row.
     */
    private HashMap<String, Integer> selectMap = new HashMap<>();
    private ProjectAdapter adapter;
    private CheckBox project_cb_allchoose;
    /**
     * Set true just before the code programmatically flips project_cb_allchoose, so
     * onCheckedChanged consumes that single callback without rewriting selectedList.
     */
    private boolean isSetChecked = false;
    /**
     * Offset of the page being requested; moves in steps of 10, matching the limit sent to the
     * server.
     */
    private int start = 0;
    /**
     * True when the next response should replace the list (first page, search, refresh); false
     * when it should be appended (load more).
     */
    private boolean isXlistViewRefresh = true;
    /**
     * Sent as provCode with every request; read from the launching intent in onCreate.
     */
    private String provCode = "";

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tpjinzhangl);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        search_et = (EditText) findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(s.toString())) {
                    search_image_delete.setVisibility(View.VISIBLE);
                } else {
                    search_image_delete.setVisibility(View.GONE);
                }
            }
        });
        search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search starts again from the first page and replaces the list.
                    start = 0;
                    isXlistViewRefresh = true;
                    loadProjects();
                    return true;
                }
                return false;
            }
        });
        // Assigned after the text watcher is registered; the watcher only reads it when the text
        // changes, which happens after onCreate finishes.
        search_image_delete = (ImageView) findViewById(R.id.search_image_delete);
        search_image_delete.setOnClickListener(this);
        project_cb_allchoose = (CheckBox) findViewById(R.id.project_cb_allchoose);
        project_cb_allchoose.setChecked(false);
        project_cb_allchoose.setOnCheckedChangeListener(this);
        list = (XListView) findViewById(R.id.list);
        // Load-more stays off until a response delivers a full page of 10 items.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(true);
        list.setXListViewListener(this);
        list.setRefreshTime(getCurrentTime());
        list.setOnItemClickListener(this);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);

        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        Intent intent = getIntent();
        provCode = intent.getStringExtra("provCode");
        isXlistViewRefresh = true;
        start = 0;
        loadProjects();
    }

    /**
     * Touches that no child view consumes hide the soft keyboard of the search field and are
     * reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(search_et.
                        getWindowToken(), 0);
        return true;
    }

    /**
     * Sends provCode, the current search text as projNm, start and a fixed limit of 10, showing
     * the loading indicator until the callback runs.
     */
    private void loadProjects() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.relateProjListUrl);
        params.addParameter("provCode", provCode);
        params.addParameter("projNm", search_et.getText().toString());
        params.addParameter("start", start + "");
        params.addParameter("limit", 10 + "");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                onLoadFinished();
                try {
                    JSONObject json = new JSONObject(result);
                    String ret = json.getString("returnCode");
                    if (ret.equals("0")) {
                        String total = json.getJSONObject("bean").getString("total");
                        String beans = json.getString("beans");
                        // A total equal to start means nothing exists at this offset: e.g. total
                        // 20 and a load-more at start 20 keeps the list and turns load-more off,
                        // while total 0 on a refresh shows the no-data view and drops any
                        // selection.
                        if (Integer.parseInt(total) - start == 0) {
                            if (isXlistViewRefresh) {
                                rl_nodata.setVisibility(View.VISIBLE);
                                list.setVisibility(View.GONE);
                                dataList.clear();
                                selectedList.clear();
                                updateSubmitButton();
                            } else {
                                showListView();
                                list.setPullLoadEnable(false);
                            }
                        } else {
                            Gson gson = new Gson();
                            // Gson turns the beans JSON array into the page's bean list.
                            ArrayList<TpGuanLianBean> array = (ArrayList<TpGuanLianBean>) gson.fromJson(beans, new TypeToken<List<TpGuanLianBean>>() {
                            }.getType());
                            showListView();
                            if (isXlistViewRefresh) {
                                // Clearing the flag first means that if the select-all box was
                                // checked, unchecking it here runs onCheckedChanged fully and
                                // clears the selection.
                                isSetChecked = false;
                                project_cb_allchoose.setChecked(false);
                                selectedList.clear();
                                updateSubmitButton();
                                dataList.clear();
                                dataList.addAll(array);
                                buildSortIndex();
                                // A page shorter than 10 is taken as the last one, so pulling for
                                // more is disabled.
                                if (array.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (array.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                // A fresh adapter is attached on every replace; appended pages
                                // reuse the existing one.
                                adapter = new ProjectAdapter();
                                list.setAdapter(adapter);
                            } else {
                                dataList.addAll(array);
                                // The whole list is re-sorted, so items from the new page are
                                // merged into alphabetical position rather than added at the end.
                                buildSortIndex();
                                if (array.size() < 10) {
                                    list.setPullLoadEnable(false);
                                } else if (array.size() == 10) {
                                    list.setPullLoadEnable(true);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // A non-"0" returnCode shows the server's returnMessage; a missing key,
                        // bad JSON or a non-numeric total lands in the catch below and takes the
                        // same error path.
                        String message = json.getString("returnMessage");
                        ToastUtils.show(TpJinZhanGL.this, message);
                        showLoadError();
                    }
                } catch (Exception e) {
                    showLoadError();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TpJinZhanGL.this, "网络异常请稍后重试...");
                hideLoading();
                onLoadFinished();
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

    /**
     * Undoes the step taken by onLoadMore so a retry asks for the same page: start 20 goes back to
     * 10. A failed refresh has start 0, keeps it, and shows the no-data view.
     */
    private void showLoadError() {
        if (start > 0) {
            start -= 10;
        }
        if (isXlistViewRefresh) {
            rl_nodata.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        rl_nodata.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
    }

    /**
     * Ends both pull animations whichever kind of load ran, and stamps the refresh time.
     */
    private void onLoadFinished() {
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime(getCurrentTime());
    }

    /**
     * Precondition: every projNm is non-empty, since its first character is taken. A first
     * character in the CJK range U+4E00–U+9FA5 is replaced by the pinyin PinyinUtil returns for
     * it; otherwise the upper-cased character itself is used, and the first letter of the result
     * becomes the sort key. "abc" gets key "A".
     */
    private void buildSortIndex() {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                TpGuanLianBean prename = dataList.get(i);
                String pinYinEx = prename.getProjNm().substring(0, 1).toUpperCase();
                String pinYin = pinYinEx;
                if (Pattern.compile("[\u4e00-\u9fa5]").matcher(pinYinEx).matches()) {
                    pinYin = PinyinUtil.getPinyin(prename.getProjNm().charAt(0));
                }
                dataList.get(i).setSortKey(pinYin.substring(0, 1));
            }
            SortKeyComparator comparator = new SortKeyComparator();
            // After sorting, positions no longer follow server order, which is why selection is
            // matched by projId rather than by index.
            Collections.sort(dataList, comparator);
            String currSortKey = "";
            // Records the first index of each key run: sorted keys A, A, B give A→0 and B→2.
            for (int i = 0; i < dataList.size(); i++) {
                if (!dataList.get(i).getSortKey().equals(currSortKey)) {
                    selectMap.put(dataList.get(i).getSortKey(), i);
                    currSortKey = dataList.get(i).getSortKey();
                }
            }
        }
    }

    /**
     * Back closes the screen without a result; the event still reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down reloads from the first page and replaces the list.
        start = 0;
        isXlistViewRefresh = true;
        loadProjects();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Advances the offset before requesting; showLoadError steps it back if the load fails.
        start += 10;
        isXlistViewRefresh = false;
        loadProjects();
    }

    /**
     * 点击事件
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh:
                // The retry button on the no-data view restarts from the first page.
                isXlistViewRefresh = true;
                start = 0;
                loadProjects();
                break;
            case R.id.search_image_delete:
                // Only clears the field; the text watcher then hides this icon. No new search is
                // started.
                search_et.setText("");
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_submit:
                // Submit returns the selected beans as the serializable extra "data" with result
                // code 3 and closes the screen.
                if (selectedList.size() == 0) {
                    ToastUtils.show(this, "请至少选中一项");
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", selectedList);
                    intent.putExtras(bundle);
                    setResult(3, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 全选按钮切换事件
     *
     * @param isChecked  选中状态：true选中/false未选中
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignored while the list is empty. Otherwise a pending isSetChecked is consumed; a user
        // toggle either copies every loaded item into selectedList or empties it, then redraws the
        // rows and the button.
        if (dataList.size() != 0) {
            if (isSetChecked) {
                isSetChecked = false;
            } else {
                if (isChecked) {
                    //全部选中
                    selectedList.clear();
                    selectedList.addAll(dataList);
                } else {
                    //全部未选中
                    selectedList.clear();
                }
                adapter.notifyDataSetChanged();
                //全选或者全不选时更新提交按钮UI状态
                updateSubmitButton();
            }
        }
    }

    /**
     * 列表item点击事件
     *
     * @param parent   列表
     * @param view     当前点击到的view对象
     * @param position 当前点击到的项的索引
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions here are one ahead of dataList indexes, so position - 1 picks the bean,
        // whereas the adapter's checkbox listener uses its own unshifted position.
        LinearLayout linearLayout = (LinearLayout) view;
        // Relies on the row layout: the third child is a LinearLayout whose first child is the
        // checkbox. A row click toggles that box and mirrors the change in selectedList.
        LinearLayout child = (LinearLayout) linearLayout.getChildAt(2);
        CheckBox checkBox = (CheckBox) child.getChildAt(0);
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            //选中项数组中添加选中项
            selectedList.add(dataList.get(position - 1));
            // Selecting the last unselected item ticks select-all; the flag stops that tick from
            // re-running the select-all logic.
            if (selectedList.size() == dataList.size() && !project_cb_allchoose.isChecked()) {
                isSetChecked = true;
                project_cb_allchoose.setChecked(true);
            }
        } else {
            //移除选中项
            if (selectedList.size() == dataList.size()) {
                isSetChecked = true;
                project_cb_allchoose.setChecked(false);
            }
            if (selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    // Removes only the first entry with the same projId.
                    if (selectedList.get(i).getProjId().equals(dataList.get(position - 1).getProjId())) {
                        selectedList.remove(i);
                        break;
                    }
                }
            }
        }
        updateSubmitButton();
    }

    /**
     * 修改提交按钮样式和文字
     */
    private void updateSubmitButton() {
        //按钮样式相关设置
        if (selectedList.size() > 0) {
            btn_submit.setText("完成" + "(" + selectedList.size() + ")");
            btn_submit.setEnabled(true);
            btn_submit.setTextColor(Color.RED);
        } else {
            btn_submit.setText("完成");
            btn_submit.setEnabled(false);
            btn_submit.setTextColor(getResources().getColor(R.color.tex_color_no));
        }
    }

    /**
     * Reads the activity's dataList, selectMap and selectedList directly, so every list change
     * must be followed by notifyDataSetChanged or a new adapter.
     */
    class ProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the position.
            return i;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each row gets a
            // fresh holder and listener.
            convertView = LayoutInflater.from(TpJinZhanGL.this).inflate(R.layout.item_tpjinzhangl, null);

            final ViewHolder holder = new ViewHolder();
            holder.keyTv = (TextView) convertView.findViewById(R.id.tv_key);
            holder.chooseBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);

            final TpGuanLianBean bean = dataList.get(position);
            //设置名称前面的首字母
            if (selectMap.get(bean.getSortKey()) == position) {
                //首字母相同取当前的首字母行第一个，就显示，不相同就全部隐藏
                holder.keyTv.setVisibility(View.VISIBLE);
                holder.keyTv.setText(bean.getSortKey());
            } else {
                holder.keyTv.setVisibility(View.GONE);
            }
            holder.nameTv.setText(bean.getProjNm());
            boolean isChecked = false;
            // The checkbox state is rebuilt from selectedList by projId on every draw, since rows
            // keep no state of their own.
            if (selectedList != null && selectedList.size() > 0) {
                for (int i = 0; i < selectedList.size(); i++) {
                    if (bean.getProjId().equals(selectedList.get(i).getProjId())) {
                        isChecked = true;
                        break;
                    }
                }
            }
            if (isChecked) {
                holder.chooseBox.setChecked(true);
            } else {
                holder.chooseBox.setChecked(false);
            }

            // By the time this runs the CheckBox has already toggled itself, so isChecked() gives
            // the new state.
            holder.chooseBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.chooseBox.isChecked()) {
                        selectedList.add(dataList.get(position));
                        // Same select-all bookkeeping as onItemClick, but indexing dataList with
                        // the adapter position directly.
                        if (selectedList.size() == dataList.size() && !project_cb_allchoose.isChecked()) {
                            isSetChecked = true;
                            project_cb_allchoose.setChecked(true);
                        }
                    } else {
                        if (selectedList.size() == dataList.size()) {
                            isSetChecked = true;
                            project_cb_allchoose.setChecked(false);
                        }
                        if (selectedList.size() > 0) {
                            for (int i = 0; i < selectedList.size(); i++) {
                                if (selectedList.get(i).getProjId().equals(dataList.get(position).getProjId())) {
                                    selectedList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                    updateSubmitButton();
                }
            });

            return convertView;
        }

        /**
         * Only groups the row's views while getView fills them; it is not attached to the row for
         * reuse.
         */
        class ViewHolder {
            public TextView keyTv;
            public CheckBox chooseBox;
            public TextView nameTv;
        }
    }

    /**
     * 名称排序
     */
    public class SortKeyComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            TpGuanLianBean guanLianBean1 = (TpGuanLianBean) o1;
            TpGuanLianBean guanLianBean2 = (TpGuanLianBean) o2;
            // 获取一个针对于指定语言环境中文规则的校对员，可以设置该校对员的强度
            Collator cmp = Collator.getInstance(java.util.Locale.CHINA);
            return cmp.compare(guanLianBean1.getSortKey(), guanLianBean2.getSortKey());
        }

    }
}
