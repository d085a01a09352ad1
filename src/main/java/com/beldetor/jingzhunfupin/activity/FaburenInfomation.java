/*
 * Shows the profile of the person named by the launching Intent's extras, and lets the user call
 * them, message them or open their case history. initData sends two requests. One returns a
 * detailed address into address. The other goes through the inherited postRequest, and
 * handleResponse parses a profile JSON into leaderBean, fills the header views and builds the
 * parallel labels and detailValues. DetailAdapter pairs each caption with a value by position and
 * takes address for the last row, so the two answers may arrive in either order. phoneNumber, set
 * from the profile, gates the call and message actions and picks their icons.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.HelppoorLeaderBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ImageLoader;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 发布人信息
 */
public class FaburenInfomation extends BaseActivity implements OnClickListener {
	/**
	 * Holds whichever call or message dialog was built last; the dialog's own button listeners
	 * dismiss it through this field.
	 */
	private AlertDialog dialog;
	private ImageView callIcon, messageIcon;
	private RelativeLayout helpLayout;
	private LinearLayout callLayout, messageLayout;
	private ImageView backButton;
	private TextView titleView;
	private ImageView avatarImage;
	private TextView nameView, descView;
	private ImageView numberIcon;
	private ListView detailList;
	/**
	 * Assigned only by parseAddress and null until that answer arrives; the detail list's last row
	 * shows it.
	 */
	private String address;
	private TextView historyLabel;
	/**
	 * 电话号码
	 */
	private String phoneNumber = "";
	private String sptprId = "";
	private String ccpFlagText = "";
	/**
	 * Row captions, set in handleResponse to an array of 12 or 13 entries; its length is the
	 * adapter's row count, so it must be set before the adapter is attached.
	 */
	private String[] labels;

	/**
	 * From the issuePrsnId extra; sent as rltObjId for the address lookup and passed on to the
	 * case history screen.
	 */
	private String issuePersonId = "";
	private String acctTypeCode = "";
	private String imagePath;
	private String countyName = "";
	/**
	 * Set by resolveRole before the profile request is sent, then appended to the description line
	 * in handleResponse.
	 */
	private String roleName = "";
	/**
	 * 列表展示数据
	 */
	private List<String> detailValues;

	/**
	 * Parsed profile; the message dialog's confirm button reads the person's id and name from it
	 * again.
	 */
	private HelppoorLeaderBean leaderBean;
	private String pendingId;
	private String placeholder;

	private TextView dialogTitle;

	@Override
	protected void initView() {
		setContentView(R.layout.fabrenformation_detials);
		// The three extras are read once here, and initData sends them as request parameters.
		sptprId = getIntent().getStringExtra("sptprId");
		issuePersonId = getIntent().getStringExtra("issuePrsnId");
		acctTypeCode = getIntent().getStringExtra("acctTypeCd");
		titleView = (TextView) findViewById(R.id.tv_title);
		historyLabel = (TextView) findViewById(R.id.jeidui_tv);
		historyLabel.setText("\u67e5\u770b\u5386\u53f2\u6848\u4f8b");
		detailList = (ListView) findViewById(R.id.listview);
		avatarImage = (ImageView) findViewById(R.id.img_icon);
		nameView = (TextView) findViewById(R.id.tv_name);
		descView = (TextView) findViewById(R.id.tv_desc);

		numberIcon = (ImageView) findViewById(R.id.img_number);
		backButton = (ImageView) findViewById(R.id.btn_left);

		callIcon = (ImageView) findViewById(R.id.img_call);
		messageIcon = (ImageView) findViewById(R.id.img_message);

		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
		callLayout = (LinearLayout) findViewById(R.id.rl_call);
		messageLayout = (LinearLayout) findViewById(R.id.ll_message);

		((ImageView) findViewById(R.id.img_type)).setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		callLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		titleView.setText("\u4e2a\u4eba\u8d44\u6599");

		// The two requests are independent. This one only fills address, which the detail list
		// reads for its last row when that row is bound, and rebinds the list if it is already
		// shown. The second request fills every other row.
		RequestParams params = new RequestParams(ApiUrls.queryCoordInfoUrl);
		// The address lookup identifies the person by issuePrsnId and the coordinate type by the
		// account type code.
		params.addParameter("rltObjId", issuePersonId);

		params.addParameter("coordTypeCd", acctTypeCode);
		requestAddress(params);
		// Runs before the profile request is even sent, so roleName is ready when handleResponse
		// builds the description line.
		resolveRole(acctTypeCode);
		RequestParams params1 = new RequestParams(ApiUrls.cadreDetailSecondUrl);
		params1.addParameter("sptpsnId", sptprId);
		postRequest(params1);

	}

