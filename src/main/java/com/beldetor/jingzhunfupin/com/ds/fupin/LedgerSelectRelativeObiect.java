/*
 * Shows a letter-indexed, pinyin-sorted list fetched from the server and passes the user's choice
 * back to the calling screen through setResult with code 1. The intent extra reletive_type picks
 * the mode. In mode 0 the user ticks related people with checkboxes, and every checked row is
 * returned when the screen is left. In modes 1 and 2 the user picks a project by tapping one row,
 * which is returned at once. requestData posts the query, handleResponse fills the parallel names,
 * ids and avatars arrays and signals the handler, and the handler's message 600 runs setupList to
 * build, sort and show the rows. selectedPositions holds indexes into the sorted list and is
 * shared by the preset ids, the checkbox listener and both back handlers.
 */
package com.beldetor.jingzhunfupin.com.ds.fupin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.view.LetterListView;
import com.beldetor.jingzhunfupin.util.PinyinUtil;
import com.beldetor.jingzhunfupin.com.ds.fupin.Sortpinyin.SortModel;
import com.beldetor.jingzhunfupin.com.ds.fupin.Sortpinyin.PinyinComparator;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.RelativeObjectBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.RelativeProjectBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

//关联项目+关联对象+选择项目名称
public class LedgerSelectRelativeObiect extends BaseActivity {

    private Context context = this;

