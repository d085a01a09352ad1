/*
 * Shows a pull-to-refresh, paged list of notices for one region. createView builds the list and
 * starts the first request. initView sends a request for the page at pageIndex, and onResponse
 * turns the parsed beans into newsList, which the adapter displays. loadMode decides whether a
 * response replaces the list or appends to it, and the loading flag blocks overlapping requests
 * until onFinishedLoad clears it.
 */
package com.beldetor.jingzhunfupin.fragment.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.NewsNoticeDetailsActivity;
import com.beldetor.jingzhunfupin.bean.NewsNoticeBean;
import com.beldetor.jingzhunfupin.bean.Newsbean;
import com.beldetor.jingzhunfupin.village.BasePage;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 公告通知
 */
public class NoticeListFragment extends BasePage implements XListView.RefreshListener {
	public XListView listView;
	public int pageIndex;
	public Handler handler;
	private NoticeAdapter adapter;

	private TextView emptyText;
	private LinearLayout emptyLayout;

	List<NewsNoticeBean.dataBean> notices;
	List<NewsNoticeBean.dataBean> allNotices;
	private List<Newsbean> newsList = new ArrayList<>();

	/**
	 * This is set in initView and cleared in onFinishedLoad. onRefresh and onLoadMore do nothing
	 * while it is true.
	 */
	private boolean loading = false;// 是否正在请求

	public int pageSize = 10;
	public String url = ApiUrls.noticeListUrl;
	/**
	 * In mode 0, a response replaces newsList and an empty result shows the empty layout. In mode
	 * 1, results are appended, and an error rolls pageIndex back.
	 */
	private int loadMode = 0;// 0刷新1加载
	private String regionCode;

	public NoticeListFragment(Context context) {
		super(context);
	}

	public NoticeListFragment(Context context,String regionCode) {
		super(context);
		this.regionCode=regionCode;
	}

	@Override
	public View createView() {
		loadMode = 0;
		// These are reset so the first request fetches rows from offset 0.
		pageIndex = 0;
		handler = new Handler();

		View view = View.inflate(context, R.layout.list, null);
		listView = (XListView) view.findViewById(R.id.lv);
		emptyText = (TextView) view.findViewById(R.id.tv_text);
		emptyText.setText("暂无公告");
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);

		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		// Load-more stays off until a response returns a full page.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(currentTime());
		listView.setXListViewListener(this);
		setItemClickListener();
		initView();
		return view;
	}

	@Override
	public void initView() {
		RequestParams params = new RequestParams(url);
		params.addParameter("tskTypeCd","1003");
		// start is a row offset. For example, with pageIndex 2 and pageSize 10, start is 20 and
		// limit is 10.
		params.addParameter("start",pageIndex*pageSize);
		params.addParameter("limit",pageSize);
		params.addParameter("regnCode",regionCode);

		// pageIndex is incremented before the response arrives, so it already names the next page.
		// onErrorLoad undoes this for load-more.
		pageIndex++;

		Logger.log(params.toString());
		loading = true;
		loadData(params);
	}

	private void setItemClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent  intent  =  new Intent(context,NewsNoticeDetailsActivity.class);
				// One is subtracted to map the list position onto newsList, so position 0 is not
				// treated as a notice.
				intent.putExtra("tskId",newsList.get(position-1).tskId);
				intent.putExtra("type","1");
				context.startActivity(intent);
			}
		});

	}

	@Override
	public void onResponse(String result) {
		hideLoading();
		Logger.log("currIndex+" + pageIndex + result);

		NewsNoticeBean newsNoticeBean = new Gson().fromJson(result, NewsNoticeBean.class);

			notices = newsNoticeBean.beans;

		// If a refresh returns no rows, the list is hidden and the empty layout is shown. If a
		// load-more returns no rows, the current items stay visible and only the indicators stop.
		if(notices == null || notices.isEmpty()){
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			if (loadMode == 0) {
				listView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			}

			stopRefreshAndLoad();

			return;
		}


		emptyLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (loadMode == 0) {
			// A refresh starts a new list, which drops earlier pages. A load-more appends to the
			// existing list.
			newsList = new ArrayList<>();
		}

		// A page with fewer than 10 rows is taken as the last page, so pull-to-load is disabled.
		// The literal 10 matches the default pageSize.
		if (notices.size() < 10) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
		} else {
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
		}


		// Each bean's fields are copied into a Newsbean, which the adapter and the click handler
		// read.
		for (int i = 0; i <notices.size(); i++) {
			String dataTime=notices.get(i).issueTime;
			Newsbean	newsbean=new Newsbean();
			newsbean.issueCntt=notices.get(i).issueCntt;
			newsbean.issueTime=dataTime;
			newsbean.tskDesc=notices.get(i).tskDesc;
			newsbean.tskId=notices.get(i).tskId;
			newsbean.tskNm=notices.get(i).tskNm;

			newsList.add(newsbean);
		}


		Logger.log("type" + loadMode);
		stopRefreshAndLoad();
		// The adapter refresh is posted to the handler rather than run directly.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 刷新
				adapter.notifyDataSetChanged();

			}
		});

	}

	@Override
	public void onErrorLoad() {
		super.onErrorLoad();
		// Only load-more rolls back. After a failed refresh, pageIndex is left at 1, set by
		// initView.
		if (loadMode == 1) {
			pageIndex--;
		}
		stopRefreshAndLoad();
	}

	private void stopRefreshAndLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onFinishedLoad() {
		super.onFinishedLoad();
		loading = false;
	}

	@Override
	public void onRefresh() {
		if (loading == false) {
			// The request starts 200 ms later, and loadMode and pageIndex are reset inside that
			// delayed runnable.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					loadMode = 0;
					pageIndex = 0;
					initView();
				}
			}, 200);
		}
	}

	@Override
	public void onLoadMore() {
		if (loading == false) {
			// Unlike refresh, loadMode is set immediately, before the delayed request runs.
			loadMode = 1;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					initView();
				}
			}, 200);
		}

	}

	private class NoticeAdapter extends BaseAdapter {


		@Override
		public int getCount() {

			return newsList.size();
		}

		@Override
		public Object getItem(int position) {

			// Nothing here calls getItem. The click handler reads newsList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NoticeViewHolder holder;
			// A recycled row reuses the holder in its tag instead of inflating the layout and
			// looking up its views again.
			if (convertView == null) {
				holder = new NoticeViewHolder();
				convertView = View.inflate(context, R.layout.item_news_notice_lv, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.detailsView = (TextView) convertView.findViewById(R.id.news_details);
				convertView.setTag(holder);
			} else {
				holder = (NoticeViewHolder) convertView.getTag();
			}

			holder.titleView.setText(newsList.get(position).tskNm);

				holder.timeView.setText(newsList.get(position).issueTime);

			holder.detailsView.setText(newsList.get(position).tskDesc);

			return convertView;
		}

	}

	public class NoticeViewHolder {
		TextView titleView;
		TextView timeView;
		TextView detailsView;
	}


}
