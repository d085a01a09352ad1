/*
 * Shows the signed-in user's shared cases in a paged pull-to-refresh list and lets the user open,
 * delete, search and add cases. Each list load posts to the server with an offset `start` that
 * moves in steps of 10, matching the page size of 10. Parsed cases are appended to the shared
 * `cases` list that backs the adapter. Taps first post a record request and then open a detail
 * screen. Long presses confirm and then delete, which removes the item from `cases` locally. Every
 * return to the screen reloads from offset 0.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.CaseListAdapter;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.Logger;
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

/**
 * 我的案例分享列表
 * 
 */
public class CaseShareActivity extends BaseActivity implements
		View.OnClickListener, XListView.RefreshListener {
	private XListView listview;
	/**
	 * Row offset of the page being requested; it always moves by 10 so that it stays aligned with
	 * the page size sent in loadList.
	 */
	private int start = 0;
	private CaseListAdapter ad;
	/**
	 * Backing list shared with the adapter; it is mutated in place and followed by
	 * notifyDataSetChanged, so it must never be reassigned.
	 */
	private ArrayList<Case> cases = new ArrayList<Case>();
	private RelativeLayout rl_nodate,rl_zhiyin;
	private Button btn_chongshi;
	private TextView tv_reason;
	private ImageView iv_back, iv_search, iv_add;
	private TextView tv_title;
	private View visibledView;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Case-list refresh flag: 1 while a case is being composed, set back to 0 when a case is
	 * published or deleted from a detail screen.
	 */
	public static int refreshFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_caseshare);
		rl_zhiyin = (RelativeLayout) findViewById(R.id.rl_zhiyin);
		iv_back = (ImageView) findViewById(R.id.case_title_back);
		tv_title = (TextView) findViewById(R.id.case_title_content);
		iv_search = (ImageView) findViewById(R.id.case_title_search);
		iv_search.setVisibility(View.VISIBLE);
		iv_add = (ImageView) findViewById(R.id.case_title_add);
		rl_nodate = (RelativeLayout) findViewById(R.id.rl_nodate);
		btn_chongshi = (Button) findViewById(R.id.btn_refresh);
		btn_chongshi.setOnClickListener(this);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		iv_search.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		tv_title.setText("我的案例分享");

		listview = (XListView) findViewById(R.id.case_center_list);

		ad = new CaseListAdapter(this, cases, 1);
		listview.setAdapter(ad);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		
		listview.setXListViewListener(this);
		listview.setRefreshTime(getCurrentTime());

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row position is reduced by one to index `cases`, so list positions
				// are taken to run one ahead of list indices.
				viewCase(cases.get(position - 1));

			}
		});

		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteDialog(cases.get(position - 1));
				return true;
			}
		});
		// The first-run guide overlay is keyed by a boolean that defaults to true. It is written
		// false before the overlay is shown, so it appears at most once per install, even if the
		// user leaves without dismissing it.
		sp = getSharedPreferences("FirstConfig", MODE_PRIVATE);
		editor = sp.edit();
		if(sp.getBoolean("caseshare_20161201",true)){
			editor.putBoolean("caseshare_20161201",false);
			editor.commit();
			rl_zhiyin.setVisibility(View.VISIBLE);
			rl_zhiyin.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page every time the screen comes back into view.
		start = 0;
		loadList();
	}

	@Override
	protected void initView() {

	}

	/**
	 * Requests one page of at most 10 cases, starting at `start`, for the current account. On
	 * success, a first page (start 0) replaces `cases` and later pages append. Every failure path
	 * goes through showEmptyState, which also undoes a failed page advance.
	 */
	private void loadList() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.infoListUrl);
		params.addParameter("start", start + "");
		params.addParameter("limit", "10");
		params.addParameter("issuePrsnId", PersonDataBean.getInstance()
				.getServAcctId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(s);
					String code = json.getString("returnCode");

					// A returnCode of "0" means the request was accepted. The case array arrives
					// as the "beans" string and the overall count as bean.total.
					if (code.equals("0")) {
						stopListLoading();
						rl_nodate.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						JSONObject beanJSON = json.getJSONObject("bean");
						String total = beanJSON.getString("total");
						String msg = json.getString("beans");
						int count = Integer.parseInt(total);
						if (count > 0) {
							iv_search.setVisibility(View.VISIBLE);
							ArrayList<Case> temp = new Gson().fromJson(msg,
									new TypeToken<List<Case>>() {
									}.getType());
							// A page shorter than 10 means there are no more pages, so load-more
							// is turned off; a full page turns it back on.
							listview.setPullLoadEnable(temp.size() >= 10);
							// Only the first page clears the old rows, so a refresh replaces the
							// list while load-more keeps the earlier pages.
							if (start == 0) {
								cases.clear();
							}
							cases.addAll(temp);
							ad.notifyDataSetChanged();
						} else {
							// When start is above 0, showEmptyState only steps the offset back,
							// and the settings below apply to the already hidden no-data panel. On
							// the first page, they replace the generic retry text with an
							// invitation to share, and hide the retry button.
							showEmptyState();
							btn_chongshi.setVisibility(View.INVISIBLE);
							iv_search.setVisibility(View.INVISIBLE);
							tv_reason.setText("您还没有上传案例，赶快把工作中的经验，"
									+ "想法和实施计划分享出来吧~");
						}
					} else {
						String message = json.getString("returnMessage");
						ToastUtils.show(CaseShareActivity.this,
								message);
						showEmptyState();
					}
				} catch (JSONException e) {
					showEmptyState();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// A network failure both toasts and falls back to the empty state. During
				// load-more this keeps the current rows and rolls the offset back.
				ToastUtils.show(CaseShareActivity.this,
						"网络异常请稍后重试...");
				Logger.log("失败原因:" + throwable.getMessage());
				hideLoading();
				showEmptyState();

			}

			@Override
			public void onCancelled(CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Both spinners are stopped because a response can end either a pull-to-refresh or a
	 * load-more.
	 */
	private void stopListLoading() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * Posts a record of the view for this case, then opens the detail screen on success and
	 * failure alike. A failed post never blocks viewing.
	 */
	private void viewCase(final Case c) {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.saveInfoShareUrl);
		params.addParameter("infoId", c.getInfoId());
		params.addParameter("opTypeCd", "01");
		params.addParameter("infoTypeCd", "07");
		params.addParameter("issuePrsnId", PersonDataBean.getInstance()
				.getServAcctId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				hideLoading();
				openCaseDetail(c);
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				openCaseDetail(c);
				hideLoading();

			}

			@Override
			public void onCancelled(CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * The selected case is handed over through the PersonDataBean singleton instead of the intent,
	 * so it must be set before the detail activity starts. A non-empty file URL picks the photo
	 * layout; otherwise the no-photo layout is used.
	 */
	private void openCaseDetail(Case c) {

		PersonDataBean.getInstance().setC(c);
		if (StringUtils.isNotEmpty(c.getFileUrl())) {
			Intent intent = new Intent(CaseShareActivity.this,
					Casedetailwithphoto.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		} else {
			Intent intent = new Intent(CaseShareActivity.this,
					Casedetailwithoutphotos.class);
			intent.putExtra("flag", "1");
			startActivity(intent);
		}
	}


	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String paramString) {
	}

	/**
	 * Handles an empty or failed response. For a load-more (start > 0), it steps the offset back
	 * by 10 and keeps the current rows. For example, start 30 returns to 20, so the next pull-up
	 * asks for the same page again. Only on the first page does it swap the list for the no-data
	 * panel with a retry button.
	 */
	private void showEmptyState() {
		stopListLoading();
		if (start > 0) {
			start -= 10;
			return;
		}
		rl_nodate.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);

		btn_chongshi.setVisibility(View.VISIBLE);
		tv_reason.setText("暂时未找到相关数据，请稍后再试");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.case_title_back:
			finish();
			break;
		case R.id.case_title_search:
			Intent intent1 = new Intent(this, CaseSearchActivity.class);
			intent1.putExtra("id", PersonDataBean.getInstance().getServAcctId());
			startActivity(intent1);
			break;
		case R.id.case_title_add:

			startActivity(new Intent(CaseShareActivity.this,
					CaseAddActivity.class));

			break;
		case R.id.rl_zhiyin:
			rl_zhiyin.setVisibility(View.GONE);
			break;
		// Retry restarts from the first page, because the no-data panel is shown only when start
		// was 0.
		case R.id.btn_refresh:
			start = 0;
			loadList();
			break;
		default:
			break;
		}
	}
	/**
	 * A reused two-button dialog layout confirms the delete. Cancel only dismisses it; confirm
	 * dismisses it and then sends the delete request.
	 */
	private void showDeleteDialog(final Case c) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.show();
		TextView tvMessage = (TextView) dialog
				.findViewById(R.id.content_textview);
		Button btn_cancel = (Button) dialog.findViewById(R.id.cancel_button);
		Button btn_confirm = (Button) dialog.findViewById(R.id.sure_button);
		tvMessage.setText("确定要删除吗");
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				deleteCase(c);
			}
		});
	}

	/**
	 * Deletes a case on the server. Success needs both returnCode "0" on the outer response and
	 * rtnCd "00" inside the nested bean, which arrives as a JSON string and is parsed again.
	 */
	private void deleteCase(final Case c) {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.deleteInfoUrl);
		params.addParameter("infoId", c.getInfoId());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String s) {
				try {
					hideLoading();
					JSONObject json = new JSONObject(s);
					String code = json.getString("returnCode");

					if (code.equals("0")) {

						String msg = json.getString("bean");
						JSONObject object = new JSONObject(msg);
						String result = object.getString("rtnCd");
						if (result.equals("00")) {
							ToastUtils.show(CaseShareActivity.this,
									"案例删除成功!");
							// Removes only the first local row whose infoId matches, then returns.
							// The server list is not reloaded, so paging offsets are not shifted
							// to account for the removed row.
							for (int i = 0; i < cases.size(); i++) {
								if (cases.get(i).getInfoId().equals(c.getInfoId())) {
									cases.remove(i);
									ad.notifyDataSetChanged();
									return;
								}
							}

						} else {
							ToastUtils.show(CaseShareActivity.this,
									"案例删除失败!");

						}

					} else {
						String message = json.getString("returnMessage");
						ToastUtils.show(CaseShareActivity.this,
								message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				hideLoading();
			}

			@Override
			public void onCancelled(CancelledException e) {
			}

			@Override
			public void onFinished() {
			}
		});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back first closes the guide overlay if it is visible and consumes the key;
				// otherwise it finishes the activity.
				if(rl_zhiyin.getVisibility()==View.VISIBLE){
					rl_zhiyin.setVisibility(View.GONE);
					return true;
				}else {
					finish();
				}

				break;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Pull-to-refresh resets to the first page, so the success path clears `cases` before adding
	 * rows.
	 */
	@Override
	public void onRefresh() {
		start = 0;
		loadList();
	}

	@Override
	public void onLoadMore() {
		// Advances by one page size. If the load fails or returns nothing, showEmptyState
		// subtracts the 10 again.
		start += 10;
		loadList();
	}
}
