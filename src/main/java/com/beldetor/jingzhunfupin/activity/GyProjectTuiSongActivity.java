/*
 * Lets the user choose people from a server list and push a project to them; the project id, name
 * and description come from the launching intent. loadBenefits posts the reason-code filter and
 * the search text, parses the "beans" array with Gson, sorts it by first letter in buildSortIndex
 * and shows it through BenefitAdapter with a jump-to-letter bar. Tapping the title calls
 * loadReasons, which opens a popup grid of reasons with counts; confirming it builds a
 * comma-joined code list and reloads. Row taps, row checkboxes and the select-all box all edit the
 * shared selectedBenefits list, and suppressCheckEvent stops a programmatic select-all change from
 * rewriting that list. The confirm button passes the selected ids to submitPush, which finishes
 * the screen when the server returns code "0".
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorHuNewBean;
import com.beldetor.jingzhunfupin.bean.PoorReason;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One instance acts as click listener, list item listener, select-all change listener and
 * XListView refresh listener, so every handler reads and writes the same fields below.
 */
public class GyProjectTuiSongActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, XListView.RefreshListener{
    private RelativeLayout titleBar;
    private TextView countText;
    private GridView reasonGrid;
    private LinearLayout clearAllLayout;
    private TextView clearAllText;
    private LinearLayout confirmLayout;
    private ArrayList<PoorReason> reasons=new ArrayList<>();
    private ReasonAdapter reasonAdapter;
    private ArrayList<PoorHuNewBean> benefits=new ArrayList<PoorHuNewBean>();
    private BenefitAdapter benefitAdapter;
    private ImageButton backButton;
    private TextView titleText;
    private ImageView openArrow;
    private LinearLayout confirmButton;
    private PopupWindow reasonPopup;
    private EditText searchEdit;
    private ImageView clearSearchButton;
    private CheckBox selectAllCheck;
    private RelativeLayout noDataLayout;
    private Button refreshButton;
    private XListView listView;
    /**
     * Set to 0 before each fresh load and raised by 10 in onLoadMore. showNoData lowers it by 10
     * when it is above 0, so a failed next-page load puts the offset back where it was.
     */
    private int pageOffset=0;
    private boolean isFirstPage=true;
    /**
     * Maps a sort letter to the index of its first row in the sorted benefits list. buildSortIndex
     * fills it. The letter bar and BenefitAdapter's section headers read it.
     */
    private HashMap<String, Integer> sortKeyIndex=new HashMap<String, Integer>();
    /**
     * Rows the user has ticked. Membership checks and removals match entries by getPvtpsnId, not
     * by object identity.
     */
    private ArrayList<PoorHuNewBean> selectedBenefits=new ArrayList<PoorHuNewBean>();
    /**
     * One-shot flag. Set it just before calling setChecked on selectAllCheck from code;
     * onCheckedChanged then clears it and returns without touching selectedBenefits. For example,
     * ticking the last unticked row sets the flag and ticks the box, so the hand-built selection
     * is not replaced by a copy of benefits.
     */
    private boolean suppressCheckEvent=false;
    /**
     * Set when a touch closes the reason popup. The next list item click or title click clears it
     * and does nothing else, so the touch that closed the popup does not also toggle a row or
     * reopen the popup.
     */
    private boolean skipNextItemClick=false;
    /**
     * True from a successful loadReasons until the popup is closed. onKeyDown and
     * PopupDismissListener check it to decide whether the title bar still needs restoring.
     */
    private boolean reasonPopupShowing=false;
    private LetterListView letterListView;
    /**
     * Comma-joined getCnVal values of the confirmed reasons, sent as cuspvtRsnCdVals. Closing the
     * popup without confirming resets it to "", which removes the filter from the next load.
     */
    private String selectedReasonCodes="";
    //推送所需
    private String projectId="";//项目id
    private String projectName="";//项目名称
    private String projectDesc="";//项目简介

    /**
     * Nothing happens here; all setup is done in initView.
     */
    @Override
    protected void initData() {

    }

