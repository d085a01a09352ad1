/*
 * Shows the details of one household identified by the pvtpsnId extra, and lets the user expand
 * its description, call a number, open related screens and submit a pairing request. initView
 * reads the id and fires an initial query. initData, which uses views found in initView, fires a
 * detail request and a coordinate-address request. onResponse parses each reply as a detail bean
 * or a submission result, depending on requestStep. Parsed values are kept in fields and follow-up
 * work is posted to MyApplication.handler as runnables that receive only the activity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.Helpdangyuanlistbean;
import com.beldetor.jingzhunfupin.bean.Jieduibean;
import com.beldetor.jingzhunfupin.bean.PoorpersonDetialBean;
import com.beldetor.jingzhunfupin.utils.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class PoorpersonDetialAcitvity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts at 1, so replies are parsed as PoorpersonDetialBean. button sets it to 2, after which
	 * every reply is parsed as Jieduibean, because nothing sets it back.
	 */
	private int requestStep = 1;
    TextView locationView, nameView, identifyView, sizeView, natureView,
            totalMoneyView, peopleMoneyView, homeView, constructionView, powerView, distanceView, fuelView,
            waterView, getWaterView, goodsView, wcTypeView, homeDetailView;
    private String tempValue, pvtpsnId;
    String resultCode;
    private ImageView backImage;
    private TextView titleView, permanentView;
    private RelativeLayout otherLayout, dangyuanLayout; 
	Button button,toggleButton;
    private String briefDesc, cachedId;
    /**
     * When false, homeDetailView is held at one line height. Each tap on img_all flips it and
     * animates to the other height.
     */
    private boolean expanded = false;
    private ImageView otherImage, dangyuanImage;
    ImageView numberImage;
    /**
     * phoneNumber starts as an empty string, so the rl_call check in onClick works before any
     * number is known. While it stays empty, tapping does nothing.
     */
    String memberType, phoneNumber = "", sptpsnId;
    PoorpersonDetialBean detailBean;
    Helpdangyuanlistbean memberListBean;
	RelativeLayout callLayout;
    AlertDialog callDialog;
    Intent launchIntent;

    // Lets the callback classes show the resolved address.
    static void accessShowAddress(PoorpersonDetialAcitvity acitvity, String s) {
        acitvity.showAddress(s);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.poorperson_detials);
        // Read before any request is built, because all three requests in initView and initData
        // send this id.
        pvtpsnId = getIntent().getStringExtra("pvtpsnId");
        RequestParams params = new RequestParams(ApiUrls.initialQuery);
        params.addParameter("pvtpsnId", pvtpsnId);
        // The initial query is posted before any view is looked up, and its reply goes to
        // InitialQueryCallback.
        postRequestWithCallback(params);
        homeDetailView = (TextView) findViewById(R.id.text_home_detial);
        backImage = (ImageView) findViewById(R.id.btn_left);
        toggleButton = (Button) findViewById(R.id.img_all);
        titleView = (TextView) findViewById(R.id.tv_title);
        locationView = (TextView) findViewById(R.id.text_location);
        nameView = (TextView) findViewById(R.id.text_name);
        identifyView = (TextView) findViewById(R.id.text_identify);
        sizeView = (TextView) findViewById(R.id.text_size);
        natureView = (TextView) findViewById(R.id.text_nature);
        otherImage = (ImageView) findViewById(R.id.img_other);
        dangyuanImage = (ImageView) findViewById(R.id.img_dangyuan);
        wcTypeView = (TextView) findViewById(R.id.text_wc_type);
        totalMoneyView = (TextView) findViewById(R.id.text_totalmoney);
        peopleMoneyView = (TextView) findViewById(R.id.text_peoplemoney);
        homeView = (TextView) findViewById(R.id.text_home);
        constructionView = (TextView) findViewById(R.id.text_construction);
        powerView = (TextView) findViewById(R.id.text_power);
        distanceView = (TextView) findViewById(R.id.text_distance);
        fuelView = (TextView) findViewById(R.id.text_fuel);
        waterView = (TextView) findViewById(R.id.text_water);
        getWaterView = (TextView) findViewById(R.id.text_getwater);
        wcTypeView = (TextView) findViewById(R.id.text_wc_type);
        goodsView = (TextView) findViewById(R.id.text_goods);
        otherLayout = (RelativeLayout) findViewById(R.id.rl_other);
        dangyuanLayout = (RelativeLayout) findViewById(R.id.rl_dangyuan);
        button = (Button) findViewById(R.id.button);
        numberImage = (ImageView) findViewById(R.id.img_number);
        callLayout = (RelativeLayout) findViewById(R.id.rl_call);
        permanentView = (TextView) findViewById(R.id.text_changzhu);

        otherLayout.setOnClickListener(this);
        dangyuanLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }
	
    @Override
    protected void initData() {
    	// Uses toggleButton, titleView and homeDetailView, so it relies on initView having found
    	// them first.
    	toggleButton.setText("更多详情");
    	titleView.setText("贫困户详情");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) homeDetailView.getLayoutParams();
        // Starts collapsed at the same one-line height that measureLineHeight returns, so the
        // first expand animation begins from the height actually on screen.
        params.height = measureLineHeight();
        homeDetailView.setLayoutParams(params);
        RequestParams requestParams = new RequestParams(ApiUrls.poorPersonDetail);
        requestParams.addParameter("pvtpsnId", pvtpsnId);
        sendRequest(requestParams);
        RequestParams requestParams_permanent = new RequestParams(ApiUrls.coordinateAddress);
        requestParams_permanent.addParameter("rltObjId", pvtpsnId);
        requestParams_permanent.addParameter("coordTypeCd","200101");
        // The address reply is handled by AddressCallback, not by onResponse.
        postRequest(requestParams_permanent);
    }

    public void postRequest(RequestParams requestParams) {
        org.xutils.x.http().post(requestParams, new AddressCallback(this));
    }

    /**
     * Sets permanentView only when both the bean object and its dtldAddr key exist. For
     * {"bean":{"dtldAddr":"A"}} it shows A. For {"bean":{}} or malformed JSON the text stays as it
     * was, and a parse error is only printed.
     */
    private void showAddress(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("bean")){
                JSONObject jsonObject1 = jsonObject.getJSONObject("bean");
                if(jsonObject1.has("dtldAddr")){
                    String address = jsonObject1.getString("dtldAddr");
                    permanentView.setText(address);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResponse(String result) {
        Gson gson = new Gson();
        // A null result is ignored completely, and requestStep is left unchanged.
        if (result != null) {
            if (requestStep == 1) {
                detailBean = gson.fromJson(result, PoorpersonDetialBean.class);
                // If the reply has no object, neither briefDesc nor the description text is
                // updated.
                if (detailBean.object != null) {
                    briefDesc = detailBean.object.pvrtBrfDesc;
                    homeDetailView.setText(detailBean.object.pvrtBrfDesc);
                    MyApplication.handler.postDelayed(new DelayedLayoutRunnable(this), 200);
                }
            } else if (requestStep == 2) {
                Jieduibean jieduibean = gson.fromJson(result, Jieduibean.class);
                // Kept in a field because ResultRunnable is handed only the activity, so the code
                // must be read back from here.
                resultCode = jieduibean.bean.rtnCd;
                MyApplication.handler.post(new ResultRunnable(this));
            }
        }
    }

   	public void postRequestWithCallback(RequestParams requestParams) {
		org.xutils.x.http().post(requestParams, new InitialQueryCallback(this));
	}

    /**
     * Stores the parsed list in memberListBean for the same reason: MemberListRunnable receives
     * only the activity.
     */
    public void onMemberListResponse(String result) {
        Gson gson = new Gson();
        memberListBean = gson.fromJson(result, Helpdangyuanlistbean.class);
        MyApplication.handler.post(new MemberListRunnable(this));
    }

	@Override
	public void onClick(View view) {
		Intent intent;
		switch(view.getId()){
		case R.id.btn_left:
			finish();
			break;
		case R.id.rl_call:
			// The dialog is only built when a number is known. The confirm and cancel handlers get
			// the activity, and through it callDialog.
			if (!phoneNumber.isEmpty()) {
				callDialog = new AlertDialog.Builder(this).create();
				View inflate = View.inflate(this, R.layout.phonenumber, null);
				callDialog.setView(inflate);
				TextView tv_ok = (TextView) inflate.findViewById(R.id.tv_ok);
				TextView tv_no = (TextView) inflate.findViewById(R.id.tv_no);
				TextView tv_number = (TextView) inflate.findViewById(R.id.tv_alternumber);
				tv_number.setText(phoneNumber);
				tv_ok.setOnClickListener(new CallConfirmClickListener(this));
				tv_no.setOnClickListener(new CallCancelClickListener(this));
				callDialog.show();
			}
			break;
		case R.id.img_all:
			int oldHeight;
			int newHeight;
			// Both heights are measured at tap time. Expanding animates from one line to the full
			// wrapped text height at the view's current width, and collapsing runs the same pair
			// in reverse.
			if (!expanded) {
				expanded = true;
				oldHeight = measureLineHeight();
				newHeight = measureContentHeight();
				toggleButton.setText("收回详情");
			} else {
				expanded = false;
				oldHeight = measureContentHeight();
				newHeight = measureLineHeight();
				toggleButton.setText("更多详情");
			}
			animateHeight(oldHeight, newHeight);
			break;
		case R.id.rl_other:
				intent = new Intent(PoorpersonDetialAcitvity.this,PoorpersonHomeEditActivity.class);
				intent.putExtra("pvtpsnId", pvtpsnId);
				startActivity(intent);
			break;
		case R.id.rl_dangyuan:
			intent = new Intent(PoorpersonDetialAcitvity.this,PoorpersonDangyuanActivity.class);
			intent.putExtra("pvtpsnId", pvtpsnId);
			startActivity(intent);
			break;
			default:
				break;
		}
	}

	/**
	 * Measures a throwaway single-line TextView at 14dip with no size constraint. The result is
	 * one line's height including default padding, whatever homeDetailView currently holds.
	 */
	public int measureLineHeight() {
		TextView textView = new TextView(this);
		textView.setLines(1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return textView.getMeasuredHeight();
	}

	/**
	 * Measures homeDetailView with its last measured width as an AT_MOST bound and an unbounded
	 * height, so the text wraps at that width. This measures only and does not change the layout
	 * params.
	 */
	public int measureContentHeight() {
		int width = homeDetailView.getMeasuredWidth();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		homeDetailView.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
		return homeDetailView.getMeasuredHeight();
	}

	private void animateHeight(int oldHeight, int newHeight) {
		final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) homeDetailView.getLayoutParams();
		// The int animator runs from oldHeight to newHeight over 500 ms. HeightUpdateListener
		// receives the view's current layout params object together with the activity.
		ValueAnimator heightAnimator = ValueAnimator.ofInt(oldHeight, newHeight);
		heightAnimator.addUpdateListener(new HeightUpdateListener(this,layoutParams));
		heightAnimator.setDuration(500);
		heightAnimator.start();
	}
	/**
	 * Sets requestStep to 2 before sending, so the reply is parsed as Jieduibean. memberType "2"
	 * and "1" pick different endpoints, each carrying sptpsnId and pvtpsnId. Any other value sends
	 * nothing, but the step still stays at 2.
	 */
	public void button(View view){
		requestStep = 2;
		//拼接请求发给后台.
		if(memberType.equals("2")){
			RequestParams requestParams_jiedui = new RequestParams(ApiUrls.memberTypeTwoSubmit);
			//添加队员id
			requestParams_jiedui.addParameter("sptpsnId",sptpsnId);
			//添加扶贫户id
			requestParams_jiedui.addParameter("pvtpsnId", pvtpsnId);
			sendRequest(requestParams_jiedui);
		}else if(memberType.equals("1")){
			RequestParams requestParams_jiedui = new RequestParams(ApiUrls.memberTypeOneSubmit);
			//添加队员id
			requestParams_jiedui.addParameter("sptpsnId",sptpsnId);
			//添加扶贫户id
			requestParams_jiedui.addParameter("pvtpsnId", pvtpsnId);
			sendRequest(requestParams_jiedui);
		}
	}
}
