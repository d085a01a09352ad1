/*
 * Shows a paged list of info type "09" entries from the village info-issue list endpoint, draws
 * them with the inner CollectionAdapter, and opens CunQingDetial for a tapped row. Pull gestures
 * run 200 ms later on the application's main handler. There they set pageIndex and the loadMode
 * and refreshMode flags, then call initView, which turns pageIndex into a row offset. onResponse
 * fills the shared beans list, clearing it for page 0, and either refreshes the existing adapter
 * after a pull-up or attaches a new one. A failed request steps pageIndex back by one so the same
 * page is tried again.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingDetial;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.CunqingCollectionBean;
import com.beldetor.jingzhunfupin.bean.CunqingCunmaoShow;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.RequestParams;

public class CunqingCollectionPager extends BasePage implements XListView.RefreshListener {
    private LinearLayout emptyLayout;
    /**
     * Zero-based page number. The request offset is pageIndex * pageSize, so page 2 sends start
     * 20.
     */
    public int pageIndex;
    public int pageSize = 10;
    /**
     * Both flags start at 0. onLoadMore sets loadMode 1 and refreshMode 0, and onRefresh does the
     * reverse. initView reads the pair to decide whether pageIndex is kept.
     */
    private int refreshMode, loadMode = 0;
    private LinearLayout listLayout;
    private XListView listView;
    private List<CunqingCollectionBean> beans;
    private CollectionAdapter adapter;
    private String roleName;


    public CunqingCollectionPager(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        View view = View.inflate(context, R.layout.cunqing_collection, null);
        beans = new ArrayList<>();
        listView = (XListView) view.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);
        listLayout = (LinearLayout) view.findViewById(R.id.ll_lv);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header and is left as 0. Tapping it therefore opens the
                // first entry, just as tapping position 1 does.
                if (position != 0) {
                    position = position - 1;
                }
                Intent intent = new Intent(context, CunQingDetial.class);
                intent.putExtra("flag", "1");
                // Only the record id is passed in the intent.
                intent.putExtra("vlgsituId", beans.get(position).vlgsituId);
                context.startActivity(intent);
            }
        });
        initView();

        return view;
    }

    @Override
    public void initView() {
        // Any load that is not a pull-up restarts at page 0, so the first load and every pull-down
        // request offset 0.
        if (loadMode == 0 || refreshMode == 1) {
            pageIndex = 0;
        }
        RequestParams params = new RequestParams(ApiUrls.infoIssueVillageListUrl);
        params.addParameter("infoTypeCd", "09");
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);

        loadData(params);
    }

    @Override
    public void onResponse(String result) {
        Gson gson = new Gson();
        // The clear runs before parsing, so on page 0 the old rows are dropped even when the new
        // body has none.
        if (pageIndex == 0) {
            beans.clear();
        }
        CunqingCunmaoShow bean = gson.fromJson(result, CunqingCunmaoShow.class);
        // total is the number of rows in this page, not a server-side count.
        int total = bean.beans.size();
        if (total != 0) {
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // A single entry with no vlgsituId counts as no data. The empty layout is shown, and
            // the method returns before copying rows, changing pull-load or touching the adapter.
            if (total == 1 && TextUtils.isEmpty(bean.beans.get(0).vlgsituId)) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
            // Each entry is copied field by field into a new CunqingCollectionBean and appended to
            // beans, which the adapter reads directly.
            for (int s = 0; s < bean.beans.size(); s++) {
                CunqingCollectionBean beans1 = new CunqingCollectionBean();
                beans1.adminVllgNm = bean.beans.get(s).adminVllgNm;
                beans1.vlgsituDesc = bean.beans.get(s).vlgsituDesc;
                beans1.issueTime = bean.beans.get(s).issueTime;
                beans1.vlgsituId = bean.beans.get(s).vlgsituId;
                beans1.acctTypeCd = bean.beans.get(s).acctTypeCd;
                beans1.acctNm = bean.beans.get(s).acctNm;
                beans1.fileUrl = bean.beans.get(s).fileUrl;
                beans.add(beans1);
            }
        } else {
            // An empty pull-up page leaves the rows already shown visible.
            if (loadMode != 1) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        // A full page of 10 rows keeps pull-up on, and a page of 7 turns it off.
        if (total < 10) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }

        // Pull-up reuses the adapter made by an earlier load, when one exists. Every other load
        // attaches a fresh adapter, which means the first response always creates one.
        if (loadMode == 1 && adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new CollectionAdapter();
            listView.setAdapter(adapter);
        }

    }

    @Override
    public void onRefresh() {
        // The flags are set inside the delayed task. pageIndex is zeroed here, and again in
        // initView because refreshMode is 1.
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageIndex = 0;
                loadMode = 0;
                refreshMode = 1;
                stopRefresh();
                CunqingCollectionPager.this.initView();
            }
        }, 200L);
    }

    @Override
    public void onErrorLoad() {
        super.onErrorLoad();
        // Undoes the step made by onLoadMore: page 3 fails and becomes 2, and the next pull-up
        // requests 3 again.
        if (pageIndex > 0) {
            pageIndex = pageIndex - 1;
        }
        stopRefresh();
    }

    @Override
    public void onLoadMore() {
        MyApplication.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advanced before initView, which keeps it because loadMode is 1 and refreshMode
                // is 0.
                pageIndex = pageIndex + 1;
                loadMode = 1;
                refreshMode = 0;
                stopRefresh();
                CunqingCollectionPager.this.initView();
            }
        }, 200L);

    }

    private void stopRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Maps an account type code to a display name, storing it in the roleName field as well as
     * returning it. Codes other than the four listed give an empty string. The adapter reads the
     * field after each call, so every row overwrites it.
     */
    public String resolveRoleName(String s) {
        roleName = "";
        if (s.equals("6001"))//系统管理员
        {
            roleName = "扶贫系统管理员";
        } else if (s.equals("7001"))
        {
            roleName = "党员";
        } else if (s.equals("8001"))
        {
            roleName = "第一书记";
        } else if (s.equals("5001"))
        {
            roleName = "帮扶干部";
        }

        return roleName;
    }

    /**
     * Holds a row's views in that row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView descText;
        public TextView extraText;
        public TextView timeText;
        public TextView typeText;
    }

    /**
     * Reads rows straight from the outer beans list. getItem returns null and getItemId returns 0,
     * so callers index beans themselves.
     */
    public class CollectionAdapter extends BaseAdapter {
        private String formattedTime;

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag; only new rows are
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.cunqingcunmao_search_list_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.img_view);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_cun);
                holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                holder.typeText = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameText.setText(beans.get(position).adminVllgNm);
            holder.descText.setText(beans.get(position).vlgsituDesc);
            String format = "yyyy-MM-dd HH:mm:ss";
            String inputTime = beans.get(position).issueTime;
            // Parses the full timestamp pattern and shows only year, month and day. Text that does
            // not match the pattern is shown as received.
            SimpleDateFormat parser = new SimpleDateFormat(format);
            try {
                Date date = parser.parse(inputTime);
                String formatDay = "yyyy-MM-dd";
                SimpleDateFormat format1 = new SimpleDateFormat(formatDay);
                formattedTime = format1.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
                formattedTime = inputTime;
            }
            holder.timeText.setText(formattedTime);
            String acctTypeCd = beans.get(position).acctTypeCd;
            // The return value is unused; the name is read back from the roleName field this call
            // sets.
            resolveRoleName(acctTypeCd);
            holder.typeText.setText(beans.get(position).acctNm + " " + roleName);

            String fileUrl = beans.get(position).fileUrl;
            // An empty file URL shows the bundled default image, which is also the placeholder.
            if (fileUrl.isEmpty()) {
                Glide.with(context).load(R.mipmap.morentu).placeholder(R.mipmap.morentu).into(holder.imageView);
            } else {
                // Only the first of several comma-separated URLs is shown: "a.jpg,b.jpg" loads
                // a.jpg. "a.jpg," splits into a single part, which is also loaded.
                if (fileUrl.contains(",")) {
                    String[] strings = fileUrl.split(",");
                    if (strings.length >= 1) {
                        ImageLoader.load(holder.imageView, strings[0]);
                    }
                } else {
                    ImageLoader.load(holder.imageView, fileUrl);
                }
            }
            return convertView;
        }
    }
}
