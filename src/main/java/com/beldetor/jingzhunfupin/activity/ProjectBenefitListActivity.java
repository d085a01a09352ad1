/*
 * Shows a paged, searchable list of counties, villages, households or persons, depending on the
 * "type" extra, and lets the user pick any number of them before returning. onCreate wires the
 * views and calls loadBenefits, which posts a request with the search text and the offset and then
 * fills benefits from the JSON reply. The shared fields offset, benefits, sortKeyIndex,
 * selectedBenefits and ignoreAllCheck link the request callback, the row checkboxes, the
 * select-all box and the adapter. buildSortIndex orders rows by a one-letter key, using pinyin for
 * Chinese names, and records where each letter group starts. Submit copies the selection into the
 * PersonDataBean singleton, raises ProjectAddActivity.benefitChanged and closes the screen.
 */
package com.beldetor.jingzhunfupin.activity;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.Benefit;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ProjectAddActivity的受益群体列表
 */
public class ProjectBenefitListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, XListView.RefreshListener {

    //包含的控件
    private ImageButton backButton;
    private TextView titleView;
    private EditText searchEdit;
    private ImageView deleteImage;
    private CheckBox allChooseBox;
    private XListView listView;
    private RelativeLayout noDataLayout;
    private Button submitButton;

    private BenefitAdapter adapter;
    //类型 0001：县 0002：村 0003：户 0004：人
    private String typeCode = "";

    /**
     * Rows loaded so far across all pages. Each successful page appends to this list, and
     * buildSortIndex then re-sorts the whole list by sort key.
     */
    private ArrayList<Benefit> benefits = new ArrayList<>();
    //分页
    private int offset = 0;
    //排序索引
    private HashMap<String, Integer> sortKeyIndex = new HashMap<>();
    //忽略全选框
    private boolean ignoreAllCheck = false;
    //已选中的
    private ArrayList<Benefit> selectedBenefits = new ArrayList<>();

