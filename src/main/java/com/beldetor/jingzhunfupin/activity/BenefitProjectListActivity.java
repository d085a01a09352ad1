/*
 * Shows a paged list of project records fetched ten at a time from the server, with two tab
 * headers that each open a popup grid of checkable filter codes. Each filter's codes are fetched
 * once and then held twice: a committed list that loadProjects turns into request parameters, and
 * a deep-copied working list that the popup grid edits. Confirming copies the working list over
 * the committed one and reloads from offset zero. Touching the popup's background discards edits
 * by copying the committed list back. currentPopupType picks which pair of lists the tabs,
 * callbacks, grid and counters act on, so it must be set before showFilterPopup runs.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.adapter.BenefitProjectAdapter;
import com.beldetor.jingzhunfupin.bean.BenefitProject;
import com.beldetor.jingzhunfupin.bean.Single;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BenefitProjectListActivity extends BaseActivity implements
		View.OnClickListener, XListView.RefreshListener {
	private ImageButton backButton;
	private ImageButton searchButton;
	private RelativeLayout noDataLayout;
	private RelativeLayout addDataLayout;
	private Button refreshButton;
	private Button addNewButton;
	private XListView listView;
	private BenefitProjectAdapter projectAdapter;
	/**
	 * Offset of the first row asked for by the next load. Pages are 10 rows, so onLoadMore steps
	 * it 0, 10, 20, and every reset returns it to 0.
	 */
	private int startIndex = 0;
	/**
	 * Every page loaded since the last reset, in arrival order. The project adapter is built on
	 * this same list, so it is cleared and appended in place rather than replaced.
	 */
	private ArrayList<BenefitProject> projects = new ArrayList<BenefitProject>();
	private HorizontalScrollView scrollView;
	/**
	 * Taken from the last successful list response and passed unchanged to the detail screen.
	 */
	private String twinCount = "";
	// 填报类型
	private ArrayList<Single> fillSingles = new ArrayList<Single>();
	/**
	 * Working copy of fillSingles that the popup grid edits; flags set here take effect only when
	 * the confirm button copies them back.
	 */
	private ArrayList<Single> fillSingles_temps = new ArrayList<Single>();
	/**
	 * True while the fill-type popup is open, so a second tap on its tab closes it instead of
	 * reopening it.
	 */
	private boolean isPopShown1 = false;

	// 扶贫方式
	private ArrayList<Single> fpSingles = new ArrayList<Single>();
	/**
	 * Working copy of fpSingles, edited by the grid and committed by the confirm button.
	 */
	private ArrayList<Single> fpSingles_temps = new ArrayList<Single>();
	private boolean isPopShown2 = false;

	/**
	 * The two tab header views in index order; the tab click handler looks up the old and the new
	 * tab here by index.
	 */
	private ArrayList<View> viewsList = new ArrayList<>();
	/**
	 * Index into viewsList of the highlighted tab, starting on the first.
	 */
	private int checkedView = 0;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void handleResponse(String result) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_benefitproject_list);
		scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
		addDataLayout = (RelativeLayout) findViewById(R.id.rl_adddata);
		refreshButton = (Button) findViewById(R.id.btn_refresh);
		refreshButton.setOnClickListener(this);
		addNewButton = (Button) findViewById(R.id.btn_addnew);
		addNewButton.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setRefreshTime(getCurrentTime());
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemclick,
					int position, long id) {
				// Positions reported here run one ahead of the projects list, so position 1 opens
				// projects.get(0).
				BenefitProject project = projects.get(position - 1);
				Intent intent = new Intent(BenefitProjectListActivity.this,
						GyProjectDetail.class);
				intent.putExtra("twinCount", twinCount);
				intent.putExtra("pwProjNm", project.getPwProjNm());
				intent.putExtra("pwProjId", project.getPwProjId());
				intent.putExtra("pwprojDesc", project.getPwprojDesc());
				startActivity(intent);
			}
		});
		initColumns();
	}

	private void initColumns() {
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		LinearLayout llColums = (LinearLayout) findViewById(R.id.ll_columns);
		for (int i = 0; i < 2; i++) {
			final int position = i;
			View view = LayoutInflater.from(this).inflate(
					R.layout.item_benefit_column, null);
			// item的根节点
			LinearLayout llRoot = (LinearLayout) view
					.findViewById(R.id.ll_colummns);
			// 重新设置根节点的LayoutParams使其平分一个屏幕的大小
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each of the two headers gets half the display width; for example, 1080 pixels gives
			// 540 each.
			params.width = width / 2;
			llRoot.setLayoutParams(params);

			TextView tvColumn = (TextView) view.findViewById(R.id.tv_column);
			final ImageView ivColumn = (ImageView) view
					.findViewById(R.id.iv_column);
			final View redLine = view.findViewById(R.id.red_line);
			// Only the first header starts highlighted, matching checkedView's initial value of 0;
			// the second header also gets its label set here.
			if (i == 0) {
				tvColumn.setTextColor(getResources().getColor(R.color.red));
				ivColumn.setImageResource(R.mipmap.open_more);
				redLine.setVisibility(View.VISIBLE);
			} else {
				tvColumn.setTextColor(getResources().getColor(R.color.black));
				tvColumn.setText("帮扶手段");
				ivColumn.setImageResource(R.mipmap.icon_open_black);
				redLine.setVisibility(View.INVISIBLE);
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果点击的不是已经选中的View,将要取消选择的View取消选中状态
					if (checkedView != position) {
						// Puts the previous tab back to black text, the dark arrow and a hidden
						// underline before the tapped tab is highlighted.
						View unCheckedView = viewsList.get(checkedView);
						TextView tvUncColumn = (TextView) unCheckedView
								.findViewById(R.id.tv_column);
						ImageView ivUncColumn = (ImageView) unCheckedView
								.findViewById(R.id.iv_column);
						View viewUnc = unCheckedView
								.findViewById(R.id.red_line);
						tvUncColumn.setTextColor(getResources().getColor(
								R.color.black));
						ivUncColumn
								.setImageResource(R.mipmap.icon_open_black);
						viewUnc.setVisibility(View.INVISIBLE);
					}
					// 当前选中的View
					View mview = viewsList.get(position);
					TextView tvColumn_ = (TextView) mview
							.findViewById(R.id.tv_column);
					ImageView ivColumn_ = (ImageView) mview
							.findViewById(R.id.iv_column);
					View redLine_ = mview
							.findViewById(R.id.red_line);
					tvColumn_.setTextColor(getResources().getColor(
							R.color.red));
					ivColumn_.setImageResource(R.mipmap.open_more);
					redLine_.setVisibility(View.VISIBLE);

					// The popup type must be updated before requestTypes or showFilterPopup runs,
					// because both read it to pick the lists.
					checkedView = position;
					if (checkedView == 0) {
						currentPopupType = 0;
						// An empty list means the codes are not loaded yet, so the first tap
						// fetches them and the popup opens from the callback; later taps reuse the
						// cached list.
						if (fillSingles.size() == 0) {
							requestTypes("1817");
						} else {
							showFilterPopup();
						}
					} else {
						currentPopupType = 1;
						if (fpSingles.size() == 0) {
							requestTypes("1908");
						} else {
							showFilterPopup();
						}
					}
				}
			});
			viewsList.add(view);
			llColums.addView(view);
		}
	}

	private void requestTypes(final String queryType) {
		showLoading();
		// Asks the server for the code list of one filter type, and the answer comes back keyed by
		// that same type string.
		RequestParams params = new RequestParams(ApiUrls.allCmnCdUrl);
		params.addParameter("queryType", queryType);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				try {
					JSONObject jsonObj = new JSONObject(result);
					String returnCode = jsonObj.getString("returnCode");
					if (returnCode.equals("0")) {
						JSONObject objectJson = jsonObj.getJSONObject("object");
						String list = objectJson.getString(queryType);// 请求的哪个,拿到的列表也是哪个的
						Gson gson = new Gson();
						// 填报类型
						if ("1817".equals(queryType)) {
							// The response is stored under queryType, so a late answer still
							// lands in the filter that requested it.
							fillSingles = gson.fromJson(list,
									new TypeToken<List<Single>>() {
									}.getType());
							// The working copy starts as an independent copy of the fresh list, so
							// grid edits cannot change the committed flags until they are
							// confirmed.
							try {
								fillSingles_temps.clear();
								fillSingles_temps = deepCopy(fillSingles);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// 扶贫方式
							fpSingles = gson.fromJson(list,
									new TypeToken<List<Single>>() {
									}.getType());
							try {
								fpSingles_temps.clear();
								fpSingles_temps = deepCopy(fpSingles);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// The popup opens only if the user is still on the tab that asked. For
						// example, a 1908 answer that arrives while currentPopupType is 0 opens
						// nothing.
						if (currentPopupType == ("1817".equals(queryType) ? 0 : 1)) {
							showFilterPopup();
						}
					} else {
						// A non-zero returnCode leaves both lists as they were, so the next tap on
						// that tab sends the request again if the list is still empty.
						String message = jsonObj.getString("returnMessage");
						ToastUtils.show(BenefitProjectListActivity.this, message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// hideLoading is called here as well because onFinished does nothing.
				ToastUtils.show(BenefitProjectListActivity.this, "网络异常请稍后重试...");
				Logger.log("失败原因:" + ex.getMessage());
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

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen reloads from the first page with the current committed
		// filters.
		startIndex = 0;
		loadProjects();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_refresh:
			startIndex = 0;
			loadProjects();
			break;
		case R.id.btn_search:
			Intent intent = new Intent(this, BenefitProjectSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_addnew:
			// 清空选择内容,刷新列表
			for (int i = 0; i < fpSingles_temps.size(); i++) {
				// Clears the flags in both the working and the committed list. Indexing the
				// committed list by the working list's size relies on the two having the same
				// length, which holds while each is a copy of the other.
				fpSingles_temps.get(i).setFlag(false);
				fpSingles.get(i).setFlag(false);
			}
			for (int i = 0; i < fillSingles_temps.size(); i++) {
				fillSingles_temps.get(i).setFlag(false);
				fillSingles.get(i).setFlag(false);
			}
			allFillFlag = false;
			allFPFlag = false;
			startIndex = 0;
			loadProjects();
			break;
		}
	}

	@Override
	public void onRefresh() {
		startIndex = 0;
		loadProjects();
	}

	@Override
	public void onLoadMore() {
		// Advances one page of 10; showNoData steps it back if this load fails.
		startIndex += 10;
		loadProjects();
	}

	private void loadProjects() {
		showLoading();
		RequestParams params = new RequestParams(ApiUrls.pubprojectUrl);
		// start and limit are sent as strings. limit stays at 10, so a page shorter than 10 marks
		// the end.
		params.addParameter("start", "" + startIndex);
		params.addParameter("limit", "10");

		// 处理筛选项
		StringBuilder fillBuilder = new StringBuilder();
		// Joins the codes of the checked fill types with commas. For example, checked values a and
		// c build "a,c,", and the trailing comma is cut below to give "a,c".
		for (int i = 0; i < fillSingles.size(); i++) {
			if (fillSingles.get(i).isFlag()) {
				fillBuilder.append(fillSingles.get(i).getCdVal() + ",");
			}
		}
		// The parameter pair is sent only when at least one code is checked, so no selection means
		// no filter on that type.
		if (StringUtils.isNotEmpty(fillBuilder.toString())) {
			String result = fillBuilder.toString().substring(0,
					fillBuilder.toString().length() - 1);
			params.addParameter("clfcTypecd", result);
			params.addParameter("zpSuperType", "1817");
		}

		// Same joining for the second filter, sent under its own parameter names.
		StringBuilder fpBuilder = new StringBuilder();
		for (int i = 0; i < fpSingles.size(); i++) {
			if (fpSingles.get(i).isFlag()) {
				fpBuilder.append(fpSingles.get(i).getCdVal() + ",");
			}
		}
		if (StringUtils.isNotEmpty(fpBuilder.toString())) {
			String result = fpBuilder.toString().substring(0,
					fpBuilder.toString().length() - 1);
			params.addParameter("hpMeansTypecd", result);
			params.addParameter("meanSuperType", "1908");
		}

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				hideLoading();
				// Both pull headers are stopped on every answer, whichever gesture started the
				// load.
				finishRefresh();
				try {
					JSONObject jsonObj = new JSONObject(result);
					String returnCode = jsonObj.getString("returnCode");
					if (returnCode.equals("0")) {
						JSONObject bean = jsonObj.getJSONObject("bean");
						String total = bean.getString("total");
						twinCount = bean.getString("twinCount");
						String beans = jsonObj.getString("beans");
						// Rows left from this offset onward. Total 25 at startIndex 20 gives 5,
						// and total 20 at startIndex 20 gives 0. A negative value changes no view.
						int suffix = Integer.parseInt(total) - startIndex;
						if (suffix == 0) {// 当前所请求的数据正好没有
							if (startIndex == 0) {// 总列表没有数据
								// Zero rows on the first page shows the add-data layout rather
								// than the no-data layout.
								addDataLayout.setVisibility(View.VISIBLE);
								noDataLayout.setVisibility(View.GONE);
								listView.setVisibility(View.GONE);
							} else {
								// Zero rows past the first page means the previous page ended
								// exactly on the total, so only load-more is turned off.
								showList();
								listView.setPullLoadEnable(false);
							}
						} else if (suffix > 0) {// 列表中数据>请求的数据
							Gson gson = new Gson();
							ArrayList<BenefitProject> list = gson.fromJson(
									beans,
									new TypeToken<List<BenefitProject>>() {
									}.getType());
							searchButton.setVisibility(View.VISIBLE);
							showList();
							// A first-page answer replaces the accumulated rows; later pages
							// append to them.
							if (startIndex == 0) {
								// 清空总列表
								projects.clear();
							}
							projects.addAll(list);
							// A short page means the end was reached, while exactly 10 leaves room
							// for another page. Any larger size leaves load-more as it was.
							if (list.size() < 10) {
								listView.setPullLoadEnable(false);
							} else if (list.size() == 10) {
								listView.setPullLoadEnable(true);
							}

							// The adapter is created once and shares the projects list, so later
							// loads only need a change notification.
							if (projectAdapter == null) {
								projectAdapter = new BenefitProjectAdapter(
										BenefitProjectListActivity.this,
										projects);
								listView.setAdapter(projectAdapter);
							} else {
								projectAdapter.notifyDataSetChanged();
							}
						}
					} else {
						String message = jsonObj.getString("returnMessage");
						ToastUtils.show(BenefitProjectListActivity.this, message);
						// A server-side failure hides the list and rolls back the page offset
						// through showNoData.
						showNoData();
					}
				} catch (JSONException e) {
					showNoData();
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.show(BenefitProjectListActivity.this, "网络异常请稍后重试...");
				hideLoading();
				finishRefresh();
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

	private void showNoData() {
		// Undoes the step from onLoadMore so the next pull retries the same page. A failed load at
		// 20 sets it back to 10, and the next onLoadMore asks for 20 again; the first page stays
		// at 0.
		if (startIndex > 0) {
			startIndex -= 10;
		}
		addDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getCurrentTime());
	}

	private void showList() {
		addDataLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always finishes the screen, then the key is still passed on to the base handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	PopupWindow popupWindow;
	/**
	 * This is static, so every instance of this screen shares it. The request callbacks and the
	 * grid adapter read it when they run, not when the request was sent. A response that arrives
	 * after the user switches tabs is stored into the filter that requested it.
	 */
	private static int currentPopupType;

	/**
	 * Restores full window opacity when the popup closes by any route, undoing the 0.7 dim set
	 * when it opened.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}

	Button sureButton;
	Button clearButton;
	BenefitProjectGridAdapter gridAdapter = null;

	/**
	 * 查询的项目类型
	 */
	private void showFilterPopup() {
		// Each tab's flag turns a repeat call into a toggle: an open popup of the same type is
		// closed and nothing new is built. Opening one type marks the other as closed.
		if (currentPopupType == 0) {
			if (isPopShown1) {
				dismissPopup();
				isPopShown1 = false;
				return;
			}
			isPopShown1 = true;
			isPopShown2 = false;
		} else {
			if (isPopShown2) {
				dismissPopup();
				isPopShown2 = false;
				return;
			}
			isPopShown2 = true;
			isPopShown1 = false;
		}

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.popup_benefit_project, null);

		// A new window is built on every open and stored in popupWindow, which dismissPopup reads.
		popupWindow = new PopupWindow(view,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Without focus, key events such as back go to the activity's onKeyDown.
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(scrollView);
		popupWindow.setOnDismissListener(new PopupDismissListener());
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Dims the activity window to 70% opacity while the popup is up.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.7f;
		getWindow().setAttributes(params);

		// A touch that reaches the popup's root view discards unconfirmed edits by copying the
		// committed list into the working copy again, then closes the popup. Returning false
		// leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isPopShown1 = false;
				isPopShown2 = false;
				if (currentPopupType == 0) {
					try {
						fillSingles_temps.clear();
						fillSingles_temps = deepCopy(fillSingles);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						fpSingles_temps.clear();
						fpSingles_temps = deepCopy(fpSingles);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dismissPopup();
				return false;
			}
		});
		clearButton = (Button) view.findViewById(R.id.btn_clear);
		GridView gridView = (GridView) view.findViewById(R.id.gridview);
		// 根据点击的按钮,给gridView不同的数据源
		if (currentPopupType == 0) {
			// The grid shows the working copy for the active type, and the select-all button
			// starts from that type's remembered all-selected flag.
			gridAdapter = new BenefitProjectGridAdapter(fillSingles_temps);
			if (allFillFlag) {
				clearButton.setText("取消全选");
			} else {
				clearButton.setText("全选");
			}
		} else {
			gridAdapter = new BenefitProjectGridAdapter(fpSingles_temps);
			if (allFPFlag) {
				clearButton.setText("取消全选");
			} else {
				clearButton.setText("全选");
			}
		}
		gridView.setAdapter(gridAdapter);
		sureButton = (Button) view.findViewById(R.id.btn_sure);
		// Toggles every flag in the active working copy at once and flips the button label to
		// match; the committed list is untouched until confirm.
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentPopupType == 0) {
					if (allFillFlag) {
						allFillFlag = false;
						clearButton.setText("全选");
						for (int i = 0; i < fillSingles_temps.size(); i++) {
							fillSingles_temps.get(i).setFlag(false);
						}
					} else {
						allFillFlag = true;
						clearButton.setText("取消全选");
						for (int i = 0; i < fillSingles_temps.size(); i++) {
							fillSingles_temps.get(i).setFlag(true);
						}
					}
				} else {
					if (allFPFlag) {
						allFPFlag = false;
						clearButton.setText("全选");
						for (int i = 0; i < fpSingles_temps.size(); i++) {
							fpSingles_temps.get(i).setFlag(false);
						}
					} else {
						allFPFlag = true;
						clearButton.setText("取消全选");
						for (int i = 0; i < fpSingles_temps.size(); i++) {
							fpSingles_temps.get(i).setFlag(true);
						}
					}
				}
				gridAdapter.notifyDataSetChanged();
			}
		});
		// Confirm closes the popup, copies the working flags over the committed list and reloads
		// from page one. With an empty working copy, nothing is copied or reloaded.
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
				isPopShown1 = false;
				isPopShown2 = false;
				
				if (currentPopupType == 0) {
					if (fillSingles_temps != null && fillSingles_temps.size() > 0) {
						try {
							fillSingles.clear();
							fillSingles = deepCopy(fillSingles_temps);
						} catch (Exception e) {
							e.printStackTrace();
						}

						startIndex = 0;
						loadProjects();
					}
				} else {
					if (fpSingles_temps != null && fpSingles_temps.size() > 0) {
						try {
							fpSingles.clear();
							fpSingles = deepCopy(fpSingles_temps);
						} catch (Exception e) {
							e.printStackTrace();
						}
						startIndex = 0;
						loadProjects();
					}
				}
			}
		});
	}
	
	/**
	 * Closes only a popup that is still showing; clearing the field turns a second call into a
	 * no-op.
	 */
	private void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 1f;
			getWindow().setAttributes(params);
		}
	}


	/**
	 * Grid of checkable codes whose names come from the list passed in; check marks and clicks
	 * read the working-copy field for the current popup type.
	 */
	class BenefitProjectGridAdapter extends BaseAdapter {

		private ArrayList<Single> singles = new ArrayList<Single>();

		public BenefitProjectGridAdapter(ArrayList<Single> wardSinlges) {
			singles = wardSinlges;
		}

		@Override
		public int getCount() {
			return singles.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the code at that position.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A fresh row is inflated on every call instead of reusing the recycled view, so each
			// row's click listener captures its own position and check mark.
			View view = LayoutInflater.from(BenefitProjectListActivity.this)
					.inflate(R.layout.item_benefit_project_gridview, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			final ImageView ivChecked = (ImageView) view.findViewById(R.id.iv_checked);
			tvName.setText(singles.get(position).getCmnCdValNm());
			if (currentPopupType == 0) {
				// 填报类型
				if (fillSingles_temps.get(position).isFlag()) {
					ivChecked.setVisibility(View.VISIBLE);
				} else {
					ivChecked.setVisibility(View.GONE);
				}
			} else {
				// 扶贫方式
				if (currentPopupType == 1) {
					if (fpSingles_temps.get(position).isFlag()) {
						ivChecked.setVisibility(View.VISIBLE);
					} else {
						ivChecked.setVisibility(View.GONE);
					}
				}
			}
			// Refreshes the confirm count and the select-all label each time a row is drawn, so
			// they match the flags as soon as the grid appears.
			updateSelectionState();
			// A row click flips that code's flag in the working copy and its check mark, then
			// counts again.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentPopupType == 0) {
						// 填报类型
						if (fillSingles_temps.get(position).isFlag()) {
							fillSingles_temps.get(position).setFlag(false);
							ivChecked.setVisibility(View.GONE);
						} else {
							ivChecked.setVisibility(View.VISIBLE);
							fillSingles_temps.get(position).setFlag(true);
						}
					} else {
						// 扶贫方式
						if (fpSingles_temps.get(position).isFlag()) {
							fpSingles_temps.get(position).setFlag(false);
							ivChecked.setVisibility(View.GONE);
						} else {
							ivChecked.setVisibility(View.VISIBLE);
							fpSingles_temps.get(position).setFlag(true);
						}
					}
					updateSelectionState();
				}
			});
			return view;
		}

	}

	/**
	 * Remember, for each filter type, whether every code is checked. They set the select-all label
	 * when a popup opens and are recomputed by updateSelectionState.
	 */
	private boolean allFillFlag = false;
	private boolean allFPFlag = false;

	/**
	 * Counts the checked codes in the active working copy, then writes the count into the confirm
	 * button and the all-selected state into the select-all button.
	 */
	private void updateSelectionState() {
		int num = 0;
		if (currentPopupType == 0) {
			for (int i = 0; i < fillSingles_temps.size(); i++) {
				if (fillSingles_temps.get(i).isFlag()) {
					num++;
				}
			}
		} else {
			for (int i = 0; i < fpSingles_temps.size(); i++) {
				if (fpSingles_temps.get(i).isFlag()) {
					num++;
				}
			}
		}
		// With nothing checked the label reads 确定 (0); for example, 2 of 5 checked gives 确定 (2).
		if (num == 0) {
			sureButton.setText("确定 (0)");
			clearButton.setText("全选");
			if (currentPopupType == 0) {
				allFillFlag = false;
			} else {
				allFPFlag = false;
			}
		} else {
			sureButton.setText("确定 (" + num + ")");
		}
		// A checked count equal to the size means all are selected: 5 of 5 gives 取消全选 and a true
		// flag, while 2 of 5 gives 全选. An empty list also counts as all selected, since 0 equals
		// 0, which overrides the reset just above.
		if (currentPopupType == 0) {
			if (fillSingles_temps.size() == num) {
				clearButton.setText("取消全选");
				allFillFlag = true;
			} else {
				clearButton.setText("全选");
				allFillFlag = false;
			}
		} else {
			if (fpSingles_temps.size() == num) {
				clearButton.setText("取消全选");
				allFPFlag = true;
			} else {
				clearButton.setText("全选");
				allFPFlag = false;
			}
		}
	}
	//序列化深拷贝
	@SuppressWarnings("unchecked")
	private static <T extends Object> ArrayList<T> deepCopy(ArrayList<T> src) throws IOException, ClassNotFoundException {
		// Writes the whole list through Java serialization into memory and reads it back, giving a
		// new list with new element objects, so flags set on one side do not show on the other.
		// Elements must be serializable or writeObject throws, and every caller only prints the
		// exception.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(byteOut);
		out.writeObject(src);

		ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
		ObjectInputStream oi = new ObjectInputStream(byteIn);
		return (ArrayList<T>) oi.readObject();
	}
}
