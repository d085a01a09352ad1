/*
 * Shows a paged list of entries of type code "1004", filtered by the region code given to the
 * constructor. Each page is requested with a start and limit worked out from pageIndex and
 * pageSize. The reply is parsed with Gson into Newsbean rows. A refresh replaces newsList and a
 * load-more appends to it, depending on loadMode. Every successful page also overwrites the static
 * Constants.NEWS_LIST. A later instance starts from that copy and shows those rows before its own
 * request returns. The loading flag, set in initView and cleared in onFinishedLoad, keeps refresh
 * and load-more from overlapping a request already in flight.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.NewsNoticeDetailsActivity;
import com.beldetor.jingzhunfupin.bean.NewsNoticeBean;
import com.beldetor.jingzhunfupin.bean.Newsbean;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class NewsFragment extends BasePage implements XListView.RefreshListener {
    public XListView listView;
    private LinearLayout emptyLayout;
    private NewsAdapter adapter;
    /**
     * Rows drawn by NewsAdapter. It is seeded from Constants.NEWS_LIST and replaced with a new
     * list on each refresh response.
     */
    private List<Newsbean> newsList = new ArrayList<>();
    private TextView emptyText;
    List<NewsNoticeBean.dataBean> noticeList;
    List<NewsNoticeBean.dataBean> cachedNoticeBeans;
    private boolean loading = false;
    public Handler handler;
    /**
     * Sent as the regnCode parameter. It stays unset when the one-argument constructor is used.
     */
    private String regionCode;

    /**
     * The limit sent with each request. The response check compares against the literal 10, which
     * matches this value, so changing it alone would not move that threshold.
     */
    public int pageSize = 10;
    public int pageIndex;
    public String requestUrl = ApiUrls.noticeListUrl;

    //    0表示下拉刷新，1表示加载更多
    private int loadMode = 0;

    public NewsFragment(Context context, String regionCode) {
        super(context);
        this.regionCode = regionCode;
    }

    public NewsFragment(Context context) {
        super(context);
    }


    @Override
    public View createView() {
        loadMode = 0;
        // A new view always starts from page 0, with refresh semantics for the first response.
        pageIndex = 0;
        handler = new Handler();
        View view = View.inflate(context, R.layout.list, null);
        listView = (XListView) view.findViewById(R.id.lv);
        emptyText = (TextView) view.findViewById(R.id.tv_text);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);
        adapter = new NewsAdapter();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime(currentTime());
        listView.setXListViewListener(this);
        // Copies the rows kept by the last successful load, so earlier content shows while the
        // first request runs.
        if (Constants.NEWS_LIST != null && Constants.NEWS_LIST.size() != 0) {
            newsList.addAll(Constants.NEWS_LIST);
        }
        listView.setAdapter(adapter);
        setupItemClick();
        initView();
        return view;
    }

    @Override
    public void initView() {
        RequestParams params = new RequestParams(requestUrl);
        params.addParameter("tskTypeCd", "1004");
        // For example, with pageIndex 2 the request is start 20, limit 10.
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);
        params.addParameter("regnCode", regionCode);
        // Advanced after building the params. The refresh (onRefresh) sets it back to 0 first.
        pageIndex++;
        Logger.log(params.toString());
        // The full loading view appears only when there are no rows at all, such as when there is
        // no cached list. Otherwise the existing rows stay visible.
        if (newsList == null || newsList.size() == 0) {
            showLoading();
        }
        // Cleared only in onFinishedLoad. While it is set, refresh and load-more start nothing.
        loading = true;
        loadData(params);
    }


    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, NewsNoticeDetailsActivity.class);
                // position 0 is the list header
                intent.putExtra("tskId", newsList.get(position - 1).tskId);
                intent.putExtra("type", "2");
                context.startActivity(intent);
            }
        });
    }


    @Override
    public void onResponse(String result) {
        final Gson gson = new Gson();
        NewsNoticeBean newsNoticeBean = gson.fromJson(result, NewsNoticeBean.class);
        noticeList = newsNoticeBean.beans;
        // A null or empty page turns load-more off and leaves the shared list untouched. On a
        // first load or refresh it also hides the list and shows the empty layout.
        if (noticeList == null || noticeList.isEmpty()) {
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            // Only a first load or refresh swaps in the empty layout. An empty load-more keeps the
            // rows already shown.
            if (loadMode == 0) {
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            stopLoading();
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            // A refresh starts a new list, so its page replaces the old rows. A load-more appends
            // its page to the current list.
            if (loadMode == 0) {
                newsList = new ArrayList<Newsbean>();
            }

            // Fewer than 10 items means this was the last page, so load-more is turned off.
            // Pull-to-refresh stays on either way.
            if (noticeList.size() < 10) {
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(true);
            } else {
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
            }

            for (int i = 0; i < noticeList.size(); i++) {
                String timeSum = noticeList.get(i).issueTime;
                Newsbean newsbean = new Newsbean();

                newsbean.issueCntt = noticeList.get(i).issueCntt;
                newsbean.issueTime = timeSum;
                newsbean.tskDesc = noticeList.get(i).tskDesc;
                newsbean.tskId = noticeList.get(i).tskId;
                newsbean.tskNm = noticeList.get(i).tskNm;
                newsList.add(newsbean);
            }
            // The static cache is overwritten with the whole current list, not just this page, so
            // the next instance starts with everything shown now.
            Constants.NEWS_LIST.clear();
            Constants.NEWS_LIST.addAll(newsList);
            stopLoading();
            // The redraw is posted to the handler after the indicators stop. The adapter then
            // reads the possibly replaced newsList.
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
        // Only a failed load-more steps pageIndex back, so the same page is asked for again. A
        // refresh sets it to 0 anyway.
        if (loadMode == 1) {
            pageIndex--;
        }
        stopLoading();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onFinishedLoad() {
        super.onFinishedLoad();
        // Ends the busy state, so pull-to-refresh and load-more can start a request again.
        loading = false;
    }

    @Override
    public void onRefresh() {
        // A pull during a running request is ignored.
        if (!loading) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMode = 0;
                    // Resets pageIndex inside the delayed task, so initView asks for start 0.
                    // loadMode 0 makes the response replace the rows.
                    pageIndex = 0;
                    initView();
                }
            }, 200);
        }
    }

    @Override
    public void onLoadMore() {
        if (!loading) {
            // loadMode is set right away, before the delayed request starts, so the response
            // appends.
            loadMode = 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initView();
                }
            }, 200);
        }

    }

    public class NewsViewHolder {
        TextView titleView;
        TextView timeView;
        TextView detailsView;
    }

    /**
     * Backed by newsList with 0-based positions, while click positions count the list header.
     */
    private class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsList.size();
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
            NewsViewHolder holder;
            // Inflates and caches the three TextViews in a holder only for a new view. A recycled
            // view takes its holder from the tag.
            if (convertView == null) {
                holder = new NewsViewHolder();
                convertView = View.inflate(context, R.layout.item_news_notice_lv, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.detailsView = (TextView) convertView.findViewById(R.id.news_details);
                convertView.setTag(holder);
            } else {
                holder = (NewsViewHolder) convertView.getTag();
            }
            holder.titleView.setText(newsList.get(position).tskNm);

            holder.timeView.setText(newsList.get(position).issueTime);

            holder.detailsView.setText(newsList.get(position).tskDesc);
            return convertView;
        }
    }
}
