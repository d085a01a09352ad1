/*
 * Shows a summary header and a paged list of projects for the item passed in the intent extra
 * "data". onCreate attaches a header view and the adapter to the list, then calls loadSummary,
 * which fills the header and, only on success, calls loadProjects for the first page.
 * Pull-to-refresh resets pageOffset to 0, load-more advances it by 10, and failed or empty loads
 * step it back by 10. loadProjects fills the shared beans list and the adapter draws each row from
 * it. Each row shows the current year's target and whether it is met, and tapping a row opens
 * TpJinZhanList with that row's bean.
 */
package com.beldetor.jingzhunfupin.activity.tenproject;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.ProjectHelpSingle;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**十大扶贫工程种结果列表页面*/
public class TenProjectResult extends BaseActivity implements XListView.RefreshListener{

    /**
     * Pull-to-refresh is always on; load-more is switched on or off by loadProjects according to
     * the size of the last page.
     */
    private XListView listView;
    private RelativeLayout emptyLayout;
    private View headerView;
    private ImageView backButton;

    private TextView projectNameText;
    private TextView dateText;
    private TextView totalText;
    private TextView finishedText;
    private TextView remainingText;

    private ProjectHelpSingle projectHelp;

    private ProjectAdapter adapter;
    /**
     * Written by loadProjects and read by ProjectAdapter. It is cleared only when a first-page
     * response actually carries rows, so a failed refresh leaves the old rows in place.
     */
    private ArrayList<TenProjectChildBean> beans = new ArrayList<>();
    /**
     * Start index sent to the server, moved in steps of 10 to match the "limit" parameter. For
     * example, two load-mores give 20, and a failure on that page rolls it back to 10.
     */
    private int pageOffset = 0;
    /** The year whose targets are shown: the current one. */
    private final String targetYear = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_tenproject_result);
        // The extra must be present. Both requests send its id as tenProCode, and its description
        // becomes the header title.
        projectHelp = (ProjectHelpSingle)getIntent().getExtras().getSerializable("data");
        backButton = (ImageView)findViewById(R.id.iv_tenproject_back);
        listView = (XListView)findViewById(R.id.tp_tenproject_list);
        emptyLayout = (RelativeLayout)findViewById(R.id.rl_nodata);
        // Load-more starts off and is enabled only after a full page of 10 rows arrives.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());

        // The header scrolls with the rows and holds the summary fields that loadSummary fills.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_tenproject_result_header,null);
        projectNameText = (TextView)headerView.findViewById(R.id.tv_gc_name);
        dateText = (TextView)headerView.findViewById(R.id.tv_gc_date);
        totalText = (TextView)headerView.findViewById(R.id.tv_gc_all_num);
        finishedText = (TextView)headerView.findViewById(R.id.tv_gc_yidabiao);
        remainingText = (TextView)headerView.findViewById(R.id.tv_gc_weidabiao);

        listView.addHeaderView(headerView);
        adapter = new ProjectAdapter();
        listView.setAdapter(adapter);
        // The first page of projects is requested only from inside this call's success path, not
        // directly here.
        loadSummary();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**载入总览数据*/
    private void loadSummary(){
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.tenprojectResultUrl);
        params.addBodyParameter("tenProCode",projectHelp.getSptmsDtlId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string for a missing code, so a response without
                    // returnCode takes the error branch.
                    if (jsonObject.optString("returnCode").equals("0")){
                        JSONObject beanObj = jsonObject.getJSONObject("bean");
                        projectNameText.setText(projectHelp.getSptmsDtlDesc());
                        totalText.setText(beanObj.optString("allTargets"));
                        finishedText.setText(beanObj.optString("finished"));
                        remainingText.setText(beanObj.optString("remanent"));
                        dateText.setText("截止 "+beanObj.optString("endDate"));
                        // Resetting to 0 makes the first page replace any existing rows rather
                        // than append to them.
                        pageOffset = 0;
                        loadProjects();
                    }else {
                        String returnMessage = jsonObject.optString("returnMessage");
                        ToastUtils.show(TenProjectResult.this,returnMessage);
                        // At this point pageOffset is normally 0, so the empty layout is shown.
                        showEmpty();
                    }
                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TenProjectResult.this,"网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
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

    /**载入项目列表数据*/
    private void loadProjects(){
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.projectListUrl);
        params.addBodyParameter("tenProCode",projectHelp.getSptmsDtlId());
        // "start" is the running offset and "limit" the fixed page size. The 10 here must match
        // the steps used in onLoadMore, onError and showEmpty.
        params.addBodyParameter("start",pageOffset+"");
        params.addBodyParameter("limit","10");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optString("returnCode").equals("0")){
                        // Both refresh and load-more indicators are stopped, since either one may
                        // have triggered this request.
                        stopListLoading();
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        JSONObject beanObj = jsonObject.getJSONObject("bean");
                        //{projList:[{},{}]}
                        JSONObject object = jsonObject.getJSONObject("object");
                        String projList = object.optString("projList");
                        // total decides between showing rows and showing the empty state; the rows
                        // themselves come from object.projList.
                        int total = Integer.parseInt(beanObj.optString("total"));
                        if (total>0){
                            //projList不为空
                            Gson gson = new Gson();
                            ArrayList<TenProjectChildBean> mList = gson.fromJson(projList,new TypeToken<List<TenProjectChildBean>>(){}.getType());
                            // A short page is taken as the last one. For example, 7 rows disables
                            // load-more, while exactly 10 keeps it enabled.
                            if (mList.size()<10){
                                listView.setPullLoadEnable(false);
                            }else {
                                listView.setPullLoadEnable(true);
                            }
                            // Offset 0 means a refresh or the first load, so the new page replaces
                            // the list; later pages are appended.
                            if (pageOffset==0){
                                beans.clear();
                            }
                            beans.addAll(mList);
                            adapter.notifyDataSetChanged();
                        }else {
                            // A total of 0 on a load-more page goes through showEmpty, which rolls
                            // the offset back.
                            showEmpty();
                        }
                    }else {
                        String returnMessage = jsonObject.optString("returnMessage");
                        ToastUtils.show(TenProjectResult.this,returnMessage);
                        showEmpty();
                    }
                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(TenProjectResult.this,"网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());
                hideLoading();
                stopListLoading();
                // Rolling back lets a retry ask for the same page. For example, a failure at 20
                // returns to 10, so the next load-more requests 20 again.
                if (pageOffset>0){
                    pageOffset-=10;
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void stopListLoading(){
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Shared by server errors, JSON failures and zero totals, both for a first page and for
     * load-more.
     */
    private void showEmpty(){
        stopListLoading();
        // A failed or empty load-more keeps the rows already shown.
        if (pageOffset==0){
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // This check runs after the visibility check, so a failed second page (offset 10 rolled
        // back to 0) still leaves the list visible.
        if (pageOffset>0){
            //显示数据为空时pageOffset的值应该减小
            pageOffset-=10;
        }
    }

    @Override
    protected void handleResponse(String data) {}

    @Override
    public void onRefresh() {
        // Rows are replaced only if the refresh response carries rows; otherwise the old ones
        // remain or the empty layout appears.
        pageOffset = 0;
        loadProjects();
    }

    @Override
    public void onLoadMore() {
        // Advances by one page. If the request fails or returns nothing, the offset is stepped
        // back again.
        pageOffset +=10;
        loadProjects();
    }

    /**
     * Reads the activity's beans list directly, so notifyDataSetChanged must follow every change
     * to it.
     */
    class ProjectAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index rather than the bean; getView and the click handler read
            // beans.get(position) themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Rows are inflated once and then recycled, with their looked-up views kept in an
            // ItemHolder stored as the tag.
            if (convertView==null){
                holder = new ItemHolder();
                convertView = LayoutInflater.from(TenProjectResult.this).inflate(R.layout.item_tenproject_result,null);
                holder.nameText = (TextView)convertView.findViewById(R.id.tv_tpjinzhan_name);
                holder.dutyDeptText = (TextView)convertView.findViewById(R.id.tv_tpjinzhan_danwei);
                holder.unitText = (TextView)convertView.findViewById(R.id.tv_tpjinzhan_unit);
                holder.targetText = (TextView)convertView.findViewById(R.id.tv_tpjinzhan_zhibiao);
                holder.stateText = (TextView)convertView.findViewById(R.id.tv_tpjinzhan_state);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_jinzhan);
                holder.warningImage = (ImageView)convertView.findViewById(R.id.iv_tpjinzhan_weidabiao);
                convertView.setTag(holder);
            }else {
                holder = (ItemHolder) convertView.getTag();
            }

            TenProjectChildBean bean = beans.get(position);
            holder.nameText.setText(bean.getProjectName());
            // Only the first responsible department is shown. Otherwise the text is cleared so a
            // recycled row does not keep an old name.
            if (bean.getDutyDeptList()!=null && bean.getDutyDeptList().size()>0){
                holder.dutyDeptText.setText(bean.getDutyDeptList().get(0).getDutydeptName());
            }else {
                holder.dutyDeptText.setText("");
            }
            // The label's year matches the year filter below.
            holder.unitText.setText(targetYear+"年指标"+"("+bean.getUnitName()+")");
            // A recycled row is cleared first, so a bean without this year's target shows none.
            holder.targetText.setText("");
            holder.stateText.setText("");
            holder.warningImage.setVisibility(View.GONE);
            if (bean.getTargetList()!=null && bean.getTargetList().size()>0){
                for (int i = 0; i <bean.getTargetList().size() ; i++) {
                    String year = bean.getTargetList().get(i).getYear();
                    // Only this year's entries are shown. If several match, the last one's values stay on
                    // screen.
                    if (StringUtils.isNotEmpty(year) && year.equals(targetYear)){
                        //只显示当年的数据，其它年份不做显示
                        holder.targetText.setText(bean.getTargetList().get(i).getTarget());
                        // Both values are parsed as integers and any parse failure counts as not
                        // met. For example, finished "5" and target "8" give 未达标 with the warning
                        // icon; "8" and "8" give 已达标.
                        try {
                            int finish = Integer.parseInt(bean.getTargetList().get(i).getFinished());
                            int target = Integer.parseInt(bean.getTargetList().get(i).getTarget());
                            if (finish >= target){
                                holder.stateText.setText("已达标");
                                holder.warningImage.setVisibility(View.GONE);
                            }else {
                                holder.stateText.setText("未达标");
                                holder.warningImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            holder.stateText.setText("未达标");
                            holder.warningImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The listener is set on every bind so that it captures this row's current position,
            // then passes that row's bean as "data".
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TenProjectResult.this,TpJinZhanList.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data",(Serializable) beans.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the row's views so that recycling skips repeated findViewById lookups.
         */
        class ItemHolder{
            TextView nameText;
            TextView dutyDeptText;
            TextView unitText;
            TextView targetText;
            TextView stateText;
            ImageView warningImage;
            LinearLayout itemLayout;
        }
    }

}
