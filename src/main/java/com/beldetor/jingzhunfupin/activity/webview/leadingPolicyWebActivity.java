/*
 * Shows the loan policy page from a fixed server URL in a WebView, with a title bar, a load
 * progress bar and a share dialog that opens at the bottom of the screen. initData sets the title,
 * fills the share target lists and the WebView settings, then loads the page. The back arrow and
 * the back key step through the WebView history before they close the activity. The share dialog's
 * grid is drawn from the names and icons lists. Each grid position shares shareText, a bundled
 * image and the page URL through the Umeng share API, whose results come back to ShareListener and
 * onActivityResult.
 */
package com.beldetor.jingzhunfupin.activity.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.g;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;

/**
 *  贷款政策
 *
 */
public class leadingPolicyWebActivity extends BaseActivity {

	public Context context;
	private RelativeLayout root_Rl;
	private ProgressBar mProgressBar;// 进度条
	private WebView web_view;
	private WebSettings webSettings;
	private ProgressDialog pd;
	private TextView title_tv;// 左上角 标题
	private ImageView btn_left;// 返回 箭头
	private ImageButton btn_right;// 右上角 分享按钮
	private TextView tv_rights;// 右上角 分享
	private UMShareAPI mShareAPI = null;
	/**
	 * Set once in initData and used both as the page loaded and as the target link of every share.
	 * The shared link is therefore the first page, not any page the user navigated to later.
	 */
	public String url;
	public static final int REQUEST_CODE = 5173;
	private String temp;
	private String subTitle;
	private String title;
	public static String defaultText = "";
	/**
	 * Runs parallel to names: index i of both lists describes grid cell i. This order must match
	 * the switch cases 0 to 3 in showShareDialog.
	 */
	private ArrayList<Integer> icons = new ArrayList<Integer>();
	private ArrayList<String> names = new ArrayList<String>();
	private ValueCallback<Uri[]> uploadFile;
	private ValueCallback<Uri> uploadMessage;
	private String tempTitle="";
	/**
	 * Equals title after initData and is the text of every share.
	 */
	private String shareText="";// 分享的文本内容

	@Override
	protected void initView() {
		// initData writes to title_tv and web_view, so these views must already be found here.
		setContentView(R.layout.work_market_activty);
		web_view = (WebView) findViewById(R.id.webview);
		title_tv = (TextView) findViewById(R.id.tv_title);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		tv_rights = (TextView) findViewById(R.id.tv_rights);
		// The share image button is looked up by the id img_left; its listener below leaves the
		// page instead of sharing.
		btn_right = (ImageButton) findViewById(R.id.img_left);
		btn_left = (ImageView) findViewById(R.id.btn_left);

		// Both right-side controls are shown: the text opens the share dialog, and the image
		// button closes the activity.
		tv_rights.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);