    private ListView listView;
    private LetterListView sideBar;
    private TextView dialogText;
    private List<SortModel> sortModels;
    private PinyinComparator comparator;
    private ImageView backButton;
    private TextView titleText;
    /**
     * Mode from the reletive_type extra: 0 related objects, 1 related projects, 2 project names. A
     * missing extra means 0.
     */
    private int relativeType = 0;
    private ContactAdapter adapter;
    private String downloadIp = "";
    /**
     * Comma-joined ids and names, built only when a mode-0 screen is left. They start empty and
     * are appended to, never reset.
     */
    private String selectedIds = "";
    private String selectedNames = "";
    /**
     * Indexes into the sorted sortModels of the checked rows, in the order they were preset or
     * checked.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    //关联对象数据
    private String[] names;
    /**
     * Parallel to names: ids[i] and avatars[i] belong to names[i]. In modes 1 and 2 avatars keeps
     * only nulls.
     */
    private String[] ids;
    private String[] avatars;
    private LinearLayout countLayout;
    private TextView nullText;
    private LinearLayout listLayout;
    /**
     * Comma-separated ids already chosen by the caller, read only in mode 0.
     */
    private String relativeObjectId;
    /**
     * Ids handed to the adapter as the rows that start checked.
     */
    private List<String> checkedIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_activity_ledger_relative_object_select);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText = (TextView) findViewById(R.id.top_title_text);
        relativeType = getIntent().getIntExtra("reletive_type",0);
        countLayout = (LinearLayout) findViewById(R.id.ll_count);
        nullText = (TextView) findViewById(R.id.tv_null);
        if (relativeType == 0){
            nullText.setText("您还没有关联对象");
        }else if (relativeType == 1){
            nullText.setText("您还没有关联项目");
        }

        listLayout = (LinearLayout) findViewById(R.id.ll);
        backButton = (ImageView) findViewById(R.id.top_back_button);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        sideBar = (LetterListView) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        listView = (ListView) findViewById(R.id.listview);

        // Each mode sets its title and fetches from its own endpoint. Any other mode value sets no
        // title and requests nothing, so the list stays empty.
        if (relativeType == 0){
            relativeObjectId = getIntent().getStringExtra("mRelativeObjjectId");
            titleText.setText("选择关联对象");
            requestData(ApiUrls.sbkRelationPsnUrl);
        }else if (relativeType == 1){
            titleText.setText("选择关联项目");
            requestData(ApiUrls.queryProjListUrl);
        }else if (relativeType == 2){
            titleText.setText("选择项目名称");
            requestData(ApiUrls.projListUrl);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_back_button:
                // Only mode 0 sets a result here. Modes 1 and 2 leave without one unless a row was
                // tapped.
                if (relativeType == 0) {
                    if (selectedPositions.size() != 0) {
                        // Joins the checked rows in check order, with commas between them and none
                        // after the last. Checking rows 3 then 0 gives names "n3,n0" and ids
                        // "id3,id0". The display name is read with getPinyin and the id with
                        // getName, matching how buildSortModels filled them.
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            int position = selectedPositions.get(i);
                            if (i == selectedPositions.size() - 1) {
                                selectedNames = selectedNames + ((SortModel) adapter.getItem(position)).getPinyin();
                                selectedIds = selectedIds + ((SortModel) adapter.getItem(position)).getName();
                            } else {
                                selectedNames = selectedNames + ((SortModel) adapter.getItem(position)).getPinyin() + ",";
                                selectedIds = selectedIds + ((SortModel) adapter.getItem(position)).getName() + ",";
                            }
                        }
                    }
                    // An empty selection still returns code 1 with two empty strings.
                    Intent intent = new Intent();
                    intent.putExtra("name", selectedNames);
                    intent.putExtra("id", selectedIds);
                    setResult(1, intent);
                }
                finish();
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the top back button, so the system back key returns the same result.
        if (relativeType == 0){
            if (selectedPositions.size() != 0){
                for (int i = 0;i < selectedPositions.size(); i++){
                    int  position = selectedPositions.get(i);
                    if (i == selectedPositions.size() - 1){
                        selectedNames = selectedNames + ((SortModel) adapter.getItem(position)).getPinyin();
                        selectedIds = selectedIds + ((SortModel) adapter.getItem(position)).getName();
                    }else {
                        selectedNames = selectedNames + ((SortModel) adapter.getItem(position)).getPinyin() + ",";
                        selectedIds = selectedIds + ((SortModel) adapter.getItem(position)).getName() + ",";
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("name", selectedNames);
            intent.putExtra("id", selectedIds);
            setResult(1, intent);
        }
        finish();
    }

    private void setupList(String[] names,String[] avatars,String[] ids){
        // Sorting happens before the preset ids are matched, so the positions recorded below use
        // the same order the adapter shows.
        comparator = new PinyinComparator();
        sortModels = buildSortModels(names,avatars,ids);
        Collections.sort(sortModels, comparator);
        //传入被选择对象的id，进行外部是否已经有选择的判断，因为只有一个ID并以字符串的形式传递，所以这里对人数大于1的时候进行特殊操作
        if (StringUtils.isNotEmpty(relativeObjectId)){
            // A comma means several ids. Each id that equals a row's id adds that id and the row's
            // index, and ids with no matching row are dropped. For example, "7,9" against sorted
            // ids [9,5,7] records positions 2 then 0.
            if (relativeObjectId.contains(",")){
                String[] strings = relativeObjectId.split(",");
                if (strings.length > 0){
                    for (int i = 0;i < strings.length;i++){
                        if (sortModels.size() > 0){
                            for (int j = 0;j < sortModels.size();j++){
                                if (strings[i].equals(sortModels.get(j).getName())){
                                    checkedIds.add(strings[i]);
                                    selectedPositions.add(j);
                                }
                            }
                        }
                    }
                }
            }else {
                // A single id goes into checkedIds even when no row matches, but its position is
                // recorded only when one does.
                for (int j = 0;j < sortModels.size();j++){
                    if (relativeObjectId.equals(sortModels.get(j).getName())){
                        selectedPositions.add(j);
                    }
                }
                checkedIds.add(relativeObjectId);
            }
        }


        // The adapter receives the sorted rows, so its positions are the same indexes kept in
        // selectedPositions.
        adapter = new ContactAdapter(context,sortModels,relativeType,checkedIds);

        // Collects each row's section letter in sorted order and passes the list through
        // CommonUtils.removeDuplicates to get the side bar's letters.
        ArrayList<String> aList = new ArrayList<String>();
        for (int i = 0;i < sortModels.size();i++){
            aList.add(sortModels.get(i).getSortLetter());
        }

        ArrayList<String> list = CommonUtils.removeDuplicates(aList);

        String[] stringList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            stringList[i] = list.get(i);
        }

        sideBar.setTextView(dialogText, stringList);
        sideBar.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Touching a letter jumps to the first row of that section. A result of -1 means
                // no row has that letter, and the list does not move.
                int startIndex = adapter.getPositionForSection(s.charAt(0));
                if (startIndex != -1) {
                    listView.setSelection(startIndex);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In modes 1 and 2 a tap returns that one row with result code 1 and closes the
                // screen. In mode 0 taps do nothing here, and selection goes through the
                // checkboxes.
                if (relativeType != 0){
                    Intent intent = new Intent();
                    intent.putExtra("name",((SortModel) adapter.getItem(i)).getPinyin());
                    intent.putExtra("id",((SortModel) adapter.getItem(i)).getName());
                    setResult(1,intent);
                    finish();
                }
            }
        });
        listView.setAdapter(adapter);
        adapter.setOnItemCheckListener(new ContactAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(View v, int position) {
                // Keeps selectedPositions in step with the box: checking appends the position, and
                // unchecking removes its first occurrence.
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()){
                    selectedPositions.add(position);
                }else {
                    for (int i = 0;i < selectedPositions.size();i++){
                        if (selectedPositions.get(i).equals(position)){
                            // remove(int) drops by index rather than by value, which is why the
                            // loop finds the index first. The break stops after one removal.
                            selectedPositions.remove(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes one row per name. The avatar goes into setId, the display name into setPinyin and the
     * record id into setName. avatars[i] is read only when the avatars array is non-empty, and ids
     * must be at least as long as names. Each name needs at least one character to yield a sort
     * letter.
     */
    private List<SortModel> buildSortModels(String[] names,String[] avatars,String[] ids) {
        List<SortModel> sortModels = new ArrayList<SortModel>();
        for (int i = 0; i < names.length; i++) {
            SortModel sortModel = new SortModel();
            if (avatars.length > 0){
                sortModel.setId(avatars[i]);
            }
            sortModel.setPinyin(names[i]);
            sortModel.setName(ids[i]);
            // The section letter is the pinyin initial of the name's first character, e.g. 张
            // files under "Z", and anything outside A-Z, such as a digit, files under "#".
            String firstLetter = PinyinUtil.getPinyin(names[i].charAt(0));
            // (?i) lets lower-case pinyin count as a letter, and only its first character is kept,
            // upper-cased.
            if (firstLetter.matches("(?i)[a-z].*")) {
                sortModel.setSortLetter(firstLetter.substring(0, 1).toUpperCase());
            } else {
                sortModel.setSortLetter("#");
            }
            sortModels.add(sortModel);
        }
        return sortModels;
    }

    /**
     * Shows the loading dialog, adds the mode's parameters and posts the request. On success the
     * body goes to handleResponse, and on error message 601 is posted.
     */
    public void requestData(String url) {
        showLoading(this, "正在加载···");
        RequestParams requestParams = new RequestParams(url);
        // Mode 0 sends ubtyRegnCode "00", and mode 1 asks for up to 1000 projects from offset 0.
        // Mode 2 sends no parameters.
        if (relativeType == 0){
            requestParams.addParameter("ubtyRegnCode", "00");
        }else if (relativeType == 1){
            requestParams.addParameter("start", "0");
            requestParams.addParameter("limit", "1000");
        }

        // Without a network no request is made, and message 603 shows a toast and hides the
        // dialog.
        if (!CommonUtils.isNetworkAvailable(this)) {
            handler.obtainMessage(603).sendToTarget();
        } else {
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResponse(result, relativeType);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    handler.obtainMessage(601).sendToTarget();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Parses the reply into names, ids and avatars, then signals the handler. It posts 600 when
     * the rows are ready, 602 when the reply has no beans, and 601 when returnCode is not "0" or
     * any step throws. An empty result returns early after switching the two layouts, posting no
     * message, so setupList never runs.
     */
    public void handleResponse(String result, int type) {
        StringBuffer downloadUrl = new StringBuffer();
        try {
            JSONObject resultObject = new JSONObject(result);
            JSONObject resultBean = resultObject.getJSONObject("bean");
            // Modes other than 1 need downLoadIp inside bean. If it is missing, getString throws
            // and the catch posts 601.
            if (type != 1) {
                downloadIp = resultBean.getString("downLoadIp");
            }

            ResultBean resultBean1 = new ResultBean();
            Gson gson = new Gson();
            // returnCode is read through Gson from the whole reply. If it is absent, equals
            // throws, which also ends in 601.
            resultBean1 = gson.fromJson(result, ResultBean.class);
            if (resultBean1.getReturnCode().equals("0")) {
                if (resultObject.has("beans")) {
                    // beans is read as text and re-parsed, so it must hold a JSON array.
                    JSONArray beansJSONArray = new JSONArray(resultObject.getString("beans"));

                    // Mode 1 judges emptiness from bean.total, the other modes from the array
                    // length. For example, a total of "0" shows the empty layout even if beans has
                    // entries, and a non-numeric total throws into 601.
                    if (type == 1) {
                        int total = Integer.parseInt(resultObject.getJSONObject("bean").getString("total"));
                        if (total == 0){
                            listLayout.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.GONE);
                            hideLoading(this);
                            return;
                        }
                    } else {
                        if (beansJSONArray.length() == 0) {
                            listLayout.setVisibility(View.VISIBLE);
                            countLayout.setVisibility(View.GONE);
                            hideLoading(this);
                            return;
                        }
                    }
                    names = new String[beansJSONArray.length()];
                    avatars = new String[beansJSONArray.length()];
                    ids = new String[beansJSONArray.length()];
                    for (int i = 0; i < beansJSONArray.length(); i++) {
                        JSONObject sourceJSONObject = beansJSONArray.getJSONObject(i);
                        // Mode 0 maps each person bean, and a blank avatar address becomes the
                        // literal "empty".
                        if (type == 0) {
                            RelativeObjectBean bean = new RelativeObjectBean();
                            gson = new Gson();
                            bean = gson.fromJson(sourceJSONObject.toString(), RelativeObjectBean.class);
                            names[i] = bean.getPOOR_ACCT_NM();
                            ids[i] = bean.getPOOR_SRV_ACCT_ID();
                            if (TextUtils.isEmpty(bean.getACCT_AVTR_ADDR())) {
                                avatars[i] = "empty";
                            } else {
                                avatars[i] = bean.getACCT_AVTR_ADDR();
                            }
                        }else {
                            // Modes 1 and 2 share the project bean and fill only names and ids.
                            RelativeProjectBean bean = new RelativeProjectBean();
                            gson = new Gson();
                            bean = gson.fromJson(sourceJSONObject.toString(), RelativeProjectBean.class);
                            names[i] = bean.getProjNm();
                            ids[i] = bean.getProjId();
                        }
                    }
                    // All three arrays are complete before 600 is posted, because the handler
                    // reads them from the fields.
                    handler.obtainMessage(600).sendToTarget();
                } else {
                    handler.obtainMessage(602).sendToTarget();
                }
            } else {
                handler.obtainMessage(601).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(601).sendToTarget();
        }
    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Every code hides the loading dialog: 600 first builds the list and 603 first
     * shows the no-network toast. 601 and 602 show the user nothing.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600:
                    setupList(names,avatars,ids);
                    hideLoading(LedgerSelectRelativeObiect.this);
                    break;
                case 601:
                    hideLoading(LedgerSelectRelativeObiect.this);
                    break;
                case 602:
                    hideLoading(LedgerSelectRelativeObiect.this);
                    break;
                case 603:
                    Toast.makeText(LedgerSelectRelativeObiect.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    hideLoading(LedgerSelectRelativeObiect.this);
                    break;
            }
        }
    };


}
