/*
 * Lists the poor households assigned to one helper, whose id arrives in the "sptpsnId" extra, by
 * posting that id to ApiUrls.poorDetailUrl. loadData runs from onCreate and again from onRestart,
 * so the list is fetched again whenever the activity is restarted. showData parses the response
 * with Gson, switches between an empty layout and the list layout, and stores the parsed beans in
 * poorHuUses. PoorEditAdapter reads poorHuUses for both the row count and the row contents. Each
 * row's edit area gets an EditClickListener that writes the row position into tempIndex when the
 * listener is built.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PoorHuBean;
import com.beldetor.jingzhunfupin.bean.PoorHuUseBean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我帮扶的贫困户列表
 * */
public class IHelpPoorListActivity extends BaseActivity {
	private TextView titleText;
	private ImageView backButton;
	private Button addButton, emptyButton;
	public ListView listView;
	PoorEditAdapter adapter;
	private Handler handler;
	private LoadingDialog loader;
	public int pageSize = 20;
	private LinearLayout listLayout, emptyLayout;
	Context context;
	/**
	 * The list the adapter displays; showData swaps in the parsed beans only when the response has
	 * rows, so an empty response leaves the previous rows here.
	 */
	List<PoorHuBean.UseBean> poorHuUses = new ArrayList<PoorHuBean.UseBean>();
	private int itemIndex;
	public int tempIndex;
	/**
	 * Rebuilt by every loadData call and filled in showData with copies of each bean; the adapter
	 * does not read it.
	 */
	private List<PoorHuUseBean> poorHus = new ArrayList<PoorHuUseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntent();
		setContentView(R.layout.i_help_poor_list_activity);
		emptyLayout = (LinearLayout) findViewById(R.id.ll);
		listLayout = (LinearLayout) findViewById(R.id.ll_list);
		listView = (ListView) findViewById(R.id.lv);
		titleText = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.btn_left);
		emptyButton = (Button) findViewById(R.id.no_body_btn);
		addButton = (Button) findViewById(R.id.tv_right);
		addButton.setVisibility(View.VISIBLE);
		addButton.setText("添加");
		titleText.setText("我帮扶的贫困户");
		handler = new Handler();
		context = this;
		adapter = new PoorEditAdapter();
		listView.setAdapter(adapter);
		loader = new LoadingDialog(context, null);
		loadData();
		bindListeners();
	}

	// 按钮点击事件
	private void bindListeners() {
		backButton.setOnClickListener(new EditBackListener(this));
		emptyButton.setOnClickListener(new EmptyClickListener(this));
		addButton.setOnClickListener(new AddClickListener(this));
		listView.setOnItemClickListener(new EditItemClickListener(this));
	}

	// 请求帮扶人对应的贫困户数据
	private void loadData() {
		// A new list before each request keeps copies from an earlier load from being appended
		// again.
		poorHus = new ArrayList<PoorHuUseBean>();
		RequestParams params = new RequestParams(ApiUrls.poorDetailUrl);
		// The id is read from the intent on every call, so a reload from onRestart uses the id the
		// activity was started with.
		params.addParameter("sptpsnId",
				getIntent().getStringExtra("sptpsnId"));
		postRequest(params);
	}

	// 显示数据
	private void showData(String result) {
		Log.d("hello", "s" + result);
		Gson gson = new Gson();
		PoorHuBean poorHuBean = gson.fromJson(result, PoorHuBean.class);
		// A null or empty beans list shows the empty layout, and that branch posts no adapter
		// refresh.
		if (poorHuBean.beans == null || poorHuBean.beans.size() == 0) {
			Log.d("hello", "测试");
			emptyLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// Assigning the parsed list is what changes getCount; the loop below fills poorHus
			// separately.
			poorHuUses = poorHuBean.beans;
			for (int i = 0; i < poorHuUses.size(); i++) {
				PoorHuUseBean bean = new PoorHuUseBean();
				bean.filePath = poorHuUses.get(i).filePath;
				bean.cuspvtRsnCd = poorHuUses.get(i).cuspvtRsnCd;
				bean.cuspvtRsnNm = poorHuUses.get(i).cuspvtRsnNm;
				bean.fileNm = poorHuUses.get(i).fileNm;
				bean.pvtAddress = poorHuUses.get(i).pvtAddress;
				bean.PVTPSN_TYPE_CD = poorHuUses.get(i).PVTPSN_TYPE_CD;
				bean.pvtpsnId = poorHuUses.get(i).pvtpsnId;
				bean.pvtpsnName = poorHuUses.get(i).pvtpsnName;
				poorHus.add(bean);
			}
			// Runs through the handler created in onCreate, so the refresh happens on the main
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches again each time the activity comes back after being stopped, so changes made
		// elsewhere in the meantime are shown.
		loadData();
	}

	/**
	 * Only onSuccess does work; an error or a cancellation leaves the current layout as it is and
	 * shows no message.
	 */
	public void postRequest(RequestParams params) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException e) {
			}

			@Override
			public void onError(Throwable e, boolean f) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				showData(result);
			}
		});
	}

	// 适配器
	public class PoorEditAdapter extends BaseAdapter {
		private String filePath;

		@Override
		public int getCount() {
			// Counts poorHuUses, the same list getView indexes, so row positions stay in range for
			// the data on screen.
			return poorHuUses.size();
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
				convertView = View.inflate(IHelpPoorListActivity.this,
						R.layout.item_help_poor_edit_lv, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.help_poor_name_tv);
				holder.numberText = (TextView) convertView
						.findViewById(R.id.help_poor_number_tv);
				holder.numberText.setVisibility(View.VISIBLE);
				holder.addressText = (TextView) convertView
						.findViewById(R.id.help_poor_address_tv);
				holder.nameImage = (ImageView) convertView
						.findViewById(R.id.help_poor_name_img);
				holder.rightImage = (ImageView) convertView
						.findViewById(R.id.right_smll_img);
				holder.editLayout = (LinearLayout) convertView
						.findViewById(R.id.edit_ll);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameImage.setBackgroundResource(R.drawable.group);
			holder.nameText.setText(poorHuUses.get(position).pvtpsnName);
			// Shows the server-supplied cause name as it is, so a null name prints as 致贫原因:null.
			holder.numberText.setText("致贫原因:"
					+ poorHuUses.get(position).cuspvtRsnNm);
			holder.addressText.setText("地址:"
					+ poorHuUses.get(position).pvtAddress);
			filePath = poorHuUses.get(position).filePath;
			holder.rightImage.setBackgroundResource(R.drawable.pkh);
			holder.nameImage.setTag(position);
			// A new listener is built on every getView, recycled rows included, so tempIndex ends
			// up at the position of the row bound most recently, not the row tapped.
			holder.editLayout.setOnClickListener(new EditClickListener(
					position));
			Log.d("hello", "" + (filePath == null || filePath.isEmpty()));
			// A null or empty path is replaced by a fixed non-empty string before display.
			if (filePath == null || filePath.isEmpty()) {
				filePath = "httpss";
			}
			ImageLoader.display(holder.nameImage, filePath);
			return convertView;
		}

		// 条目编辑区域的点击事件
		class EditClickListener implements View.OnClickListener {

			/**
			 * The constructor writes the outer activity's tempIndex; the listener keeps no
			 * position of its own.
			 */
			public EditClickListener(int tempIndex) {
				IHelpPoorListActivity.this.tempIndex = tempIndex;
				Log.d("hello", "" + tempIndex);
			}

			@Override
			public void onClick(View arg0) {
				// Tapping a row's edit area closes this activity.
				finish();
			}
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onLoadResult(String result) {
	}

	/**
	 * Row view cache stored with setTag; editLayout holds the row's clickable edit area, while
	 * extraText and nameImageTwo are never set here.
	 */
	public class ViewHolder {
		TextView nameText, numberText, addressText, extraText;
		ImageView nameImage, nameImageTwo, rightImage;
		LinearLayout editLayout;
	}
}
