/*
 * Shows the signed-in user's own help requests as a list that loads from the server in pages of 10
 * through an XListView with pull-to-refresh and pull-up loading. The fields dataList, offset and
 * isRefresh are shared by every path: each trigger (resume, retry button, pull-down, pull-up,
 * successful delete) sets offset and isRefresh and then calls loadData, whose callback uses them
 * to replace or extend the list. Long-pressing a request still marked "1001" opens an edit/delete
 * dialog. Either choice first goes through checkHelpReply, which lets the action go ahead only
 * when the request has no replies. A successful delete reloads the first page.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.PoorHuHelpListBean;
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
 * 我的求助列表
 */
public class PoorHelpList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.RefreshListener {
	private ImageButton backButton;
	private RelativeLayout addDataLayout;
	private Button addNewButton;
	private RelativeLayout noDataLayout;
	private Button refreshButton;
	private RelativeLayout bottomBarLayout;
	private XListView listView;
	/**
	 * A new adapter is made on each successful first-page load. The load-more branch reuses it,
	 * and that branch can only run after a full first page has turned pull-up loading on.
	 */
	private PoorHelpAdapter adapter;

	/**
	 * Backs the adapter and both item listeners. Positions from the list view are one higher than
	 * indexes here, so they are decremented before use.
	 */
	private List<PoorHuHelpListBean> dataList = new ArrayList<PoorHuHelpListBean>();
	/**
	 * Start index sent as "start" on the next request. It moves in steps of 10: 0, 10, 20 and so
	 * on.
	 */
	private int offset = 0;
	/**
	 * When true, the next response replaces dataList. When false, the response is appended to it.
	 */
	private boolean isRefresh = true;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_poorhelp_list);

		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);
		addDataLayout = (RelativeLayout) findViewById(R.id.rl_adddata);
		addNewButton = (Button) findViewById(R.id.btn_addnew);
		addNewButton.setOnClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		bottomBarLayout = (RelativeLayout) findViewById(R.id.rl_bottombar);
		bottomBarLayout.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		// Pull-up loading starts off. It is turned on only when a page comes back with exactly 10
		// items.
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getCurrentTime());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on the first display and again on return from the add, edit, detail or scoring
		// screens, so changes made there appear because the first page is fetched again.
		isRefresh = true;
		offset = 0;
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity is finished, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 不显示全屏提示
	 */
	private void showList() {
		addDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		bottomBarLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示无网络或请求异常的请求提示
	 */
	private void showNoData() {
		// Undoes the +10 from onLoadMore, so the next pull-up asks for the failed
		// page again. For example, 20 goes back to 10. A failed first page stays at 0.
		if (offset > 0) {
			offset -= 10;
		}

		addDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		bottomBarLayout.setVisibility(View.VISIBLE);
	}

	// XListView下拉、上拉加载结束样式
	private void finishLoad() {
		// Both spinners are stopped because the callback does not track which gesture started the
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getCurrentTime());
	}

	@Override
	protected void initData() {

	}

	// 点击事件响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:// 头部返回键
			finish();
			break;
		case R.id.btn_refresh:// 加载失败后的重新刷新
			isRefresh = true;
			offset = 0;
			loadData();
			break;
		case R.id.btn_addnew:
			Intent intent = new Intent(this, PoorHelpAdd.class);
			startActivity(intent);
			break;
		// The bottom bar and the add button both open the same add screen.
		case R.id.rl_bottombar:
			Intent addIntent = new Intent(this, PoorHelpAdd.class);
			startActivity(addIntent);
			break;
		}
	}

	// listview中item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PoorHelpDetail.class);
		// Subtracting one maps list position 1 to dataList index 0.
		intent.putExtra("id", dataList.get(position - 1).getSeekHelpId());
		startActivity(intent);
	}

	// listview中item长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		PoorHuHelpListBean bean = dataList.get(position - 1);
		// Only requests in status "1001" (shown as 求助中) get the dialog. Returning true consumes
		// the long press for every row, so no item click follows it.
		if (bean.getShValidStsCd().equals("1001")) {
			showOperationDialog(bean.getSeekHelpId());
		}

		return true;
	}

	/**
	 * 弹出操作选择框（编辑、删除）
	 */
	private void showOperationDialog(final String helpId) {
		// The dialog reuses the update-version layout and relabels its buttons: the cancel button
		// becomes edit (type 1) and the sure button becomes delete.
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		TextView contentView = (TextView) dialog
				.findViewById(R.id.content_textview);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
		cancelButton.setText("编辑");
		Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
		sureButton.setText("删除");
		contentView.setText("请选择对该求助的操作");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				checkHelpReply(1, helpId);// 请求是否能编辑接口
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				showDeleteDialog(helpId);
			}
		});
	}

	/**
	 * 弹出删除询问框
	 */
	private void showDeleteDialog(final String helpId) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_update_version);
		dialog.show();
		TextView contentView = (TextView) dialog
				.findViewById(R.id.content_textview);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancel_button);
		Button sureButton = (Button) dialog.findViewById(R.id.sure_button);
		contentView.setText("是否删除求助？");
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete is not sent from here. checkHelpReply with type 2 calls deleteHelp
				// only when the reply count is zero.
				checkHelpReply(2, helpId);// 先检查是否已有回复，再删除
				dialog.cancel();
			}
		});
	}

	/**
	 * listview适配器
	 */
	class PoorHelpAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;

		public PoorHelpAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. Because of this,
			// the GONE visibilities set below cannot carry over into another row.
			convertView = inflater.inflate(R.layout.item_poorhelp_list, null);
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.statusView = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.im_photo);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.lastTimeView = (TextView) convertView
					.findViewById(R.id.tv_lasttime);

			final PoorHuHelpListBean bean = dataList.get(position);
			holder.titleView.setText(bean.getShSubject());// 求助标题
			// Any code other than 1001, 1002 or 1003 leaves the status text and colour as the
			// layout defines them.
			if (bean.getShValidStsCd().equals("1001")) {
				holder.statusView.setText("求助中");
				holder.statusView.setTextColor(getResources().getColor(
						R.color.black));
			} else if (bean.getShValidStsCd().equals("1002")) {
				holder.statusView.setText("去打分");
				holder.statusView.setTextColor(getResources().getColor(
						R.color.red));
			} else if (bean.getShValidStsCd().equals("1003")) {
				holder.statusView.setText("已评分");
				holder.statusView.setTextColor(getResources().getColor(
						R.color.black));
			}
			// Every row gets this listener, so the status check inside it decides whether scoring
			// opens.
			holder.statusView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The request id, subject and recipient names are handed to the scoring
					// screen.
					if (!bean.getShValidStsCd().equals("1002")) {// 只有"去打分"可评分
						return;
					}
					Intent intent = new Intent(PoorHelpList.this,
							PoorHelpScore.class);
					intent.putExtra("id", bean.getSeekHelpId());
					intent.putExtra("title", bean.getShSubject());
					intent.putExtra("name", bean.getRcvPrsnNms());
					startActivity(intent);
				}
			});
			holder.contentView.setText(bean.getShContent());// 求助内容
			if (StringUtils.isNotEmpty(bean.getImgStoPath())) {
				String imgPath = bean.getImgStoPath();
				// substring(0, 1) cannot fail here because the path was checked as non-empty. The
				// leading slash is dropped before the path is joined to ApiUrls.fileBaseUrl, so
				// no double slash appears.
				if (imgPath.substring(0, 1).equals("/")) {// 第一个字符如果是斜杠
					imgPath = imgPath.substring(1);
				}
				Glide.with(PoorHelpList.this.getApplicationContext())
						.load(ApiUrls.fileBaseUrl + imgPath)
						.into(holder.photoView);
			} else {
				// With no image path, the photo view is removed from the row instead of being left
				// empty.
				holder.photoView.setVisibility(View.GONE);
			}
			holder.timeView.setText(bean.getCrtTime());// 求助创建时间
			if (StringUtils.isNotEmpty(bean.getLastReplyTime())) {
				holder.lastTimeView.setText("最后回复时间:" + bean.getLastReplyTime());// 最后一次回复时间
			} else {
				holder.lastTimeView.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView titleView;// 标题
			public TextView statusView;// 状态（求助中、去打分、已评分）
			public TextView contentView;// 内容
			public ImageView photoView;
			public TextView timeView;// 求助创建时间
			public TextView lastTimeView;// 最后回复时间
		}
	}

	// 下拉刷新响应事件
	@Override
	public void onRefresh() {
		// Pull-down always restarts from the first page and replaces the list.
		offset = 0;
		isRefresh = true;
		loadData();
	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Requests the next page. For example, offset 0 becomes 10, which asks for items 10–19.
		offset += 10;
		isRefresh = false;
		loadData();
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Both onSuccess and onError hide this loading indicator again.
		showLoading();
		RequestParams params = new RequestParams(
				ApiUrls.poorsSeekHelpListAppUrl);
		// The request is scoped to the current account held in the PersonDataBean singleton.
		params.addParameter("session_servAcctId", PersonDataBean.getInstance()
				.getServAcctId());
		params.addParameter("start", offset + "");
		params.addParameter("limit", "10");
		// Page size is 10. The same 10 is used for "limit", for the offset steps in
		// onLoadMore and showNoData, and for the page-size checks in onSuccess.
		// Change them together.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				hideLoading();
				finishLoad();

				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.getString("returnCode");
					if (!returnCode.equals("0")) {
						String returnMessage = json.getString("returnMessage");
						ToastUtils.show(PoorHelpList.this, returnMessage);
						showNoData();
						return;
					}

					JSONObject obj = json.getJSONObject("bean");
					// "total" is the server's count of all requests, not of this page alone.
					String total = obj.getString("total");

					String beans = json.getString("beans");
					// num is the number of items still remaining from offset onward. With total 25
					// and offset 20, num is 5 and the page is parsed. With total 20 and offset 20,
					// num is 0. A negative num matches neither branch and changes nothing on
					// screen.
					int num = Integer.parseInt(total) - offset;
					if (num == 0) {
						// A first page with zero items shows the add-data prompt and hides the
						// bottom bar. Zero items on a later page only means the end has been
						// reached: the list stays and pull-up is turned off.
						if (isRefresh) {
							addDataLayout.setVisibility(View.VISIBLE);
							noDataLayout.setVisibility(View.GONE);
							listView.setVisibility(View.GONE);
							bottomBarLayout.setVisibility(View.GONE);
						} else {
							showList();
							listView.setPullLoadEnable(false);
						}
					} else if (num > 0) {
						List<PoorHuHelpListBean> tempList = new Gson()
								.fromJson(
										beans,
										new TypeToken<List<PoorHuHelpListBean>>() {
										}.getType());
						showList();
						if (isRefresh) {
							dataList.clear();
							dataList.addAll(tempList);
							// A short page is taken as the last one. With total 20, the pages at
							// offsets 0 and 10 each return 10 items and keep pull-up on, and the
							// pull-up at offset 20 then gets num 0 and turns it off.
							if (tempList.size() < 10) {
								listView.setPullLoadEnable(false);
							} else if (tempList.size() == 10) {
								listView.setPullLoadEnable(true);
							}
							// Setting a new adapter also makes the list show the new data from the
							// top.
							adapter = new PoorHelpAdapter(PoorHelpList.this);
							listView.setAdapter(adapter);
						} else {
							dataList.addAll(tempList);
							adapter.notifyDataSetChanged();
							if (tempList.size() < 10) {
								listView.setPullLoadEnable(false);
							} else if (tempList.size() == 10) {
								listView.setPullLoadEnable(true);
							}
						}
					}
				} catch (JSONException e) {
					// A malformed response shows the retry page, and showNoData winds offset back
					// one page.
					showNoData();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure also ends both spinners and shows the retry page, so the retry
				// button can restart from offset 0.
				ToastUtils.show(PoorHelpList.this, "网络异常请稍后重试...");
				hideLoading();
				finishLoad();
				showNoData();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});
	}

	@Override
	protected void handleResponse(String response) {

	}

	/**
	 * 请求是否能编辑接口（type 1：编辑，type 2：删除）
	 */
	private void checkHelpReply(final int type, final String helpId) {
		// Asks the server how many replies the request has. Edit and delete are both gated on that
		// count being zero.
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.helpReplyCountUrl);
		params.addParameter("seekHelpId", helpId);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(PoorHelpList.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + ex.getMessage());
				// On failure only the indicator is hidden. No action runs, and the user must
				// long-press again to retry.
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.getString("returnCode");
					if (!returnCode.equals("0")) {
						String returnMessage = json.getString("returnMessage");
						ToastUtils.show(PoorHelpList.this, returnMessage);
						return;
					}

					JSONObject obj = json.getJSONObject("bean");
					String total = obj.getString("total");
					// type 1 opens the edit screen for the request. type 2 goes on to deleteHelp.
					// Any other type does nothing.
					if (Integer.parseInt(total) == 0) {// 没有回复，可以编辑或删除求助
						if (type == 1) {
							Intent intent = new Intent(PoorHelpList.this,
									PoorHelpEdit.class);
							intent.putExtra("id", helpId);
							startActivity(intent);
						} else if (type == 2) {
							deleteHelp(helpId);
						}
					} else {
						// A non-zero reply count blocks both edit and delete with the same
						// message.
						ToastUtils.show(PoorHelpList.this, "该求助已有回复，无法执行该操作！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除求助
	 */
	private void deleteHelp(final String helpId) {
		// Sent only after checkHelpReply has confirmed that the request has no replies.
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.deleteSeekHelpUrl);
		params.addParameter("seekHelpId", helpId);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(PoorHelpList.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + ex.getMessage());
				hideLoading();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				hideLoading();
				try {
					JSONObject json = new JSONObject(result);
					String returnCode = json.getString("returnCode");
					if (!returnCode.equals("0")) {
						String returnMessage = json.getString("returnMessage");
						ToastUtils.show(PoorHelpList.this, returnMessage);
						return;
					}

					JSONObject obj = json.getJSONObject("bean");
					String flag = obj.getString("flag");
					// "1" means deleted, so the list is reloaded from offset 0 and the removed row
					// disappears. "0" shows a failure toast. Any other flag value does nothing.
					if (flag.equals("1")) {
						ToastUtils.show(PoorHelpList.this, "删除成功");
						isRefresh = true;
						offset = 0;
						loadData();
					} else if (flag.equals("0")) {
						ToastUtils.show(PoorHelpList.this, "删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
