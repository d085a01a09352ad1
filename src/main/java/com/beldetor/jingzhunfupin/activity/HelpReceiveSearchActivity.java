/*
 * A search page for help requests. It keeps a stored keyword history and shows matches in a paged,
 * pull-to-refresh list. A search starts from the keyboard action, from a history row, from
 * pull-to-refresh or from onResume, and each path sets pageOffset and then calls loadHelps.
 * loadHelps posts keyword, offset and a page size of 10 to one of two endpoints chosen by the
 * "flag" extra. It appends to or replaces the shared helps list. Each request gets a sequence
 * number so that only the latest response updates the screen. The static skipResumeReload flag
 * makes the page reload from the first page when it comes back from a detail page.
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
import com.beldetor.jingzhunfupin.adapter.HelpAdapter;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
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
 * 求助信息搜索页面
 */

public class HelpReceiveSearchActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

    private XListView helpListView;
    private TextView cancelView;
    private LinearLayout historyLayout, failLayout;
    private RelativeLayout tipsLayout;
    private ListView historyList;
    private ImageView deleteImage;
    private EditText searchEdit;
    /**
     * The in-memory copy of the stored history, read directly by HistoryAdapter. This field is
     * replaced, not just filled, each time the history is reloaded from RecordDao.
     */
    private List<String> historyKeywords = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    /**
     * The backing list of helpAdapter. loadHelps clears it or appends to it in place, so the
     * adapter keeps the same list object.
     */
    private ArrayList<Help> helps = new ArrayList<>();
    private HelpAdapter helpAdapter;
    /**
     * The row offset sent as "start". It moves in steps of 10 to match the "limit" of 10, and
     * showEmptyState moves it back one step when a later page fails.
     */
    private int pageOffset = 0;
    private int requestSeq = 0; // 最近一次列表请求的序号
    /**
     * Updated on every text change as well as on search, so refreshes and onResume reloads query
     * whatever text is currently in the box.
     */
    private String keyword = "";
    /**
     * Chooses the list endpoint in loadHelps: "0" for one URL and "1" for the other.
     */
    private String flag = "0";
    /**
     * Static, so every instance shares it. While true, onResume does not reload. onCreate sets it
     * to true, and reloadOnNextResume() clears it before a detail page opens, so coming back reloads from the
     * first page.
     */
    public static boolean skipResumeReload = true;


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
        setContentView(R.layout.a_help_receive_search);
        flag = getIntent().getStringExtra("flag");
        // Set to true on every create, so the first onResume does not load anything. The list
        // stays empty until the user searches.
        skipResumeReload = true;
        initViews();
    }

    private void initViews() {
        helpListView = (XListView) findViewById(R.id.help_search_list);
        failLayout = (LinearLayout) findViewById(R.id.ll_search_fail);
        tipsLayout = (RelativeLayout) findViewById(R.id.search_text_tips);

        searchEdit = (EditText) findViewById(R.id.search_et);
        searchEdit.setOnClickListener(this);
        deleteImage = (ImageView) findViewById(R.id.search_image_delete);
        cancelView = (TextView) findViewById(R.id.search_btn_cancle);

        historyList = (ListView) findViewById(R.id.list_jilu);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a history row fills the box and runs a first-page search for that
                // keyword. It then hides the history panel.
                String temp = historyKeywords.get(i);
                searchEdit.setText(temp);
                keyword = temp;
                helpAdapter.setKeyword(keyword);
                tipsLayout.setVisibility(View.GONE);
                failLayout.setVisibility(View.GONE);
                pageOffset = 0;
                loadHelps();

                historyList.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            }
        });

        historyLayout = (LinearLayout) findViewById(R.id.ll_delete);
        historyLayout.setOnClickListener(this);
        deleteImage.setVisibility(View.GONE);
        deleteImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The adapter is given the same helps list that loadHelps changes, so notifyDataSetChanged
        // is enough to show new rows.
        helpAdapter = new HelpAdapter(helps, this);
        helpListView.setAdapter(helpAdapter);

        helpListView.setPullLoadEnable(true);
        helpListView.setPullRefreshEnable(true);
        helpListView.setXListViewListener(this);
        helpListView.setRefreshTime(getCurrentTime());

        helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the static flag before opening the detail page, so the onResume after
                // returning reloads page one.
                reloadOnNextResume();
                Intent intent = new Intent(HelpReceiveSearchActivity.this, HelpReceiveDetailActivity.class);
                // List positions are one ahead of indexes into helps, so the item is read at i -
                // 1.
                intent.putExtra("id", helps.get(i - 1).getSeekHelpId());
                startActivity(intent);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only editor action code 3 runs a search and consumes the event. Other actions
                // return false.
                if (i == 3) {
                    keyword = searchEdit.getText().toString().trim();
                    if (StringUtils.isNotEmpty(keyword)) {
                        // The keyword is stored only if it is not already in the list loaded last.
                        // When that list is empty, it is stored without a check.
                        if (historyKeywords.size() > 0) {
                            if (!historyKeywords.contains(keyword)) {
                                RecordDao.getInstance(HelpReceiveSearchActivity.this).addHelpRecord(keyword);
                            }
                        } else {
                            RecordDao.getInstance(HelpReceiveSearchActivity.this).addHelpRecord(keyword);
                        }
                        historyKeywords.clear();
                        // Reloads from storage so that the next history display includes the
                        // keyword just added.
                        historyKeywords = RecordDao.getInstance(HelpReceiveSearchActivity.this).getHelpRecords();

                        historyList.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);

                        pageOffset = 0;
                        loadHelps();
                        // The post in loadHelps runs asynchronously, so the adapter already has
                        // the new keyword before any result rows arrive.
                        helpAdapter.setKeyword(keyword);
                    } else {
                        // An empty search shows the tips panel and hides both the list and the
                        // failure panel. No request is sent.
                        tipsLayout.setVisibility(View.VISIBLE);
                        failLayout.setVisibility(View.GONE);
                        helpListView.setVisibility(View.GONE);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = editable.toString().trim();
                // This checks the untrimmed text, so spaces alone still show the delete icon while
                // keyword is empty.
                if (StringUtils.isNotEmpty(editable.toString())) {
                    deleteImage.setVisibility(View.VISIBLE);
                } else {
                    deleteImage.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.VISIBLE);
                    failLayout.setVisibility(View.GONE);
                    helpListView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Static, so it also works before any instance exists. Nothing but onCreate sets the flag back
     * to true, so every later resume also reloads.
     */
    public static void reloadOnNextResume(){
        skipResumeReload=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts again from offset 0, so returning from a detail page shows fresh first-page
        // results for the current keyword.
        if(!skipResumeReload){
            pageOffset=0;
            loadHelps();
        }

    }

    /**
     * 历史记录的适配器
     */
    class HistoryAdapter extends BaseAdapter {
        /**
         * HistoryAdapter has no list of its own. It reads the outer historyKeywords on each call,
         * so it follows the field even after that field is reassigned.
         */
        private Context context;
        private LayoutInflater inflater;

        public HistoryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return historyKeywords.size();
        }

        @Override
        public Object getItem(int i) {
            return historyKeywords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.item_project_search, null);
                holder = new ViewHolder();
                holder.contentText = (TextView) view.findViewById(R.id.tv_neirong);
                holder.deleteButton = (ImageView) view.findViewById(R.id.im_delete);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.contentText.setText(historyKeywords.get(position));
            // The listener captures this row's position. It removes that keyword from both storage
            // and the in-memory list.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordDao.getInstance(context).removeHelpRecord(historyKeywords.get(position));
                    historyKeywords.remove(position);
                    // Removing the last entry hides the history panel instead of redrawing an
                    // empty list.
                    if (historyKeywords.size() == 0) {
                        historyList.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                    } else {
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });

            return view;
        }

        class ViewHolder {
            private TextView contentText;
            private ImageView deleteButton;
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_et:
                // Each tap on the search box reloads the history from storage and builds a new
                // adapter for it.
                historyKeywords.clear();
                historyKeywords = RecordDao.getInstance(this).getHelpRecords();
                if (historyKeywords.size() > 0) {
                    historyList.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                    historyAdapter = new HistoryAdapter(this);
                    historyList.setAdapter(historyAdapter);
                } else {
                    historyList.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                }


                break;
            case R.id.search_image_delete:
                // Clearing the text fires afterTextChanged, which hides the list and shows the
                // tips panel. The offset is reset for the next search.
                searchEdit.setText("");
                pageOffset = 0;
                break;
            case R.id.search_btn_cancle:
                finish();
                break;
            case R.id.ll_delete:
                // Asks for confirmation before wiping the whole history. Cancel only closes the
                // dialog.
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_update_version);
                dialog.show();

                TextView contentTV = (TextView) dialog.findViewById(R.id.content_textview);
                Button cancelBT = (Button) dialog.findViewById(R.id.cancel_button);
                Button sureBT = (Button) dialog.findViewById(R.id.sure_button);

                contentTV.setText("是否删除全部历史记录?");
                cancelBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                sureBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // Both the stored table and the in-memory historyKeywords are cleared here.
                        RecordDao.getInstance(HelpReceiveSearchActivity.this).clearTable("helprecord");
                        historyKeywords.clear();
                        historyList.setVisibility(View.GONE);
                        historyLayout.setVisibility(View.GONE);
                    }
                });

                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page one, which replaces the current rows.
        pageOffset = 0;
        loadHelps();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page of 10. For example, with 20 rows loaded, start becomes 20, and on
        // failure showEmptyState moves it back to 10.
        pageOffset += 10;
        loadHelps();
    }

    /**
     * 加载Help数据
     */
    private void loadHelps() {
        showLoading();
        // Each call takes a new sequence number. A callback whose number no longer equals
        // requestSeq is stale, because a newer search has started since then.
        final int seq = ++requestSeq;
        RequestParams params = null;
        if (flag.equals("0")) {
            params = new RequestParams(ApiUrls.seekHelpRecListUrl);
        } else if (flag.equals("1")) {
            params = new RequestParams(ApiUrls.poorsSeekHelpListUrl);
        }
        params.addParameter("rcvPrsnId", PersonDataBean.getInstance().getServAcctId());
        params.addParameter("shSubject", keyword);
        // start is the row offset and limit is the page size, both sent as strings.
        params.addParameter("start", pageOffset + "");
        params.addParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {

            }

            @Override
            public void onError(Throwable error, boolean arg1) {
                ToastUtils.show(HelpReceiveSearchActivity.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + error.getMessage());

                stopRefreshing();
                hideLoading();
                // Even a stale failure stops the refresh and loading indicators. It does not
                // change what is shown.
                if (seq != requestSeq) {
                    return;
                }
                showEmptyState();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String arg0) {
                stopRefreshing();
                hideLoading();
                // A late response to an older keyword is dropped here, so it cannot overwrite or
                // mix with newer results.
                if (seq != requestSeq) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // 判断接口是否调用成功
                    if (!jsonObject.getString("returnCode").equals("0")) {
                        // 接口调用失败，提示失败信息
                        String err = jsonObject.getString("returnMessage");
                        ToastUtils.show(HelpReceiveSearchActivity.this, err);

                        showEmptyState();
                    } else {
                        // 接口调用成功，获取json对象
                        JSONObject data = jsonObject.getJSONObject("bean");
                        String beans = jsonObject.getString("beans");
                        //判断是否存在数据
                        if (Integer.parseInt(data.getString("total")) > 0) {
                            Gson gson = new Gson();
                            ArrayList<Help> list = gson.fromJson(beans, new TypeToken<List<Help>>() {
                            }.getType());

                            //判断是否可以加载更多数据
                            if (list.size() < 10) {
                                helpListView.setPullLoadEnable(false);
                            } else {
                                helpListView.setPullLoadEnable(true);
                            }
                            //判断是否需要清空容器
                            if (pageOffset == 0) {
                                helps.clear();
                            }
                            helps.addAll(list);
                            tipsLayout.setVisibility(View.GONE);
                            failLayout.setVisibility(View.GONE);
                            helpListView.setVisibility(View.VISIBLE);
                            //刷新数据
                            helpAdapter.notifyDataSetChanged();
                        } else {
                            showEmptyState();
                        }
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is handled like an empty result.
                    showEmptyState();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止刷新数据
     */
    private void stopRefreshing() {
        helpListView.stopRefresh();
        helpListView.stopLoadMore();
    }

    /**
     * Used for network errors, server errors, parse errors and zero totals. It hides the list and
     * shows the failure panel.
     */
    private void showEmptyState() {
        tipsLayout.setVisibility(View.GONE);
        helpListView.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);

        // 如果是加载下一页的情况碰到错误让页码还原
        if (pageOffset > 0) {
            // Undoes the step from onLoadMore, so the next load-more asks for the same page again.
            // For example, offset 20 goes back to 10.
            pageOffset -= 10;
        }
    }
}
