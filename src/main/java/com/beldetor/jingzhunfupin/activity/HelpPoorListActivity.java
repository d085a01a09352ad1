/*
 * Shows a paged list of poor households fetched from ApiUrls.poorListUrl through xUtils POST
 * requests, with pull-to-refresh and pull-to-load on an XListView. loadData builds each request
 * from the stored city code, the page offset and the search filters held in static fields of
 * PoorHuSelectBean. postRequest hands a successful response body to onLoadResult. onLoadResult
 * advances pageNumber, parses the JSON with Gson, and either replaces or appends to poorHus
 * according to loadType, which onRefresh and onLoadMore set before calling loadData.
 * PoorListAdapter renders rows straight from poorHus and loads each avatar through ImageLoader.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PoorHuBean;
import com.beldetor.jingzhunfupin.bean.PoorHuSelectBean;
import com.beldetor.jingzhunfupin.bean.PoorHuUseBean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.utils.PickerOptions;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 贫困户列表，支持上拉加载和下拉刷新
 * */
public class HelpPoorListActivity extends BaseActivity implements
		XListView.XListViewListener {
	private TextView titleText;
	private ImageView backButton;
	private ImageView searchButton;
	private XListView listView;
	PoorListAdapter adapter;
	private Button addButton;
	private Handler handler;
	private LoadingDialog loader;
	Context context;
	private TextView emptyText;
	private int tempIndex;
	/**
	 * Only onLoadMore sets 1, which makes onLoadResult append rows instead of clearing the list
	 * first.
	 */
	public int loadType = 0;
	public String url = ApiUrls.poorListUrl;
	/**
	 * Multiplied by pageNumber for the start offset; the request's limit and the short-page checks
	 * in onLoadResult use a literal 20, so they do not follow a change here.
	 */
	public int pageSize = 20;
	/**
	 * Next page index. It starts at 0 and advances each time a page result arrives.
	 */
	public int pageNumber;
	List<PoorHuUseBean> poorHus = new ArrayList<PoorHuUseBean>();
	private String provinceCode;
	private String cityCode;
//	所在城市编码的前四位
	private String cityPrefix = "";
	private String huName = "";
	private String address = "";
	private String poorCaseId = "";

	// 对布局的初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_poor_list_activity);
		// Created in onCreate on the main thread, so the post and postDelayed calls below run
		// their work on that thread's looper.
		handler = new Handler();
		context = this;
//		左上角的返回键
		backButton = (ImageView) findViewById(R.id.btn_left);
//		点击搜索时时显示出来的无数据信息
		emptyText = (TextView) findViewById(R.id.tv_null);
//		搜索按钮
		searchButton = (ImageView) findViewById(R.id.btn_right);
		searchButton.setBackgroundResource(R.drawable.search);
		searchButton.setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.lv);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("贫困户");
		adapter = new PoorListAdapter();
		listView.setAdapter(adapter);
//		启动上拉加载
		listView.setPullLoadEnable(true);
