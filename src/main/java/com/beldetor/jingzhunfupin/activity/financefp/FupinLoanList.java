/*
 * Shows a paged list of loan applications for the account id held in PersonDataBean. onResume and
 * pull-to-refresh reset the offset to 0, load-more advances it by 10, and loadList posts the id
 * with start and a limit of 10. It then parses the reply's beans array into FinanceBean rows in
 * loanList. On a server error code, bad JSON, a network failure or a zero total, showEmpty stops
 * the spinners and either shows the empty layout on the first page or rolls the offset back by 10.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.webview.leadingPolicyWebActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FupinLoanList extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    private ImageView backButton;
    private TextView rightButton;
    private XListView listView;
    private FupinLoanAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Sent as the start parameter. It moves in steps of 10 to match the fixed page size, and
     * showEmpty rolls it back after a later page fails.
     */
    private int pageOffset = 0;
    /**
     * Backing data for the adapter; loadList clears it only when a page at offset 0 succeeds, and
     * otherwise appends to it.
     */
    private ArrayList<FinanceBean> loanList = new ArrayList<>();
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }
    /**
     * Views and listeners are wired here rather than in initView; both refresh and load-more start
     * enabled until a short page arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_fupin_loan);
        backButton = (ImageView) findViewById(R.id.iv_fupin_back);
        rightButton = (TextView) findViewById(R.id.tv_fupin_right);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        listView = (XListView) findViewById(R.id.fupin_list);
        adapter = new FupinLoanAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        String currentTime = getCurrentTime();
        listView.setRefreshTime(currentTime);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    /**
     * Reloads from the first page whenever the screen returns to the foreground, so coming back
     * from the policy page discards any later pages already loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageOffset = 0;
        loadList();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fupin_back:
                finish();
                break;
            case R.id.tv_fupin_right:
                Intent intent = new Intent(this, leadingPolicyWebActivity.class);
                startActivity(intent);
                break;
        }
    }
    private void loadList() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.loanApplyListUrl);
        params.addParameter("applyPsnId", PersonDataBean.getInstance().getServAcctId());
        params.addParameter("start", pageOffset + "");
        // The limit of 10 must stay equal to the step used in onLoadMore and showEmpty and to the
        // short-page check below, or pages will overlap or skip rows.
        params.addParameter("limit", 10 + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                hideLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    // Only returnCode "0" counts as success; any other code shows returnMessage as
                    // a toast and goes through showEmpty.
                    if (object.getString("returnCode").equals("0")) {
                        stopListRefresh();
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        JSONObject obj = object.getJSONObject("bean");
                        String beans = object.getString("beans");
                        // total is read from the bean object while the rows come from the separate
                        // beans string; a missing key raises JSONException, which ends in
                        // showEmpty.
                        if (Integer.parseInt(obj.getString("total")) > 0) {
                            Gson gson = new Gson();
                            ArrayList<FinanceBean> users = gson.fromJson(beans, new TypeToken<List<FinanceBean>>() {
                            }.getType());
                            // Example: a reply of 7 rows turns load-more off, while exactly 10
                            // rows leaves it on so that one more page can be requested.
                            if (users.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Offset 0 means a first load or a refresh, so old rows are dropped
                            // before adding; later pages append.
                            if (pageOffset == 0) {
                                loanList.clear();
                            }
                            loanList.addAll(users);
                            adapter.notifyDataSetChanged();
                        } else {
                            showEmpty();
                        }
                    } else {
                        String returnMessage = object.getString("returnMessage");
                        ToastUtils.showToast(FupinLoanList.this, returnMessage);
                        showEmpty();
                    }
                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast(FupinLoanList.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
                showEmpty();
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
     * Ends both the pull-down and pull-up animations; called on success and, through showEmpty, on
     * each failure path in loadList.
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Example: a load-more that moved the offset from 10 to 20 and then failed sets it back to 10,
     * so the next load-more asks for 20 again while the rows already shown stay visible. At offset
     * 0, the list is hidden behind the empty layout instead.
     */
    private void showEmpty() {
        stopListRefresh();
        if (pageOffset == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        if (pageOffset > 0) {
            pageOffset -= 10;
        }
    }
    @Override
    public void onRefresh() {
        pageOffset = 0;
        loadList();
    }

    @Override
    public void onLoadMore() {
        pageOffset += 10;
        loadList();
    }
    class FupinLoanAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return loanList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed position itself rather than an element of loanList, so callers of
            // getItem receive an Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates the row and caches its three TextViews only when no recycled view is passed
            // in; recycled rows fetch the holder from their tag, so the tag must be set on first
            // inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(FupinLoanList.this).inflate(R.layout.item_fupin_loan, null);
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.fupin_tv_name);
                holder.stateText = (TextView) convertView.findViewById(R.id.fupin_tv_state);
                holder.applyText = (TextView) convertView.findViewById(R.id.fupin_tv_shenqing);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText("");
            holder.stateText.setText("");
            holder.applyText.setText("");
            return convertView;
        }
        class ViewHolder{
            TextView nameText;
            TextView stateText;
            TextView applyText;
        }
    }

}
