/*
 * Runs the settings screen: it opens the password, help and feedback pages, shows the app version,
 * toggles JPush messages, clears cached files, shares a download link through Umeng and handles
 * logout and app upgrades. Cache clearing and logout both go through ConfirmDialog, whose action
 * type picks which of the two runs once the user confirms. An upgrade runs in this order:
 * checkVersion fills the upgrade fields from the server reply, showUpgradeDialog asks the user,
 * reportUpgrade and startDownload run together, downloadFile writes the package on a worker thread
 * and installApk hands it to the system installer. Logout results reach the UI as Handler messages
 * 600, 601 and 603.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.g;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.AppManager;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.DownloadAddressHelper;
import com.beldetor.jingzhunfupin.util.ErrorReporter;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows of the settings page; findViews looks each one up and, except pushMsgLayout, registers
     * this activity as its click listener.
     */
    private LinearLayout changePasswordLayout, cleanCacheLayout, checkUpdateLayout, helpCenterLayout, feedbackLayout, shareLayout;
    private LinearLayout pushMsgLayout;

    private TextView versionText;

    private Button exitButton;

    private TextView titleText;
    private ImageView backButton;
    private ConfirmDialog confirmDialog;
    private ToggleButton pushToggle;
    //缓存文件夹
    private File appCacheDir = new File(Environment.getExternalStorageDirectory() + "/fupin");

    /**错误信息帮助类**/
    private ErrorReporter errorHelper;

    /**友盟 分享API类**/
    private UMShareAPI shareApi;

    /**
     * Kept in step with shareNames: index i of both lists is one grid cell, and the share dialog's
     * click switch depends on that order.
     */
    private ArrayList<Integer> shareIcons = new ArrayList<>();

    private ArrayList<String> shareNames = new ArrayList<>();

    /**
     * Total bytes in the external cache dir plus the app folder, recomputed on each clear-cache
     * click so the confirmation shows the current size; cacheSizeText is its formatted form.
     */
    public double cacheSize;
    public String cacheSizeText;


    /**
     * Created fresh when the user accepts an upgrade; downloadFile updates it as bytes arrive and
     * installApk dismisses it.
     */
    private ProgressDialog progressDialog;
    private Dialog upgradeDialog;
    private Spanned upgradeMessage;

    /**
     * Filled from PackageInfo in findViews and sent to the version check; the upgrade fields below
     * it are written by checkVersion and read later by reportUpgrade, downloadFile and installApk,
     * so the check must finish before a download starts.
     */
    private String appVersion = "";
    private String installPackageName = ""; //安装包的名称
    private String installFilePath = "";//安装包下载地址
    private String upgradeContent = "";//升级文件内容
    private String appVerRecId = "";//升级包ID

    /**
     * 分享结果回调
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            g.c("plat", "platform" + platform);

            Toast.makeText(SettingActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            // The platform may pass no cause, so the message is only logged when one exists.
            if(t!=null){
                g.c("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台名称
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before findViews runs, because every findViewById lookup there
        // depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        //初始化参数
        errorHelper = new ErrorReporter(this);
        shareApi = UMShareAPI.get(this);
        // The four name and icon pairs are added in a fixed order (QQ, WeChat, Moments, Weibo),
        // which matches positions 0 to 3 in the share dialog's click switch.
        shareNames.add("QQ");
        shareIcons.add(R.drawable.umeng_socialize_qq_on);
        shareNames.add("微信");
        shareIcons.add(R.drawable.umeng_socialize_wechat);
        shareNames.add("朋友圈");
        shareIcons.add(R.drawable.umeng_socialize_wxcircle);
        shareNames.add("新浪微博");
        shareIcons.add(R.drawable.umeng_socialize_sina_on);

        findViews();

        //获取缓存
        cacheSize = getDirSize(getExternalCacheDir());
        // The external cache dir is always counted; the app folder is added only if it exists.
        // getDirSize returns 0 for a missing or unlistable directory, so a missing cache dir
        // counts as zero instead of failing.
        if (appCacheDir.exists()) {
            cacheSize = getDirSize(getExternalCacheDir()) + getDirSize(appCacheDir);
        }
        cacheSizeText = formatSize((long) cacheSize);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String result) {

    }

    /**
     * Binds the views, wires the click listeners, shows the version name and restores the push
     * toggle from the stored "is_push" flag.
     */
    private void findViews() {
        changePasswordLayout = (LinearLayout) findViewById(R.id.xiugaimima);
        helpCenterLayout = (LinearLayout) findViewById(R.id.ll_help_center);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        cleanCacheLayout = (LinearLayout) findViewById(R.id.clean_cache);
        checkUpdateLayout = (LinearLayout) findViewById(R.id.jiancha_gengxin);
        shareLayout = (LinearLayout) findViewById(R.id.ll_share);
        exitButton = (Button) findViewById(R.id.exit_btn);
        versionText = (TextView) findViewById(R.id.banbenhao);
        pushToggle=(ToggleButton)findViewById(R.id.message_togglebutton);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        pushMsgLayout=(LinearLayout)findViewById(R.id.tuisong_msg);
        changePasswordLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        helpCenterLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        titleText.setText("设置");
        // If the package lookup fails, appVersion stays empty, so the label reads only the prefix
        // and checkVersion sends an empty version.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("版本号 " + appVersion);
        //消息推送
        boolean isPush=PreferenceUtils.getBoolean2(getApplicationContext(),"is_push");
        // Sets the toggle's initial state before the change listener is attached, so loading the
        // saved state neither calls JPush nor rewrites the preference.
        if(isPush){
            pushToggle.setChecked(true);
        }else{
            pushToggle.setChecked(false);
        }
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on resumes JPush and then saves true; turning off saves false and then
                // stops JPush. Either way the stored flag follows the toggle, so the next visit
                // shows the same state.
                if(isChecked){
                    //开启信息推送
                    JPushInterface.resumePush(getApplicationContext());
                    PreferenceUtils.putBoolean(getApplicationContext(),"is_push",true);
                }else{
                    //取消信息推送
                    PreferenceUtils.putBoolean(getApplicationContext(),"is_push",false);
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sends each tap to its action by view id; ids with no case are ignored.
        switch (v.getId()) {
            case R.id.btn_left://返回
                finish();
                break;
            case R.id.xiugaimima://修改密码
                Intent mima = new Intent(this, XiugaiMimaActivity.class);
                startActivity(mima);
                break;
            case R.id.clean_cache://清除缓存
                // The size is measured again here instead of reusing the value from onCreate, so a
                // clear done earlier on this screen is reflected.
                cacheSize = getDirSize(getExternalCacheDir());
                if (appCacheDir.exists()) {
                    cacheSize = getDirSize(getExternalCacheDir()) + getDirSize(appCacheDir);
                }
                cacheSizeText = formatSize((long) cacheSize);
                // The dialog is only offered when something is there to delete; a total of 0 bytes
                // just shows a toast. Action type 1 tells ConfirmDialog to clear the cache.
                if (cacheSize > 0) {
                    confirmDialog = new ConfirmDialog(this,
                            R.style.MyDialog, "确定要将 " + cacheSizeText + " 缓存清除吗？", 1);
                    confirmDialog.show();
                    confirmDialog.getWindow().setLayout(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    Toast.makeText(this, "无需清理缓存", Toast.LENGTH_SHORT).show();
                }
                break;
            // Starts the server version check; any dialog follows once the reply comes back.
            case R.id.jiancha_gengxin:
                checkVersion();
                break;
            case R.id.ll_share://分享给朋友
                showShareDialog();
                break;
            case R.id.ll_help_center://帮助中心
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.exit_btn:
                // Action type 2 makes ConfirmDialog call requestLogout once the user confirms.
                confirmDialog = new ConfirmDialog(this,
                        R.style.MyDialog, "确定要退出登录吗？", 2);
                confirmDialog.show();
                confirmDialog.getWindow().setLayout(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                break;
        }
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        // Builds a bottom sheet with a grid of share targets; each target shares the same text,
        // title, app image and download link through Umeng after checking that its client app is
        // installed.
        final Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.png);
        final UMImage umengImage = new UMImage(SettingActivity.this, image);

        //初始化对话框
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.dialog_share);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();

        //设置宽度为充满屏幕
        Display display = getWindowManager().getDefaultDisplay();
        // The dialog has to be shown before its window attributes are changed, which is why show()
        // comes first; the width is then set to the display width so the sheet spans the screen.
        WindowManager.LayoutParams wl;
        wl = dialog.getWindow().getAttributes();
        wl.width =display.getWidth();
        dialog.getWindow().setAttributes(wl);

        //初始化对话框中的组件
        Button shareCancel = (Button) dialog.findViewById(R.id.share_cancle);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        GridView gridView = (GridView) dialog.findViewById(R.id.gridview_share);
        ShareAdapter shareAdapter = new ShareAdapter();
        gridView.setAdapter(shareAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of shareNames and shareIcons set in onCreate: 0 QQ, 1
                // WeChat, 2 WeChat Moments, 3 Sina Weibo.
                switch (position) {
                    case 0://QQ
                        // QQ is checked through the Umeng API; the other platforms are checked
                        // through isAppInstalled with their package names.
                        if (!shareApi.isInstall(SettingActivity.this, SHARE_MEDIA.QQ)) {
                            ToastUtils.show(SettingActivity.this, "请先下载QQ客户端");
                        } else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                                    .withText("我正在使用精准扶贫app，奉献爱心，成就自我，快快加入吧！下载地址:").withTitle("精准扶贫")
                                    .withMedia(umengImage)
                                    .withTargetUrl("http://203.0.113.10:10201/fupinapp/src/module/download/app_download.html")
                                    .share();
                        }
                        break;
                    case 1://微信
                        // WeChat and Moments both need the same WeChat client package, so both
                        // cases check it.
                        if (!isAppInstalled(SettingActivity.this, "com.tencent.mm")) {
                            ToastUtils.show(SettingActivity.this, "请先下载微信客户端");
                        } else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                                    .withText("我正在使用精准扶贫app，奉献爱心，成就自我，快快加入吧！下载地址:").withTitle("精准扶贫")
                                    .withMedia(umengImage)
                                    .withTargetUrl("http://203.0.113.10:10201/fupinapp/src/module/download/app_download.html")
                                    .share();
                        }
                        break;
                    case 2:
                        if (!isAppInstalled(SettingActivity.this, "com.tencent.mm")) {
                            ToastUtils.show(SettingActivity.this, "请先下载微信客户端");
                        } else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                                    .withText("我正在使用精准扶贫app，奉献爱心，成就自我，快快加入吧！下载地址:").withTitle("精准扶贫")
                                    .withMedia(umengImage)
                                    .withTargetUrl("http://203.0.113.10:10201/fupinapp/src/module/download/app_download.html")
                                    .share();
                        }
                        break;
                    case 3://新浪微博
                        if (!isAppInstalled(SettingActivity.this, "com.sina.weibo")) {
                            ToastUtils.show(SettingActivity.this, "请先下载微博客户端");
                        } else {
                            new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                                    .withText("我正在使用精准扶贫app，奉献爱心，成就自我，快快加入吧！下载地址:").withTitle("精准扶贫")
                                    .withMedia(umengImage)
                                    .withTargetUrl("http://203.0.113.10:10201/fupinapp/src/module/download/app_download.html")
                                    .share();
                        }
                        break;
                    // Any position outside the four known targets just closes the sheet.
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share API, which needs it for shares that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    /**
     * 检查是否有新版本
     */
    public void checkVersion() {
        // Posts the current version name and a fixed app category to the upgrade endpoint. A
        // returnCode of "0" with state "0" means up to date; state "1" loads the package details
        // and opens the upgrade dialog; any other returnCode shows the server's returnMessage.
        RequestParams params = new RequestParams(ApiUrls.appVerUpUrl);
        params.addParameter("appVersion", appVersion);
        params.addParameter("appCatId", "jzfpad");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String status = null;
                    JSONObject json = new JSONObject(result);
                    // A missing key or non-JSON body throws into the catch below, which shows the
                    // generic server-failure toast.
                    if (json.getString("returnCode").equals("0")) {
                        JSONObject bean = json.getJSONObject("bean");
                        status = bean.getString("state");

                        if (status.equals("0")) {
                            //当前为最新版本
                            Toast.makeText(SettingActivity.this, "当前已经是最新版本!", Toast.LENGTH_SHORT).show();
                        } else if (status.equals("1")) {
                            // Reads the upgrade type, package name, download path, HTML change
                            // notes and record id into fields; the path goes through
                            // DownloadAddressHelper before it is stored in installFilePath.
                            String upgradeType = bean.getString("UPGRADE_TYPE");//强制升级标志0:自动升级,1:强制升级
                            installPackageName = bean.getString("INSTALL_PACKAGE_NAME");//安装包的名称
                            String path = bean.getString("INSTALL_PACKAGE_ADDR");//下载地址
                            installFilePath = DownloadAddressHelper.getInstance().formatAddress(path);
                            upgradeContent = bean.getString("UPGRADE_CONTENT");//升级文件内容
                            upgradeMessage = Html.fromHtml(upgradeContent);
                            appVerRecId = bean.getString("appVerRecId");//升级包ID

                            // "0" shows an optional dialog with a cancel button and "1" a forced
                            // one; any other value stores the details but shows no dialog.
                            if (upgradeType.equals("0")) {
                                //自动升级
                                showUpgradeDialog(false);
                            } else if (upgradeType.equals("1")) {
                                //强制升级
                                showUpgradeDialog(true);
                            }
                        }
                    }else{
                    	 // Non-zero return codes carry a readable reason from the server, shown as
                    	 // is.
                    	 String errorMsg = json.getString("returnMessage");
                         ToastUtils.show(SettingActivity.this, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SettingActivity.this, "请求服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            // Network or HTTP failures end here, with the same toast as a parse failure.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(SettingActivity.this, "请求服务器失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示提示升级dialog  强制和非强制升级
     *
     * @param forced 是否强制升级
     */
    private void showUpgradeDialog(Boolean forced) {
        // Both variants show upgradeMessage and start the same download when the user taps
        // upgrade; the forced one has no cancel button, cannot be cancelled, and ignores key
        // presses through the listener below.
        if (forced) {
            upgradeDialog = new AlertDialog.Builder(SettingActivity.this)
                    .setTitle("更新内容").setMessage(upgradeMessage)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The prompt is cancelled but kept in upgradeDialog, so startDownload
                            // can show it again if the download fails.
                            upgradeDialog.cancel();
                            progressDialog = new ProgressDialog(SettingActivity.this);
                            progressDialog.setMax(100);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setTitle("更新进度");
                            progressDialog.setCancelable(false);
                            // Adds the negative of the current progress, which resets the bar to 0
                            // before it is shown.
                            progressDialog.incrementProgressBy(-progressDialog.getProgress());
                            progressDialog.show();
                            // The upgrade record is posted and the download starts at the same
                            // time; the download does not wait for the report.
                            reportUpgrade();
                            startDownload();
                        }
                    }).setCancelable(false).create();
        } else {
            upgradeDialog = new AlertDialog.Builder(SettingActivity.this)
                    .setTitle("系统提示").setMessage(upgradeMessage)
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            upgradeDialog.cancel();
                            progressDialog = new ProgressDialog(SettingActivity.this);
                            progressDialog.setMax(100);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置'水平的'样式
                            progressDialog.setTitle("更新进度");
                            progressDialog.setCancelable(false);
                            progressDialog.incrementProgressBy(-progressDialog.getProgress());
                            progressDialog.show();
                            reportUpgrade();
                            startDownload();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
        }
        // Returning false leaves normal key handling in place; the listener only adds a cancel for
        // the optional dialog, so a forced prompt stays up when keys are pressed.
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (!forced) {
                    dialog.cancel();
                }
                return false;
            }
        });
        upgradeDialog.show();
    }

    /**
     * 开启新线程下载文件并更新进度条
     */
    private void startDownload() {
        // Runs downloadFile on a new thread so the network and file I/O stay off the UI thread.
        // Any exception is saved through ErrorReporter, and then the progress dialog is closed and
        // the upgrade prompt shown again on the UI thread so the user can retry.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    downloadFile();
                } catch (Exception e) {
                    e.printStackTrace();
                    errorHelper.setMessage(e.toString());
                    errorHelper.saveError();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(SettingActivity.this, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
                            // Shows the same upgrade prompt again, forced or optional, so the user
                            // can retry the download.
                            upgradeDialog.show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 下载文件
     *
     * @throws Exception 下载失败时抛出
     */
    private void downloadFile() throws Exception {
        // Streams the package from ApiUrls.fileBaseUrl plus installFilePath into
        // Constants.FUPIN_DIR_PATH under installPackageName, then starts the install. It throws if
        // the server gives no positive content length, the stream is null or the package name
        // contains a directory part; installApk runs only after a download with no exception.
        InputStream stream = null;
        int number = 0;
        int downloadMax;
        FileOutputStream oos = null;
        int if_number = 0;
        try {
            if (StringUtils.isNotEmpty(installFilePath)) {
                // A leading slash is removed from the relative path before it is appended to the
                // base URL, e.g. "/apk/a.apk" becomes "apk/a.apk".
                if (installFilePath.substring(0, 1).equals("/")) {
                    installFilePath = installFilePath.substring(1);
                }
            }
            URL url = new URL(ApiUrls.fileBaseUrl + installFilePath);
            URLConnection conn = url.openConnection();
            conn.connect();
            stream = conn.getInputStream();
            downloadMax = conn.getContentLength();
            // A length of -1 (unknown) or 0 is rejected, because the progress bar maximum and the
            // percentage below both divide by it.
            if (downloadMax <= 0) {
                throw new RuntimeException("无法获知文件大小");
            }
            if (stream == null) {
                throw new RuntimeException("stream is null");
            }
            //打开底层输出流
            if (!isPlainFileName(installPackageName)) {
                throw new RuntimeException("安装包名称无效");
            }
            // The name is checked first with isPlainFileName, so the file is always created
            // directly inside the app directory.
            String appDir = Constants.FUPIN_DIR_PATH;
            String fileName = appDir + installPackageName;
            File file = new File(fileName);
            // Any earlier copy of the same name is deleted before writing, so the new download
            // starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            oos = new FileOutputStream(fileName);

            // Reads in chunks of up to 4096 bytes, writing each chunk before reading the next;
            // number holds the bytes written so far.
            byte[] buffer = new byte[4096];
            int readLength = 0;
            // The bar maximum becomes the byte count, so progress is set in bytes, e.g. 512000 of
            // 1024000 fills half the bar.
            progressDialog.setMax(downloadMax);
            int percent;
            while ((readLength = stream.read(buffer)) != -1) {
                oos.write(buffer, 0, readLength);
                number += readLength;
                // 每读取10次更新一次进度条
                if(if_number%10 == 0){
                    // Runs on reads 0, 10, 20 and so on (if_number counts reads), which limits how
                    // often the bar is updated.
                    progressDialog.setProgress(number);
                    percent = number*100/downloadMax;
                    progressDialog.setProgress(number);
                    progressDialog.incrementProgressBy(percent);
                }
                if_number ++;
            }
            //这里强制关闭
            try {
                // A failure while closing the input is only recorded, so it does not stop the
                // install of a fully written file.
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                errorHelper.setMessage(e.toString());
                errorHelper.saveError();
            }
        } finally {
            // The output file is closed in finally, even when reading fails, so the handle is
            // released before the exception leaves.
            if (oos != null) {
                oos.close();
            }
        }

        // Only reached when the stream has been read to the end and both streams are closed.
        installApk();
    }

    /**
     * 判断名称是否为不含目录部分的文件名
     */
    private static boolean isPlainFileName(String name) {
        // Accepts a bare file name only: empty, ".", "..", and names with '/' or '\' fail, and the
        // File.getName check rejects anything else that has a path part. "app.apk" passes;
        // "../app.apk" and "sub/app.apk" fail.
        return StringUtils.isNotEmpty(name)
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    /**
     * 安装apk
     */
    private void installApk() {
        // Closes the progress dialog first, then opens the downloaded package with the system
        // installer, using the same directory and name that downloadFile wrote.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            String appDir = Constants.FUPIN_DIR_PATH;
            String fileName = appDir + installPackageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            // Rethrowing sends any failure back to downloadFile and on to startDownload, which
            // logs it and shows the upgrade prompt again.
            throw e;
        }
    }

    /**
     * 静默调用升级接口，不处理返回结果
     */
    private void reportUpgrade() {
        // Posts the upgrade record id with fixed source, device type and app id values; every
        // callback is empty, so this never affects the download or the UI.
        RequestParams params = new RequestParams(ApiUrls.addAppUpDataUrl);
        params.addParameter("appVerRecId", appVerRecId);
        params.addParameter("upgradeSource", "1");
        params.addParameter("deviceSoftwareType", "2");
        params.addParameter("session_sysAppId", "1301");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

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
     * 登出系统，退出应用程序
     */
    public void requestLogout() {
        // Checks the network before posting; without a connection it sends message 603 and no
        // request is made. A server reply goes to parseLogoutResult, and a request error becomes
        // message 601.
        RequestParams params = new RequestParams(ApiUrls.loginOutUrl);
        if (CommonUtils.isNetworkConnected(this)) {
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    parseLogoutResult(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());
                    // The message goes through the handler field, which decides what the UI shows
                    // for each result code.
                    handler.obtainMessage(601).sendToTarget();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            handler.obtainMessage(603).sendToTarget();
        }
    }

    /**
     * Turns the logout reply into handler message 600 when returnCode is "0", and into 601 in
     * every other case.
     */
    public void parseLogoutResult(String result) {
        try {
            // Parsing into a JSONObject first makes a body that is not JSON throw into the catch
            // (message 601) before Gson runs.
            JSONObject json = new JSONObject(result);
            ResultBean resultBean = new ResultBean();
            resultBean = new Gson().fromJson(result, ResultBean.class);
            // A reply with no returnCode gives null here, which also throws into the catch and
            // ends as 601.
            if (resultBean.getReturnCode().equals("0")) {
                handler.obtainMessage(600).sendToTarget();
            } else {
                handler.obtainMessage(601).sendToTarget();
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(601).sendToTarget();
        }
    }

    /**
     * Runs the UI side of logout: 600 is success, 601 failure and 603 no network; other codes are
     * ignored.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 600://退出成功
                    Toast.makeText(SettingActivity.this, "退出成功", Toast.LENGTH_SHORT).show();
                    AppManager.finishAllActivities();
                    JPushInterface.stopPush(getApplicationContext());
                    // These values are read before the preference files are cleared, so they can
                    // be written back afterwards: the phone number, push id, and the account
                    // value, city and auth code stored under the current servAcctId.
                    String phonenumber = PreferenceUtils.getEncryptedString(SettingActivity.this,
                            "phonenumber");
                    String pushId = PreferenceUtils.getEncryptedString(SettingActivity.this, "JPushID");
                    String authCode = PreferenceUtils.getEncryptedString(SettingActivity.this, PersonDataBean.getInstance().getServAcctId() + "authCode");
                    Constants.CURRENT_ACCOUNT_VALUE = PreferenceUtils.getEncryptedString(SettingActivity.this, PersonDataBean.getInstance().getServAcctId());
                    Constants.CITY_NAME = PreferenceUtils.getEncryptedString(SettingActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName");
                    Intent intent = new Intent(SettingActivity.this, LoginActivityMain.class);
                    // Clears each named preference file with a synchronous commit, so the clears
                    // finish before the saved values are written back below.
                    SharedPreferences mSp = getSharedPreferences("fupin", MODE_PRIVATE);
                    mSp.edit().clear().commit();
                    mSp = getSharedPreferences("message", MODE_PRIVATE);
                    mSp.edit().clear().commit();
                    mSp = getSharedPreferences("CUNRONGIMGVIEW", MODE_PRIVATE);
                    mSp.edit().clear().commit();
                    mSp = getSharedPreferences("CUNRONGIMGVIEW", MODE_PRIVATE);
                    mSp.edit().clear().commit();
                    mSp = getSharedPreferences("CUNRONGCUNMAO", MODE_PRIVATE);
                    mSp.edit().clear().commit();
                    String userid = PersonDataBean.getInstance().getServAcctId();
                    // Writes the saved values back after the clears, using the same
                    // servAcctId-based keys they were read from.
                    PreferenceUtils.putEncryptedString(SettingActivity.this, "phonenumber", phonenumber);
                    PreferenceUtils.putEncryptedString(SettingActivity.this, userid, Constants.CURRENT_ACCOUNT_VALUE);
                    PreferenceUtils.putEncryptedString(SettingActivity.this, userid + "cityName", Constants.CITY_NAME);
                    PreferenceUtils.putEncryptedString(SettingActivity.this, userid + "authCode", authCode);
                    PreferenceUtils.putEncryptedString(SettingActivity.this, "JPushID", pushId);
                    //清空聊天记录
                    RecordDao.getInstance(SettingActivity.this).clearTable("contect");
                    // The chat table is cleared first, then the login screen opens and this
                    // activity finishes; the other activities were already closed through
                    // AppManager.
                    startActivity(intent);
                    finish();
                    break;
                // Only a toast; the user stays logged in on this screen.
                case 601://退出失败
                    Toast.makeText(SettingActivity.this, "退出失败", Toast.LENGTH_SHORT).show();
                    break;

                // Sent by requestLogout when no network is found before any request.
                case 603://未检测到网络
                    Toast.makeText(SettingActivity.this, "未检测到网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    /**
     * Returns true when the package manager finds the given package name; a NameNotFoundException
     * means not installed and returns false.
     */
    private boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Format a file size into a human readable format.
     */
    public static String formatSize(double number) {
        // Divides by 1024 at each step and uses the first unit where the next division would drop
        // below 1, rounding half up to two decimals. For example 1536 gives "1.50KB" and 3145728
        // gives "3.00M".
        double kiloByte = number / 1024;
        String result;
        if (kiloByte < 1) {
            // Under 1024 bytes the raw double is printed without rounding, so 500 gives
            // "500.0Byte" and 0 gives "0.0Byte".
            result = number + "Byte";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Going through Double.toString gives the decimal form of the double as printed,
                // and toPlainString keeps the result out of exponent notation.
                BigDecimal big = new BigDecimal(Double.toString(kiloByte));
                //返回BigDecimal不带有指数域的String表达形式
                result = big.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal big = new BigDecimal(Double.toString(megaByte));
                    //返回BigDecimal不带有指数域的String表达形式
                    result = big.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        BigDecimal big = new BigDecimal(Double.toString(gigaByte));
                        //返回BigDecimal不带有指数域的String表达形式
                        result = big.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
                    } else {
                        // Values of 1024 G and above stay in T with no further unit.
                        result = BigDecimal.valueOf(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lets callers pass a byte count directly; it widens to double and uses the same rules.
     */
    public static String formatSize(long number) {
        return formatSize((double) number);
    }

    /**
     * 递归求取目录大小
     *
     * @param f 目录
     * @return 目录中所有文件的字节数
     */
    public static long getDirSize(File f) {
        // Adds up file lengths, recursing into subdirectories, e.g. a folder with a 100-byte file
        // and a subfolder holding a 50-byte file gives 150.
        long size = 0;
        File flist[] = null;
        try {
            // listFiles gives null for a missing path or a plain file, and the length access then
            // throws into the catch, so the method returns the size summed so far, 0 in those
            // cases.
            flist = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                // Directory entries themselves add no bytes; only the lengths of regular files are
                // counted.
                if (flist[i].isDirectory()) {
                    size = size + getDirSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Feeds the share grid from the name and icon lists; getCount uses shareNames, so both lists
     * must stay the same length.
     */
    class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareNames.size();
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
            // A new cell is inflated for every position without reusing convertView; with four
            // items this is small.
            View gridView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.item_share_gridview, null);
            ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_icon);
            TextView textView = (TextView) gridView.findViewById(R.id.grid_text);

            imageView.setBackgroundResource(R.color.white);
            imageView.setImageResource(shareIcons.get(position));
            textView.setText(shareNames.get(position));
            return gridView;
        }
    }

    //确认对话框：1清除缓存，2退出登录
    class ConfirmDialog extends Dialog {
        /**
         * actionType selects the confirm action: 1 clears the cache and 2 logs out; other values
         * only close the dialog.
         */
        String message;
        Context context;
        int actionType;

        public ConfirmDialog(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The theme shapes the dialog, and the message is shown as its text once onCreate runs.
         */
        public ConfirmDialog(Context context, int theme, String message, int actionType) {
            super(context, theme);
            this.context = context;
            this.message = message;
            this.actionType = actionType;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);

            TextView messageText = (TextView) findViewById(R.id.content_textview);
            // The view with id cancel_button becomes the confirm button and the one with id
            // sure_button the cancel button, as their labels below show.
            Button okButton = (Button) findViewById(R.id.cancel_button);
            Button cancelButton = (Button) findViewById(R.id.sure_button);

            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

            messageText.setText(message);
            cancelButton.setText("取消");
            okButton.setText("确认");
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The activity's confirmDialog field is the dialog being shown, since each
                    // show in onClick stores the new instance there first.
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    // The clear removes the external cache dir and, if it exists, the app folder;
                    // the app folder is then created again empty so later code can still write
                    // into it.
                    if (actionType == 1) {
                        CommonUtils.deleteDir(getExternalCacheDir());
                        if (appCacheDir.exists()) {
                            CommonUtils.deleteDir(appCacheDir);
                            appCacheDir.mkdirs();
                        }
                        Toast.makeText(SettingActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
                    } else if (actionType == 2) {
                        // Logout only starts the request; the dialog is already closed and the
                        // outcome arrives through the handler.
                        requestLogout();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });
        }
    }
}
