/*
 * Shows search results for people with role type code 1001 from ApiUrls.cadreListUrl, filtered
 * only by the six search values from its constructor, with no province or city filter. initView
 * requests the next page of 20 through loadData; onResponse parses the JSON with Gson, replaces or
 * appends the UseBean rows in items according to refreshMode, and calls the adapter's redraw
 * directly. Pull-down refresh restarts at page 0 and pull-up load-more continues from pageIndex,
 * both after a 200 ms delay. Rows without a photo path show the group drawable, and a tap opens
 * HelppoorLeaderActivity for that row's sptpsnId.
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

public class HelpPoorLeaderSearchFragment extends BasePage implements XListView.RefreshListener {
    private int startOffset;
    private Handler handler;
    private List<HelpPoorListBean.UseBean> fetchedBeans;
    /**
     * Pages requested so far; initView sends start = pageIndex * pageSize and then increments it.
     */
    public int pageIndex;
    /**
     * Only the start offset uses this; limit is the literal 20, so both must change together.
     */
    public int pageSize = 20;
    public String url = ApiUrls.cadreListUrl;
    private List<UseBean> items = new ArrayList<>();
    public XListView listView;
    /**
     * 0 makes the next response clear items first, 1 makes it append; createView and onRefresh set
     * 0, onLoadMore sets 1.
     */
    private int refreshMode;
    private LeaderSearchAdapter adapter;
    public String sptpsnName;
    public String genCd;
    public String address;
    public String extentCd;
    public String subdnCd;
    public String telNum;

    public HelpPoorLeaderSearchFragment(Context context) {
        super(context);
    }

    /**
     * Only the six search fields are set; the one-argument constructor leaves them all null.
     */
    public HelpPoorLeaderSearchFragment(Context context, String sptpsnName, String genCd, String address, String extentCd, String subdnCd, String telNum) {
        super(context);
        this.sptpsnName = sptpsnName;
        this.genCd = genCd;
        this.address = address;
        this.extentCd = extentCd;
        this.subdnCd = subdnCd;
        this.telNum = telNum;
    }

    @Override
    public View createView() {
        // A recreated view starts with no rows, at page 0, in replace mode.
        items = new ArrayList<>();
        pageIndex = 0;
        refreshMode = 0;
        View view = View.inflate(context, R.layout.activity_listview, null);

        // Bound to the looper of the thread running createView; used only to delay refresh and
        // load-more.
        handler = new Handler();
        listView = (XListView) view.findViewById(R.id.lv);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(HelpPoorLeaderSearchFragment.this);
        // The adapter is attached before initView, since onResponse notifies it.
        adapter = new LeaderSearchAdapter();
        listView.setAdapter(adapter);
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
        Log.d("hello", "测试4444");
        RequestParams params = new RequestParams(url);
        // Offset from the page count: pageIndex 0 gives start 0, pageIndex 2 gives 40.
        params.addParameter("start", pageIndex * pageSize);
        // Incremented before any response, so onErrorLoad undoes it to retry the same page.
        pageIndex++;

        params.addParameter("limit", 20);//默认查询20
        params.addParameter("rlTypeCd", "1001");
        Logger.log("currIndex1 * limit:" + params);
        params.addParameter("sptpsnNm", sptpsnName);
        params.addParameter("genCd", genCd);
        params.addParameter("sptpsnAddress", address);
        params.addParameter("cltrExtentCd", extentCd);
        params.addParameter("brnchSubdnRlCd", subdnCd);
        params.addParameter("telNum", telNum);
        Logger.log("currIndex1 * limit:" + params.toString());
        loadData(params);

    }

    @Override
    public void onResponse(String result) {


        Gson gson = new Gson();
        HelpPoorListBean fromData = gson.fromJson(result, HelpPoorListBean.class);
        fetchedBeans = fromData.beans;
        // items is cleared in place in replace mode; in append mode earlier pages stay and the new
        // rows follow them.
        if (refreshMode == 0) {
            items.clear();
        }
        // An empty page, first or later, stops the indicators and redraws the list, since this
        // fragment has no no-data view.
        if (fetchedBeans.isEmpty()) {
            stopLoading();
            adapter.notifyDataSetChanged();
        } else {

            Log.d("hello", "测试1111111");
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
            adapter.notifyDataSetChanged();
        }

    }

    private void stopLoading() {
        // Both indicators are stopped because a response may answer either a refresh or a
        // load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After 200 ms, switches to replace mode and page 0 and reloads; refreshMode is set inside
        // the runnable, unlike onLoadMore.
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
        // pageIndex is not reset, so the request continues at the next offset.
        refreshMode = 1;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                initView();
            }
        }, 200);
    }

    @Override
    public void onErrorLoad() {
        // Undoes the increment from initView, so the next load-more asks for the failed offset
        // again.
        pageIndex--;
        stopLoading();
    }

    public class LeaderSearchAdapter extends EmptyAdapter {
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
            holder.numberView.setText("年龄" + items.get(position).age);
            holder.addressView.setText("地址" + items.get(position).concatAddress);
            holder.arrowView.setBackgroundResource(R.drawable.helpps);

            String filePath = items.get(position).filePath;
            // A recycled row may still hold another person's photo, so an empty path clears the
            // drawable before the group background is set.
            if (filePath.isEmpty()) {
                holder.photoView.setImageDrawable(null);
                holder.photoView.setBackgroundResource(R.drawable.group);
            }else {
                ImageLoader.load(holder.photoView,filePath);
            }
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
