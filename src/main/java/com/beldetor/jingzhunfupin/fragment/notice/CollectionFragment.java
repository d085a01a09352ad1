/*
 * Shows a paged list of saved items: each page is requested from requestUrl with the fixed type
 * code "08" and a start and limit worked out from pageIndex and pageSize. In onResponse, a reply
 * whose return code is "0" is parsed with Gson, and each item is copied into a Newsbean and
 * appended to newsList. CollectionAdapter draws newsList as title, time and description rows.
 * Pull-to-refresh rebuilds the list from page 0, and load-more requests the next page. Tapping a
 * row opens NewsNoticeDetailsActivity with the row's id, a type code chosen from its label, and a
 * fixed "what" extra.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.NewsNoticeDetailsActivity;
import com.beldetor.jingzhunfupin.bean.NewsCollectBean;
import com.beldetor.jingzhunfupin.bean.NewsNoticeBean;
import com.beldetor.jingzhunfupin.bean.Newsbean;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CollectionFragment extends BasePage implements XListView.RefreshListener {
    public XListView listView;
    private LinearLayout emptyLayout;
    private CollectionAdapter adapter;
    /**
     * The rows the adapter draws. initView swaps in a new empty list rather than clearing this
     * one. The adapter reads the field on every call, so it always sees the current list.
     */
    private List<Newsbean> newsList = new ArrayList<>();
    public Handler handler;

    private List<NewsCollectBean.ObjectBean> collectionItems;

    /**
     * The page length. It is the limit sent to the server and the threshold below which load-more
     * is switched off.
     */
    public int pageSize = 20;
    public int pageIndex;
    public String requestUrl = ApiUrls.infoIssueVillageListUrl;

    //    0表示下拉刷新，1表示加载更多
    private int loadMode = 0;
    List<NewsNoticeBean.dataBean> noticeBeans;
    List<NewsNoticeBean.dataBean> extraNoticeBeans;

    public CollectionFragment(Context context) {
        super(context);
    }


    @Override
    public View createView() {
        loadMode = 0;
        // The refresh, load-more and response paths all post to this handler, so they work only
        // after createView has run.
        handler = new Handler();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        View view = View.inflate(context, R.layout.cunqing_collection, null);
        listView = (XListView) view.findViewById(R.id.lv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);

        adapter = new CollectionAdapter();
        listView.setAdapter(adapter);
        // Load-more stays off until a page comes back holding at least pageSize items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        setupItemClick();
        initView();
        return view;
    }

    @Override
    public void initView() {
        // Drops the old rows and redraws before the request starts, so a refresh empties the
        // screen at once. pageIndex restarts at 0, so the request asks for the first page.
        newsList = new ArrayList<>();
        adapter.notifyDataSetChanged();
        pageIndex = 0;
        requestPage();
    }

    private void requestPage() {
        RequestParams params = new RequestParams(requestUrl);
        params.addParameter("infoTypeCd", "08");
        // start is pageIndex * pageSize. For example, with pageIndex 0 the request is start 0,
        // limit 20, and the next call sends start 20.
        params.addParameter("start", pageIndex * pageSize);
        params.addParameter("limit", pageSize);
        // Advanced as soon as the request is built. A failure steps it back again in onErrorLoad.
        pageIndex++;
        Logger.log(params.toString());
        loadData(params);
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, NewsNoticeDetailsActivity.class);
                // position 0 is the list header
                intent.putExtra("tskId", newsList.get(position - 1).tskId);
                String type = newsList.get(position - 1).type;
                // Only these three labels get a "type" extra: "2", "1" or "1022". An empty label
                // or any other label sends the intent without one.
                if (StringUtils.isNotEmpty(type)) {
                    if (type.equals("新闻")) {
                        intent.putExtra("type", "2");
                    } else if (type.equals("公告")) {
                        intent.putExtra("type", "1");
                    } else if (type.equals("政策法规")) {
                        intent.putExtra("type", "1022");
                    }
                }
                intent.putExtra("what", "shoucang");

                context.startActivity(intent);
            }
        });
    }

    @Override
    public void onResponse(String result) {
        Logger.log("收藏新闻"+result);
        final Gson gson = new Gson();
        NewsCollectBean bean = gson.fromJson(result, NewsCollectBean.class);

        String returnCode = bean.getReturnCode();
        // A return code that is empty or not "0" falls to the last branch, which only stops the
        // spinners and leaves newsList as it is.
        if (StringUtils.isNotEmpty(returnCode) && returnCode.equals("0")) {
            collectionItems = bean.getObject();
            // The empty layout appears only when this page is empty and nothing is shown yet. An
            // empty later page takes the other branch, adds no rows and turns load-more off.
            if (collectionItems.isEmpty() && newsList.size() == 0) {
                listView.setPullLoadEnable(false);
                listView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                stopLoading();
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A page with fewer than pageSize items turns load-more off. The check is repeated after
                // the rows are added, with the same outcome.
                if (collectionItems.size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                    listView.setPullRefreshEnable(true);
                }
                // Each server item becomes one Newsbean. Its category label becomes the type that
                // the click handler maps to a code.
                for (int i = 0; i < collectionItems.size(); i++) {
                    Newsbean newsbean = new Newsbean();
                    String timeSum = collectionItems.get(i).getIssueTime();
                    newsbean.issueCntt = collectionItems.get(i).getNtcCntt();
                    newsbean.issueTime = timeSum;
                    newsbean.tskDesc = collectionItems.get(i).getNtcDesc();
                    newsbean.tskId = collectionItems.get(i).getNtcId();
                    newsbean.tskNm = collectionItems.get(i).getNtcTitleNm();
                    newsbean.type = collectionItems.get(i).getNwsclmNm();
                    newsList.add(newsbean);
                }
                if (collectionItems.size() < pageSize) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // The refresh and load-more indicators stop before the redraw is posted.
                // notifyDataSetChanged then runs on the handler's thread.
                stopLoading();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } else {
            stopLoading();
        }

    }

    @Override
    public void onErrorLoad() {
        super.onErrorLoad();
        // Steps back the page advanced in requestPage. For example, if page 0 fails, pageIndex
        // goes from 1 back to 0, so the next request again asks for start 0.
        pageIndex--;
        stopLoading();
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The reload runs 200 ms after the pull. initView clears the rows and starts again from
        // page 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMode = 0;
                pageIndex = 0;
                initView();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        loadMode = 1;
        // After the same 200 ms delay, requestPage asks for the page pageIndex now points to and
        // appends its rows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPage();
            }
        }, 200);

    }

    public class CollectionViewHolder {
        TextView titleView;
        TextView timeView;
        TextView detailsView;
    }

    /**
     * Backed directly by newsList. Adapter positions start at 0, unlike click positions, which
     * count the list header.
     */
    private class CollectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through the adapter; the click handler indexes newsList itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CollectionViewHolder holder;
            // A new row view is inflated only when no recycled one is given. A recycled row reuses
            // the holder stored in its tag, so findViewById runs once per view.
            if (convertView == null) {
                holder = new CollectionViewHolder();
                convertView = View.inflate(context, R.layout.item_news_notice_lv, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.detailsView = (TextView) convertView.findViewById(R.id.news_details);
                convertView.setTag(holder);
            } else {
                holder = (CollectionViewHolder) convertView.getTag();
            }
            holder.titleView.setText(newsList.get(position).tskNm);
            holder.timeView.setText(newsList.get(position).issueTime);
            holder.detailsView.setText(newsList.get(position).tskDesc);
            return convertView;
        }
    }
}
