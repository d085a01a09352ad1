/*
 * Shows a paged, pull-to-refresh list of projects for the ProjectHelpSingle received under the
 * "data" extra. Tapping a row opens its progress screen; the title's result view opens a results
 * screen. onResume, onRefresh and onLoadMore set pageStart and then call loadChildList. On
 * success, loadChildList either replaces childBeans (first page) or appends to them, then notifies
 * the adapter. pageStart is shared state: it is advanced before a load-more request and moved back
 * by 10 when that request fails through onError or showEmpty.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.ProjectHelpSingle;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TenProjectChildList extends BaseActivity implements
        View.OnClickListener, XListView.RefreshListener {
    private ImageView backButton;
    private TextView titleView, resultView;
    private XListView listView;
    private RelativeLayout emptyLayout;
    private TenProjectChildAdapter adapter;

    private ProjectHelpSingle project;
    /**
     * Offset of the page being requested, kept as a multiple of the fixed page size 10.
     */
    private int pageStart = 0;
    /**
     * Backing data for both the adapter and the item click handler; both index it directly.
     */
    private ArrayList<TenProjectChildBean> childBeans = new ArrayList<>();

    /**
     * These BaseActivity hooks are left empty; all setup is done in onCreate and onResume.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tenprojectchild_list);
        // Relies on the caller putting a ProjectHelpSingle under "data", as TenProjectList does;
        // project is dereferenced immediately below and by every request.
        project = (ProjectHelpSingle) getIntent().getExtras().getSerializable(
                "data");

        backButton = (ImageView) findViewById(R.id.iv_tenproject_back);
        titleView = (TextView) findViewById(R.id.tv_tenproject_name);
        titleView.setText(project.getSptmsDtlDesc());
        resultView = (TextView) findViewById(R.id.tv_tpjinzhan_result);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_nodata);

        listView = (XListView) findViewById(R.id.ten_project_list);
        // Load-more stays off until a response brings a full page of 10.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());
        adapter = new TenProjectChildAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the list header
                if (position >= 1) {
                    Intent intent = new Intent(TenProjectChildList.this,
                            TpJinZhanList.class);
                    Bundle bundle = new Bundle();
                    // The header shifts positions by one, so list position 3 maps to childBeans
                    // index 2.
                    bundle.putSerializable("data", childBeans.get(position - 1));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        backButton.setOnClickListener(this);
        resultView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, so returning from a detail screen
        // also reloads from the first page.
        pageStart = 0;
        loadChildList();
    }

    private void loadChildList() {
        RequestParams params = new RequestParams(ApiUrls.projectListUrl);
        // tenProCode is the parent's getSptmsDtlId. The fixed limit of 10 must match the 10 used
        // by onLoadMore, the rollbacks and the full-page check.
        params.addBodyParameter("tenProCode", project.getSptmsDtlId());
        params.addBodyParameter("start", pageStart + "");
        params.addBodyParameter("limit", "10");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                ToastUtils.showToast(TenProjectChildList.this,
                        "网络异常请稍后重试...");
                Logger.log("失败原因:" + arg0.getMessage());
                hideLoading();
                finishListLoading();
                // A failed load-more gives back its page offset so that the same page is requested
                // again next time.
                if (pageStart > 0) {
                    pageStart -= 10;
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String arg0) {
                hideLoading();
                finishListLoading();
                try {
                    JSONObject object = new JSONObject(arg0);
                    String returnCode = object.getString("returnCode");
                    // Any returnCode other than "0" counts as a failure and goes through
                    // showEmpty.
                    if (!returnCode.equals("0")) {
                        String returnMessage = object
                                .getString("returnMessage");
                        ToastUtils.showToast(
                                TenProjectChildList.this, returnMessage);
                        showEmpty();
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);

                        // The total comes from the "bean" object and the rows from
                        // "object.projList"; a missing key throws JSONException, which ends in
                        // showEmpty.
                        JSONObject obj1 = object.getJSONObject("bean");
                        String beans = object.getJSONObject("object")
                                .getString("projList");
                        int total = Integer
                                .parseInt(obj1.getString("total"));
                        if (total > 0) {
                            Gson gson = new Gson();
                            ArrayList<TenProjectChildBean> datas = gson
                                    .fromJson(
                                            beans,
                                            new TypeToken<List<TenProjectChildBean>>() {
                                            }.getType());
                            // Example: with 23 projects, offsets 0 and 10 each return 10 rows and
                            // keep load-more on, while offset 20 returns 3 rows and turns it off.
                            if (datas.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // Only a first-page response clears the old rows, so a refresh
                            // replaces the list and a load-more appends to it.
                            if (pageStart == 0) {
                                childBeans.clear();
                            }
                            childBeans.addAll(datas);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty result on a load-more goes through showEmpty, which rolls
                            // pageStart back.
                            showEmpty();
                        }
                    }
                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }
            }
        });
    }

    private void finishListLoading() {
        // Both indicators are stopped because the request may have been started by either gesture.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Hides the list on a first load or refresh; a failed load-more keeps the pages already
     * loaded. Example: a load-more at offset 20 that fails moves pageStart back to 10, so the next
     * load-more asks for 20 again.
     */
    private void showEmpty() {
        finishListLoading();
        if (pageStart == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // roll back the page offset that was advanced for this request
        if (pageStart > 0) {
            pageStart -= 10;
        }
    }

    @Override
    public void onRefresh() {
        pageStart = 0;
        loadChildList();
    }

    @Override
    public void onLoadMore() {
        // The offset is advanced before the request; loadChildList reads pageStart when it builds
        // the parameters.
        pageStart += 10;
        loadChildList();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_tenproject_back:
                finish();
                break;
            case R.id.tv_tpjinzhan_result:
                Intent intent = new Intent(this, TenProjectResult.class);
                Bundle bundle = new Bundle();
                // The results screen receives the same parent project that this screen was opened
                // with.
                bundle.putSerializable("data", project);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Each row shows the getProjectName of the bean at the same index in childBeans.
     */
    class TenProjectChildAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return childBeans.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position rather than the bean; the click handler reads childBeans
            // instead.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Each call inflates a new row from item_tenproject_list instead of reusing the passed
            // view.
            View view = LayoutInflater.from(TenProjectChildList.this)
                    .inflate(R.layout.item_tenproject_list, null);
            TextView textView = (TextView) view
                    .findViewById(R.id.tv_tenproject_name);
            textView.setText(childBeans.get(arg0).getProjectName());
            return view;
        }

    }
}
