/*
 * Shows a paged, pull-to-refresh list of cases from the info-list endpoint for the issuePrsnId
 * passed in the intent. initView wires the XListView and row clicks. initData and reloadList build
 * list requests from pageIndex and pageSize and pass them to postRequest. handleResponse parses a
 * reply, appends the Gson-decoded page to cases and decides whether load-more stays enabled.
 * onRefresh and onLoadMore wait 200 ms on the main handler, then set the flags and page index and
 * call initData. Tapping a row posts an operation record for that case, then opens one of two
 * detail screens depending on whether the case has a file URL.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CaseHistory extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {

	private TextView titleText;

	private XListView listView;
	private LinearLayout emptyLayout;
	private ImageView backButton;

	private CaseAdapter caseAdapter;
	/**
	 * Backing list for CaseAdapter; every page from handleResponse is appended here, and row
	 * clicks index into it directly.
	 */
	private ArrayList<Case> cases = new ArrayList<Case>();

	/**
	 * refreshFlag stays 0 until the first pull gesture, which forces page 0. resetFlag is set by
	 * pull-to-refresh (and cleared by load-more): it forces page 0 in initData and clears the old
	 * items before the response is added.
	 */
	private int refreshFlag;
	private int resetFlag;
	private RequestParams listParams;
	private String issuePersonId = "";
	/**
	 * Page offsets are pageIndex * pageSize, so pageIndex 2 requests start 40 with limit 20.
	 */
	public int pageSize = 20;
	public int pageIndex;
	private int listState = 0;
