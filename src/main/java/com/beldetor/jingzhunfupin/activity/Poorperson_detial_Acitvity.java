/*
 * Loads one record, keyed by the "pvtpsnId" intent extra, from several server endpoints and shows
 * its brief description and detailed address, with an animated toggle between a two-line and a
 * full-height description. initView starts the first request and binds the views, and initData
 * sets the collapsed height and starts the remaining requests. Network replies flow back into
 * handleResponse or showAddress. The requestStage field is shared state that decides whether
 * handleResponse reads a reply as the record detail or as the result of the pairing request sent
 * by button.
 */
package com.beldetor.jingzhunfupin.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.bean.Jieduibean;
import com.beldetor.jingzhunfupin.bean.PoorpersonDetialBean;
import com.beldetor.jingzhunfupin.constants.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Poorperson_detial_Acitvity extends BaseActivity implements
		OnClickListener {
	private ImageView backButton;
	ImageView numberImage;
	private TextView residenceText, titleText;
	Button moreButton, actionButton;
	RelativeLayout callLayout;
	AlertDialog callDialog;
	String personType;
	private ImageView dangyuanImage, otherImage;
	private String poorPersonId, briefDesc;
	TextView homeDetailText;
	/**
	 * Selects how handleResponse parses the next reply: 1 means the record detail, 2 means the
	 * pairing result. It starts at 1 and only button moves it to 2; nothing here moves it back.
	 */
	private int requestStage = 1;
	Intent pendingIntent;
	private RelativeLayout otherLayout, dangyuanLayout;
	/**
	 * True while the description shows its full height; onClick flips it and takes the animation
	 * direction from it.
	 */
	private boolean expanded = false;
	private String cachedId, cachedName;
	Helpdangyuanlistbean dangyuanListBean;
	/**
	 * phoneNumber starts empty, so the call row does nothing until parseDangyuanList fills it.
	 */
	String phoneNumber = "", supportPersonId, rtnCode;
	 TextView locationText,nameText,identifyText,sizeText,natureText,
			totalMoneyText,peopleMoneyText,homeText,constructionText,powerText,
			distanceText,fuelText,waterText,getWaterText,goodsText,wcTypeText;
	PoorpersonDetialBean detailBean;

	@Override
	protected void initView() {
		
		setContentView(R.layout.poorperson_detials);
		// This id is reused by every request and by the extras passed to the two child activities,
		// so a missing extra leaves null in all of them.
		poorPersonId = getIntent().getStringExtra("pvtpsnId");
		RequestParams bb = new RequestParams(ApiUrls.POOR_PERSON_INFO);
		bb.addParameter("pvtpsnId", poorPersonId);
		// The request starts before the views below are looked up, and its reply arrives
		// asynchronously through handleResponse, which writes to homeDetailText.
		requestDetail(bb);

		homeDetailText = (TextView) this.findViewById(R.id.text_home_detial);
		backButton = (ImageView) this.findViewById(R.id.btn_left);
		moreButton = (Button) this.findViewById(R.id.img_all);
		titleText = (TextView) this.findViewById(R.id.tv_title);

		locationText = (TextView) this.findViewById(R.id.text_location);
		nameText = (TextView) this.findViewById(R.id.text_name);
		identifyText = (TextView) this.findViewById(R.id.text_identify);
		sizeText = (TextView) this.findViewById(R.id.text_size);
		natureText = (TextView) this.findViewById(R.id.text_nature);
		otherImage = (ImageView) this.findViewById(R.id.img_other);
		dangyuanImage = (ImageView) this.findViewById(R.id.img_dangyuan);
		wcTypeText =  (TextView) this.findViewById(R.id.text_wc_type);
		totalMoneyText = (TextView) this.findViewById(R.id.text_totalmoney);
		peopleMoneyText = (TextView) this.findViewById(R.id.text_peoplemoney);
		 homeText = (TextView) this.findViewById(R.id.text_home);
		constructionText = (TextView) this.findViewById(R.id.text_construction);
		 powerText= (TextView) this.findViewById(R.id.text_power);
		 distanceText=  (TextView) this.findViewById(R.id.text_distance);
		 fuelText=  (TextView) this.findViewById(R.id.text_fuel);
		 waterText=  (TextView) this.findViewById(R.id.text_water);
		 getWaterText=  (TextView) this.findViewById(R.id.text_getwater);
		 wcTypeText=  (TextView) this.findViewById(R.id.text_wc_type);
		 goodsText=  (TextView) this.findViewById(R.id.text_goods);
		residenceText = (TextView) this.findViewById(R.id.text_changzhu);
		otherLayout = (RelativeLayout) this.findViewById(R.id.rl_other);
		dangyuanLayout = (RelativeLayout) this.findViewById(R.id.rl_dangyuan);
		actionButton = (Button) this.findViewById(R.id.button);

		numberImage = (ImageView) this.findViewById(R.id.img_number);
		callLayout = (RelativeLayout) this.findViewById(R.id.rl_call);
		// Only these five views route to onClick; actionButton gets no listener here.
		otherLayout.setOnClickListener(this);
		dangyuanLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		callLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		moreButton.setText("更多详情");
		titleText.setText("贫困户详情");
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeDetailText
				.getLayoutParams();
		// The collapsed height comes from a throwaway two-line TextView, so the description starts
		// clipped to about two lines whatever its text length.
		layoutParams.height = measureCollapsedHeight();
		homeDetailText.setLayoutParams(layoutParams);
		RequestParams params = new RequestParams(ApiUrls.POOR_PERSON_DETAIL);
		params.addParameter("pvtpsnId", poorPersonId);
		sendRequest(params);
		RequestParams bb = new RequestParams(ApiUrls.OBJECT_ADDRESS);
		bb.addParameter("rltObjId", poorPersonId);
		// The reply to this request goes to showAddress, not handleResponse, so requestStage does
		// not affect it.
		bb.addParameter("coordTypeCd", "200101");
		requestAddress(bb);
	
	}
	public void requestAddress(RequestParams params) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				showAddress(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * The address is written only when both the "bean" object and its "dtldAddr" key exist.
	 * Otherwise the residence text keeps its layout value, and malformed JSON is only printed.
	 */
	private void showAddress(final String result) {
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("bean")) {
				JSONObject bean = object.getJSONObject("bean");
				if (bean.has("dtldAddr")) {
					String location = bean.getString("dtldAddr");
					residenceText.setText(location);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void handleResponse(String json) {
		Gson gson = new Gson();
		if (json != null) {
			if (requestStage == 1) {
				detailBean = gson.fromJson(json, PoorpersonDetialBean.class);
				if (detailBean.object != null) {
					briefDesc = detailBean.object.pvrtBrfDesc;
					homeDetailText.setText(detailBean.object.pvrtBrfDesc);
					MyApplication.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 200);
				}
			} else if (requestStage == 2) {
				Jieduibean jieduibean = gson.fromJson(json, Jieduibean.class);
				rtnCode = jieduibean.bean.rtnCd;
				// The toast is posted through the application handler. An rtnCd of "1" shows the
				// success message, and any other value shows the alternative message.
				MyApplication.handler.post(new Runnable() {
					@Override
					public void run() {
						if (rtnCode.equals("1")) {
							Toast.makeText(Poorperson_detial_Acitvity.this,
									"捆绑成功", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Poorperson_detial_Acitvity.this,
									"存在的问题", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}

	public void requestDetail(RequestParams params) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				handleResponse(result); // 回调另一个方法，处理响应结果
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Parses a contact list and, on the application handler, copies the first contact's phone into
	 * phoneNumber, which the call row reads later. Only the first list entry is used.
	 */
	public void parseDangyuanList(String json) {
		Gson gson = new Gson();
		dangyuanListBean = gson.fromJson(json, Helpdangyuanlistbean.class);
		MyApplication.handler.post(new Runnable() {
			@Override
			public void run() {
				phoneNumber = dangyuanListBean.bean.pcUrbRatAdmCts.get(0).cnctTel;
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_call:
			// With an empty number the click is swallowed and no dialog appears.
			if (!phoneNumber.isEmpty()) {
				// A new dialog is built on every click. The ok and cancel views in the inflated
				// phonenumber layout both dismiss it, and the number shown is the same one
				// dialled.
				callDialog = new AlertDialog.Builder(this).create();
				View view1 = View.inflate(this, R.layout.phonenumber, null);
				callDialog.setView(view1);
				TextView okText = (TextView) view1.findViewById(R.id.tv_ok);
				TextView noText = (TextView) view1.findViewById(R.id.tv_no);
				TextView alterText = (TextView) view1
						.findViewById(R.id.tv_alternumber);
				alterText.setText(phoneNumber);
				okText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// ACTION_CALL places the call without showing the dialer first, and it
						// needs the CALL_PHONE permission, which is asked for when missing.
						startCall(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
						callDialog.dismiss();
					}
				});
				noText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						callDialog.dismiss();
					}
				});
				callDialog.show();
			}

			break;
		case R.id.img_all:
			int start, end;
			// Example: from collapsed, expanded becomes true, the animation runs from the two-line
			// height up to the full measured height, and the label switches to the collapse text.
			// The next click runs the same heights in reverse.
			if (!expanded) {
				expanded = true;
				start = measureCollapsedHeight();
				end = measureExpandedHeight();
				moreButton.setText("收回详情");
			} else {
				expanded = false;
				start = measureExpandedHeight();
				end = measureCollapsedHeight();
				moreButton.setText("更多详情");
			}
			animateHeight(start, end);
			break;
		case R.id.rl_other:
			Intent intent = new Intent(this, PoorpersonHomeActivity.class);
			intent.putExtra("pvtpsnId", poorPersonId);
			startActivity(intent);
			break;
		case R.id.rl_dangyuan:
			Intent intent1 = new Intent(this, PoorpersonDangyuanActivity.class);
			intent1.putExtra("pvtpsnId", poorPersonId);
			startActivity(intent1);
			break;
		}
	}

	/**
	 * Measures an empty TextView fixed to two lines at 14dp with unbounded specs. The result is
	 * the height of two text lines at that size on this screen's density, independent of
	 * homeDetailText's content and width.
	 */
	public int measureCollapsedHeight() {
		TextView textView = new TextView(this);
		textView.setLines(2);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
		return textView.getMeasuredHeight();
	}

	/**
	 * Remeasures homeDetailText itself, at most as wide as its last measured width and with an
	 * unbounded height. The result is the height its full text needs when wrapped to that width.
	 */
	public int measureExpandedHeight() {
		int width = homeDetailText.getMeasuredWidth();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width,
				View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		homeDetailText.measure(widthMeasureSpec, heightMeasureSpec);
		return homeDetailText.getMeasuredHeight();
	}

	private void animateHeight(final int start, final int end) {
		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homeDetailText
				.getLayoutParams();
		// Each frame writes the interpolated height into the shared layout params and reapplies
		// them so the parent lays the view out again. Over 500 ms the view grows or shrinks
		// between the two measured heights.
		ValueAnimator va = ValueAnimator.ofInt(start, end);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.height = (Integer) animation.getAnimatedValue();
				homeDetailText.setLayoutParams(lp);
			}
		});
		va.setDuration(500);
		va.start();
	}

	public void button(View v) {
		Log.d("hello", "点击1");
		// requestStage is set before the request goes out so that the reply is parsed as a pairing
		// result. It stays 2 afterwards, even when nothing is sent.
		requestStage = 2;
		// A personType of "2" or "1" picks one of the two pairing endpoints, and both are sent
		// with the support and record ids. Any other value, null included, sends nothing.
		if ("2".equals(personType)) {
			RequestParams params = new RequestParams(ApiUrls.PAIR_URL_TYPE_2);
			params.addParameter("sptpsnId", supportPersonId);
			params.addParameter("pvtpsnId", poorPersonId);
			sendRequest(params);
		} else if ("1".equals(personType)) {
			Log.d("hello", "点击2");
			RequestParams params = new RequestParams(ApiUrls.PAIR_URL_TYPE_1);
			params.addParameter("sptpsnId", supportPersonId);
			params.addParameter("pvtpsnId", poorPersonId);
			sendRequest(params);
		}
	}
}
