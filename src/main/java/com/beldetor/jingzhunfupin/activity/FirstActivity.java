/*
 * Startup screen that waits two seconds, asks the server about the app version, and then routes
 * the user. A first run or a newly installed version goes to the Scroll guide. An available
 * upgrade shows a dialog that can download and install the APK. Otherwise it auto-logs in with
 * stored credentials. Fields carry data between the steps: checkVersion fills apkPath,
 * installPackageName and appVerRecordId for the download, install and report methods, and login
 * sets authCode, which syncAreaAndOpenMain compares with the per-account saved value before
 * opening MainActivity.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.CryptoUtil;
import com.beldetor.jingzhunfupin.util.DownloadAddressHelper;
import com.beldetor.jingzhunfupin.util.ErrorReporter;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * 启动页面：检查版本更新并自动登录
 */
public class FirstActivity extends BaseActivity {


    /**
     * The "FirstConfig" preferences file, holding the "firstStart" flag and the last launched
     * "version" name that decide whether the guide is shown.
     */
    private SharedPreferences prefs;            //是否第一次加载app标记

    private SharedPreferences.Editor prefsEditor;

    /**
     * These stay "" when nothing is stored or the package lookup fails, so requests then send
     * empty values.
     */
    private String userToken = "", phoneNumber = "", pushId = "", appVersion = "", installPackageName = "";

    /**
     * Filled from the upgrade response. The download URL is built from apkPath, and
     * installPackageName is the file name saved under Constants.FUPIN_DIR_PATH.
     */
    private String apkPath = "", upgradeContentText = "", appVerRecordId = "";

    private Spanned upgradeContent;                //版本更新内容

    /**
     * Kept as a field because its own button listener cancels it and a failed download shows it
     * again.
     */
    private Dialog upgradeDialog;

    private ProgressDialog progressDialog;

    /**
     * Overwritten by a successful login and compared against the per-account saved code in
     * syncAreaAndOpenMain.
     */
    private String authCode = " ";

    private ErrorReporter logHelper;