		setClickListeners();
	}

	private void setClickListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap goes back one page of WebView history. Only when no history is left
				// does the activity close, with the same exit animation as the back key.
				if (web_view.canGoBack()){
					web_view.goBack();// 返回前一页面
				}else{
					finish();
					overridePendingTransition(R.anim.outin,R.anim.out);
				}
			}
		});
		tv_rights.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}

		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the stored isJiGuang flag is true, the flag is cleared first, so a later
				// tap skips this branch, and then WorkMsgCenterActivity is opened. The activity
				// finishes in both cases.
				boolean isJPush = PreferenceUtils.getBoolean2(leadingPolicyWebActivity.this,
						"isJiGuang");
				if (isJPush){
					PreferenceUtils.putBoolean(leadingPolicyWebActivity.this,
							"isJiGuang", false);
					Intent intent = new Intent(leadingPolicyWebActivity.this,
							WorkMsgCenterActivity.class);
					startActivity(intent);
				}
				finish();
				overridePendingTransition(R.anim.outin,R.anim.out);
			}

		});
	}

	@Override
	protected void initData() {
		// The page shown, its title and the text shared with it.
		url = ApiUrls.loanPlcyInfoUrl;
		title = "贷款政策";
		shareText = title;

		if (StringUtils.isNotEmpty(title)) {
			title_tv.setText(title);
		}
		// Kept for the QQ install check in the share dialog.
		mShareAPI = UMShareAPI.get(this);

		// Each name is added together with its icon, so the two lists stay the same length;
		// getCount relies on names.size().
		names.add("QQ");
		icons.add(R.drawable.umeng_socialize_qq_on);
		names.add("微信");
		icons.add(R.drawable.umeng_socialize_wechat);
		names.add("朋友圈");
		icons.add(R.drawable.umeng_socialize_wxcircle);
		names.add("新浪微博");
		icons.add(R.drawable.umeng_socialize_sina_on);


		// Settings and the progress client are set before loadUrl. This way the first load already
		// runs with JavaScript, DOM storage and caching on, and it reports its progress.
		webSettings = web_view.getSettings();
		configureWebSettings(webSettings);
		initWebChromeClient();

		web_view.loadUrl(url);

	}

	/**
	 * 	配置webView
	 * @param webSettings
     */
	protected void configureWebSettings(WebSettings webSettings) {
		webSettings.setDefaultTextEncodingName("UTF-8");// 设置可以识别的文本编码
		webSettings.setLightTouchEnabled(true);// 设置激活等相关动作
		webSettings.setPluginState(WebSettings.PluginState.ON);// 设置Plugin状态
		webSettings.setAllowFileAccess(true);// 设置是否允许访问文件数据
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);// 设置WebView属性,运行执行js脚本
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false); //webview是否支持zoom
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//排版适应屏幕
		webSettings.setAppCacheEnabled(true);// 开启Application Caches
		webSettings.setDatabaseEnabled(true);// 开启数据库存储
		webSettings.setDomStorageEnabled(true);// 开启本地DOM存储
		webSettings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);// 设置缓存模式
		// getDir creates the directory if needed. MODE_PRIVATE is 0, so the later getDir calls
		// with 0 use the same mode.
		String cacheDirPath = getDir("cache", Context.MODE_PRIVATE).getPath();// 缓存目录路径
		// Long.MAX_VALUE leaves the application cache without a practical size cap.
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);// 设置Application caches缓存目录的最大份额
		webSettings.setAppCachePath(cacheDirPath);// 设置Application caches缓存目录
		webSettings.setDatabasePath(this.getDir("databases", 0).getPath());// 设置数据库路径
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());// 设置定位的数据库路径
	}




	@Override
	protected void handleResponse(String jsonString) {

	}


	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before the WebView was found in initView.
		if (web_view != null) {
			web_view.destroy();
		}
		super.onDestroy();
	}

	private void initWebChromeClient() {
		web_view.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// A progress of 100 hides the bar, and any lower value shows it again, so a later
				// page load brings it back. For example, 40 sets the bar to 40 and keeps it
				// visible, and 100 then hides it.
				if (mProgressBar!=null){
					if (StringUtils.isNotEmpty(newProgress+"")){
						mProgressBar.setProgress(newProgress);
						if (newProgress == 100) {
							mProgressBar.setVisibility(View.GONE);

						}else{
							mProgressBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share API so it can complete the share flows started from this
		// activity.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 显示分享框
	 *
	 */
	private void showShareDialog() {
		// The bundled drawable is decoded and wrapped as the share image on each call. It is final
		// so that the grid listener can capture it.
		Bitmap b = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.png);
		final UMImage image = new UMImage(
				this, b);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.dialog_share);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The dialog is shown before its window attributes are read. The width is then set to the
		// display width, so the sheet spans the screen at the bottom.
		dialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog
				.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth(); // 宽度设置为全屏
		dialog.getWindow().setAttributes(p);
		TextView text = (TextView) dialog.findViewById(R.id.tv_text);
		text.setText("分享至");
		Button cancel = (Button) dialog.findViewById(R.id.share_cancle);
		// Opaque red: the alpha byte is ff.
		cancel.setTextColor(0xffff0000);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		GridView gridView = (GridView) dialog.findViewById(R.id.gridview_share);
		gridView.setAdapter(new ShareGridAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions follow the order in which names were added in initData. Each case
				// checks that the target app is installed and otherwise shows a toast; the dialog
				// stays open in both outcomes. The QQ check uses the share API, while the others
				// look up a package name through isAppInstalled. Any other position only closes
				// the dialog.
				switch (position) {
					case 0: // QQ
						if (mShareAPI.isInstall(leadingPolicyWebActivity.this, SHARE_MEDIA.QQ)) {
							new ShareAction(leadingPolicyWebActivity.this).setPlatform(SHARE_MEDIA.QQ)
									.setCallback(shareListener)
									.withText(shareText)
									.withTitle("精准扶贫")
									.withMedia(image)
									.withTargetUrl(url)
									.share();
						} else {
							ToastUtils.showToast(leadingPolicyWebActivity.this, "请先下载QQ客户端");
						}

						break;

					case 1: // 微信

						if (isAppInstalled(leadingPolicyWebActivity.this, "com.tencent.mm")) {
							new ShareAction(leadingPolicyWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
									.setCallback(shareListener)
									.withText(shareText)
									.withTitle("精准扶贫")
									.withMedia(image)
									.withTargetUrl(url)
									.share();
						}else {
							ToastUtils.showToast(leadingPolicyWebActivity.this, "请先下载微信客户端");
						}
						break;

					case 2: // 朋友圈

						if (isAppInstalled(leadingPolicyWebActivity.this, "com.tencent.mm")) {
							new ShareAction(leadingPolicyWebActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
									.setCallback(shareListener)
									.withText(shareText)
									.withTitle("精准扶贫")
									.withMedia(image)
									.withTargetUrl(url)
									.share();
						}else {
							ToastUtils.showToast(leadingPolicyWebActivity.this, "请先下载微信客户端");
						}
						break;

					case 3: // 微博

						if (isAppInstalled(leadingPolicyWebActivity.this, "com.sina.weibo")) {
							new ShareAction(leadingPolicyWebActivity.this).setPlatform(SHARE_MEDIA.SINA)
									.setCallback(shareListener)
									.withText(shareText)
									.withTitle("精准扶贫")
									.withMedia(image)
									.withTargetUrl(url)
									.share();
						}else {
							ToastUtils.showToast(leadingPolicyWebActivity.this,"请先下载微博客户端");
						}
						break;
					default:
						dialog.dismiss();
						break;
				}
			}
		});

	}
	/**
	 * Builds each grid cell from names and icons at the same position; the item and the id are the
	 * position itself.
	 */
	class ShareGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(leadingPolicyWebActivity.this);
			View view = null;
			view = inflater.inflate(R.layout.item_share_gridview, null);
			ImageView icon = (ImageView) view.findViewById(R.id.grid_icon);
			TextView name = (TextView) view.findViewById(R.id.grid_text);
			icon.setBackgroundResource(R.color.white);
			icon.setImageResource(icons.get(position));
			name.setText(names.get(position));
			return view;
		}
	}

	/**
	 * Returns true when the package manager finds packagename, and false when it throws
	 * NameNotFoundException. Flags 0 request only the basic package info.
	 */
	private boolean isAppInstalled(Context context,String packagename){
		PackageInfo packageInfo;
		try{
			packageInfo = context.getPackageManager().getPackageInfo(packagename,0);

		}catch (PackageManager.NameNotFoundException e){
			packageInfo = null;
			e.printStackTrace();
		}

		if(packageInfo ==null){
			return false;
		}else
			return true;

	}
	/**
	 * One listener instance serves every ShareAction built in showShareDialog.
	 */
	private ShareListener shareListener = new ShareListener();

	class ShareListener implements UMShareListener {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			g.c("plat", "platform" + platform);

			Toast.makeText(leadingPolicyWebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(leadingPolicyWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
			if (t != null) {
				g.c("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(leadingPolicyWebActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * The back key steps back through the WebView history first and closes the activity only when
	 * no history is left, with the same exit animation as the back arrow. The method returns true
	 * for the back key, so it does not reach the default handling; other keys are passed on to it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()) { // 表示按返回键
			// 时的操作
			web_view.goBack(); // 后退
		} else if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& !web_view.canGoBack()) {
			finish();
			overridePendingTransition(R.anim.outin, R.anim.out);
		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event); // 已处理
	}

}
