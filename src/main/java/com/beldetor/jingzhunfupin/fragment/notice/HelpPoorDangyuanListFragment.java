/*
 * Shows a paged list of people with role type code 1006, fetched from ApiUrls.cadreListUrl and
 * filtered by the search values given to the constructor. createView builds the XListView and its
 * adapter, then starts the first request through initView, which hands the page offset, the limit
 * and every filter to loadData. onResponse parses the returned JSON with Gson, turns each entry
 * into a UseBean row in items and has the adapter redraw. Pull-down refresh restarts at page 0 and
 * replaces the rows; pull-up load-more fetches the next page and appends, with pageIndex and
 * refreshMode carrying that state between calls. Tapping a row opens HelppoorDangyuanActivity for
 * that person's sptpsnId.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.HelppoorDangyuanActivity;
import com.beldetor.jingzhunfupin.bean.HelpPoorListBean;
import com.beldetor.jingzhunfupin.bean.UseBean;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 帮扶专题的党员列表的fragment
 */
public class HelpPoorDangyuanListFragment extends BasePage implements XListView.RefreshListener {
    private int startOffset;
    private List<HelpPoorListBean.UseBean> fetchedBeans;
    /**
     * Count of pages requested so far. initView sends start = pageIndex * pageSize and then
     * increments it, so while the first response is handled it is 1, which is how onResponse tells
     * an empty first page from an empty later one.
     */
    public int pageIndex;
    /**
     * Only the start offset uses this; the request's limit is the literal 20, so the two must
     * change together to keep pages contiguous.
     */
    public int pageSize = 20;
    private Handler handler;
    public XListView listView;
    public String url = ApiUrls.cadreListUrl;
    public LinearLayout noDataLayout;

    private DangyuanListAdapter adapter;
    /**
     * Rows shown by the adapter. getCount and getView read this field on every call, so the fresh
     * list that onResponse assigns on a refresh is what the adapter sees once notified.
     */
    private List<UseBean> items = new ArrayList<>();
    /**
     * 0 makes the next response replace items, 1 makes it append; onRefresh sets 0 and onLoadMore
     * sets 1.
     */
    private int refreshMode;
    public HelpPoorDangyuanListFragment(Context context) {
        super(context);
    }
    public String provCode;
    public String cityCode;
    public String sptpsnName;
    public String genCd;
    public String address;
    public String extentCd;
    public String subdnCd;
    public String telNum;

    public HelpPoorDangyuanListFragment(Context context, String provCode, String cityCode) {
        super(context);
        this.context = context;
        this.provCode = provCode;
        this.cityCode = cityCode;

    }

    public HelpPoorDangyuanListFragment(Context context, String sptpsnName, String genCd, String address, String extentCd, String subdnCd, String telNum, String provCode, String cityCode) {
        super(context);
        this.sptpsnName = sptpsnName;
        this.genCd = genCd;
        this.address = address;
        this.extentCd = extentCd;
        this.subdnCd = subdnCd;
        this.telNum = telNum;
        this.provCode = provCode;
        this.cityCode = cityCode;
    }

