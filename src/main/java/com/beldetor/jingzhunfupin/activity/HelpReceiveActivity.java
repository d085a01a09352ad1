/*
 * Shows a paged list of help requests in two modes, "my help" (listType 0) and "all help"
 * (listType 1), switched by title tabs. Every load posts the account id, the start offset and a
 * page size of 10 to the URL for the current mode. It then parses the JSON reply into Help objects
 * and either replaces or extends the shared helps list behind the adapter. A sequence number
 * captured per request lets only the newest reply change the screen. start moves forward by 10 on
 * load-more and is rolled back when a page fails, keeping it aligned with what the list shows.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.HelpAdapter;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 求助获助列表
 * 
 */
public class HelpReceiveActivity extends BaseActivity implements View.OnClickListener, XListView.RefreshListener {
	private ImageView backButton; // 返回键
	private ImageView searchButton; // 搜索键
	private TextView myTab; // 我的求助
	private TextView allTab; // 全部求助
	private RelativeLayout noDataLayout;
	private RelativeLayout errorLayout;
	private Button refreshButton;
	private XListView helpListView;
	private HelpAdapter helpAdapter;
	/**
	 * Backing list handed to HelpAdapter; it is cleared and extended in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ArrayList<Help> helps = new ArrayList<Help>();
	/**
	 * Row offset of the next page to fetch; it stays a multiple of 10 because it is changed only
	 * by resets to 0, plus 10 on load-more and minus 10 on error.
	 */
	private int start = 0;
	private int listType = 0; // 列表类型：0：我的求助 1：全部求助
	/**
	 * Incremented by every load; a reply whose captured value no longer matches is ignored, so
	 * switching tabs quickly cannot show an older tab's data.
	 */
	private int requestSeq = 0; // 最近一次列表请求的序号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_help_receive);
		initViews();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}
	@Override
	protected void handleResponse(String response) {

	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.help_title_back);
		searchButton = (ImageView) findViewById(R.id.help_title_search);
		myTab = (TextView) findViewById(R.id.help_title_my);
		allTab = (TextView) findViewById(R.id.help_title_all);
		myTab.setOnClickListener(this);
		allTab.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
		errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);

		helpListView = (XListView) findViewById(R.id.help_receive_list);
		helpAdapter = new HelpAdapter(helps, this);
		helpListView.setAdapter(helpAdapter);
		helpListView.setPullLoadEnable(true);
		helpListView.setPullRefreshEnable(true);
		helpListView.setXListViewListener(this);
		helpListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(HelpReceiveActivity.this, HelpReceiveDetailActivity.class);
				// The click position is offset by one, so row 0 of the list view is not a Help
				// item.
				intent.putExtra("id", helps.get(position - 1).getSeekHelpId());
				startActivity(intent);
			}
		});

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, for example after returning from the detail or search
		// screen, the first page of the current tab is reloaded.
		start = 0;
		if (listType == 0) {
			loadMyHelps();
		} else {
			loadAllHelps();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			start = 0;
			if (listType == 0) {
				loadMyHelps();
			} else {
				loadAllHelps();
			}
			break;
		case R.id.help_title_back: // 返回键
			this.finish();
			break;
		case R.id.help_title_my: // 我的求助
			// Tab colours are swapped so that the active tab is white with red text and the other
			// is the reverse.
			myTab.setBackgroundColor(getResources().getColor(R.color.white));
			myTab.setTextColor(getResources().getColor(R.color.newred));
			allTab.setBackgroundColor(getResources().getColor(R.color.newred));
			allTab.setTextColor(getResources().getColor(R.color.white));
			listType = 0;
			start = 0;
			loadMyHelps();
			break;
		case R.id.help_title_all: // 全部求助
			myTab.setBackgroundColor(getResources().getColor(R.color.newred));
			myTab.setTextColor(getResources().getColor(R.color.white));
			allTab.setBackgroundColor(getResources().getColor(R.color.white));
			allTab.setTextColor(getResources().getColor(R.color.newred));
			listType = 1;
			start = 0;
			loadAllHelps();
			break;
		case R.id.help_title_search: // 搜索
			Intent intent = new Intent(this, HelpReceiveSearchActivity.class);
			// The mode is passed as the string "0" or "1".
			intent.putExtra("flag", listType + "");
			startActivity(intent);
			break;
	
		default:
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


	@Override
	public void onRefresh() {
		start = 0;
		if (listType == 0) {
			loadMyHelps();
		} else {
			loadAllHelps();
		}
	}

	@Override
	public void onLoadMore() {
		// Page offsets run 0, 10, 20; a load-more from the first page asks for rows 10–19.
		start += 10;
		if (listType == 0) {
			loadMyHelps();
		} else {
			loadAllHelps();
		}
	}

	/**
	 * 加载我的获助列表
	 */
	private void loadMyHelps() {
		showLoading();
		// The counter is incremented before the request so this callback can tell whether a newer
		// load has started since.
		final int seq = ++requestSeq;
		RequestParams params = new RequestParams(ApiUrls.seekHelpRecListUrl);
		params.addParameter("rcvPrsnId", PersonDataBean.getInstance().getServAcctId());
		params.addParameter("start", start + "");
		params.addParameter("limit", "10");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(HelpReceiveActivity.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + ex.getMessage());
				// The loading indicator is hidden even for stale replies, so it cannot stay on
				// screen; only the latest request may show the error view.
				hideLoading();
				if (seq != requestSeq) {
					return;
				}
				showErrorView();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				hideLoading();
				if (seq != requestSeq) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					String returnCode = jsonObject.getString("returnCode");
					// Any returnCode other than "0" is treated as a server error, showing its
					// returnMessage and the error view.
					if (!returnCode.equals("0")) {
						// 出现错误
						String returnMessage = jsonObject.getString("returnMessage");
						ToastUtils.show(HelpReceiveActivity.this, returnMessage);
						showErrorView();
					} else {
						// 返回正确
						dismissProgress();
						noDataLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						helpListView.setVisibility(View.VISIBLE);

						JSONObject bean = jsonObject.getJSONObject("bean");
						String beansJson = jsonObject.getString("beans");

						String total = bean.getString("total");
						Gson gson = new Gson();
						ArrayList<Help> beans = gson.fromJson(beansJson, new TypeToken<List<Help>>(){}.getType());
						// A page shorter than 10 rows is taken as the last one: with 23 rows the
						// pages hold 10, 10 and 3, and the third page turns pull-to-load off.
						if (Integer.parseInt(total) > 0) {
							if (beans.size() < 10) {
								helpListView.setPullLoadEnable(false);
							} else {
								helpListView.setPullLoadEnable(true);
							}
							// A first-page load replaces the list; later pages are appended.
							if (start == 0) {
								helps.clear();
							}
							helps.addAll(beans);
							helpAdapter.notifyDataSetChanged();

						} else {
							// A total of 0 shows the no-data layout instead of the list.
							errorLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							helpListView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					showErrorView();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 加载全部求助列表（贫困户求助）
	 */
	private void loadAllHelps() {
		// Mirrors loadMyHelps with the same parameters, sequence check and parsing; only the
		// endpoint differs.
		showLoading();
		final int seq = ++requestSeq;
		RequestParams params = new RequestParams(ApiUrls.poorsSeekHelpListUrl);
		params.addParameter("rcvPrsnId", PersonDataBean.getInstance().getServAcctId());
		params.addParameter("start", start + "");
		params.addParameter("limit", "10");
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(HelpReceiveActivity.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + ex.getMessage());
				hideLoading();
				if (seq != requestSeq) {
					return;
				}
				showErrorView();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String response) {
				hideLoading();
				if (seq != requestSeq) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					String returnCode = jsonObject.getString("returnCode");
					if (!returnCode.equals("0")) {
						// 出现错误
						String returnMessage = jsonObject.getString("returnMessage");
						ToastUtils.show(HelpReceiveActivity.this, returnMessage);
						showErrorView();
					} else {
						// 返回正确
						dismissProgress();
						noDataLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						helpListView.setVisibility(View.VISIBLE);

						JSONObject bean = jsonObject.getJSONObject("bean");
						String beansJson = jsonObject.getString("beans");

						String total = bean.getString("total");
						Gson gson = new Gson();
						ArrayList<Help> beans = gson.fromJson(beansJson, new TypeToken<List<Help>>(){}.getType());
						if (Integer.parseInt(total) > 0) {
							if (beans.size() < 10) {
								helpListView.setPullLoadEnable(false);
							} else {
								helpListView.setPullLoadEnable(true);
							}
							if (start == 0) {
								helps.clear();
							}
							helps.addAll(beans);
							helpAdapter.notifyDataSetChanged();

						} else {
							errorLayout.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							helpListView.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					showErrorView();
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 停止加载更多或者刷新
	 */
	private void dismissProgress() {
		helpListView.stopRefresh();
		helpListView.stopLoadMore();
	}

	/**
	 * 网络错误显示
	 */
	private void showErrorView() {
		dismissProgress();
		errorLayout.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		helpListView.setVisibility(View.GONE);
		// Undoes the load-more step so the next try refetches the same page; if loading from 10 to
		// 20 fails, start returns to 10. At 0 nothing changes.
		if (start > 0) {
			start -= 10;
		}
	}


}
