/*
 * Shows a paged list of village entries filtered by the region codes passed in the launching
 * Intent. onCreate reads those codes and the title, wires the XListView to the inner adapter, and
 * loads the first page. Pull-to-refresh resets pageStart to 0 and load-more moves it forward by
 * 10; each calls loadList, whose POST callback replaces beanList (first page) or appends to it and
 * then tells the adapter. When a load fails or comes back empty, showEmpty moves pageStart back by
 * 10 so the next load-more asks for the same page again. Tapping a row opens CunQingDetial with
 * that entry's vlgsituId.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CunQingChooseList extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
    private XListView listView;
    private ImageView backButton;
    private TextView titleText;
    private List<CunqingCunmaoShow.Beans> beanList = new ArrayList<>();
    private ChooseAdapter adapter;
    /**
     * Offset sent as "start". It moves only in steps of 10, matching the "limit" of 10, and
     * showEmpty never lowers it below 0.
     */
    private int pageStart = 0;
    /**
     * Filled from Intent extras in onCreate. getStringExtra gives null for an absent extra, and
     * the values are passed on to the request unchanged.
     */
    private String province, city, county, town, village;
    private RelativeLayout noDataLayout, titleLayout;
    private LoadingDialog loadingDialog2;
    private String roleName;


    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cunqing_choose_list);
        //获取行政区划
        province = getIntent().getStringExtra("sheng");//省
        city = getIntent().getStringExtra("shi");//市
        county = getIntent().getStringExtra("xian");//县
        town = getIntent().getStringExtra("xiang");//乡
        village = getIntent().getStringExtra("cun");//村
        titleLayout = (RelativeLayout) findViewById(R.id.rl_choose_title);
        backButton = (ImageView) findViewById(R.id.iv_choose_back);
        titleText = (TextView) findViewById(R.id.tv_choose_title);
        backButton.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);

        String title = getIntent().getStringExtra("title");

        titleText.setText(title);
        listView = (XListView) findViewById(R.id.cunqing_choose_list);
        adapter = new ChooseAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(getCurrentTime());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到详情Model
                Intent intent = new Intent(CunQingChooseList.this, CunQingDetial.class);
                intent.putExtra("flag", "1");
                // The offset of one means the first data row is expected at list position 1, not
                // 0.
                intent.putExtra("vlgsituId", beanList.get(position - 1).vlgsituId);
                startActivity(intent);
            }
        });
        // The first request must ask for offset 0, so the next load replaces the list rather than
        // appending to it.
        pageStart = 0;
        loadList();
    }

    private void loadList() {
        showLoading();
        RequestParams params = new RequestParams(ApiUrls.villageListUrl);
        // Start and limit together select one page, e.g. pageStart 20 asks for rows 20 to 29.
        params.addParameter("start", pageStart + "");
        params.addParameter("limit", "10");
        params.addParameter("provCode", province);
        params.addParameter("cityCode", city);
        params.addParameter("cntyCode", county);
        params.addParameter("townCode", town);
        params.addParameter("adminVllgCode", village);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading dialog and the pull indicators are stopped before parsing, so they
                // end whatever the parse result is.
                hideLoading();
                stopLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only returnCode "0" counts as success. Any other code shows the server's
                    // returnMessage and falls back to the empty state. A missing key throws
                    // JSONException, which the catch below also sends to showEmpty.
                    if (jsonObject.getString("returnCode").equals("0")) {
                        stopLoading();
                        noDataLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                        String beanStr = jsonObject.getString("beans");
                        int total = Integer.parseInt(jsonObject1.getString("total"));
                        if (total > 0) {
                            Gson gson = new Gson();

                            // The whole response is parsed a second time with Gson, and only its
                            // beans list is used.
                            CunqingCunmaoShow cunqingCunmaoShow = gson.fromJson(result, CunqingCunmaoShow.class);
                            // 每页10条数据，如果接受到的数据个数小于10，则不允许继续上拉刷新。
                            if (cunqingCunmaoShow.beans.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            // The first page replaces what is shown, and later pages are appended
                            // after the existing rows.
                            if (pageStart == 0) {
                                beanList.clear();
                            }
                            beanList.addAll(cunqingCunmaoShow.beans);
                            adapter.notifyDataSetChanged();

                        } else {
                            // total 0 is treated like a failure, so pageStart is rolled back as
                            // well.
                            showEmpty();
                        }

                    } else {
                        String msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(CunQingChooseList.this, msg);
                        showEmpty();
                    }

                } catch (JSONException e) {
                    showEmpty();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(CunQingChooseList.this, "网络异常请稍后重试...");
                Logger.log("失败原因:" + ex.getMessage());

                hideLoading();
                showEmpty();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Stops both pull indicators, then shows the no-data view only on the first page or when
     * nothing has been loaded yet. A failed later page leaves the loaded rows visible.
     */
    private void showEmpty() {
        stopLoading();
        if (pageStart == 0 || beanList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // Undoes the step made by onLoadMore. For example, a load-more from 20 to 30 that fails
        // returns pageStart to 20, so the next load-more requests 30 again.
        if (pageStart > 0) {
            pageStart -= 10;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRefresh() {
        pageStart = 0;
        loadList();
    }

    @Override
    public void onLoadMore() {
        pageStart += 10;
        loadList();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void handleResponse(String result) {
    }

    /**
     * Maps an account type code to a role label, and unknown codes give an empty string. The
     * result is also stored in the roleName field, which getView reads afterwards. acctTypeCd must
     * not be null, since equals is called on it.
     */
    public String getRoleName(String acctTypeCd) {
        roleName = "";
        if (acctTypeCd.equals("6001")) {
            roleName = "扶贫系统管理员";
        } else if (acctTypeCd.equals("7001")) {
            roleName = "党员";
        } else if (acctTypeCd.equals("8001")) {
            roleName = "第一书记";
        } else if (acctTypeCd.equals("5001")) {
            roleName = "帮扶干部";
        }
        return roleName;
    }

    /**
     * Reads beanList directly, so each change to that list must be followed by
     * notifyDataSetChanged, as loadList does.
     */
    public class ChooseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and its views cached in a ViewHolder only when there is no
            // recycled view. Recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CunQingChooseList.this, R.layout.cunqingcunmao_search_list_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
                holder.cunName = (TextView) convertView.findViewById(R.id.tv_cun);
                holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cunName.setText(beanList.get(position).adminVllgNm);
            holder.desc.setText(beanList.get(position).vlgsituDesc);

            // issueTime is expected as "yyyy-MM-dd HH:mm:ss" and is shown as its date part only.
            // If parsing fails, the label is set to an empty string.
            String issueTime = beanList.get(position).issueTime;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String theDay = "";
            try {
                Date date = sdf.parse(issueTime);
                theDay = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.timeText.setText(theDay);

            String acctTypeCd = beanList.get(position).acctTypeCd;
            // The return value is ignored because the call updates the roleName field, which the
            // next statement reads. This call must therefore come first.
            getRoleName(acctTypeCd);

            holder.typeText.setText(beanList.get(position).acctNm + " " + roleName);
            String fileUrl = beanList.get(position).fileUrl;
            // fileUrl may list several images separated by commas, and only the first is loaded,
            // e.g. "a.jpg,b.jpg" gives "a.jpg". Splitting "," alone yields an empty array, so the
            // length check then falls back to the raw fileUrl.
            if (fileUrl.contains(",")) {
                String[] pathList = fileUrl.split(",");
                ImageLoader.load(holder.imageView, pathList.length > 0 ? pathList[0] : fileUrl);
            } else {
                ImageLoader.load(holder.imageView, fileUrl);
            }
            return convertView;
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so the other view ids need no case.
        switch (v.getId()) {
            case R.id.iv_choose_back:
                this.finish();
                break;
        }
    }

    class ViewHolder {
        public TextView title, desc, cunName, typeText, timeText;
        public ImageView imageView;
    }
}
