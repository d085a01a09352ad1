/*
 * Lets the user search a server-side list of people, shows them under first-letter headers with a
 * letter bar for jumping, and hands the chosen people back to the caller. loadData posts the
 * search text and paging offset, and each non-empty result replaces chooseList and resets the
 * selection. sortPeople then gives each person a sort key, orders the list, and records in
 * sortIndexMap the first row of each key, which both the row headers and the letter bar read.
 * Selection lives in selectedList: checking a row makes it the only selected person, and the
 * select-all box fills it with every loaded person. The confirm button stores the selection in the
 * PersonDataBean singleton before finishing.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.ChoosePeople;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.LetterListView;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PoorHelpPeopleList extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, XListView.RefreshListener {
    private ImageButton backButton;
    private LinearLayout confirmLayout;
    private EditText searchEdit;
    private ImageView clearButton;
    private CheckBox selectAllBox;
    private RelativeLayout emptyLayout;
    private Button refreshButton;
    private XListView listView;
    private LetterListView letterListView;
    private ArrayList<ChoosePeople> chooseList = new ArrayList<>();
    /**
     * Paging start sent as the "start" parameter; it moves in steps of 10 to match the fixed
     * "limit", and showEmptyView rolls it back when a later page brings nothing.
     */
    private int offset = 0;
    private boolean isRefreshing = true;
    /**
     * Maps each sort key to the index in chooseList of its first person, e.g. sorted keys A, A, B,
     * D give {A=0, B=2, D=3}; sortPeople rebuilds it, and the letter bar and getView read it.
     */
    private HashMap<String, Integer> sortIndexMap = new HashMap<>();
    /**
     * People currently chosen; rows are matched against it by srvAcctId, so a row shows checked
     * when any entry here has the same ID, even if it is a different object.
     */
    private ArrayList<ChoosePeople> selectedList = new ArrayList<>();
    /**
     * While true, the next select-all change event is ignored and the flag is reset, so the box
     * can change without touching selectedList.
     */
    private boolean skipCheckEvent = false;
    private PeopleAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_poorhelppeople_list);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        confirmLayout = (LinearLayout) findViewById(R.id.ll_queding);
        confirmLayout.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the search box holds text.
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean send = false;
                // Only the keyboard's search action starts a new query from offset 0; returning
                // false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    offset = 0;
                    isRefreshing = true;
                    loadData();
                    send = true;
                }
                return send;
            }
        });
        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.cb_all);
        selectAllBox.setChecked(false);
        selectAllBox.setOnCheckedChangeListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.list);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        letterListView = (LetterListView) findViewById(R.id.myLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Letters with no person in the current list have no entry and are ignored;
                // otherwise the list jumps to that letter's first row.
                if (sortIndexMap != null) {
                    if (sortIndexMap.get(s) != null) {
                        listView.setSelection((int) sortIndexMap.get(s));
                    }
                }
            }
        });
        // The first load runs with an empty search box, so the "sendee" filter is sent empty.
        loadData();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String msg) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return true;
    }

    private void showList() {
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        // Undoes the page step made by onLoadMore when that page fails or is empty, e.g. offset 20
        // falls back to 10, while offset 0 stays 0.
        if (offset > 0) {
            offset -= 10;
        }
        emptyLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }

    @Override
    public void onRefresh() {
        offset = 0;
        isRefreshing = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances by one page of 10; showEmptyView reverses this step if the page turns out
        // empty.
        offset += 10;
        isRefreshing = false;
        loadData();
    }

    private void loadData() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.sendeeListUrl);
        // Trims the search text and removes every space, so " Li  Ming " is sent as "LiMing".
        params.addParameter("sendee", searchEdit.getText().toString().trim().replaceAll(" ", ""));
        params.addParameter("seekHelpId", PersonDataBean.getInstance().getServAcctId());
        params.addParameter("start", offset + "");
        params.addParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(PoorHelpPeopleList.this, "网络异常请稍后重试...");
                hideLoading();
                finishRefresh();
                // On a network error the list is hidden behind the empty view, whose refresh
                // button reloads from offset 0.
                showEmptyView();

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                finishRefresh();
                hideLoading();
                try {
                    JSONObject jo = new JSONObject(result);
                    // A returnCode other than "0" is a server-side failure: its returnMessage is
                    // shown and the empty view replaces the list.
                    if (!jo.getString("returnCode").equals("0")) {
                        String msg = jo.getString("returnMessage");
                        ToastUtils.show(PoorHelpPeopleList.this, msg);
                        showEmptyView();
                    } else {
                        JSONObject bean = jo.getJSONObject("bean");
                        String total = bean.getString("total");
                        String beans = jo.getString("beans");
                        // A total of "0" means no matches for this query, so the list is hidden
                        // rather than left showing earlier results.
                        if (!total.equals("0")) {
                            ArrayList<ChoosePeople> poorHelpPeopleList = new Gson().fromJson(beans, new TypeToken<List<ChoosePeople>>() {
                            }.getType());
                            showList();
                            // The selection is reset before chooseList is replaced. If the
                            // select-all box was checked, unchecking it fires onCheckedChanged
                            // while chooseList still holds the previous results, so the old
                            // adapter is the one notified.
                            selectedList.clear();
                            selectAllBox.setChecked(false);
                            // Each successful result replaces chooseList entirely instead of
                            // appending to it.
                            chooseList.clear();
                            chooseList.addAll(poorHelpPeopleList);
                            sortPeople();
                            adapter = new PeopleAdapter(PoorHelpPeopleList.this);
                            listView.setAdapter(adapter);
                        } else {
                            showEmptyView();

                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a missing bean, total or beans key, also ends in the
                    // empty view.
                    showEmptyView();
                    e.printStackTrace();
                }
            }
        });
    }

    private void sortPeople() {
        // Each person's acctNm must be non-empty, because its first character is taken with
        // substring(0, 1).
        if (chooseList != null && chooseList.size() > 0) {
            for (int i = 0; i < chooseList.size(); i++) {
                ChoosePeople commonBean = chooseList.get(i);
                // A first character outside the CJK ideograph range is used as it is, upper-cased,
                // so "anna" gets key "A" and "3x" gets key "3".
                String pinyin = commonBean.getAcctNm().substring(0, 1).toUpperCase();

                // 正则表达式，判断首字是否为汉字
                String pattern = "[\u4e00-\u9fa5]";
                Pattern p = Pattern.compile(pattern);
                java.util.regex.Matcher m = p.matcher(pinyin);
                if (m.matches()) {
                    // A Chinese first character is replaced by its pinyin from PinyinUtil, and
                    // only the first letter of that pinyin becomes the key.
                    pinyin = PinyinUtil.getPinyin(commonBean.getAcctNm().charAt(0));
                }
                chooseList.get(i).setSortKey(pinyin.substring(0, 1));
            }
            // 根据a-z进行排序源数据
            PinyinComparator pinyinComparator = new PinyinComparator();
            // Orders by sort key only; people with the same key keep their server order, since
            // Collections.sort is stable.
            Collections.sort(chooseList, pinyinComparator);
            sortIndexMap.clear();
            String currentLetter = "";
            // Records the index where each new key begins; this relies on the sort having placed
            // equal keys next to each other.
            for (int i = 0; i < chooseList.size(); i++) {
                if (!chooseList.get(i).getSortKey().equals(currentLetter)) {
                    sortIndexMap.put(chooseList.get(i).getSortKey(), i);
                    currentLetter = chooseList.get(i).getSortKey();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                finish();
                break;
            }
            case R.id.btn_refresh: {
                offset = 0;
                isRefreshing = true;
                loadData();
                break;
            }
            case R.id.ll_queding: {
                // With nothing selected the activity finishes without setting a result; otherwise
                // the selection goes into the PersonDataBean singleton and result code 5 is
                // returned.
                if (selectedList.size() > 0) {
                    PersonDataBean.getInstance().setAllList(selectedList);
                    setResult(5);
                }
                finish();
                break;
            }
            case R.id.iv_clear: {
                // Emptying the text hides the clear icon through the TextWatcher but does not
                // reload the list.
                searchEdit.setText("");
                break;
            }
        }
    }

    /**
     * Renders chooseList and reads sortIndexMap and selectedList from the activity directly, so it
     * must be notified after any of them change.
     */
    class PeopleAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public PeopleAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return chooseList.size();
        }

        @Override
        public Object getItem(int position) {
            return chooseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so the holder
            // only groups this row's views.
            convertView = inflater.inflate(R.layout.item_project_benefit, null);

            ViewHolder holder = new ViewHolder();
            holder.sortLetter = (TextView) convertView.findViewById(R.id.tv_key);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.avatar = (ImageView) convertView.findViewById(R.id.benefit_image_people);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);

            final ChoosePeople people = chooseList.get(position);
            // After sortPeople every sort key has an entry in sortIndexMap, so the lookup is not
            // null. The header letter shows only on the first row of its group.
            if (sortIndexMap.get(people.getSortKey()) == position) {
                holder.sortLetter.setVisibility(View.VISIBLE);
                holder.sortLetter.setText(people.getSortKey());
            } else {
                holder.sortLetter.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(people.getAcctAvtrAddr())) {
                String acctAvtrAddr = people.getAcctAvtrAddr();
                // Drops one leading slash before the path is appended to ApiUrls.fileBaseUrl,
                // so "/img/a.png" becomes "img/a.png".
                if (acctAvtrAddr.substring(0, 1).equals("/")) {
                    acctAvtrAddr = acctAvtrAddr.substring(1);
                }
                Glide.with(PoorHelpPeopleList.this).load(ApiUrls.fileBaseUrl + acctAvtrAddr).into(holder.avatar);
            } else {
                holder.avatar.setBackgroundResource(R.drawable.group);
            }
            holder.nameText.setText(people.getAcctNm());

            // The checkbox state is recomputed from selectedList on each bind, matching rows by
            // srvAcctId.
            if (selectedList != null) {
                if (selectedList.size() > 0) {
                    boolean isExsit = false;
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (people.getSrvAcctId().equals(selectedList.get(i).getSrvAcctId())) {
                            isExsit = true;
                            break;
                        }
                    }
                    if (isExsit) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When onClick runs the box has already toggled, so isChecked gives the new
                    // state. Checking makes this person the only selection, unchecking empties the
                    // whole selection, and the notify redraws every row's box.
                    if (holder.checkBox.isChecked()) {
                        selectedList.clear();
                        selectedList.add(chooseList.get(position));
                        adapter.notifyDataSetChanged();
                    } else {
                        selectedList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
            });


            return convertView;
        }

        class ViewHolder {
            public ImageView avatar;
            public TextView sortLetter;
            public TextView nameText;
            public CheckBox checkBox;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With no rows loaded the event is ignored, which also keeps adapter from being used
        // before loadData has created it. Otherwise checking selects every loaded person and
        // unchecking clears the selection.
        if (chooseList.size() != 0) {
            if (skipCheckEvent) {
                skipCheckEvent = false;
            } else {
                if (isChecked) {
                    selectedList.clear();
                    selectedList.addAll(chooseList);
                } else {
                    selectedList.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the row's checkbox by its place in the layout tree: it must be the first child of
        // the third child of the row's root LinearLayout. Rearranging item_project_benefit breaks
        // this cast chain.
        CheckBox checkBox = (CheckBox) ((LinearLayout) ((LinearLayout) view).getChildAt(2)).getChildAt(0);
        // The box is toggled here first, then the same single-select rule as the row checkbox is
        // applied.
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()) {
            selectedList.clear();
            // chooseList is indexed with position - 1 here, so the clicked list position is
            // treated as one ahead of the chooseList index.
            selectedList.add(chooseList.get(position - 1));
            adapter.notifyDataSetChanged();
        } else {
            selectedList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders people by sort key alone using a Chinese-locale Collator, so letter keys sort
     * alphabetically; a new Collator is fetched for every comparison.
     */
    public class PinyinComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            ChoosePeople commonBean1 = (ChoosePeople) o1;
            ChoosePeople commonBean2 = (ChoosePeople) o2;
            Comparator comparator = Collator.getInstance(Locale.CHINA);
            return comparator.compare(commonBean1.getSortKey(), commonBean2.getSortKey());
        }
    }

}