    /**
     * Reads the intent extras, wires every view and listener, then starts the first load with no
     * reason filter and an empty name.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_gyproject_tuisong);
        //接收传递过来的项目名称和id,项目简介
        Intent intent=getIntent();
        // getStringExtra returns null when an extra is absent, so these two fields can become
        // null. They are later posted unchanged as newsId and tskNm.
        projectId=intent.getStringExtra("pwProjId");
        projectName=intent.getStringExtra("pwProjNm");
        // The description keeps its "" default unless the extra holds non-empty text.
        if (StringUtils.isNotEmpty(intent.getStringExtra("pwprojDesc"))){
            projectDesc=intent.getStringExtra("pwprojDesc");
        }
        titleBar = (RelativeLayout) findViewById(R.id.rl_titlebar);
        //返回按钮 - 关闭
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);
        //页面标题
        titleText = (TextView) findViewById(R.id.textview_title);
        titleText.setOnClickListener(this);
        openArrow = (ImageView) findViewById(R.id.im_open);
        //确定按钮
        confirmButton = (LinearLayout) findViewById(R.id.ll_queding);
        confirmButton.setOnClickListener(this);
        //搜索栏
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
                // The clear icon shows only while the box holds text.
                if (StringUtils.isNotEmpty(s.toString())) {
                    clearSearchButton.setVisibility(View.VISIBLE);
                } else {
                    clearSearchButton.setVisibility(View.GONE);
                }
            }
        });
        //软键盘搜索键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled=false;
                // Only the keyboard's search action starts a new search from the first page. Other
                // actions return false, so the system still handles them.
                if (actionId== EditorInfo.IME_ACTION_SEARCH){
                    pageOffset=0;
                    isFirstPage=true;
                    loadBenefits();
                    handled=true;
                }
                return handled;
            }
        });
        clearSearchButton = (ImageView) findViewById(R.id.iv_clear);//清除键
        clearSearchButton.setOnClickListener(this);
        //全选按钮
        selectAllCheck = (CheckBox) findViewById(R.id.cb_all);
        // Set before the listener is attached, so this initial state fires no onCheckedChanged.
        selectAllCheck.setChecked(false);
        selectAllCheck.setOnCheckedChangeListener(this);
        //网络异常
        noDataLayout= (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton= (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        //列表
        listView= (XListView) findViewById(R.id.list);
        // Both pull gestures are turned off here, while onRefresh and onLoadMore remain in place
        // as the listener callbacks.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());//读取时间
        listView.setXListViewListener(this);//监听
        listView.setOnItemClickListener(this);
        //下面的字母
        letterListView= (LetterListView) findViewById(R.id.myLetterListView);
        letterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            /**
             * 按字母跳转到列表中对应的位置
             * @param letter 字母
             */
            @Override
            public void onTouchingLetterChanged(String letter) {
                // Letters that no row starts with have no map entry, so touching them leaves the
                // list where it is.
                if (sortKeyIndex!=null&&sortKeyIndex.get(letter)!=null){
                    listView.setSelection(sortKeyIndex.get(letter));
                }
            }
        });
        // First load: selectedReasonCodes is still "" and the search box is empty.
        loadBenefits();

    }
    //点击空白处,软键盘隐藏
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches that no child view consumed, such as taps on empty space. It hides
        // the keyboard and consumes the event.
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        return true;
    }

    private void showList(){
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    /**
     * Shows the no-data panel with its retry button. Callers that got an empty but valid result
     * hide the button again right after this call.
     */
    private void showNoData(){
        if (pageOffset>0){
            pageOffset-=10;
        }
        noDataLayout.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    /**
     * Ends both XListView progress states and stamps the refresh time. Both request callbacks call
     * it, whether the request succeeded or failed.
     */
    private void stopListRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }
    @Override
    public void onRefresh() {
        pageOffset=0;
        isFirstPage=true;
        loadBenefits();
    }
    @Override
    public void onLoadMore() {
        pageOffset+=10;
        isFirstPage=false;
        loadBenefits();
    }
    //重写关闭事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the reason popup is open, back only closes it. It clears the pending codes,
        // restores the title bar and returns true so the screen stays. The flag is cleared before
        // dismissReasonPopup, so the dismiss listener skips its own restore. Without the popup,
        // back finishes the activity.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            if (reasonPopupShowing){
                reasonPopupShowing=false;
                selectedReasonCodes="";
                dismissReasonPopup();
                backButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                openArrow.setImageDrawable(getResources().getDrawable(R.mipmap.bclose_more));
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    //监听点击事件
    @Override
    public void onClick(View v) {
        // selectedCount is used only by the reason select-all case below. It becomes the number
        // shown in the popup.
        int selectedCount=0;
        boolean isSelected;
        switch (v.getId()){
            case R.id.btn_title_left: //返回
                finish();
                break;
            case R.id.textview_title: //标题
                // Swallows a title tap that arrives right after a popup-closing touch.
                if (skipNextItemClick){
                    skipNextItemClick=false;
                    break;
                }
                // Each accepted tap fetches the reason counts again and builds a new popup.
                loadReasons();//筛选功能
                break;
            case R.id.btn_refresh: //网络异常-再试试
                pageOffset=0;
                isFirstPage=true;
                loadBenefits();
                break;
            case R.id.ll_queding://确定操作
                // Pushing needs at least one ticked row; otherwise only a toast appears.
                if (selectedBenefits.size()>0){
                    submitPush();
                } else {
                    ToastUtils.show(GyProjectTuiSongActivity.this,
                            "请至少选择一个推送对象");
                }
                break;
            case R.id.iv_clear://清除搜索框内容
                searchEdit.setText("");
                break;
            case R.id.ll_clear: //全选或者是取消全选
                // The branch follows the label text. Selecting all turns on every reason and sums
                // their counts, so counts "3" and "5" show 8. A count that is not an integer
                // throws NumberFormatException from parseInt. Deselecting all shows 0.
                if (clearAllText.getText().toString().equals("全选")){
                    selectedCount=0;
                    for (int i=0;i<reasons.size();i++){
                        reasons.get(i).setIsOn("1");
                        selectedCount+=Integer.parseInt(reasons.get(i).getCount());
                    }
                    clearAllText.setText("取消全选");
                } else if (clearAllText.getText().toString().equals("取消全选")){
                    selectedCount=0;
                    for (int i=0;i<reasons.size();i++){
                        reasons.get(i).setIsOn("0");
                    }
                    clearAllText.setText("全选");
                }
                countText.setText(selectedCount+"");
                reasonAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_confirm://确定选中之后返回
                // Joins the codes of the ticked reasons with commas. For example, codes "01" and
                // "03" give "01,03,", and the trailing comma is trimmed below to "01,03".
                selectedReasonCodes="";
                isSelected=false;
                for (int i=0;i<reasons.size();i++){
                    PoorReason reason=reasons.get(i);
                    if (reason.getIsOn().equals("1")){
                        selectedReasonCodes+=reason.getCnVal()+",";
                        isSelected=true;
                    }
                }
                // With nothing ticked, the popup stays open and no request is sent.
                if (!isSelected){
                    ToastUtils.show(GyProjectTuiSongActivity.this,"请至少选择一项致贫原因");
                    break;
                }
                selectedReasonCodes=selectedReasonCodes.substring(0,selectedReasonCodes.length()-1);
                // The flag is cleared before dismissing, so PopupDismissListener does not repeat
                // the title bar restore done below.
                reasonPopupShowing=false;//判断是否真正的确定了
                dismissReasonPopup();
                // The flag is set only when the box is actually ticked. setChecked(false) on an
                // unticked box fires no callback, so a flag set in that case would stay on and
                // swallow the user's next real select-all change.
                if (selectAllCheck.isChecked()){//全选
                    suppressCheckEvent=true;
                }
                selectAllCheck.setChecked(false);
                backButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                openArrow.setImageDrawable(getResources().getDrawable(R.mipmap.bclose_more));

                // A new filter always starts again from the first page.
                pageOffset=0;
                isFirstPage=true;
                loadBenefits();
                break;
        }
    }
    //全选框监听
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // With an empty list, select-all changes do nothing. Ticking replaces the selection with
        // every loaded row. Unticking empties the selection. The adapter refresh then redraws each
        // row's checkbox from selectedBenefits.
        if (benefits.size()!=0){
            if (suppressCheckEvent){
                this.suppressCheckEvent=false;
                return;
            }
            if (isChecked){
                selectedBenefits.clear();
                selectedBenefits.addAll(this.benefits);
            } else {
                selectedBenefits.clear();
            }
            benefitAdapter.notifyDataSetChanged();
        }
    }
    //条目信息点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Consumes a click that was part of closing the reason popup.
        if (skipNextItemClick){
            skipNextItemClick=false;
            return;
        }
        LinearLayout itemRootLayout= (LinearLayout) view;
        //注意条目布局的结构要和这里的取法一致,不然会引起闪退
        LinearLayout rowsLayout= (LinearLayout) itemRootLayout.getChildAt(2);
        // The checkbox is read from the row's view tree and flipped by hand, so row taps and
        // direct checkbox taps both end up in the same checked state.
        CheckBox checkBox= (CheckBox) rowsLayout.getChildAt(0);
        checkBox.setChecked(!checkBox.isChecked());
        if (checkBox.isChecked()){
            // Item positions here are one higher than the adapter index, so tapping position 1
            // selects benefits[0].
            selectedBenefits.add(benefits.get(position-1));
            // Once every row is ticked, the select-all box is ticked without running its handler,
            // so selectedBenefits stays as built.
            if (selectedBenefits.size()==benefits.size()){
                suppressCheckEvent=true;// 调用onCheckChanged(...)时return;
                selectAllCheck.setChecked(true);
            }
        } else {
            // This check runs before the removal, while the size still equals the full list. That
            // way it detects that "all" is being broken and unticks the box without clearing the
            // selection.
            if (selectedBenefits.size()==benefits.size()){
                suppressCheckEvent=true;
                selectAllCheck.setChecked(false);
            }
            if (selectedBenefits.size()>0){
                for (int i=0;i<selectedBenefits.size();i++){
                    // Removes the first entry with the same id and stops.
                    if (selectedBenefits.get(i).getPvtpsnId().equals(benefits.get(position-1)
                                                    .getPvtpsnId())){
                        selectedBenefits.remove(i);
                        return;
                    }
                }
            }
        }

    }

    /**
     * Posts the reason filter and the name search, shows a loading state, and replaces the list
     * contents when the result arrives.
     */
    private void loadBenefits(){
        showLoading();
        RequestParams params=new RequestParams(ApiUrls.helpRlPsnsUrl);
        params.addParameter("cuspvtRsnCdVals",selectedReasonCodes);
        // Trims the text and removes every space inside it, so "张 三" is sent as "张三".
        params.addParameter("pvtpsnName",searchEdit.getText().toString().trim().replaceAll(" ",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                stopListRefreshing();
                try{
                    JSONObject object=new JSONObject(result);
                    String code=object.getString("returnCode");
                    // Any returnCode other than "0" shows the server's returnMessage and the
                    // no-data panel.
                    if (code.equals("0")){
                        String beans=object.getString("beans");
                        Gson gson=new Gson();
                        ArrayList<PoorHuNewBean> list=gson.fromJson(beans, new TypeToken<List<PoorHuNewBean>>(){}
                                .getType());
                        // For a non-empty result, the old selection is dropped, the list is
                        // replaced and sorted, and a new adapter is set. Setting a new adapter
                        // redraws the list from its top.
                        if (list.size()>0){
                            showList();
                            selectedBenefits.clear();
                            // The flag is cleared first, so if the box was ticked, unticking it
                            // runs the handler. That handler only clears an already-empty
                            // selection.
                            suppressCheckEvent=false;
                            selectAllCheck.setChecked(false);
                            benefits.clear();
                            benefits.addAll(list);
                            buildSortIndex();
                            benefitAdapter=new BenefitAdapter(GyProjectTuiSongActivity.this);
                            listView.setAdapter(benefitAdapter);
                        }else {
                            // For an empty result, the panel appears without a retry button, and
                            // the list and selection are emptied. The adapter is refreshed only if
                            // one was created by an earlier load.
                            showNoData();
                            refreshButton.setVisibility(View.GONE);
                            selectedBenefits.clear();
                            benefits.clear();
                            if (benefitAdapter!=null){
                                benefitAdapter.notifyDataSetChanged();
                            }
                            suppressCheckEvent=false;
                            selectAllCheck.setChecked(false);
                        }
                    } else {
                        String msg=object.getString("returnMessage");
                        ToastUtils.show(GyProjectTuiSongActivity.this,msg);
                        showNoData();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON, or that lacks these keys, lands here and
                    // shows the no-data panel.
                    showNoData();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network failure, loading and refresh states end, the no-data panel with its
                // retry button appears, and a toast reports the error.
                ToastUtils.show(GyProjectTuiSongActivity.this,"网络异常请稍后重试...");
                hideLoading();
                stopListRefreshing();
                showNoData();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //按首字母排序并记录每个字母第一次出现的位置
    private void buildSortIndex(){
        // Nothing is rebuilt for an empty list. Each row's name must be non-empty, because
        // substring(0,1) throws on an empty string.
        if (benefits!=null&&benefits.size()>0){
            sortKeyIndex.clear();
            for (int i=0;i<benefits.size();i++){
                PoorHuNewBean bean=benefits.get(i);
                // Takes the upper-cased first character of the name. If it is a CJK ideograph in
                // the regex range, PinyinUtil.getPinyin of that character replaces it, and its
                // first letter becomes the key. A name starting with "a" gets key "A".
                String pinyin=bean.getPvtpsnName().substring(0,1).toUpperCase();
                String reg="[一-龥]";
                Pattern pattern=Pattern.compile(reg);
                Matcher matcher=pattern.matcher(pinyin);
                if (matcher.matches()){
                    pinyin= PinyinUtil.getPinyin(bean.getPvtpsnName().charAt(0));
                }
                benefits.get(i).setSortKey(pinyin.substring(0,1));
            }
            PinyinComparator pinyinComparator=new PinyinComparator();
            // Collections.sort is stable, so rows with the same key keep the order the server sent
            // them in.
            Collections.sort(benefits,pinyinComparator);
            String prevSortKey="";
            // After sorting, only the first index of each key is stored. Keys A, A, B give A→0 and
            // B→2.
            for (int j=0;j<benefits.size();j++){
                PoorHuNewBean bean=benefits.get(j);
                if (!bean.getSortKey().equals(prevSortKey)){
                    sortKeyIndex.put(benefits.get(j).getSortKey(),j);
                    prevSortKey=benefits.get(j).getSortKey();
                }
            }
        }
    }
    private void submitPush(){
        // Joins the selected ids with commas and drops the last comma, so ids "7" and "9" become
        // "7,9". The confirm click only calls this with at least one selection; an empty list
        // would make substring(0,-1) throw.
        String poorHouseIds="";
        for (int i=0;i<selectedBenefits.size();i++){
            poorHouseIds+=selectedBenefits.get(i).getPvtpsnId()+",";
        }
        poorHouseIds=poorHouseIds.substring(0,poorHouseIds.length()-1);
        showLoading();
        // Sends the project id, name and description together with the joined person ids.
        RequestParams params=new RequestParams(ApiUrls.saveMsgPushUrl);
        params.addParameter("newsId",projectId);
        params.addParameter("tskNm",projectName);
        params.addParameter("tskDesc",projectDesc);
        params.addParameter("poorHouseIds",poorHouseIds);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject object=new JSONObject(result);
                    String code=object.getString("returnCode");
                    // On success the screen closes. Otherwise the message is shown and the
                    // selection stays, so the user can retry.
                    if (code.equals("0")){
                        ToastUtils.show(GyProjectTuiSongActivity.this,"推送成功!");
                        finish();
                    }else {
                        String msg=object.getString("returnMessage");
                        ToastUtils.show(GyProjectTuiSongActivity.this,msg);
                    }
                } catch (JSONException e) {
                    ToastUtils.show(GyProjectTuiSongActivity.this,"网络异常请稍后重试...");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(GyProjectTuiSongActivity.this,"网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    private void loadReasons(){
        // Fetches reason counts and, on returnCode "0", builds and shows a fresh popup under the
        // title bar. Other codes and parse failures only show a toast.
        showLoading();
        RequestParams params=new RequestParams(ApiUrls.helpRlPsnStatCountUrl);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try{
                    JSONObject object=new JSONObject(result);
                    String code=object.getString("returnCode");
                    if (code.equals("0")){
                        // The popup-open flag and title bar changes are applied only on success,
                        // so a failed fetch leaves the screen as it was.
                        reasonPopupShowing=true;
                        backButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        openArrow.setImageDrawable(getResources().getDrawable(R.mipmap.bopen_more));
                        String beans=object.getString("beans");
                        Gson gson=new Gson();
                        ArrayList<PoorReason> list=gson.fromJson(beans, new TypeToken<List<PoorReason>>(){}.getType());
                        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layoutPopView=inflater.inflate(R.layout.p_popgywindow,null);
                        reasonPopup=new PopupWindow(layoutPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A non-focusable PopupWindow does not take key input, so the back key
                        // still reaches onKeyDown while the popup is up.
                        reasonPopup.setFocusable(false);
                        reasonPopup.setOutsideTouchable(true); // 点击弹窗外侧区域弹窗消失
                        reasonPopup.showAsDropDown(titleBar);
                        // Closing by an outside touch skips dismissReasonPopup, so this listener
                        // restores the window alpha from 0.7 back to 1 and the title bar buttons.
                        reasonPopup.setOnDismissListener(new PopupDismissListener());
                        reasonPopup.setBackgroundDrawable(new BitmapDrawable());
                        countText= (TextView) layoutPopView.findViewById(R.id.tv_count);
                        reasonGrid= (GridView) layoutPopView.findViewById(R.id.gv_type);
                        clearAllLayout= (LinearLayout) layoutPopView.findViewById(R.id.ll_clear);
                        clearAllText= (TextView) layoutPopView.findViewById(R.id.tv_clear);
                        clearAllLayout.setOnClickListener(GyProjectTuiSongActivity.this);//清除按钮
                        confirmLayout= (LinearLayout) layoutPopView.findViewById(R.id.ll_confirm);
                        confirmLayout.setOnClickListener(GyProjectTuiSongActivity.this);//确认按钮
                        // Dims the activity window to 0.7 alpha while the popup is open. Both
                        // dismissReasonPopup and PopupDismissListener set it back to 1.
                        WindowManager.LayoutParams lp=getWindow().getAttributes();
                        lp.alpha=0.7f;
                        getWindow().setAttributes(lp);
                        // Touches on the popup's root view that its children did not consume close
                        // the popup without a filter. They also set skipNextItemClick, so the same
                        // touch cannot toggle a list row. Returning false lets the event carry on.
                        layoutPopView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                skipNextItemClick=true;//在popup对话框弹出的时候，listview的子item也会有焦点，所以对listview监听要加上这个属性
                                reasonPopupShowing=false;
                                selectedReasonCodes="";
                                dismissReasonPopup();
                                backButton.setVisibility(View.VISIBLE);
                                confirmButton.setVisibility(View.VISIBLE);
                                openArrow.setImageDrawable(getResources().getDrawable(R.mipmap.bclose_more));
                                return false;
                            }
                        });

                        // Every reason starts unselected, with a selected count of 0 and the label
                        // set for selecting all.
                        reasons.clear();//集合元素的清除操作
                        for (int i=0;i<list.size();i++){
                            PoorReason reason=list.get(i);
                            reason.setIsOn("0");
                            reasons.add(reason);
                        }
                        countText.setText(0 + "");//已选人数归零
                        clearAllText.setText("全选");
                        reasonAdapter=new ReasonAdapter(GyProjectTuiSongActivity.this);
                        reasonGrid.setAdapter(reasonAdapter);
                    } else {
                        String msg=object.getString("returnMessage");
                        ToastUtils.show(GyProjectTuiSongActivity.this,msg);
                    }
                } catch (JSONException e) {
                    ToastUtils.show(GyProjectTuiSongActivity.this,"网络异常请稍后重试...");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(GyProjectTuiSongActivity.this,"网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    //关闭筛选弹窗并恢复背景透明度
    private void dismissReasonPopup(){
        // Acts only on a popup that is showing, and drops the reference afterwards. dismiss also
        // fires PopupDismissListener, which resets alpha again; callers clear reasonPopupShowing
        // first, so that listener leaves the title bar alone.
        if (reasonPopup!=null&&reasonPopup.isShowing()){
            reasonPopup.dismiss();
            reasonPopup=null;
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha=1f;
            getWindow().setAttributes(lp);
        }
    }
    //弹窗关闭时恢复背景透明度
    class PopupDismissListener implements PopupWindow.OnDismissListener{
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha=1f;
            GyProjectTuiSongActivity.this.getWindow().setAttributes(lp);
            // The flag is still true only when the popup closed by an outside touch rather than
            // through one of the handlers above.
            if (reasonPopupShowing){
                reasonPopupShowing=false;
                backButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                openArrow.setImageDrawable(getResources().getDrawable(R.mipmap.bclose_more));
            }
        }
    }
    //筛选界面
    class ReasonAdapter extends BaseAdapter{
        /**
         * Grid adapter over the shared reasons list. Tapping a cell's text toggles that reason,
         * and the popup's count and label are recomputed from the whole list.
         */
        private Context context;
        private LayoutInflater inflater;

        class ReasonViewHolder{
            private TextView text;
            private ImageView checkIcon;
        }
        public ReasonAdapter(Context context){
            this.context=context;
            this.inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for each call, with no convertView reuse, so the holder
            // is only a local grouping of the row's views.
            convertView=inflater.inflate(R.layout.item_gyproject_poorreason,null);
            ReasonViewHolder holder=new ReasonViewHolder();
            holder.text= (TextView) convertView.findViewById(R.id.tv_text);
            holder.checkIcon= (ImageView) convertView.findViewById(R.id.iv_check);
            final PoorReason  reason=reasons.get(position);
            // isOn holds the string "1" for selected and "0" for unselected; the check icon
            // follows it.
            if (reason.getIsOn().equals("1")){
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }
            // Renders the reason name in dark text, then its count in grey, as HTML font spans.
            Spanned spanned= Html.fromHtml("<font color=#222222>"+reason.getValNm()+"</font>  <font color=#7A8086>"+
                                                            reason.getCount()+"</font>");
            holder.text.setText(spanned);
            holder.text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After toggling, the count shows the sum of counts over the selected reasons.
                    // The label becomes "取消全选" only when every reason is on. With three reasons,
                    // two of them on with counts 4 and 6, the count shows 10 and the label is
                    // "全选".
                    int selctedCount=0;
                    if (reasons.get(position).getIsOn().equals("0")){
                        reasons.get(position).setIsOn("1");
                    } else {
                        reasons.get(position).setIsOn("0");
                    }
                    //判断选中多少项
                    int selectNum=0;
                    for (int i=0;i<reasons.size();i++){
                        PoorReason reason =reasons.get(i);
                        if (reason.getIsOn().equals("1")){
                            selectNum+=1;
                            selctedCount+=Integer.parseInt(reason.getCount());
                        }
                    }
                    countText.setText(selctedCount+"");
                    if (selectNum==reasons.size()){
                        clearAllText.setText("取消全选");
                    } else {
                        clearAllText.setText("全选");
                    }
                    reasonAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    //推送对象列表
    class BenefitAdapter extends BaseAdapter{

        /**
         * List adapter over the shared benefits list. Each row draws its section letter, avatar,
         * name and a checkbox whose state comes from selectedBenefits.
         */
        private Context context;
        private LayoutInflater inflater;

        class BenefitViewHolder{
            public TextView keyText;
            public CheckBox checkBox;
            public ImageView avatarImage;
            public TextView nameText;
        }
        public BenefitAdapter(Context context){
            this.context=context;
            this.inflater=LayoutInflater.from(context);
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated fresh each time. onItemClick finds the checkbox by child index in this
            // layout, so the two must stay in step.
            convertView=inflater.inflate(R.layout.item_gyproject_benefit,null);
            BenefitViewHolder holder=new BenefitViewHolder();
            holder.keyText= (TextView) convertView.findViewById(R.id.tv_key);
            holder.checkBox= (CheckBox) convertView.findViewById(R.id.cb_choose);
            holder.avatarImage= (ImageView) convertView.findViewById(R.id.benefit_image_people);
            holder.nameText= (TextView) convertView.findViewById(R.id.tv_name);
            final PoorHuNewBean benefit=benefits.get(position);
            // The letter header appears only on the first row of each key. buildSortIndex stores
            // every key that exists, so the lookup finds a value to unbox.
            if (sortKeyIndex.get(benefit.getSortKey())==position){
                holder.keyText.setVisibility(View.VISIBLE);
                holder.keyText.setText(benefit.getSortKey());
            } else {
                holder.keyText.setVisibility(View.GONE);
            }
            //读取图片
            if (StringUtils.isNotEmpty(benefit.getFilePath())){
                String imageUrl=benefit.getFilePath();
                // A leading "/" is removed before the path is appended to ApiUrls.fileBaseUrl.
                // For example "/img/a.jpg" becomes "img/a.jpg".
                if (imageUrl.substring(0,1).equals("/")){
                    imageUrl=imageUrl.substring(1);
                }
                Glide.with(GyProjectTuiSongActivity.this).load(ApiUrls.fileBaseUrl+imageUrl).into(holder.avatarImage);
            }else {
                // Without a file path, the group drawable is set as the view's background.
                holder.avatarImage.setBackgroundResource(R.drawable.group);
            }

            holder.nameText.setText(benefit.getPvtpsnName());
            // A row shows as checked only when its id matches an entry in selectedBenefits.
            if (selectedBenefits!=null&&selectedBenefits.size()>0){
                boolean isSelected=false;
                for (int i=0;i<selectedBenefits.size();i++){
                    if (benefit.getPvtpsnId().equals(selectedBenefits.get(i).getPvtpsnId())){
                        isSelected=true;
                        break;
                    }
                }
                if (isSelected){
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox has already toggled itself when this runs. The select-all
                    // handling mirrors onItemClick, but position is used directly as the adapter
                    // index, with no offset.
                    if (holder.checkBox.isChecked()){
                        selectedBenefits.add(benefits.get(position));
                        if (selectedBenefits.size()==benefits.size()){
                            suppressCheckEvent=true;
                            selectAllCheck.setChecked(true);
                        }
                    } else {
                        if (selectedBenefits.size()==benefits.size()){
                            suppressCheckEvent=true;
                            selectAllCheck.setChecked(false);
                        }
                        if (selectedBenefits.size()>0){
                            for (int i=0;i<selectedBenefits.size();i++){
                                if (selectedBenefits.get(i).getPvtpsnId().equals(benefits.get(position).getPvtpsnId())){
                                    selectedBenefits.remove(i);
                                    return;
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * 拼音比较器
     */
    public class PinyinComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            PoorHuNewBean p1=(PoorHuNewBean) o1;
            PoorHuNewBean p2=(PoorHuNewBean) o2;
            Collator cmp=Collator.getInstance(Locale.CHINA);
            return cmp.compare(p1.getSortKey(),p2.getSortKey());
        }
    }

    /**
     * Left empty; this screen handles every response inside its own request callbacks.
     */
    @Override
    protected void handleResponse(String result) {

    }
}