//获得实例
	@Override
	protected void initView() {
		setContentView(R.layout.casehistory);
		pageIndex = 0;

			// getStringExtra returns null when the intent has no "issuePrsnId" extra.
			issuePersonId = getIntent().getStringExtra("issuePrsnId");

		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("历史案例");

		listView = (XListView) findViewById(R.id.case_search_list);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_search_fail);

		backButton = (ImageView) findViewById(R.id.btn_left);


		caseAdapter = new CaseAdapter();
		listView.setAdapter(caseAdapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.setRefreshTime(getCurrentTime());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The list position is one ahead of the index in cases, so position 1 maps to
				// cases.get(0).
				markReadAndOpen(cases.get(position - 1));
			}
		});




	}

	/**
	 * Used on restart: it resets to page 0 and empties the list at once, so the rows are rebuilt
	 * from the fresh reply. Unlike initData, it sends issuePrsnId only when it is non-empty.
	 */
	private void reloadList() {

		pageIndex = 0;
		cases.clear();
		caseAdapter.notifyDataSetChanged();

		RequestParams requestParam = new RequestParams(ApiUrls.infoListUrl);
		requestParam.addParameter("start", "0");
		requestParam.addParameter("limit", pageSize);
		if (StringUtils.isNotEmpty(issuePersonId)) {
			requestParam.addParameter("issuePrsnId", issuePersonId);
		}

		postRequest(requestParam);
	}

	@Override
	protected void initData() {



		if ((refreshFlag == 0) || (resetFlag == 1)) {
			pageIndex = 0;
		}
		listParams = new RequestParams(ApiUrls.infoListUrl);
		// The start offset is computed from the current page; after two load-more calls pageIndex
		// is 2, giving start 40.
		listParams.addParameter("start", pageIndex * pageSize);
		listParams.addParameter("limit", pageSize);
		listParams.addParameter("issuePrsnId", issuePersonId);

		postRequest(listParams);

	}

	// 调用信息操作接口，将信息ID传过去
	private void markReadAndOpen(final Case bean) {
		showLoading();
		RequestParams requestParams = new RequestParams(ApiUrls.saveInfoShareUrl);
		requestParams.addParameter("infoId", bean.getInfoId());
		requestParams.addParameter("opTypeCd", "01");
		requestParams.addParameter("infoTypeCd", "07");

		requestParams.addParameter("issuePrsnId", issuePersonId);

		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				openDetail(bean);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				openDetail(bean);
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	//详情页
	private void openDetail(final Case bean) {
		// The intent carries only flag "1"; the case itself is placed in the PersonDataBean
		// singleton before the activity starts.
		PersonDataBean.getInstance().setC(bean);
		// A non-empty fileUrl selects the screen with photos; otherwise the one without photos
		// opens.
		if (StringUtils.isNotEmpty(bean.getFileUrl())) {
			Intent intent = new Intent(CaseHistory.this, Casedetailwithphoto.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		} else {
			Intent intent = new Intent(CaseHistory.this, Casedetailwithoutphotos.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		}
	}

	@Override
	protected void handleResponse(String result) {

		// On a refresh reply the old rows are dropped before parsing, so the first page replaces
		// the list instead of being appended to it.
		if (resetFlag == 1) {
			cases.clear();
		}

		try {

			JSONObject jsonObject = new JSONObject(result);


			// Any returnCode other than "0" shows the server message and leaves the list as it
			// was.
			if (!jsonObject.getString("returnCode").equals("0")) {
				ToastUtils.showToast(CaseHistory.this, jsonObject.getString("returnMessage"));
			} else {

				JSONObject info = jsonObject.getJSONObject("bean");
				String list = jsonObject.getString("beans");

				String total = info.getString("total");
				// A total of 0 shows the empty layout. Load-more turns off once the total fits
				// within the pages loaded so far.
				if (Integer.parseInt(total) > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// With total 45, pageIndex 2 and pageSize 20, 45 <= 60, so load-more is
					// disabled; with total 61 it stays on.
					if (Integer.parseInt(total) <= (pageIndex + 1) * pageSize) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// "beans" is read as a raw JSON string and decoded by Gson into a list of
					// Case.
					ArrayList<Case> newList = new Gson().fromJson(list, new TypeToken<List<Case>>() {
					}.getType());

					cases.addAll(newList);
					caseAdapter.notifyDataSetChanged();

				} else {
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			// A malformed reply is only printed; the list and its visibility stay unchanged.
			e.printStackTrace();
		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// After the 200 ms delay the flags are set so that initData requests page 0 and
		// handleResponse clears the list. stopLoading ends the header animation before the request
		// is sent.
		MyApplication.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshFlag = 1;
				resetFlag = 1;
				stopLoading();
				initData();

			}
		}, 200);
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore() {
		MyApplication.mainHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshFlag = 1;
				resetFlag = 0;
				// The page index is advanced before initData so that the request asks for the next
				// page; resetFlag 0 makes the reply append.
				pageIndex++;
				stopLoading();
				initData();
			}
		}, 200);
	}


	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		reloadList();
	}

	/**
	 * 以下是listview的显示内容
	 */

	class ViewHolder {
		private TextView titleText;
		private TextView nameText;
		private TextView dateText;
		private ImageView topImage;
		private ImageView caseImage;
		private ImageView headImage;
	}

	/**
	 * getItem and getItemId return placeholders; rows read directly from cases by position.
	 */
	public class CaseAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cases.size();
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
			// Rows are recycled: a new view and holder are created only when convertView is null,
			// otherwise the holder is taken from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(CaseHistory.this).inflate(R.layout.item_case_center, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_case_name);
				holder.titleText = (TextView) convertView.findViewById(R.id.item_case_title);
				holder.dateText = (TextView) convertView.findViewById(R.id.item_case_date);
				holder.topImage = (ImageView) convertView.findViewById(R.id.item_case_top);
				holder.caseImage = (ImageView) convertView.findViewById(R.id.item_case_image);
				holder.headImage = (ImageView) convertView.findViewById(R.id.item_case_head);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			//账号类型名称
			String acctTypeName = "";
			// Known account type codes map to a label shown after the name; any other code leaves
			// the label empty.
			if (cases.get(position).getAcctTypeCd().equals("8001")) {
				acctTypeName = "第一书记";
			} else if (cases.get(position).getAcctTypeCd().equals("5001")) {
				acctTypeName = "扶贫干部";
			} else if (cases.get(position).getAcctTypeCd().equals("6001")) {
				acctTypeName = "扶贫系统管理员";
			} else if (cases.get(position).getAcctTypeCd().equals("7001")) {
				acctTypeName = "党员";
			}

			if (StringUtils.isNotEmpty(cases.get(position).getFileUrl())) {
				holder.caseImage.setVisibility(View.VISIBLE);

				// fileUrl may list several paths separated by commas; only the first is shown,
				// prefixed with fileBaseUrl.
				Glide.with(CaseHistory.this).load(ApiUrls.fileBaseUrl + cases.get(position).getFileUrl().split(",")[0]).into(holder.caseImage);

				holder.nameText.setText(cases.get(position).getAcctNm());
			} else {
				holder.caseImage.setVisibility(View.GONE);
			}

			holder.titleText.setText(cases.get(position).getNtcTitleNm());

			holder.nameText.setText(cases.get(position).getAcctNm() + " " + acctTypeName);
			if (StringUtils.isNotEmpty(cases.get(position).getAcctAvtrAddr())) {
				// A leading slash is dropped before fileBaseUrl is prepended, e.g. "/a.png" loads
				// fileBaseUrl + "a.png".
				if (cases.get(position).getAcctAvtrAddr().substring(0, 1).equals("/")) {
					Glide.with(CaseHistory.this).load(ApiUrls.fileBaseUrl + cases.get(position).getAcctAvtrAddr().substring(1)).into(holder.headImage);
				} else {
					Glide.with(CaseHistory.this).load(ApiUrls.fileBaseUrl + cases.get(position).getAcctAvtrAddr()).into(holder.headImage);
				}

			} else {
				// Cases without an avatar path show the default icon, which also replaces any
				// image left in a recycled row.
				holder.headImage.setImageResource(R.mipmap.icon_case_center);
			}


			//置顶
			String flag = cases.get(position).getTopFlag();
			// Only "0" and "1" change the pin icon; any other topFlag leaves the visibility a
			// recycled row already had.
			if (flag.equals("0")) {
				holder.topImage.setVisibility(View.GONE);
			} else if (flag.equals("1")) {
				holder.topImage.setVisibility(View.VISIBLE);
			}
			//时间
			holder.dateText.setText(cases.get(position).getIssueTime());
			return convertView;
		}
	}

	@Override
	public void onClick(View view) {

	}

}
