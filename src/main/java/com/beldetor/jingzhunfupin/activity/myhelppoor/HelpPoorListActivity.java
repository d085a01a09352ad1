/*
 * Shows households in a paged list, fetched by POST from ApiUrls.poorHomeListUrl ten at a time and
 * shown in an XListView through the inner adapter. pageStart and isRefresh hold the paging state.
 * Each trigger (initData, onRestart, onRefresh, onLoadMore, the refresh button) sets them and then
 * calls loadData, which sends them as start and limit. The success callback reads isRefresh to
 * decide whether to replace poorHuList or append to it. The adapter reads poorHuList directly, so
 * the list is changed before a new adapter is set or notifyDataSetChanged is called. A search
 * screen started for result can rebuild the request with search criteria, and those results then
 * page through the same path.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HelpPoorListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.RefreshListener{
    /**
     * Holds the endpoint plus any search criteria; loadData swaps only start and limit, so
     * criteria added in onActivityResult stay on every later page.
     */
    private RequestParams requestParams;
    private TextView titleView,reasonView;
    private ImageButton leftButton;
    private ImageView  searchButton;
    private RelativeLayout noDataLayout;
    private Button refreshButton;
    private XListView listView;
    private HelpPoorListAdapter adapter;
    /**
     * Rows shown by the adapter: cleared on a refresh, appended to on load-more.
     */
    private ArrayList<PoorHuNewBean> poorHuList = new ArrayList<>();
    /**
     * Offset of the first requested record, moved in steps of 10, so the first three pages ask for
     * 0, 10 and 20.
     */
    private int pageStart = 0;
    /**
     * True when the next successful response replaces the list, false when it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Matched in onActivityResult to recognise the answer from the search screen.
     */
    private static final int REQUEST_CODE_SEARCH = 10001;


    @Override
    protected void initView() {
        setContentView(R.layout.help_poor_list_activity);
        // Built once here; onActivityResult replaces it with a fresh request whenever a result
        // Intent arrives.
        requestParams = new RequestParams(ApiUrls.poorHomeListUrl);

        leftButton = (ImageButton) findViewById(R.id.btn_title_left);
        titleView = (TextView) findViewById(R.id.textview_title);
        reasonView = (TextView) findViewById(R.id.tv_reason);
        leftButton.setOnClickListener(this);

        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchButton.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        listView =(XListView) findViewById(R.id.list);
        // Pull-to-refresh stays off; load-more is turned on only after a full page of 10 rows
        // comes back.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setRefreshTime(getCurrentTime());
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The first load always starts at page one in replace mode.
        pageStart = 0;
        isRefresh = true;
        loadData();
    }

    @Override
    protected void handleResponse(String result) {

    }

    @Override
    protected void onRestart() {
        // Coming back to this screen, for example from the detail screen, reloads the first page.
        super.onRestart();
        pageStart = 0;
        isRefresh = true;
        loadData();
    }

    /**
     *  加载成功，第一次加载成功时要隐藏无网络提示就的布局
     */
    private void showList(){
        noDataLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     *  加载失败，显示异常布局，如刷新失败，加载失败
     */
    private void showLoadError(){
        // Undoes the offset step of a failed load-more, so a retry asks for the same page: a
        // failure at pageStart 20 leaves 10, and the next onLoadMore sends 20 again.
        if (pageStart>0){
            pageStart -= 10;
        }
        // The error layout replaces the whole list, including rows from earlier pages.
        noDataLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * 停止刷新或加载
     */
    private void stopLoading (){
        // Both modes are stopped because either kind of request can end here; the time label is
        // updated as well.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getCurrentTime());
    }


    @Override
    public void onRefresh() {
        // Pull-down refresh returns to the first page and replaces the list.
        pageStart = 0;
        isRefresh = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Steps by the page size, matching the limit of 10 sent in loadData.
        pageStart += 10;
        isRefresh = false;
        loadData();
    }

    /**
     * 加载数据
     */
    private  void loadData(){
        // Paired with hideLoading in both the error and the success callback.
        showLoading();
        // Old values are removed first so the request carries one start and one limit; pageStart
        // 20 sends start=20, limit=10.
        requestParams.removeParameter("start");
        requestParams.removeParameter("limit");
        requestParams.addParameter("start", "" + pageStart);
        requestParams.addParameter("limit", "" + 10);
        // The callbacks read pageStart and isRefresh when the response arrives, not when the
        // request was sent.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure shows a toast, ends the indicators and shows the error layout,
                // rolling back a load-more offset.
                ToastUtils.show(HelpPoorListActivity.this,"网络异常请稍后重试...");
                hideLoading();
                stopLoading();
                showLoadError();
            }
            @Override
            public void onFinished() {
            }
            @Override
            public void onSuccess(String returnStr) {
                hideLoading();
                stopLoading();
                try {
                    JSONObject jsonObject = new JSONObject(returnStr);
                    // Any returnCode other than "0" counts as a server failure, and its
                    // returnMessage is shown.
                    String returnCode = jsonObject.getString("returnCode");
                    String msg = null;
                    if (!returnCode.equals("0")) {
                        msg = jsonObject.getString("returnMessage");
                        ToastUtils.show(HelpPoorListActivity.this,msg);
                        showLoadError();
                    } else {
                        // currentPage "0" is read as an empty page. On a refresh it clears the
                        // list and shows the no-data layout; on load-more it keeps the rows
                        // already shown and turns further loading off.
                        String str = jsonObject.getJSONObject("bean").getString("currentPage");
                        String beans = jsonObject.getString("beans");
                        if(str.equals("0")){
                            if(isRefresh){
                                noDataLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                poorHuList.clear();
                            }else {
                                showList();
                                listView.setPullLoadEnable(false);
                            }
                        }else{
                            showList();
                            Gson gson = new Gson();
                            // Gson turns the beans JSON array into the page's rows.
                            ArrayList<PoorHuNewBean> list = gson.fromJson(beans,new TypeToken<List<PoorHuNewBean>>(){}.getType());

                            if (isRefresh){
                                poorHuList.clear();
                                poorHuList.addAll(list);
                                // A short page ends paging: 7 rows turn load-more off, while
                                // exactly 10 keep it on for the next page.
                                if (list.size() < 10){
                                    listView.setPullLoadEnable(false);
                                }else if (list.size() == 10){
                                    listView.setPullLoadEnable(true);
                                }
                                // Each refresh sets a new adapter, which reads poorHuList.
                                adapter = new HelpPoorListAdapter(HelpPoorListActivity.this);
                                listView.setAdapter(adapter);
                            }else{
                                poorHuList.addAll(list);
                                if (list.size() < 10){
                                    listView.setPullLoadEnable(false);
                                }else if (list.size() == 10){
                                    listView.setPullLoadEnable(true);
                                }
                                // The append path reuses the adapter set by the last refresh.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Missing keys or unparseable JSON fall through to the error layout, as a
                    // network failure does.
                    showLoadError();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_refresh:
                // The retry button on the error layout reloads from the first page.
                pageStart = 0;
                isRefresh = true;
                loadData();
                break;
            case R.id.iv_search:
                // The search screen's answer comes back through onActivityResult under
                // REQUEST_CODE_SEARCH.
                startActivityForResult(new Intent(HelpPoorListActivity.this,PoorHuSearchActivity.class),REQUEST_CODE_SEARCH);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this,PoorHuDetail.class);
        intent.putExtra("type","0");
        // The clicked position is shifted down by one before indexing poorHuList, so position 1
        // opens the first record; the detail screen gets its pvtpsnId and type "0".
        intent.putExtra("pvtpsnId",poorHuList.get(position - 1).getPvtpsnId());
        startActivity(intent);
    }

    /**
     * Renders the outer activity's poorHuList, so its count always follows that list.
     */
    class HelpPoorListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        public HelpPoorListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
        @Override
        public int getCount() {
            return poorHuList.size();
        }

        @Override
        public Object getItem(int position) {
            return poorHuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, which shift when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            //创建条目空间
            convertView = inflater.inflate(R.layout.item_helppoor_list, null);
            //创建ViewHodler
            HelpPoorListAdapter.ViewHolder viewHolder = new HelpPoorListAdapter.ViewHolder();
            // A new row is inflated and its views looked up on every call; the holder only groups
            // them for this call.
            viewHolder.photoView = (ImageView) convertView.findViewById(R.id.im_people);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.stampView = (ImageView) convertView.findViewById(R.id.im_tuopin);
            viewHolder.reasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            PoorHuNewBean poorHuNewBean = poorHuList.get(position);
            // A non-empty file path is loaded by Glide from ApiUrls.fileBaseUrl; otherwise a
            // placeholder background is set.
            if(StringUtils.isNotEmpty(poorHuNewBean.getFilePath())){
                String url = poorHuNewBean.getFilePath();
                String dest = url;
                // A leading "/" is dropped before joining with ApiUrls.fileBaseUrl. For
                // example, "/img/a.jpg" becomes fileBaseUrl + "img/a.jpg".
                if (url.substring(0,1).equals("/"))
                    dest = url.substring(1);
                Glide.with(context)
                        .load(ApiUrls.fileBaseUrl + dest)
                        .into(viewHolder.photoView);
            }else {
                viewHolder.photoView.setBackgroundResource(R.drawable.group);
            }
            viewHolder.nameView.setText(poorHuNewBean.getPvtpsnName());
            viewHolder.reasonView.setText(poorHuNewBean.getCuspvtRsnNm());
            viewHolder.addressView.setText(poorHuNewBean.getPvtAddress());
            // ovcpvtFlag values "0" to "3" each pick one of four stamp images; any other value
            // leaves the stamp as the row layout defines it.
            if (poorHuNewBean.getOvcpvtFlag().equals("0")){
                viewHolder.stampView.setBackgroundResource(R.mipmap.icon_poor_weituopin);
            }else  if (poorHuNewBean.getOvcpvtFlag().equals("1")){
                viewHolder.stampView.setBackgroundResource(R.mipmap.icon_poor_yituopin);
            }else  if (poorHuNewBean.getOvcpvtFlag().equals("2")){
                viewHolder.stampView.setBackgroundResource(R.mipmap.icon_poor_yutuopin);
            }else  if (poorHuNewBean.getOvcpvtFlag().equals("3")){
                viewHolder.stampView.setBackgroundResource(R.mipmap.icon_poor_fanpin);
            }
            return convertView;
        }

        /**
         * Plain grouping of the views looked up in getView.
         */
        class ViewHolder {
            public ImageView photoView;
            public TextView nameView;
            public ImageView stampView;
            public TextView reasonView;
            public TextView addressView;
        }
    }

    /**
     * 处理查询回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent switches the screen to result mode: new title and empty text, hidden
        // search and retry buttons, and a fresh request with no earlier criteria.
        if(data != null){
            titleView.setText("查询结果");
            reasonView.setText("未查询到相关内容");
            searchButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            requestParams = new RequestParams(ApiUrls.poorHomeListUrl);
            // Criteria are copied only when the search screen answers with result code 3;
            // otherwise the rebuilt request holds no criteria.
            if(resultCode ==3 && requestCode==REQUEST_CODE_SEARCH) {
                HashMap<String, Object> result = (HashMap<String, Object>) data.getSerializableExtra("data");

                if (result != null && result.size() > 0) {
                    Set<String> key = result.keySet();
                    for (Iterator it = key.iterator(); it.hasNext(); ) {
                        String s = (String) it.next();
                        Object value = result.get(s);
                        // Each map entry becomes a request parameter under the same key.
                        requestParams.addParameter(s, value); //填充查询请求参数
                    }
                    // Replaces any start or limit key that came in through the criteria map with
                    // the current paging values.
                    requestParams.removeParameter("start");
                    requestParams.removeParameter("limit");
                    requestParams.addParameter("start", "" + pageStart);
                    requestParams.addParameter("limit", "" + 10);
                }
            }
            // onRestart has already reloaded with the old criteria, so the new ones are fetched here.
            loadData();
        }
    }
}