//		启动下拉刷新
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		loader = new LoadingDialog(context, null);
		// The first request runs with pageNumber 0 and loadType 0, so its result fills the list
		// from scratch.
		loadData();
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new HelpItemClickListener(this));
		backButton.setOnClickListener(new HelpBackListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
	}

	public void loadData() {
//		取出地址，根据城市地址，计算出看当前的地址属于哪些城市的
		String city = PreferenceUtils.getEncryptedString(context, "city");
		// The length check is strict: a five-character city yields a prefix, a four-character one
		// does not.
		if (!TextUtils.isEmpty(city) && city.length() > 4) {
			cityPrefix = city.substring(0, 4);
			Log.d("hello", "substring" + cityPrefix);
		}
		// Only these two prefixes send a region filter; for example, a city starting "4109" sends
		// cityCode and an empty provCode, and any other prefix sends both codes empty.
		if (cityPrefix.equals("5200")) {
			provinceCode = "520000000000";
			cityCode = "";
		} else if (cityPrefix.equals("4109")) {
			cityCode = "410900000000";
			provinceCode = "";
		} else {
			provinceCode = "";
			cityCode = "";
		}
		RequestParams params = new RequestParams(url);
//		分页起始位置
		params.addParameter("start", pageNumber * pageSize);
		params.addParameter("rlTypeCd", "1001");
		params.addParameter("limit", 20);
		// pageNumber advances in onLoadResult, so a failed request asks for the same page again.
		// The search filters are static fields on PoorHuSelectBean. onBackPressed clears them so
		// they do not carry into the next visit.
		huName = PoorHuSelectBean.huName;
		// The filters are copied from the static fields on every call, so a search set before a
		// refresh or load-more applies to that request.
		address = PoorHuSelectBean.address;
		poorCaseId = PoorHuSelectBean.poorCaseId;
		params.addParameter("pvtpsnName", huName);
		params.addParameter("pvtAddress", address);
		params.addParameter("cuspvtRsnCd", poorCaseId);
		params.addParameter("provCode", provinceCode);
		params.addParameter("cityCode", cityCode);
		postRequest(params);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Stops both XListView indicators whichever gesture started the request, because the result
	 * handler does not record which one it was.
	 */
	private void stopLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	// 上拉加载更多事件的处理
	@Override
	public void onLoadMore() {
		// The 200 ms delay defers the request; loadType is set inside the runnable, just before
		// loadData reads the filters and offset.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadType = 1;
				loadData();
			}
		}, 200);
	}

	// 下拉刷新事件的处理
	@Override
	public void onRefresh() {
		// Refresh resets pageNumber and sets loadType to 0, so its result replaces poorHus.
		pageNumber = 0;
		loadType = 0;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				loadType = 0;
				loadData();

			}
		}, 200);
	}

	// 返回时清空搜索条件
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PoorHuSelectBean.huName = "";
		PoorHuSelectBean.address = "";
		PoorHuSelectBean.poorCaseId = "";
		finish();
	}

	@Override
	public void onLoadResult(String result) {
		Log.d("hello", "sss" + result);
		stopLoading();
		// Incremented before parsing, so a response that fails to parse still moves the offset to
		// the next page.
		pageNumber++;
		Gson gson = new Gson();
		// Gson throws on a body that does not match PoorHuBean, and a null beans field would fail
		// at the isEmpty and size calls below.
		PoorHuBean poorHuBean = gson.fromJson(result, PoorHuBean.class);
		List<PoorHuBean.UseBean> beans = poorHuBean.beans;
		// loadType is 0 for the initial load and for a refresh, so those responses clear the list
		// and can show the empty text.
		if (loadType == 0) {
			poorHus.clear();
			// 如果无数据
			if (beans.isEmpty() || beans.size() == 0) {
				emptyText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				return;
			}
		}
		// 当取出来的数据小于设置的最小值时候，关闭上拉刷新和下拉刷新
		if (beans.size() < 20) {
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
		}
		for (int i = 0; i < beans.size(); i++) {
			// Each server row is copied field by field into a PoorHuUseBean, the type the adapter
			// reads.
			PoorHuUseBean bean = new PoorHuUseBean();
			bean.filePath = beans.get(i).filePath;
			bean.cuspvtRsnCd = beans.get(i).cuspvtRsnCd;
			bean.fileNm = beans.get(i).fileNm;
			bean.pvtAddress = beans.get(i).pvtAddress;
			bean.PVTPSN_TYPE_CD = beans.get(i).PVTPSN_TYPE_CD;
			bean.pvtpsnId = beans.get(i).pvtpsnId;
			bean.pvtpsnName = beans.get(i).pvtpsnName;
			poorHus.add(bean);
			// This check runs per row but depends only on beans.size(). It keeps pull-to-load off
			// for fewer than 20 rows, matching the block above.
			if (beans.size() < 20) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}
		// Queues the adapter refresh onto the handler's thread instead of calling it inside the
		// HTTP callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * onSuccess and onError have bodies. On cancellation, stopLoading is never reached and the
	 * refresh and load indicators keep running.
	 */
	public void postRequest(RequestParams params) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				stopLoading();
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				onLoadResult(result);
			}

		});
	}

	/**
	 * Stored on each row view with setTag so findViewById runs only when a row is first inflated;
	 * PoorListAdapter never sets extraText or nameImageTwo.
	 */
	public class ViewHolder {
		TextView nameText, numberText, addressText, extraText;
		ImageView nameImage, nameImageTwo, rightImage;
	}

	public class PoorListAdapter extends BaseAdapter {
		private String filePath;

		@Override
		public int getCount() {
			// getItem returns null and getItemId 0, so code handling a row has to index poorHus by
			// position.
			return poorHus.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_help_poor_lv, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.help_poor_name_tv);
				holder.numberText = (TextView) convertView
						.findViewById(R.id.help_poor_number_tv);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.help_poor_address_tv);
				holder.nameImage = (ImageView) convertView
						.findViewById(R.id.help_poor_name_img);
				holder.rightImage = (ImageView) convertView
						.findViewById(R.id.right_smll_img);
				// Set only when a row is first inflated; recycled rows keep the visibility they
				// already had.
				holder.numberText.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameImage.setBackgroundResource(R.drawable.group);
			holder.nameText.setText(poorHus.get(position).pvtpsnName);
			holder.numberText.setText("致贫原因:"+PickerOptions.getReasonName(poorHus.get(position).cuspvtRsnCd));
			holder.addressText.setText("地址:" + poorHus.get(position).pvtAddress);
			// An adapter-level field overwritten for every row; its value is used only within this
			// call.
			filePath = poorHus.get(position).filePath;
			holder.rightImage.setBackgroundResource(R.drawable.pkh);
			holder.nameImage.setTag(position);
			// An empty path is replaced by a fixed non-empty string before it is passed to
			// ImageLoader.
			if (filePath.isEmpty()) {
				filePath = "httpss";
			}
			ImageLoader.display(holder.nameImage, filePath);
			return convertView;
		}
	}
}
