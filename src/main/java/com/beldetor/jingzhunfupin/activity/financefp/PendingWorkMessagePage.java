/*
 * Shows a paged, pull-to-refresh list of pending work messages for one sptpsnId, and opens a
 * detail screen when a row is tapped. createView wires up the XListView, the adapter and the item
 * list, then calls initView for page 0. initView sends start and limit, built from pageIndex and
 * pageSize, with inviewState 0. onResponse parses the JSON into PolicyDetail, clears items only
 * when refreshing, and switches the empty layout and load-more. onRefresh and onLoadMore set
 * refreshing and pageIndex before calling initView again, and onErrorLoad steps a failed load-more
 * back one page.
 */
package com.beldetor.jingzhunfupin.activity.financefp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.WorkmessageshowActivity;
import com.beldetor.jingzhunfupin.activity.financefp.PolicyDetail.PolicyItem;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DateUtils;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.view.XListView;
import com.beldetor.jingzhunfupin.village.BasePage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 待处理
 * 
 */

public class PendingWorkMessagePage extends BasePage implements XListView.RefreshListener{
	/**
	 * Sent as the sptpsnId parameter on every request; set once in the constructor.
	 */
	private String sptpsnId;
	private XListView listView;
	private PendingMessageAdapter adapter;
	/**
	 * Rows drawn by the adapter. A refresh clears it and each load-more page is appended. It is
	 * assigned before setAdapter and before the first initView, which both rely on it.
	 */
	private List<PolicyItem> items;

	/**请求第几页，默认为第0页 */
	public int pageIndex;
	/**每页需要显示的条数，默认显示10条 */
	public int pageSize = 10;
	/** 刷新数据 */
	private boolean refreshing = true;

	private LinearLayout emptyLayout;
	private LinearLayout listLayout;

	public PendingWorkMessagePage(Context context,String sptpsnId) {
		super(context);
		this.sptpsnId = sptpsnId;
	}

	@Override
	public View createView() {
		View view = View.inflate(context, R.layout.work_message, null);
		pageIndex = 0;
		listView = (XListView) view.findViewById(R.id.lv);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empory);
		listLayout = (LinearLayout) view.findViewById(R.id.ll_lv);
		initItemClick();
		adapter = new PendingMessageAdapter();
		items = new ArrayList<PolicyItem>();
		listView.setAdapter(adapter);
		initView();
		return view;
	}

	/**
	 * 跳转到消息详情页面
	 */
	private void initItemClick(){
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Shifts the position down by one before indexing items, so a tap at position 1
				// reads items.get(0).
				position = position - 1;
				Intent intent = new Intent(context,WorkmessageshowActivity.class);
				// The detail screen reads its text from these extras and needs "typeCd".
				intent.putExtra("typeCd", "02");
				intent.putExtra("number", items.get(position).getContent());
				// Formats the same type field that the row shows as its time.
				intent.putExtra("time", DateUtils.formatDate(items.get(position).getType()));
				intent.putExtra("taskName", items.get(position).getPolicyNumber());
				context.startActivity(intent);
			}
		});
	}


	@Override
	public void initView() {
		// A refresh always starts again from page 0. Load-more keeps the pageIndex that
		// onLoadMore advanced.
		if(refreshing){
			pageIndex = 0;
		}
		RequestParams params = new RequestParams(ApiUrls.loanApplyListForHelperUrl);
		params.addParameter("sptpsnId",sptpsnId);
		params.addParameter("inviewState","0"); // 0: 待处理
		// With pageSize 10, pageIndex 2 gives start 20 and limit 10, which is rows 20 to 29.
		params.addParameter("start",pageIndex*pageSize);
		params.addParameter("limit",pageSize);
		loadData(params);
	}

	@Override
	public void onResponse(String result) {
		Gson gson = new Gson();
		// Only a refresh drops old rows, so a load-more reply lands after the rows already shown.
		if(refreshing){
			items.clear();
		}
		PolicyDetail ledgerDetail = gson.fromJson(result,PolicyDetail.class);
		// Integer.parseInt throws NumberFormatException if the result code is null or not numeric.
		int resultCode = Integer.parseInt(ledgerDetail.getBasicInfo().getResultCode());
		if(resultCode == 0){ // 数据为空
			// With nothing loaded yet, the empty layout replaces the list. After earlier pages it
			// only stops further load-more.
			if(items.isEmpty()){
				emptyLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}else{
				listView.setPullLoadEnable(false);
			}
		}else{
			emptyLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// Code 1 whose first item has an empty type is shown as empty. This reads get(0), so
			// such a reply must hold at least one item.
			if(resultCode == 1 && TextUtils.isEmpty(ledgerDetail.getItems().get(0).getType())){
				emptyLayout.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
			}else{
				items.addAll(ledgerDetail.getItems());
				adapter.notifyDataSetChanged();
				// Checks the page just received against pageSize, so a short last page turns
				// pull-to-load off.
				if(ledgerDetail.getItems().size()<pageSize){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
			}
		}
	}





	@Override
	public void onRefresh() {
		// Waits 200 ms on the main handler. The flag and the new request are only set once the
		// runnable runs.
		MyApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = true;
				stopListLoading();
				initView();
			}
		},200);
	}

	@Override
	public void onLoadMore() {
		MyApplication.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = false;
				// Advanced before the request, so pageIndex 1 asks for start 10.
				pageIndex++;
				stopListLoading();
				initView();
			}
		},200);
	}

	@Override
	public void onErrorLoad() {
		super.onErrorLoad();
		// A failed load-more asks for the same page again next time.
		if(!refreshing){
			pageIndex--;
		}
	}

	private void stopListLoading(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	/**
	 * getCount follows items.size, so notifyDataSetChanged must follow every change to items.
	 */
	public class PendingMessageAdapter extends BaseAdapter {
		private PendingItemViewHolder holder;

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View _convertView, ViewGroup parent) {
			// A new row inflates its layout and keeps its text views in a holder stored as the
			// tag. A recycled row gets them back from the tag.
			if (_convertView == null) {
				holder = new PendingItemViewHolder();
				_convertView = View.inflate(context,R.layout.investigate_listitem,null);
				holder.nameView = (TextView)_convertView.findViewById(R.id.tv_name);
				holder.timeView = (TextView)_convertView.findViewById(R.id.tv_time);
				_convertView.setTag(holder);
			} else {
				holder = (PendingItemViewHolder) _convertView.getTag();
			}
			// Title is the content followed by the policy number in brackets: content A and number
			// 7 give A(7).
			holder.nameView.setText(items.get(position).getContent()+"("+items.get(position).getPolicyNumber()+")");
			// The type value is formatted as the row time; when the result is empty the time view
			// is cleared.
			String time = DateUtils.formatDate(items.get(position).getType());
			if(StringUtils.isNotEmpty(time)){
				holder.timeView.setText(time);
			}else{
				holder.timeView.setText("");
			}

			return _convertView;
		}
	}
	
	public class PendingItemViewHolder {
		public TextView nameView;
		public TextView timeView;

	}

}