    @Override
    protected void initView() {
        setContentView(R.layout.openview);
        logHelper = new ErrorReporter(this);
        userToken = PreferenceUtils.getEncryptedString(FirstActivity.this, "userToken");
        phoneNumber = PreferenceUtils.getEncryptedString(FirstActivity.this, "phonenumber");
        // The push ID is copied only when a non-empty value is stored, so otherwise pushId keeps
        // its initial "".
        if (StringUtils.isNotEmpty(PreferenceUtils.getEncryptedString(FirstActivity.this, "JPushID"))) {
            pushId = PreferenceUtils.getEncryptedString(FirstActivity.this, "JPushID");
        }
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            // versionName is sent to the version check and stored as "version"; if the lookup
            // throws, appVersion remains "".
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //判断是否第一次运行
        prefs = getSharedPreferences("FirstConfig", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The check is started last, after every field it reads has been set above.
        scheduleVersionCheck();
    }

    /**
     * 延时两秒后检查更新
     */
    private void scheduleVersionCheck() {
        Timer timer = new Timer();
        // TimerTask runs on the Timer's own thread after the 2000 ms delay, not on the main
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkVersion();
            }
        }, 2000);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void handleResponse(String response) {

    }

    /**
     * 检查app更新
     */
    private void checkVersion() {

        // Posts the current version with the fixed category "jzfpad"; every outcome except an
        // upgrade ends in either the guide or login().
        RequestParams requestParams = new RequestParams(ApiUrls.appVerUpUrl);
        requestParams.addParameter("appVersion", appVersion);
        requestParams.addParameter("appCatId", "jzfpad");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure does not block startup; it falls through to auto-login.
                login();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(final String arg0) {
                try {
                    JSONObject json = new JSONObject(arg0);
                    String returnCode = json.getString("returnCode");
                    JSONObject jsonData = json.getJSONObject("bean");
                    // Read before returnCode is checked, so a response without "bean" or
                    // "downLoadIp" throws here and the catch below calls login().
                    ApiUrls.fileBaseUrl = jsonData.getString("downLoadIp");
                    if (returnCode.equals("0")) {
                        String isUpdateFlag = jsonData.getString("state");
                        if (isUpdateFlag.equals("0")) {
                            // state "0" means no upgrade. A first run sets firstStart to false and
                            // saves the version so the guide shows once. A changed version, such
                            // as a saved "1.0" against a current "1.1", also shows it once, and
                            // otherwise login runs.
                            if (prefs.getBoolean("firstStart", true)) { //判断是否是第一次加载App,正常无版本更新情况
                                prefsEditor.putBoolean("firstStart", false);                 //标记程序已经加载过,下次将不再进入引导页
                                prefsEditor.putString("version", appVersion);
                                prefsEditor.commit();
                                Intent intent = new Intent(FirstActivity.this, Scroll.class);              //进入引导页
                                startActivity(intent);
                                finish();
                                return;
                            } else if (!prefs.getString("version", "").equals(appVersion)) { //判断第一次加载新版本的App
                                prefsEditor.putString("version", appVersion);
                                prefsEditor.commit();
                                Intent intent = new Intent(FirstActivity.this, Scroll.class);
                                startActivity(intent);
                                finish();
                                return;
                            }else {
                                login();
                            }
                        } else if (isUpdateFlag.equals("1")) {
                            String upgradeType = jsonData.getString("UPGRADE_TYPE");
                            installPackageName = jsonData.getString("INSTALL_PACKAGE_NAME");
                            String apkPathTmp = jsonData.getString("INSTALL_PACKAGE_ADDR");
                            // The raw address is passed through DownloadAddressHelper before being
                            // kept for downloadApk.
                            apkPath = DownloadAddressHelper.getInstance().resolvePath(apkPathTmp);
                            upgradeContentText = jsonData.getString("UPGRADE_CONTENT");
                            upgradeContent = Html.fromHtml(upgradeContentText);
                            appVerRecordId = jsonData.getString("appVerRecId");
                            // UPGRADE_TYPE "0" gives an optional upgrade with a cancel button, and
                            // "1" a forced one without it.
                            if (upgradeType.equals("0")) {
                                showUpgradeDialog(false);
                            } else if (upgradeType.equals("1")) {
                                showUpgradeDialog(true);
                            }
                        }
                    } else {
                        login();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    login();
                }
            }
        });
    }

    /**
     * 提示升级弹框
     *
     * @param isForced 是否强制升级
     */
    private void showUpgradeDialog(final Boolean isForced) {
        // The forced dialog offers only the upgrade button, so the user can leave it only through
        // the key listener below, which closes the app.
        if (isForced) {//强制更新
            upgradeDialog = new AlertDialog.Builder(this).setTitle("更新内容")
                    .setMessage(upgradeContent).setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            upgradeDialog.cancel();
                            progressDialog = new ProgressDialog(FirstActivity.this);
                            progressDialog.setMax(100);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setTitle("更新进度");
                            progressDialog.setCancelable(false);
                            // Incrementing by the negative of the current progress resets the bar
                            // to zero before it is shown.
                            progressDialog.incrementProgressBy(-progressDialog.getProgress());
                            progressDialog.show();
                            // The report request runs on its own and its result is ignored, so the
                            // download starts whether or not it succeeds.
                            reportUpgrade();
                            startDownload();
                        }
                    }).create();
        } else { //非强制更新

            upgradeDialog = new AlertDialog.Builder(this).setTitle("系统提示")
                    .setMessage(upgradeContent).setPositiveButton("升级", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            upgradeDialog.cancel();
                            progressDialog = new ProgressDialog(FirstActivity.this);
                            progressDialog.setMax(100);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog.setTitle("更新进度");
                            progressDialog.setCancelable(false);
                            progressDialog.incrementProgressBy(-progressDialog.getProgress());
                            progressDialog.show();
                            reportUpgrade();
                            startDownload();
                        }
                    }).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Declining an optional upgrade continues startup through auto-login.
                            dialog.cancel();
                            login();
                        }
                    }).create();

        }
        // Any key event reaching the dialog cancels it. A forced upgrade then closes the activity,
        // while an optional one proceeds to login.
        upgradeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//监听返回键
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                arg0.cancel();
                if (isForced) {
                    finish();
                } else {
                    login();
                }
                return false;
            }
        });
        upgradeDialog.show();
    }

    /**
     * 开始更新
     */
    private void startDownload() {
        // The download runs on a separate thread because network I/O is not allowed on the main
        // thread.
        new Thread() {
            public void run() {
                super.run();
                try {
                    downloadApk();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure is sent through ErrorReporter, then on the UI thread the
                    // progress bar is removed and the upgrade dialog is shown again so the user
                    // can retry.
                    logHelper.append(e.toString());
                    logHelper.report();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ToastUtils.show(FirstActivity.this, "下载失败,请稍后重试");
                            upgradeDialog.show();
                        }
                    });
                }
            }

            ;
        }.start();
    }

    /**
     * 下载apk文件
     */
    private void downloadApk() throws Exception {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            // A leading "/" is dropped before appending to fileBaseUrl, so "/pkg/app.apk" becomes
            // "pkg/app.apk".
            if (StringUtils.isNotEmpty(apkPath) && apkPath.substring(0, 1).equals("/")) {
                apkPath = apkPath.substring(1);
            }
            URL url = new URL(ApiUrls.fileBaseUrl + apkPath);
            URLConnection connection = url.openConnection();
            connection.connect();
            inputStream = connection.getInputStream();
            int fileSize = connection.getContentLength();

            // getContentLength returns -1 when the server gives no length; the bar's maximum needs
            // a real size, so this case is raised as an error and handled by startDownload's
            // catch.
            if (fileSize <= 0) {
                throw new RuntimeException("无法获知文件大小");
            }
            if (inputStream == null) {
                throw new RuntimeException("stream is null");
            }
            String saveApkName = Constants.FUPIN_DIR_PATH + installPackageName;

            File file = new File(saveApkName);
            // An existing file with the same name is removed so the new download replaces it.
            if (file.exists()) {
                file.delete();
            }
            // 将输入流的数据通过文件输出流输出到指定的路径
            fileOutputStream = new FileOutputStream(saveApkName);
            byte[] buffer = new byte[4096];
            int length = -1;
            int downloadedSize = 0;
            int loop = 0;
            // The maximum becomes the byte count, so progress values below are byte totals.
            progressDialog.setMax(fileSize);
            while ((length = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, length);
                downloadedSize += length;
                // Progress is updated on reads 0, 10, 20 and so on; with reads of up to 4096 bytes
                // that is at most 40960 bytes between updates.
                if (loop % 10 == 0) {//每读取10次更新一次进度
                    progressDialog.setProgress(downloadedSize);
                    int curSize = downloadedSize * 100 / fileSize;
                    progressDialog.setProgress(downloadedSize);
                    progressDialog.incrementProgressBy(curSize);
                }
                loop++;
            }
            try {
                // A failure while closing the input is only reported, so it does not stop the
                // install.
                inputStream.close();
            } catch (Exception e) {
                logHelper.append(e.toString());
                logHelper.report();
            }
        } finally {
            if (fileOutputStream != null) {
                // The output stream is closed even when the read loop throws, and installApk is
                // reached only after a complete write.
                fileOutputStream.close();
            }
        }
        installApk();
    }

    /**
     * 安装apk文件
     */
    private void installApk() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // The progress bar is removed before the system installer is opened.
            progressDialog.dismiss();    //点击安装时,应该隐藏进度条
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + Constants.FUPIN_DIR_PATH + installPackageName),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 上报下载信息
     */
    private void reportUpgrade() {
        // Reports the download against appVerRecordId with fixed source, device type and app id
        // values. All callbacks are empty, so its outcome is never used.
        RequestParams requestParams = new RequestParams(ApiUrls.addAppUpDataUrl);
        requestParams.addParameter("appVerRecId", appVerRecordId);
        requestParams.addParameter("upgradeSource", "1");
        requestParams.addParameter("deviceSoftwareType", "2");
        requestParams.addParameter("session_sysAppId", "1301");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(final String arg0) {
            }
        });
    }

    /**
     * 账号自动登录
     */
    private void login() {
        RequestParams requestParams = new RequestParams(ApiUrls.cadreAutoLoginUrl);
        try {
            String username = this.phoneNumber;
            requestParams.addParameter("userName", username);
            // sign is the uppercase hex MD5 of the user name followed by a fixed suffix, sent
            // along with the stored push ID and token.
            requestParams.addParameter("sign", CryptoUtil.bytesToHexUpper(CryptoUtil.md5((username + "SIGN_SALT_PLACEHOLDER").getBytes())));
            requestParams.addParameter("ryUserId", pushId);
            requestParams.addParameter("userToken", this.userToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any failure of auto-login sends the user to the manual login screen.
                navigateToLogin();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(final String arg0) {
                JSONObject json = null;
                try {
                    json = new JSONObject(arg0);
                    String returnCode = json.getString("returnCode");
                    if (returnCode.equals("0")) {
                        JSONObject jsonData = json.getJSONObject("bean");
                        // The auth code is kept in this field, in PersonDataBean and in Constants.
                        // The session cookies are copied into Constants.cookieList for later
                        // requests.
                        authCode = jsonData.getString("authCode");
                        PersonDataBean.getInstance().setInitAuthCode(jsonData.getString("authCode"));
                        PersonDataBean.getInstance().setAcctNm(jsonData.getString("acctNm"));
                        PersonDataBean.getInstance().setAcctTypeCd(jsonData.getString("acctTypeCd"));
                        PersonDataBean.getInstance().setServAcctId(jsonData.getString("servAcctId"));
                        Constants.authCode = authCode;
                        Constants.cookieList = DbCookieStore.INSTANCE.getCookies();
                        PreferenceUtils.putEncryptedString(FirstActivity.this, "city", authCode);
                        syncAreaAndOpenMain();
                    } else {
                        navigateToLogin();
                    }

                } catch (Exception e) {
                    // A response missing any expected key also ends on the login screen.
                    navigateToLogin();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转到登录页面
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, LoginActivityMain.class);
        startActivity(intent);
        finish();
    }

    /**
     * 更新地区信息后跳转到主界面
     */
    public void syncAreaAndOpenMain() {
        String phonenumber = PreferenceUtils.getEncryptedString(FirstActivity.this, "phonenumber");
        // The keys are derived from servAcctId: for the id "42", the region code lives under "42",
        // the city name under "42cityName" and the saved auth code under "42authCode".
        String pvrtRegnCode = PreferenceUtils.getEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId());
        String savedAuthCode = PreferenceUtils.getEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId() + "authCode");


        /*如果地区发生切换则地区编码也需要更新*/
        if (!authCode.equals(savedAuthCode)) {
            PreferenceUtils.putEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName", "");
            PreferenceUtils.putEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId(), "");
            PreferenceUtils.putEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId() + "authCode", authCode);
            PreferenceUtils.putEncryptedString(FirstActivity.this, phonenumber + "lastCity", "");
        }
        //未保存地区名称则直接进入主界面，否则先提交地区编码
        if (!StringUtils.isNotEmpty(PreferenceUtils.getEncryptedString(FirstActivity.this, PersonDataBean.getInstance().getServAcctId() + "cityName"))) {
            Intent intent = new Intent(FirstActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            RequestParams myparams = new RequestParams(ApiUrls.updatePvrtRegnCodeUrl);
            // Sends the region code that was read before any clearing above.
            myparams.addParameter("code", pvrtRegnCode);
            x.http().post(myparams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    Logger.log(response);
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject jsonData = json.getJSONObject("bean");
                        String flag = jsonData.getString("flag");
                        // A missing or non-"0" flag shows a network error toast, but navigation
                        // still follows in onFinished.
                        if (!StringUtils.isNotEmpty(flag) || !flag.equals("0")) {
                            ToastUtils.show(FirstActivity.this, "网络异常请稍后重试...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log(ex.getMessage());
                    ToastUtils.show(FirstActivity.this, "网络异常请稍后重试...");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    // Opening Main here rather than in onSuccess lets it happen after both the
                    // success and the error paths.
                    Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

    }

}