    /**
     * The three BaseActivity hooks are left empty. Views are set up in onCreate, and replies are
     * handled inside loadBenefits' callback.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_project_benefit_list);

        backButton = (ImageButton) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title_content);
        searchEdit = (EditText) findViewById(R.id.search_et);
        // The watcher uses deleteImage, which is looked up a few lines below. This works because
        // afterTextChanged only runs on later edits, after onCreate has finished.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isNotEmpty(s.toString())) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new query. It starts again from the
                // first page, so typing alone never sends a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    loadBenefits();
                    return true;
                }
                return false;
            }
        });
        deleteImage = (ImageView) findViewById(R.id.search_image_delete);
        deleteImage.setOnClickListener(this);
        allChooseBox = (CheckBox) findViewById(R.id.project_cb_allchoose);
        // This runs before the listener is attached, so it cannot trigger onCheckedChanged.
        allChooseBox.setChecked(false);
        allChooseBox.setOnCheckedChangeListener(this);

        listView = (XListView) findViewById(R.id.list);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // getCurrentTime is inherited. Each finished load refreshes this stamp again in
        // finishRefresh.
        listView.setRefreshTime(getCurrentTime());
        listView.setOnItemClickListener(this);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        typeCode = getIntent().getStringExtra("type");
        // The "type" extra chooses the title here and the request in loadBenefits(). Only 0001 to 0004
        // are handled.
        if (StringUtils.isNotEmpty(typeCode)) {
            if (typeCode.equals("0003")) {
                titleView.setText("选择户");
            } else if (typeCode.equals("0004")) {
                titleView.setText("选择人");
            } else if (typeCode.equals("0002")) {
                titleView.setText("选择村");
            } else if (typeCode.equals("0001")) {
                titleView.setText("选择县");
            }
        }
        loadBenefits();
    }

    //点击屏幕隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return true;
    }

    /**
     * http请求
     */
    private void loadBenefits() {
        showLoading();
        RequestParams params = null;
        if (typeCode.equals("0001")) {
            params = new RequestParams(ApiUrls.thirdRegnListUrl);
            params.addParameter("lvl", "1");
            params.addParameter("regnNm", searchEdit.getText().toString().trim().replaceAll(" ", ""));
        } else if (typeCode.equals("0002")) {
            params = new RequestParams(ApiUrls.thirdRegnListUrl);
            params.addParameter("lvl", "2");
            params.addParameter("regnNm", searchEdit.getText().toString().trim().replaceAll(" ", ""));
        } else if (typeCode.equals("0003")) {
            params = new RequestParams(ApiUrls.pvtpsnByRoleListUrl);
            params.addParameter("lvl", "3");
            params.addParameter("typeLvl", "1");
            params.addParameter("name", searchEdit.getText().toString().trim().replaceAll(" ", ""));
        } else if (typeCode.equals("0004")) {
            params = new RequestParams(ApiUrls.pvtpsnByRoleListUrl);
            params.addParameter("lvl", "4");
            params.addParameter("typeLvl", "1");
            params.addParameter("name", searchEdit.getText().toString().trim().replaceAll(" ", ""));
        }
        if (params != null) {
            // The page size is fixed at 10 and offset is the start index, so the third page is
            // requested with start=20 and limit=10.
            params.addParameter("start", offset + "");
            params.addParameter("limit", "10");
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The spinner and the pull indicators stop before parsing begins, so they also
                // stop when the reply cannot be parsed.
                hideLoading();
                finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("returnCode").equals("0")) {
                        JSONObject beanObject = jsonObject.getJSONObject("bean");
                        int total = Integer.parseInt(beanObject.getString("total"));
                        // count is the number of rows the server still holds past this page's
                        // start. With total 25, pages at offset 0, 10 and 20 give count 25, 15 and
                        // 5. A further load at offset 30 gives -5, which falls into the else
                        // branch and turns off load-more.
                        int count = total - offset;
                        if (total == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                            benefits.clear();
                            selectedBenefits.clear();
                            updateSubmitButton();
                        } else {
                            if (count > 0) {
                                showListState();
                                JSONArray contactArray = jsonObject.getJSONArray("beans");
                                ArrayList<Benefit> contactTemps = new ArrayList<>();
                                for (int i = 0; i < contactArray.length(); i++) {
                                    JSONObject contentJSONObject = contactArray.getJSONObject(i);
                                    Benefit benefit = new Benefit();
                                    benefit.setRegnCode(contentJSONObject.optString("regnCode", ""));
                                    benefit.setX_nm(contentJSONObject.optString("x_nm", ""));
                                    benefit.setXz_nm(contentJSONObject.optString("xz_nm", ""));
                                    benefit.setRegnNm(contentJSONObject.optString("regnNm", ""));
                                    benefit.setUrl(contentJSONObject.optString("url", ""));
                                    contactTemps.add(benefit);
                                }
                                // Offset 0 means a new search or a refresh, so the rows and the
                                // selection are replaced. selectedBenefits is emptied before the
                                // box is unchecked, so the listener's own clear finds nothing left
                                // to clear. On the very first load benefits is still empty, so the
                                // listener returns before it reaches the adapter, which does not
                                // exist yet.
                                if (offset == 0) {
                                    selectedBenefits.clear();
                                    allChooseBox.setChecked(false);
                                    updateSubmitButton();
                                    benefits.clear();
                                    benefits.addAll(contactTemps);
                                    buildSortIndex();
                                    // A short page means the server has no more rows, so
                                    // pull-to-load is turned off. A full page of 10 keeps it on.
                                    if (contactTemps.size() < 10) {
                                        listView.setPullLoadEnable(false);
                                    } else if (contactTemps.size() == 10) {
                                        listView.setPullLoadEnable(true);
                                    }
                                    // A new adapter is set on every first page, and later pages
                                    // only notify the existing one.
                                    adapter = new BenefitAdapter();
                                    listView.setAdapter(adapter);
                                } else {
                                    benefits.addAll(contactTemps);
                                    buildSortIndex();
                                    if (contactTemps.size() < 10) {
                                        listView.setPullLoadEnable(false);
                                    } else if (contactTemps.size() == 10) {
                                        listView.setPullLoadEnable(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (offset == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                            }
                        }
                    } else {
                        // A non-zero returnCode shows the server's message. showEmptyState then
                        // either steps the offset back or shows the no-data view.
                        String errorMsg = jsonObject.getString("returnMessage");
                        ToastUtils.showToast(ProjectBenefitListActivity.this, errorMsg);
                        showEmptyState();
                    }
                } catch (Exception e) {
                    showEmptyState();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures take the same path as server errors.
                ToastUtils.showToast(ProjectBenefitListActivity.this, "网络异常请稍后重试...");
                hideLoading();
                finishRefresh();
                showEmptyState();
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
     * 显示空状态
     */
    private void showEmptyState() {
        if (offset > 0) {
            offset = offset - 10;
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示列表状态
     */
    private void showListState() {
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 完成刷新
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }

    /**
     * 构建排序索引
     */
    private void buildSortIndex() {
        if (benefits != null && benefits.size() > 0) {
            for (int i = 0; i < benefits.size(); i++) {
                Benefit benefit = benefits.get(i);
                String contactName = benefit.getRegnNm();
                String firstName = contactName.substring(0, 1).toUpperCase();
                Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");
                Matcher matcher = pattern.matcher(firstName);
                if (matcher.matches()) {
                    firstName = PinyinUtil.getPinyin(benefit.getRegnNm().charAt(0));
                }
                benefits.get(i).setSortKey(firstName.substring(0, 1));
            }
            BenefitComparator comparator = new BenefitComparator();
            Collections.sort(benefits, comparator);
            String lastKey = "";
            for (int i = 0; i < benefits.size(); i++) {
                if (!benefits.get(i).getSortKey().equals(lastKey)) {
                    sortKeyIndex.put(benefits.get(i).getSortKey(), i);
                    lastKey = benefits.get(i).getSortKey();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadBenefits();
    }

    @Override
    public void onLoadMore() {
        offset = offset + 10;
        loadBenefits();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.search_image_delete://删除内容
                searchEdit.setText("");
                break;
            case R.id.btn_submit:
                // An empty selection only shows a toast. The button is also disabled by
                // updateSubmitButton while nothing is selected.
                if (selectedBenefits.size() == 0) {
                    ToastUtils.showToast(ProjectBenefitListActivity.this, "请至少选中一项");
                } else {
                    // The result goes into the PersonDataBean singleton rather than an activity
                    // result. The type code and the selection are stored together, and the static
                    // flag on ProjectAddActivity is raised before this screen closes.
                    PersonDataBean.getInstance().setTypeStr(typeCode);
                    PersonDataBean.getInstance().getBenefitList().clear();
                    PersonDataBean.getInstance().setBenefitList(selectedBenefits);
                    ProjectAddActivity.benefitChanged = true;
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (benefits.size() != 0) {
            if (ignoreAllCheck) {
                ignoreAllCheck = false;
            } else {
                if (b) {
                    selectedBenefits.clear();
                    selectedBenefits.addAll(benefits);
                } else {
                    selectedBenefits.clear();
                }
                adapter.notifyDataSetChanged();
                updateSubmitButton();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        LinearLayout itemLayout = (LinearLayout) view;
        LinearLayout rightLayout = (LinearLayout) itemLayout.getChildAt(2);
        CheckBox itemCheckBox = (CheckBox) rightLayout.getChildAt(0);
        itemCheckBox.setChecked(!itemCheckBox.isChecked());
        if (itemCheckBox.isChecked()) {
            selectedBenefits.add(benefits.get(i - 1));
            // When this row completes the selection, the select-all box is checked without causing
            // a bulk select. For example, with 5 rows and 4 already selected, adding the fifth
            // sets the flag and checks the box.
            if (selectedBenefits.size() == benefits.size() && !allChooseBox.isChecked()) {
                ignoreAllCheck = true;
                allChooseBox.setChecked(true);
            }
        } else {
            // If every row was selected before this one was unchecked, the select-all box is
            // unchecked with the flag set, so that only this row leaves the selection.
            if (selectedBenefits.size() == benefits.size()) {
                ignoreAllCheck = true;
                allChooseBox.setChecked(false);
            }
            if (selectedBenefits.size() > 0) {
                for (int j = 0; j < selectedBenefits.size(); j++) {
                    // Selection entries are matched by regnCode rather than by object. The first
                    // entry with a matching code is removed.
                    if (selectedBenefits.get(j).getRegnCode().equals(benefits.get(i - 1).getRegnCode())) {
                        selectedBenefits.remove(j);
                        break;
                    }
                }
            }
        }
        updateSubmitButton();
    }

    //更新完成按钮
    private void updateSubmitButton() {
        if (selectedBenefits.size() > 0) {
            submitButton.setText("完成(" + selectedBenefits.size() + ")");
            submitButton.setEnabled(true);
            submitButton.setTextColor(0xffff0000);
        } else {
            submitButton.setText("完成");
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color.tex_color_no));
        }
    }

    /**
     * Builds a fresh row view on every call and never reuses convertView, so each row gets its own
     * holder and checkbox listener.
     */
    class BenefitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return benefits.size();
        }

        @Override
        public Object getItem(int position) {
            return benefits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = LayoutInflater.from(ProjectBenefitListActivity.this).inflate(R.layout.item_project_benefit, null);
            final ViewHolder holder = new ViewHolder();

            holder.keyText = (TextView) convertView.findViewById(R.id.tv_key);
            holder.chooseBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.benefit_image_people);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.firstText = (TextView) convertView.findViewById(R.id.tv_1);
            holder.secondText = (TextView) convertView.findViewById(R.id.tv_2);

            final Benefit benefit = benefits.get(position);

            // The letter header appears only on the first row of its key group, using the
            // positions recorded by buildSortIndex.
            if (sortKeyIndex.get(benefit.getSortKey()) == position) {
                holder.keyText.setVisibility(View.VISIBLE);
                holder.keyText.setText(benefit.getSortKey());
            } else {
                holder.keyText.setVisibility(View.GONE);
            }

            //0003：户 0004：人
            if (typeCode.equals("0001") || typeCode.equals("0002")) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.firstText.setVisibility(View.VISIBLE);
                holder.secondText.setVisibility(View.VISIBLE);
                holder.nameText.setText(benefit.getRegnNm());
                holder.firstText.setText(benefit.getX_nm());
                holder.secondText.setText(benefit.getXz_nm());
            } else if (typeCode.equals("0003") || typeCode.equals("0004")) {
                holder.avatarImage.setVisibility(View.VISIBLE);
                if (StringUtils.isNotEmpty(benefit.getUrl())) {
                    String inputPath = benefit.getUrl();
                    String miaoshu;
                    // One leading slash is dropped before the path is appended to
                    // ApiUrls.fileBaseUrl. For example, "/a/b.jpg" becomes "a/b.jpg". getUrl()
                    // is non-empty here, so substring(0, 1) cannot throw.
                    if (inputPath.substring(0, 1).equals("/")) {
                        miaoshu = inputPath.substring(1);
                    } else {
                        miaoshu = inputPath;
                    }
                    String url = ApiUrls.fileBaseUrl + miaoshu;
                    Glide.with(ProjectBenefitListActivity.this).load(url).into(holder.avatarImage);
                } else {
                    // Rows with no url get the group drawable as a background in place of a loaded
                    // image.
                    holder.avatarImage.setBackgroundResource(R.drawable.group);
                }
                holder.nameText.setText(benefit.getRegnNm());
            }

            //是否含有此项
            if (selectedBenefits != null && selectedBenefits.size() > 0) {
                boolean isExit = false;
                for (int i = 0; i < selectedBenefits.size(); i++) {
                    if (benefit.getRegnCode().equals(selectedBenefits.get(i).getRegnCode())) {
                        isExit = true;
                        break;
                    }
                }
                if (isExit) {
                    holder.chooseBox.setChecked(true);
                } else {
                    holder.chooseBox.setChecked(false);
                }
            } else {
                holder.chooseBox.setChecked(false);
            }

            holder.chooseBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A CompoundButton toggles itself before its click listener runs, so
                    // isChecked() already holds the new state here. The steps below match
                    // onItemClick, using position directly as the benefits index.
                    if (holder.chooseBox.isChecked()) {
                        selectedBenefits.add(benefits.get(position));
                        if (selectedBenefits.size() == benefits.size() && !allChooseBox.isChecked()) {
                            ignoreAllCheck = true;
                            allChooseBox.setChecked(true);
                        }
                    } else {
                        if (selectedBenefits.size() == benefits.size()) {
                            ignoreAllCheck = true;
                            allChooseBox.setChecked(false);
                        }
                        if (selectedBenefits.size() > 0) {
                            for (int j = 0; j < selectedBenefits.size(); j++) {
                                if (selectedBenefits.get(j).getRegnCode().equals(benefits.get(position).getRegnCode())) {
                                    selectedBenefits.remove(j);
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

        class ViewHolder {
            public TextView keyText;
            public CheckBox chooseBox;
            public ImageView avatarImage;
            public TextView nameText;
            public TextView firstText;
            public TextView secondText;
        }
    }

    /**
     * Orders rows by their one-letter sort key using a Collator for Locale.CHINA. The Collator is
     * fetched on every comparison, and the order of rows with equal keys follows Collections.sort.
     */
    public class BenefitComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            Benefit a = (Benefit) lhs;
            Benefit b = (Benefit) rhs;
            Comparator cmp = Collator.getInstance(Locale.CHINA);
            return cmp.compare(a.getSortKey(), b.getSortKey());
        }
    }

}