	/**
	 * Posts through xUtils and hands a successful body to parseAddress; an error shows a toast,
	 * while cancel and finish do nothing.
	 */
	public void requestAddress(RequestParams params) {
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				ToastUtils.showToast(FaburenInfomation.this, "\u7f51\u7edc\u5f02\u5e38\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String json) {
				parseAddress(json);
			}
		});
	}

	// 解析常驻地详细地址
	private void parseAddress(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A body without bean or dtldAddr leaves address unchanged, and a malformed body is
			// only logged.
			if (jsonObject.has("bean")) {
				JSONObject beanObject = jsonObject.getJSONObject("bean");
				if (beanObject.has("dtldAddr")) {
					address = beanObject.getString("dtldAddr");
					if (detailList.getAdapter() != null) {
						((BaseAdapter) detailList.getAdapter()).notifyDataSetChanged();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据账号类型返回角色名称
	 * 
	 * @param type
	 */
	public String resolveRole(String type) {
		roleName = "";
		if (type.equals("6001")) {
			roleName = "\u6276\u8d2b\u7cfb\u7edf\u7ba1\u7406\u5458";
		} else if (type.equals("7001")) {
			roleName = "\u515a\u5458";
		} else if (type.equals("8001")) {
			roleName = "\u7b2c\u4e00\u4e66\u8bb0";
		} else if (type.equals("5001")) {
			roleName = "\u5e2e\u6276\u5e72\u90e8";
		}
		return roleName;
	}

	@Override
	protected void handleResponse(String result) {
		Gson gson = new Gson();
		if (result != null) {
			leaderBean = gson.fromJson(result, HelppoorLeaderBean.class);
			nameView.setText(leaderBean.bean.sptpsnNm);
			countyName = leaderBean.bean.cntyNm;
			// County name and role name are joined with no separator after the fixed prefix.
			descView.setText("\u8eab\u4efd\uff1a" + leaderBean.bean.cntyNm + roleName);
			imagePath = leaderBean.bean.filePath;
			// An empty path skips loading and leaves the layout's default image in place.
			if (!imagePath.isEmpty()) {
				ImageLoader.load(avatarImage, imagePath);
			}
			detailValues = new ArrayList<String>();
			// Any ccpFlag other than "1" shows the second text.
			if (leaderBean.bean.ccpFlag.equals("1")) {
				ccpFlagText = "\u662f";
			} else {
				ccpFlagText = "\u5426";
			}
			detailValues.add(leaderBean.bean.sptpsnAddress);
			detailValues.add(ccpFlagText);
			// The extra row is added only when the logged-in account type is 8001 and the label is
			// non-empty, and the 13-caption array then carries the matching third caption. Values
			// line up with captions by index, with detailValues one shorter than labels because
			// the last caption's value is address. Example: without the label there are 11 values
			// and 12 captions, and position 11 shows address.
			if (PersonDataBean.getInstance().getAcctTypeCd().equals("8001")
					&& StringUtils.isNotEmpty(leaderBean.bean.roleLableNm)) {
				detailValues.add(leaderBean.bean.roleLableNm);
				labels = new String[] { "\u6240\u5c5e\u533a\u57df", "\u662f\u5426\u515a\u5458", "\u8eab\u4efd\u6807\u7b7e", "\u6027\u522b", "\u5e74\u9f84",
						"\u6c11\u65cf", "\u90ae\u7bb1", "\u5f52\u5c5e\u5355\u4f4d", "\u5355\u4f4d\u6027\u8d28", "\u804c\u52a1", "\u5355\u4f4d\u96b6\u5c5e\u5173\u7cfb", "\u5907\u6ce8", "\u5e38\u9a7b\u5730\u4f4d\u7f6e" };
			} else {
				labels = new String[] { "\u6240\u5c5e\u533a\u57df", "\u662f\u5426\u515a\u5458", "\u6027\u522b", "\u5e74\u9f84", "\u6c11\u65cf",
						"\u90ae\u7bb1", "\u5f52\u5c5e\u5355\u4f4d", "\u5355\u4f4d\u6027\u8d28", "\u804c\u52a1", "\u5355\u4f4d\u96b6\u5c5e\u5173\u7cfb", "\u5907\u6ce8", "\u5e38\u9a7b\u5730\u4f4d\u7f6e" };

			}
			// These adds must stay in the same order as the captions that follow the optional row.
			detailValues.add(leaderBean.bean.genNm);
			detailValues.add(leaderBean.bean.age);
			detailValues.add(leaderBean.bean.ethnicNm);
			detailValues.add(leaderBean.bean.emailAddr);
			detailValues.add(leaderBean.bean.unitName);
			detailValues.add(leaderBean.bean.brnchNtrNm);
			detailValues.add(leaderBean.bean.jobttNm);
			detailValues.add(leaderBean.bean.brnchSubdnRlNm);
			detailValues.add(leaderBean.bean.sptpsnRmk);
			// phoneNumber starts as "" and is only assigned here, "" again when the answer has no
			// telNum. A non-empty number therefore means leaderBean is loaded, which the message
			// dialog relies on.
			phoneNumber = leaderBean.bean.telNum == null ? "" : leaderBean.bean.telNum;

			if (TextUtils.isEmpty(phoneNumber)) {
				callLayout.setEnabled(false);
				messageLayout.setEnabled(false);
			}
			// Runs after handleResponse returns, through MyApplication.mainHandler.
			MyApplication.mainHandler.post(new Runnable() {

				@Override
				public void run() {
					detailList.setAdapter(new DetailAdapter());
					ListAdapter adapter = detailList.getAdapter();
					int totalItemHeight = 0;
					if (adapter == null) {
					} else {
						int count = adapter.getCount();
						for (int i = 0; i < count; i++) {
							// Each row is inflated fresh only to be measured, and these views are
							// then dropped.
							View item = adapter.getView(i, null, detailList);
							// Measured at the list's width with the height UNSPECIFIED (0), so each
							// row reports its natural height, wrapped text included.
							item.measure(View.MeasureSpec.makeMeasureSpec(detailList.getWidth(), View.MeasureSpec.EXACTLY), 0);
							totalItemHeight += item.getMeasuredHeight();
						}
						ViewGroup.LayoutParams layoutParams = detailList.getLayoutParams();
						// The height covers every row plus the dividers between them, so the list
						// shows all rows without scrolling itself. For example, 12 rows of 60px
						// with 2px dividers give 720 + 11 × 2 = 742.
						layoutParams.height = totalItemHeight + detailList.getDividerHeight() * (adapter.getCount() - 1);
						detailList.setLayoutParams(layoutParams);
					}
				}
			});
		}
	}

	/**
	 * Binds caption and value by position; getItem and getItemId return fixed placeholders.
	 */
	private class DetailAdapter extends BaseAdapter {
		private TextView typeView, valueView;

		@Override
		public int getCount() {
			return labels.length;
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
			if (convertView == null) {
				convertView = View.inflate(FaburenInfomation.this, R.layout.list_items_detials, null);
			}
			typeView = (TextView) convertView.findViewById(R.id.tv_type);
			valueView = (TextView) convertView.findViewById(R.id.tv_text);
			// Each bind also resets the call and message icons outside the list from phoneNumber,
			// so they match the loaded profile once rows are drawn.
			if (phoneNumber.isEmpty()) {
				callIcon.setBackgroundResource(R.mipmap.phoneno);
				messageIcon.setBackgroundResource(R.mipmap.meaageno);
			} else {
				callIcon.setBackgroundResource(R.mipmap.phoneok);
				messageIcon.setBackgroundResource(R.mipmap.messageok);
			}
			String typeWord = labels[position];
			typeView.setText(typeWord);
			// The last row has no entry in detailValues and reads address instead.
			if (position == labels.length - 1) {
				valueView.setText(address);
			} else {
				valueView.setText(detailValues.get(position));
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		// Opens the case history for the same person whose id was used in the address lookup.
		case R.id.rl_help:
			Intent intent = new Intent(FaburenInfomation.this, CaseHistory.class);
			intent.putExtra("issuePrsnId", issuePersonId);
			startActivity(intent);
			break;
		case R.id.rl_call:
			// The layouts are already disabled when there is no number; this check also keeps the
			// dialog from opening.
			if (!phoneNumber.isEmpty()) {
				// A new dialog is built on each tap and replaces the one held in dialog.
				dialog = new AlertDialog.Builder(FaburenInfomation.this).create();
				View pvs = View.inflate(FaburenInfomation.this, R.layout.phonenumber, null);
				dialog.setView(pvs);
				TextView yesButton = (TextView) pvs.findViewById(R.id.tv_ok);
				TextView noButton = (TextView) pvs.findViewById(R.id.tv_no);
				TextView phoneView = (TextView) pvs.findViewById(R.id.tv_alternumber);
				phoneView.setText(phoneNumber);
				// 确定
				yesButton.setOnClickListener(new OnClickListener() {
					private Intent callIntent;

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials directly and needs the CALL_PHONE permission, which is
						// asked for first where it is missing.
						callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
						startCall(callIntent);
						dialog.dismiss();
					}
				});
				// 取消
				noButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case R.id.ll_message:
			if (!phoneNumber.isEmpty()) {
				// Reuses the call dialog's layout, changing only its title.
				dialog = new AlertDialog.Builder(FaburenInfomation.this).create();
				View view = View.inflate(FaburenInfomation.this, R.layout.phonenumber, null);
				dialogTitle = (TextView) view.findViewById(R.id.dil_title);
				dialogTitle.setText("\u77ed\u4fe1\u63d0\u793a");
				dialog.setView(view);
				TextView yesButton = (TextView) view.findViewById(R.id.tv_ok);
				TextView noButton = (TextView) view.findViewById(R.id.tv_no);
				TextView phoneView = (TextView) view.findViewById(R.id.tv_alternumber);
				phoneView.setText(phoneNumber);
				yesButton.setOnClickListener(new OnClickListener() {
					private Intent messageIntent;

					@Override
					public void onClick(View v) {
						// Hands the messaging screen the person's id, number and name.
						messageIntent = new Intent(FaburenInfomation.this, CaseMessageActivity.class);
						messageIntent.putExtra("srv_acct_id", leaderBean.bean.sptpsnId);
						messageIntent.putExtra("count_number", phoneNumber);
						messageIntent.putExtra("sptpsnNm", leaderBean.bean.sptpsnNm);
						startActivity(messageIntent);
						dialog.dismiss();
					}
				});
				noButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}
}
