/*
 * Shows a paged list of info type "07" items from the village info-issue list endpoint, and opens
 * a detail screen when one is tapped. initView builds a request from pageOffset and passes it to
 * the base page's loadData. The answer is handled in onResponse, and a failed request in
 * onErrorLoad. pageOffset is the state these share: onRefresh resets it to 0, onLoadMore adds 10,
 * and the failure paths take 10 back. A tap first posts a share record for the item, then stores
 * the item and starts one of two detail activities, whether that post succeeds or fails.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.Casedetailwithoutphotos;
import com.beldetor.jingzhunfupin.activity.Casedetailwithphoto;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.view.XListView;
import com.beldetor.jingzhunfupin.adapter.CaseListAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Lists items of info type "07" in pages of 10. Pull-down (onRefresh) restarts from
 * offset 0, and pull-up (onLoadMore) moves on one page.
 */
public class CaseCollectionPager extends BasePage implements XListView.RefreshListener {
    private LinearLayout emptyLayout;
    private LinearLayout listLayout;
    private XListView listView;
    private CaseListAdapter adapter;
    private ArrayList<Case> cases = new ArrayList<>();
    /**
     * Row offset sent as "start". It stays a multiple of 10 because every change adds or removes
     * exactly 10.
     */
    private int pageOffset = 0;

    public CaseCollectionPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.cunqing_collection, null);

        listView = (XListView) view.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_lv);
        // The adapter is given this same cases list, so the list is changed in place (clear,
        // addAll) and then announced with notifyDataSetChanged, never replaced.
        adapter = new CaseListAdapter(context, cases, 2);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTime());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                Case item = cases.get(position - 1);
                markAsRead(item);
            }
        });
        // Sends the first request, at offset 0, as soon as the view is built.
        initView();

        return view;
    }

    @Override
    public void initView() {
        RequestParams params = new RequestParams(ApiUrls.infoIssueVillageListUrl);
        params.addParameter("infoTypeCd", "07");
        params.addParameter("start", pageOffset);
        params.addParameter("limit", 10);
        loadData(params);
    }

    @Override
    public void onResponse(String responseStr) {
        stopRefresh();
        hideLoading();
        try {
            JSONObject dataJson = new JSONObject(responseStr);
            // Any returnCode other than "0" counts as failure: the server's message is toasted,
            // and showEmpty steps the offset back.
            if (!dataJson.getString("returnCode").equals("0")) {
                String returnMessage = dataJson.getString("returnMessage");
                ToastUtils.show(context, returnMessage);
                showEmpty();
            } else {
                listView.setVisibility(View.VISIBLE);
                JSONObject beanObject = dataJson.getJSONObject("bean");
                String beanArrays = dataJson.getString("beans");
                // The rows in "beans" are parsed only when the "total" in the bean object is above
                // 0; otherwise the empty state is shown.
                if (Integer.parseInt(beanObject.getString("total")) > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Case>>() {}.getType(); // Type for the list.
                    ArrayList<Case> jsonCaseList = gson.fromJson(beanArrays, listType);
                    // A page with fewer than 10 rows means the end. For example, with 23 items the
                    // page at offset 20 returns 3 rows, so pull-up is switched off.
                    if (jsonCaseList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    }
                    // Only a load at offset 0 replaces the list; later pages append to it.
                    if (pageOffset == 0) {
                        cases.clear();
                    }
                    cases.addAll(jsonCaseList);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }
        } catch (JSONException e) {
            // A body that cannot be parsed is handled like an empty result, including the offset
            // rollback.
            showEmpty();
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorLoad() {
        super.onErrorLoad();
        stopRefresh();
        // Steps back so the failed page is asked for again: offset 20 fails and becomes 10, and
        // the next onLoadMore requests 20 again.
        if (pageOffset > 0) {
            pageOffset -= 10;
        }
    }

    private void stopRefresh() {
        // Ends both the pull-down and the pull-up indicator, whichever one started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showEmpty() {
        stopRefresh();
        // Earlier pages stay visible when a later page fails, so only the first page shows the
        // empty layout.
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
        initView();

    }

    @Override
    public void onLoadMore() {
        pageOffset = pageOffset + 10;
        initView();

    }

    /**
     * Records the open through the save-info-share endpoint with op type "01", then opens the
     * detail. A cancelled request opens nothing.
     */
    private void markAsRead(final Case item) {
        showLoading();
        RequestParams params1 = new RequestParams(ApiUrls.saveInfoShareUrl);
        params1.addParameter("infoId", item.getInfoId());
        params1.addParameter("opTypeCd", "01");
        params1.addParameter("infoTypeCd", "07");
        params1.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());
        x.http().post(params1,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onCancelled(CancelledException arg0) {

                    }

                    @Override
                    public void onError(Throwable arg0, boolean arg1) {
                        // The detail opens even when recording fails, so the share record never
                        // blocks the tap.
                        openDetail(item);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        hideLoading();
                        openDetail(item);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }


    private void openDetail(Case item) {
        // The item reaches the detail screen through the PersonDataBean singleton; only "flag"
        // travels in the intent.
        PersonDataBean.getInstance().setC(item);
        // A non-empty file URL selects the photo detail screen, and otherwise the one without
        // photos.
        if (StringUtils.isNotEmpty(item.getFileUrl())) {
            Intent intent = new Intent(context, Casedetailwithphoto.class);
            intent.putExtra("flag", "1");
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, Casedetailwithoutphotos.class);
            intent.putExtra("flag", "1");
            context.startActivity(intent);

        }
    }
}