    @Override
    public View createView() {
        // Resets paging state so a recreated view starts again from page 0 with no rows and in
        // replace mode.
        items = new ArrayList<>();
        pageIndex = 0;
        refreshMode = 0;
        // Bound to the looper of the thread running createView; it delays refresh and load-more
        // and queues adapter redraws.
        handler = new Handler();
        View view = View.inflate(context, R.layout.activity_listview, null);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        listView = (XListView) view.findViewById(R.id.lv);
        // The adapter and listener are set before initView, so the response handlers find listView
        // and adapter ready.
        adapter = new DangyuanListAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(HelpPoorDangyuanListFragment.this);
        //联网请求，并解析数据
        initView();
        setItemClickListener();

        return view;
    }
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HelppoorDangyuanActivity.class);
                //XListView的头部占第一个位置
                intent.putExtra("sptpsnId", items.get(position - 1).sptpsnId);
                // Same role type code that initView sends with the list request.
                intent.putExtra("rlTypeCd","1006");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        // Hidden before every request; onResponse shows it again only when the first page comes
        // back empty.
        noDataLayout.setVisibility(View.GONE);
        Log.d("hello", "党员搜索telnum" + telNum);

        RequestParams params = new RequestParams(url);
        // Offset from the page count: pageIndex 0 gives start 0, pageIndex 2 gives start 40.
        params.addParameter("start", pageIndex * pageSize);
        Logger.log(" currIndex1 * limit:" + provCode+cityCode);
        // Incremented before any response arrives; onErrorLoad undoes it so the failed page can be
        // requested again.
        pageIndex++;
        params.addParameter("limit", 20);
        params.addParameter("rlTypeCd","1006");
        Logger.log("currIndex1 * limit:" + params);
        // These filters stay null unless the nine-argument constructor set them; provCode and
        // cityCode are also set by the three-argument one.
        params.addParameter("sptpsnNm",sptpsnName);
        params.addParameter("genCd",genCd);
        params.addParameter("sptpsnAddress",address);
        params.addParameter("cltrExtentCd",extentCd);
        params.addParameter("brnchSubdnRlCd",subdnCd);
        params.addParameter("provCode",provCode);
        params.addParameter("cityCode",cityCode);
        params.addParameter("telNum",telNum);
        loadData(params);
    }

    @Override
    public void onResponse(String result) {

        Logger.log("dangyuan" + result);

        Gson gson = new Gson();
        HelpPoorListBean fromData = gson.fromJson(result, HelpPoorListBean.class);
        fetchedBeans = fromData.beans;
        // In replace mode a new list drops earlier pages; in append mode the new rows go after the
        // existing ones.
        if (refreshMode == 0) {
            items = new ArrayList<>();
        }
        if (fetchedBeans.isEmpty()) {
            // pageIndex is 1 only for the first request, so the no-data view appears only for an
            // empty first page; an empty later page just means no more rows.
            if (pageIndex == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
            stopLoading();
            // The redraw is queued on handler rather than called here, so it runs on handler's
            // looper after this callback returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }else {
        Log.d("hello", "测试1");


        // One UseBean per fetched entry, copying only the fields the rows and click handler use;
        // the source field gennm goes to genNm.
        for (int i = 0; i < fetchedBeans.size(); i++) {
            UseBean useBean = new UseBean();
            useBean.age = fetchedBeans.get(i).age;
            useBean.concatAddress = fetchedBeans.get(i).concatAddress;
            useBean.fileNm = fetchedBeans.get(i).fileNm;
            useBean.genNm = fetchedBeans.get(i).gennm;
            useBean.sptpsnId = fetchedBeans.get(i).sptpsnId;
            useBean.sptpsnNm = fetchedBeans.get(i).sptpsnNm;
            useBean.filePath = fetchedBeans.get(i).filePath;
            items.add(useBean);
        }
            stopLoading();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
    @Override
    public void onErrorLoad() {
        super.onErrorLoad();
        // Undoes the increment from initView, so the next load-more asks for the same offset
        // again.
        pageIndex--;
        stopLoading();

    }

    /**
     * Both indicators are stopped because a response may answer either a refresh or a load-more.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }


    @Override
    public void onRefresh() {
        // After 200 ms, switches to replace mode, returns to page 0 and reloads; refreshMode is
        // set inside the runnable, whereas onLoadMore sets it before posting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshMode = 0;
                pageIndex = 0;
                initView();
            }
        }, 200);

    }

    @Override
    public void onLoadMore() {
        // pageIndex is not reset, so the request continues at the next offset and its rows are
        // appended.
        refreshMode = 1;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                initView();
            }
        }, 200);
    }

    public class DangyuanListAdapter extends EmptyAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated and looked up only when no recycled row is passed in; a
            // recycled row brings its ViewHolder in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_help_poor_lv, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.help_poor_name_tv);
                holder.numberView = (TextView) convertView.findViewById(R.id.help_poor_number_tv);
                holder.addressView = (TextView) convertView.findViewById(R.id.help_poor_address_tv);
                holder.photoView = (ImageView) convertView.findViewById(R.id.help_poor_name_img);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.right_smll_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(items.get(position).sptpsnNm);

            holder.numberView.setText("年龄:" + items.get(position).age);
            holder.addressView.setText("地址:" + items.get(position).concatAddress);

            holder.arrowView.setBackgroundResource(R.drawable.dangyuan);
            String filePath = items.get(position).filePath;
            // An empty filePath is replaced with the fixed string "https" before it goes to
            // ImageLoader.
            String filePath1 = filePath.isEmpty() ? "https" : filePath;

            ImageLoader.load(holder.photoView,filePath1);
            return convertView;
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView nameView;
        TextView numberView;
        TextView addressView;
        ImageView photoView;
        ImageView arrowView;
    }
}
