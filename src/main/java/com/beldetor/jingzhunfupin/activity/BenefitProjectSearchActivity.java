/*
 * Runs a keyword search for benefit projects, shows the results in a paged pull-to-refresh list,
 * and keeps a search history stored through RecordDao. Typing updates keyword, and pressing the
 * keyboard search action or tapping a history entry resets pageStart to 0 and calls search.
 * handleResponse then either replaces or extends projects, depending on pageStart. onLoadMore and
 * onRefresh move pageStart in steps of 10 and reuse the same request, while showFailTips and
 * showLoadFail step it back when a later page fails. The history panel appears when the search box
 * gains focus or is tapped, and is edited through the inner adapter and a confirm dialog.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.beldetor.jingzhunfupin.adapter.BenefitProjectAdapter;
import com.beldetor.jingzhunfupin.bean.BenefitProject;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 项目搜索页面
 */
public class BenefitProjectSearchActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,XListView.RefreshListener {

    private EditText searchEditText;
    private ImageView deleteImage;
    private TextView cancelButton;
    private XListView projectList;
    private BenefitProjectAdapter benefitAdapter;
    /**
     * Offset of the first row requested from the server. It moves in steps of 10 to match the
     * limit sent in search, so pages one to three use 0, 10 and 20.
     */
    private int pageStart = 0;
    /**
     * List handed to BenefitProjectAdapter. handleResponse clears it only when pageStart is 0 and
     * otherwise appends to it, then notifies the adapter.
     */
    private ArrayList<BenefitProject> projects = new ArrayList<>();
    private LinearLayout failLayout;
    /**
     * Current search text, trimmed. afterTextChanged rewrites it on every edit, so a later refresh
     * or load-more searches whatever is in the box, even if the search action was never pressed.
     */
    private String keyword = "";
    private ListView historyListView;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Search history shown in historyListView. The field is reassigned to the list RecordDao
     * returns, and SearchHistoryAdapter reads the field each time, so it follows the reassignment.
     */
    private List<String> historyItems = new ArrayList<String>();
    private LinearLayout clearHistoryLayout;
    /**
     * Taken from the bean object of the latest successful reply and passed unchanged to the detail
     * screen when a result is tapped.
     */
    private String twinCount = "";
    private RelativeLayout searchTipsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_benefit_project_search);
        projectList = (XListView) findViewById(R.id.case_search_list);
        failLayout = (LinearLayout) findViewById(R.id.ll_search_fail);
        searchTipsLayout = (RelativeLayout) findViewById(R.id.search_text_tips);
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchEditText.setOnClickListener(this);
        searchEditText.setOnFocusChangeListener(this);
        deleteImage = (ImageView) findViewById(R.id.search_image_delete);
        cancelButton = (TextView) findViewById(R.id.search_btn_cancle);
        historyListView= (ListView) findViewById(R.id.list_jilu);
        // Picking a history entry runs a fresh first-page search for it. The entry is not stored
        // in RecordDao again, since it was read from there.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String key = historyItems.get(position);
                // setText triggers afterTextChanged, which sets keyword to the trimmed text and
                // shows the delete icon; the next line then sets keyword to the entry as stored.
                searchEditText.setText(key);
                keyword = key;
                benefitAdapter.setKeyword(keyword);
                searchTipsLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                pageStart = 0;
                search();
                historyListView.setVisibility(View.GONE);
                clearHistoryLayout.setVisibility(View.GONE);
            }
        });
        clearHistoryLayout = (LinearLayout) findViewById(R.id.ll_delete);
        clearHistoryLayout.setOnClickListener(this);
        deleteImage.setVisibility(View.GONE);
        deleteImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        benefitAdapter = new BenefitProjectAdapter(BenefitProjectSearchActivity.this, projects);
        projectList.setAdapter(benefitAdapter);
        projectList.setPullLoadEnable(true);
        projectList.setPullRefreshEnable(true);
        projectList.setXListViewListener(this);
        projectList.setRefreshTime(getCurrentTime());
        projectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one higher than the index into projects, so row 1 opens
                // projects[0].
                BenefitProject project = projects.get(position - 1);
                Intent intent = new Intent(BenefitProjectSearchActivity.this,GyProjectDetail.class);
                intent.putExtra("twinCount",twinCount);
                intent.putExtra("pwProjNm",project.getPwProjNm());
                intent.putExtra("pwProjId",project.getPwProjId());
                intent.putExtra("pwprojDesc",project.getPwprojDesc());
                startActivity(intent);
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; any other action returns
                // false and gets the default handling.
                boolean isEnterKey = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEditText.getText().toString().trim();
                    if (StringUtils.isNotEmpty(keyword)) {
                        // The duplicate check uses the records currently stored in RecordDao.
                        // When historyItems is empty, the keyword is stored without a check.
                        if(historyItems.size() > 0){
                            if(!RecordDao.getInstance(BenefitProjectSearchActivity.this).getBenefitProjectRecords().contains(keyword)){
                                RecordDao.getInstance(BenefitProjectSearchActivity.this).addBenefitProjectRecord(keyword);
                            }
                        }else{
                            RecordDao.getInstance(BenefitProjectSearchActivity.this).addBenefitProjectRecord(keyword);
                        }
                        // After the keyword is stored, the history is reloaded from RecordDao so
                        // the in-memory list includes it the next time the panel is built.
                        historyItems.clear();
                        historyItems = RecordDao.getInstance(BenefitProjectSearchActivity.this).getBenefitProjectRecords();
                        historyListView.setVisibility(View.GONE);
                        clearHistoryLayout.setVisibility(View.GONE);
                        pageStart = 0;
                        search();
                        benefitAdapter.setKeyword(keyword);
                    } else {
                        // An empty or whitespace-only box shows the tips view instead of
                        // searching, and nothing is stored.
                        searchTipsLayout.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                        projectList.setVisibility(View.GONE);
                    }
                    isEnterKey = true;
                }
                return isEnterKey;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
                // The emptiness test uses the untrimmed text, so spaces alone keep the delete icon
                // visible while keyword is empty.
                if (StringUtils.isNotEmpty(s.toString())) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the box hides any results and the failure view and brings back the
                    // tips, whether the box was cleared by typing or by the delete icon.
                    deleteImage.setVisibility(View.GONE);
                    searchTipsLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    projectList.setVisibility(View.GONE);

                }
            }
        });

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests one page of at most 10 projects whose name matches keyword, starting at pageStart.
     * The 10 here must stay equal to the step in onLoadMore and the rollback in showFailTips and
     * showLoadFail, or the offsets skip or repeat rows.
     */
    private void search(){
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.pubprojectUrl);
        params.addParameter("pwProjNm",keyword);
        params.addParameter("start",pageStart + "");
        params.addParameter("limit",10);
        postRequest(params);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {
        // Both list indicators are stopped first, because either a refresh or a load-more may have
        // started this request.
        stopLoading();
        hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A returnCode of "0" means success. The paging total sits in the bean object, while
            // the rows come as the beans array, which Gson parses into BenefitProject objects.
            if (jsonObject.getString("returnCode").equals("0")) {
                JSONObject object = jsonObject.getJSONObject("bean");
                twinCount = object.getString("twinCount");
                String beans = jsonObject.getString("beans");
                // A total of zero is shown as no results through showFailTips, which also steps
                // pageStart back if this was a later page.
                if (Integer.parseInt(object.getString("total")) > 0) {
                    Gson gson = new Gson();
                    List<BenefitProject> victimhelpResultBenefitProjects = gson.fromJson(beans, new TypeToken<List<BenefitProject>>() {
                    }.getType());
                    // A page shorter than the limit is taken as the last one, so pulling for more
                    // is turned off; a full page turns it back on.
                    if (victimhelpResultBenefitProjects.size() < 10) {
                        projectList.setPullLoadEnable(false);
                    } else {
                        projectList.setPullLoadEnable(true);
                    }
                    // A pageStart of 0 means a new search or a pull-to-refresh, so old rows are
                    // replaced; any other offset appends. Example: start 10 returns 4 rows, they
                    // join the first 10 for 14 rows, and load-more is turned off.
                    if(pageStart == 0){
                        projects.clear();
                    }
                    projects.addAll(victimhelpResultBenefitProjects);
                    searchTipsLayout.setVisibility(View.GONE);
                    failLayout.setVisibility(View.GONE);
                    projectList.setVisibility(View.VISIBLE);
                    benefitAdapter.notifyDataSetChanged();
                } else {
                    showFailTips();
                }

            } else {
                // A non-zero returnCode shows the server message and is handled like a failed
                // load. A reply that cannot be parsed as the expected JSON takes the same path
                // through the catch.
                ToastUtils.showToast(this, jsonObject.getString("returnMessage"));
                showLoadFail();
            }
        } catch (JSONException e) {
            showLoadFail();
            e.printStackTrace();
        }

    }

    /**
     * Ends both the pull-to-refresh and the load-more animations.
     */
    private void stopLoading() {
        projectList.stopRefresh();
        projectList.stopLoadMore();
    }
    /**
     * Swaps the result list and tips for the failure view.
     */
    private void showFailTips(){
        searchTipsLayout.setVisibility(View.GONE);
        projectList.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        // Undoes the step added by onLoadMore, so a failed or empty next page is
        // retried at the same offset on the next pull. Offset 0 is left as is.
        if (pageStart > 0) {
            pageStart -= 10;
        }
    }

    /**
     * On a failed later page the offset is stepped back and the rows already shown stay visible;
     * only a failed first page replaces the list with the failure view. Example: load-more moves
     * pageStart from 10 to 20, the reply fails, pageStart returns to 10, and the next pull asks
     * for 20 again.
     */
    private void showLoadFail(){
        if (pageStart > 0) {
            pageStart -= 10;
        } else {
            showFailTips();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the box reloads the history each time. onFocusChange fires only when focus
            // is gained, so a tap on an already focused box is what reopens the panel.
            case R.id.search_et: // 搜索
                // Empties the current list object before the field points at the list RecordDao
                // returns.
                historyItems.clear();
                historyItems = RecordDao.getInstance(this).getBenefitProjectRecords();
                if(historyItems.size() > 0){
                    historyListView.setVisibility(View.VISIBLE);
                    clearHistoryLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on each reload; it reads historyItems directly, so it
                    // shows the reloaded list.
                    historyAdapter = new SearchHistoryAdapter(this);
                    historyListView.setAdapter(historyAdapter);
                }else{
                    historyListView.setVisibility(View.GONE);
                    clearHistoryLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.search_image_delete: // 清空输入
                // setText("") runs afterTextChanged, which hides the results and shows the tips.
                // pageStart is reset so the next search starts at the first page.
                searchEditText.setText("");
                pageStart = 0;
                break;
            case R.id.search_btn_cancle: // 取消
                finish();
                break;
            case R.id.ll_delete://清空
                // Asks for confirmation before wiping all stored history; cancelling only
                // dismisses the dialog.
                final Dialog dialog  = new Dialog(this,R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();
                TextView contentText = (TextView) dialog.findViewById(R.id.content_textview);
                Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_button);
                Button sureBtn = (Button) dialog.findViewById(R.id.sure_button);
                contentText.setText("是否删除全部历史记录?");
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                sureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Clears the whole history table in RecordDao and hides the panel.
                        // historyItems in memory is not emptied here, but both paths that show the
                        // panel reload it from RecordDao first.
                        RecordDao.getInstance(BenefitProjectSearchActivity.this).clearTable("benefitprojectrecord");
                        historyListView.setVisibility(View.GONE);
                        clearHistoryLayout.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Returns to the first page, so handleResponse replaces the list instead of appending.
        pageStart = 0;

        search();

    }

    @Override
    public void onLoadMore() {
        // Advances one page of 10. If that request fails, showLoadFail steps the offset back by
        // 10.
        pageStart += 10;

        search();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.search_et:
                // Gaining focus loads the stored history and shows the panel with its clear-all
                // row only when there is at least one entry.
                if(hasFocus){
                    historyItems.clear();
                    historyItems = RecordDao.getInstance(this).getBenefitProjectRecords();
                    if(historyItems.size() > 0){
                        historyListView.setVisibility(View.VISIBLE);
                        clearHistoryLayout.setVisibility(View.VISIBLE);
                        historyAdapter = new SearchHistoryAdapter(this);
                        historyListView.setAdapter(historyAdapter);
                    }else{
                        historyListView.setVisibility(View.GONE);
                        clearHistoryLayout.setVisibility(View.GONE);
                    }

                }
                break;
        }
    }

    /**
     * Lists the search history entries from the outer historyItems field, each row with a delete
     * icon that removes that one entry.
     */
    class SearchHistoryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public SearchHistoryAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return historyItems.size();
        }

        @Override
        public Object getItem(int position) {
            return historyItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are kept in a ViewHolder tag so later binds skip the lookups.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_project_search, null);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.tv_neirong);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.im_delete);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(historyItems.get(position));
            // The listener is replaced on each bind, so the captured position always matches the
            // row's current entry.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry both from RecordDao and from the in-memory list by
                    // position. Example: with entries a, b and c, the icon on b at position 1
                    // removes b, leaving a and c and a redraw. Removing the last remaining entry
                    // hides the panel instead.
                    RecordDao.getInstance(context).removeBenefitProjectRecord(historyItems.get(position));
                    historyItems.remove(position);
                    if(historyItems.size() == 0){
                        historyListView.setVisibility(View.GONE);
                        clearHistoryLayout.setVisibility(View.GONE);
                    }else{
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the row's text and delete icon so getView can rebind without calling findViewById
         * again.
         */
        class ViewHolder{
            private TextView textView;
            private ImageView imageView;
        }



    }

}
