/*
 * Shows a paged list of people with role type code 1001 from ApiUrls.cadreListUrl, filtered by the
 * constructor's search values, and opens HelppoorLeaderActivity for a tapped row. createView wires
 * the XListView and adapter and calls initView, which requests the next page of 20 through
 * loadData. onResponse parses the JSON with Gson, empties items in place when refreshMode is 1,
 * and appends one UseBean per returned entry. Pull-down refresh and pull-up load-more set
 * refreshMode and, after 500 ms, call initView again; onErrorLoad rolls back pageIndex so a failed
 * page is asked for again.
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
import com.beldetor.jingzhunfupin.activity.HelppoorLeaderActivity;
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

public class HelpPoorLeaderListFragment extends BasePage implements XListView.RefreshListener {
    private int startOffset;
    private Handler handler;
    /**
     * Pages requested so far; it is 1 while the first response is handled, which onResponse uses
     * to decide whether an empty result means no data at all.
     */
    public int pageIndex;
    /**
     * Only the start offset uses this, while limit is sent as the literal 20, so both must change
     * together.
     */
    public int pageSize = 20;
    public LinearLayout noDataLayout;
    public String url = ApiUrls.cadreListUrl;
    /**
     * The same list object is kept for the fragment's life; onResponse clears and refills it
     * rather than replacing it.
     */
    private List<UseBean> items = new ArrayList<>();
    public XListView listView;
    private LeaderListAdapter adapter;
    /**
     * 1 means the next response replaces items; 2 means it is appended. It starts at 1, so the
     * first load replaces. createView resets it to 1, so the first load of a recreated view also
     * replaces.
     */
    private int refreshMode = 1;
    public String provCode;
    public String cityCode;
    public String sptpsnName;
    public String genCd;
    public String address;
    public String extentCd;
    public String subdnCd;
    public String telNum;

    public HelpPoorLeaderListFragment(Context context) {
        super(context);
    }

    public HelpPoorLeaderListFragment(Context context, String provCode, String cityCode) {
        super(context);
        this.context = context;
        this.provCode = provCode;
        this.cityCode = cityCode;
    }

    public HelpPoorLeaderListFragment(Context context, String sptpsnName, String genCd, String address, String extentCd, String subdnCd, String telNum, String provCode, String cityCode) {
        super(context);
        this.context = context;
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
        // Starts every newly created view from page 0.
        pageIndex = 0;
        refreshMode = 1;
        // Bound to the looper of the thread running createView; it delays refresh and load-more
        // and queues adapter redraws.
        handler = new Handler();

        View view = View.inflate(context, R.layout.activity_listview, null);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_ll);
        listView = (XListView) view.findViewById(R.id.lv);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(HelpPoorLeaderListFragment.this);

        // The adapter is attached before initView, since onResponse notifies it.
        adapter = new LeaderListAdapter();
        listView.setAdapter(adapter);
        //联网请求，并解析数据
        initView();
        setItemClickListener();

        return view;
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, HelppoorLeaderActivity.class);
                //XListView的头部占第一个位置
                intent.putExtra("sptpsnId", items.get(position - 1).sptpsnId);
                // Same role type code that initView sends with the list request.
                intent.putExtra("rlTypeCd", "1001");
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void initView() {
        Log.d("hello", "测试4");
        // Hidden before each request; shown again only if the first page returns nothing.
        noDataLayout.setVisibility(View.GONE);
        RequestParams params = new RequestParams(url);
        // Offset from the page count: pageIndex 0 gives start 0, pageIndex 1 gives 20, pageIndex 3
        // gives 60.
        params.addParameter("start", pageIndex * pageSize);
        Logger.log(" currIndex1 * limit:" + pageIndex * pageSize);
        // Incremented before the response, so onErrorLoad must undo it for the same page to be
        // retried.
        pageIndex++;

        params.addParameter("limit", 20);//默认查询20
        params.addParameter("rlTypeCd", "1001");
        Logger.log("currIndex1 * limit:" + params);
        // Filters stay null unless a constructor set them; the three-argument one sets only
        // provCode and cityCode.
        params.addParameter("sptpsnNm", sptpsnName);
        params.addParameter("genCd", genCd);
        params.addParameter("sptpsnAddress", address);
        params.addParameter("cltrExtentCd", extentCd);
        params.addParameter("brnchSubdnRlCd", subdnCd);
        params.addParameter("provCode", provCode);
        params.addParameter("cityCode", cityCode);
        params.addParameter("telNum", telNum);
        Logger.log("currIndex1 * limit:" + params.toString());

        loadData(params);

    }

    @Override
    public void onResponse(String result) {

        Logger.log(result);
        Gson gson = new Gson();
        HelpPoorListBean fromData = gson.fromJson(result, HelpPoorListBean.class);
        List<HelpPoorListBean.UseBean> fetchedBeans = fromData.beans;
        // In replace mode the old rows are cleared and the adapter redrawn at once, so the list is
        // empty even if this response has no entries; append mode keeps them.
        if (refreshMode == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
        }
        if (fetchedBeans.isEmpty()) {
            // pageIndex 1 means this answers the first request; an empty later page only means no
            // more rows, so the no-data view stays hidden.
            if (pageIndex == 1) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
            // No redraw is posted here; in replace mode the clear above has already redrawn the
            // emptied list, and in append mode nothing changed.
            stopLoading();
        } else {

            Log.d("hello", "测试1");
            // One UseBean per entry, copying only the fields the rows and click handler use; the
            // source field gennm goes to genNm.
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
            // The redraw is queued on handler, so it runs on handler's looper after this callback
            // returns.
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
        // Undoes the increment from initView, so the next request reuses the failed offset.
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
        // Replace mode is set at once, before the 500 ms delay; the runnable then returns to page
        // 0.
        refreshMode = 1;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                pageIndex = 0;
                initView();
            }
        }, 500);
    }


    @Override
    public void onLoadMore() {
        // pageIndex is left as is, so the next request continues at the following offset and its
        // rows are appended.
        refreshMode = 2;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                initView();
            }
        }, 500);
    }

    public class LeaderListAdapter extends EmptyAdapter {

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
            holder.arrowView.setBackgroundResource(R.drawable.helpps);

            String filePath = items.get(position).filePath;
            // An empty filePath is replaced with the fixed string "http" before it goes to
            // ImageLoader.
            String filePath1 = filePath.isEmpty() ? "http" : filePath;
            ImageLoader.load(holder.photoView, filePath1);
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
