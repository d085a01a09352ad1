/*
 * Shows one news or notice item in a WebView and lets the user add or remove it as a favourite.
 * The item id and type come either from a push-notification payload or from the launching intent.
 * They must be known before the page URL and the favourite-status request are built. Session
 * cookies held by the xUtils cookie store are copied into the WebView's CookieManager so the page
 * loads with the same session. favStatus ("0" or "1") is filled from a JSON reply in
 * handleResponse, then flipped locally by handleFavResult after each successful toggle.
 */
package com.beldetor.jingzhunfupin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 描述：新闻公告详情页
 */
public class NewsNoticeDetailsActivity extends BaseActivity implements OnClickListener {

	private TextView titleView;
	private RelativeLayout titleBar;
	private ImageView favButton;
	private WebView webView;
	private ImageView backButton;
	/**
	 * Item id sent as tskId in the page URL and as infoId in all three favourite requests.
	 */
	private String tskId;
	private String type;
	/**
	 * Favourite state text. Values ending in "0" mean not saved and "1" means saved; any other
	 * value makes the star click do nothing.
	 */
	private String favStatus;
	private String newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_notice_detials_activity);
		// Snapshot of the HTTP client's cookies, later pushed into the WebView so the page request
		// carries the session.
		Constants.cookieList = DbCookieStore.INSTANCE.getCookies();
		
		titleView = (TextView) findViewById(R.id.tv_title);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);
		titleBar.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		favButton = (ImageView) findViewById(R.id.btn_right);
		titleView.setText("详情");

		String url = ApiUrls.newsDetailPageUrl;
		webView = (WebView) findViewById(R.id.news_details_detials_wv);
		backButton = (ImageView) findViewById(R.id.btn_left);
		titleView.setTextColor(Color.parseColor("#FF222222"));
		backButton.setBackgroundResource(R.mipmap.greyback);

		
		// A stored flag marks a launch from a push notification. It is cleared right after the
		// payload is read, so later launches read the normal intent extras.
		if (PreferenceUtils.getBoolean2(this, "isJiGuang")) {
			readPushExtra();
			PreferenceUtils.putBoolean(this, "isJiGuang", false);
		} else {
			Intent intent = getIntent();
			tskId = intent.getStringExtra("tskId");
			type = intent.getStringExtra("type");
			String  fav = intent.getStringExtra("what");
			// Marks a launch from the favourites list through a shared static. Nothing in this
			// class resets it.
			if (StringUtils.isNotEmpty(fav) && fav.equals("shoucang")){
				Constants.isFromFavorite=true;
			} 
			
		}
		
		favButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chooses save or delete from the current favStatus. The item type code "08" and
				// the user's account id are sent only when saving.
				if (favStatus.endsWith("0")) {
					RequestParams params = new RequestParams(ApiUrls.saveInfoFavrtUrl);
					params.addParameter("infoTypeCd", "08");
					params.addParameter("issuePrsnId", PersonDataBean.getInstance().getServAcctId());
					params.addParameter("infoId", tskId);
					sendFavRequest(params);
				} else if (favStatus.endsWith("1")) {
					RequestParams params = new RequestParams(ApiUrls.deleteInfoFavrtUrl);
					params.addParameter("infoId", tskId);
					sendFavRequest(params); 
				}
				
			}
		});
		backButton.setOnClickListener(this);
		// Built here but posted only at the end of onCreate, after tskId has been settled by
		// either branch above.
		RequestParams params = new RequestParams(ApiUrls.isFavrtInfoIssueUrl);
		params.addParameter("infoId", tskId);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());
		// For example, tskId "42" and type "2" give newsDetailPageUrl?tskId=42&type=2.
		url = url + "?" + "tskId=" + tskId + "&type=" + type;
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		CookieSyncManager.getInstance().startSync();

		if (Constants.cookieList != null) {
			for (int i = 0; i < Constants.cookieList.size(); i++) {
				HttpCookie cookie = Constants.cookieList.get(i);
				// Each cookie is written as "name=value; path=…; domain=…" against the page URL
				// before the page is loaded.
				cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath()
						+ "; domain=" + cookie.getDomain());
			}
		}
		cookieManager.getCookie(url);
		// Flushes the cookies set above so they are in place before loadUrl runs.
		CookieSyncManager.getInstance().sync();
		webView.loadUrl(url);
		postRequest(params);
	}

	private void readPushExtra() {
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			bundle.getString(JPushInterface.EXTRA_ALERT);
			// The custom payload is JSON. Only a "newsid" key is used; it becomes tskId with type
			// forced to "2". Without that key, tskId and type stay null.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (StringUtils.isNotEmpty(extra)) {
				try {
					JSONObject extarJSon = new JSONObject(extra);
					if (extarJSon.has("newsid")) {
						newsId = extarJSon.getString("newsid");
						tskId = newsId;
						type = "2";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and closes the screen only when no page is
		// left. Returning true stops the default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) { // 监控/拦截/屏蔽返回键
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			// The title-bar back button follows the same history-first rule as the hardware back
			// key.
			if (webView.canGoBack()) {
				webView.goBack();

			} else {
				finish();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void handleResponse(String response) {
		try {
			JSONObject responseJson = new JSONObject(response);
			// Expects {"bean":{"favStatus":…}}. Exactly "0" shows the empty star and any other
			// value shows the filled one. The star is made visible only after a parse succeeds.
			JSONObject barJSON = responseJson.getJSONObject("bean");
			favStatus = barJSON.getString("favStatus");
			if (favStatus.equals("0")) {
				favButton.setBackgroundResource(R.mipmap.icon_star_normal);
			} else {
				favButton.setBackgroundResource(R.mipmap.icon_star_selected);
			}
			favButton.setVisibility(View.VISIBLE);
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	public void sendFavRequest(RequestParams params) {
		// The loading indicator is hidden in onError and onSuccess; onCancelled and onFinished
		// leave it as it is.
		showLoading();
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Logger.log("失败原因" + throwable.getMessage());
				ToastUtils.show(NewsNoticeDetailsActivity.this, "网络异常请稍后重试...");
				hideLoading();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {

				handleFavResult(result);
				hideLoading();
			}
		});
	}

	private void handleFavResult(String result) {

		try {

			JSONObject responseJSON = new JSONObject(result);

			JSONObject barJSON = responseJSON.getJSONObject("bean");

			String flag = barJSON.getString("flag");

			// A flag ending in anything but "0" counts as success. The state is then flipped
			// locally without asking the server again: for example, favStatus "0" with flag "1"
			// becomes "1" with the filled star.
			if (!flag.endsWith("0")) {
				if (favStatus.endsWith("0")) {
					favStatus = "1";
					ToastUtils.show(this, "收藏成功");
					favButton.setBackgroundResource(R.mipmap.icon_star_selected);
				} else if (favStatus.endsWith("1")) {
					favStatus = "0";
					ToastUtils.show(this, "取消收藏成功");
					favButton.setBackgroundResource(R.mipmap.icon_star_normal);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
