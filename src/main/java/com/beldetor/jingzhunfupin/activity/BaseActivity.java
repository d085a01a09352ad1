/*
 * Base screen for the app's activities; onCreate marks it as the current activity, puts back saved
 * global state, registers it with AppManager, then runs the subclass's initView followed by
 * initData. onSaveInstanceState and restoreState use the same bundle keys to carry the
 * PersonDataBean singleton, ApiUrls.fileBaseUrl and several Constants strings across recreation.
 * postRequest shows a shared loading dialog, posts with xUtils and hands the raw response body to
 * the subclass's handleResponse. onDestroy undoes the setup: it clears the current-activity
 * marker, cancels the request, drops the dialog and unregisters from AppManager.
 */
package com.beldetor.jingzhunfupin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.ResultBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.AppManager;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基类Activity
 */

public abstract class BaseActivity extends Activity {
    /**
     * Handle of the most recent postRequest call; each new post overwrites it, so cancelRequest
     * can cancel only the latest one.
     */
    private Callback.Cancelable requestHandle;
    private Activity activity;
    private LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication app = (MyApplication) MyApplication.getAppContext() ;
        // A BaseActivity being destroyed sets this back to null only if it is still the one set here.
        MyApplication.currentActivity = this;
        // A non-null bundle means the activity is being recreated, so the static state saved in
        // onSaveInstanceState is written back before the subclass builds its views.
        if (savedInstanceState != null) {
            this.restoreState(savedInstanceState);
        }
        this.savedState = savedInstanceState;
        // Paired with removeActivity in onDestroy; logout relies on this list when it calls
        // finishAllActivities.
        AppManager.addActivity(this);
        this.activity = this;
        // initView runs before initData, so views found in initView already exist when initData
        // uses them.
        initView();
        initData();
    }


    protected abstract void initView();

    protected abstract void initData();

    /**
     * Called from postRequest's onSuccess with the raw body, before the loading dialog is hidden.
     */
    protected abstract void handleResponse(String result);

    private Bundle savedState;
    public Bundle getSavedState() {
        return savedState;
    }


    /**
     * Copies each field of the deserialized bean into the PersonDataBean singleton instead of
     * replacing the instance, then writes the saved strings back into the static fields of ApiUrls
     * and Constants under the keys used by onSaveInstanceState.
     */
    protected void restoreState(Bundle savedState) {
        personData = (PersonDataBean) savedState.getSerializable("bean");
        PersonDataBean.getInstance().setAcctNm(personData.getAcctNm());
        PersonDataBean.getInstance().setInitAuthCode(personData.getInitAuthCode());
        PersonDataBean.getInstance().setAuthCode(personData.getAuthCode());
        PersonDataBean.getInstance().setServAcctId(personData.getServAcctId());
        PersonDataBean.getInstance().setAcctTypeCd(personData.getAcctTypeCd());
        PersonDataBean.getInstance().setAllList(personData.getAllList());
        PersonDataBean.getInstance().setBean(personData.getBean());
        PersonDataBean.getInstance().setBeansList(personData.getBeansList());
        PersonDataBean.getInstance().setC(personData.getC());
        PersonDataBean.getInstance().setBenefitList(personData.getBenefitList());
        PersonDataBean.getInstance().setCunqingPicBeans(personData.getCunqingPicBeans());
        PersonDataBean.getInstance().setImageList(personData.getImageList());
        PersonDataBean.getInstance().setList_labels(personData.getList_labels());
        PersonDataBean.getInstance().setProject(personData.getProject());
        PersonDataBean.getInstance().setTypeStr(personData.getTypeStr());
        PersonDataBean.getInstance().setProjectProgress(personData.getProjectProgress());
        PersonDataBean.getInstance().setProjectDetail(personData.getProjectDetail());
        PersonDataBean.getInstance().setList_photos(personData.getList_photos());
        PersonDataBean.getInstance().setList_wordrecords(personData.getList_wordrecords());
        String url = savedState.getString("url");
        ApiUrls.fileBaseUrl = url;
        Constants.changeAddressName = savedState.getString("CHANGE_ADDRESS_NAME");//改变地址的下标标题
        Constants.changeAddressCode = savedState.getString("CHANGE_ADDRESS_CODE");//改变地址的下标
        Constants.signIn = savedState.getString("QIANDAO");//是否签到
        Constants.residenceChoiceId = savedState.getString("CHANGZHUDICHOICEID");
        Constants.residenceAddress = savedState.getString("CHANGZHUDIaddress");
        Constants.residenceName = savedState.getString("CHANGZHUDIname");
        Constants.signInName = savedState.getString("QIANDDAOname");
    }

    /**
     * Holds the singleton when state is saved and the deserialized copy after restoreState.
     */
    protected PersonDataBean personData;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Static fields and the singleton are lost if the process is killed, so their values go
        // into the bundle here and restoreState copies them back.
        personData = PersonDataBean.getInstance();
        outState.putSerializable("bean", personData);
        outState.putString("url", ApiUrls.fileBaseUrl);
        outState.putString("CHANGE_ADDRESS_NAME", Constants.changeAddressName);//改变地址的下标标题
        outState.putString("CHANGE_ADDRESS_CODE", Constants.changeAddressCode);//改变地址的下标
        outState.putString("QIANDAO", Constants.signIn);//是否签到
        outState.putString("CHANGZHUDICHOICEID", Constants.residenceChoiceId);
        outState.putString("CHANGZHUDIaddress", Constants.residenceAddress);
        outState.putString("CHANGZHUDIname", Constants.residenceName);
        outState.putString("QIANDDAOname", Constants.signInName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 暂停时的时间
     */
    private long lastPauseTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
    }

    /**
     * 获取顶部Activity的名字
     * @return 当前Activity的名字
     */
    private String getTopActivityName() {
        // Reads the class name of the top activity in the first task that getRunningTasks returns.
        ActivityManager am = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        return info.topActivity.getClassName();
    }


    /**
     * 检查是否拥有打电话的权限，没有则申请
     */
    private void requestCallPhonePermission(){
        // Asks only when the permission is missing and no rationale is due;
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user has chosen not to be asked again. It uses the same request code, 102, as
        // startCall.
        if(ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.CALL_PHONE)){
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},102);
        }
    }


    /**
     * Places the call only with CALL_PHONE granted; otherwise asks for it (request code 102), and
     * the user calls again once it is granted.
     */
    protected void startCall(Intent callIntent) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 102);
        }
    }

    /**
     * 获取当前时间
     * @return 当前时间
     */
    public String getCurrentTime(){
        // Gives month-day plus 24-hour time with no year or seconds; a new formatter is made on
        // each call because SimpleDateFormat keeps mutable state.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
                Locale.CHINA);
        Date date = new Date();
        String time = format.format(date);
        return time;
    }

    /**
     * 封装请求方法
     * @param params
     */
    public void postRequest(RequestParams params){

        // The dialog goes up before the post; onSuccess, onError and onCancelled each hide it, and
        // onFinished does nothing.
        showLoading();
        requestHandle = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The subclass handles the body while the dialog is still showing, so the dialog
                // stays up for that processing.
                handleResponse(result);
                hideLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or server errors are logged with the exception message, and the user
                // sees a retry toast.
                Logger.log("失败原因"+ex.getMessage());
                ToastUtils.show(BaseActivity.this,"网络异常请稍后重试...");
                hideLoading();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation, for example from cancelRequest in onDestroy, only hides the dialog
                // and shows no toast.
                hideLoading();
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 展示loding对话框
     */
    public void showLoading() {
        // Exceptions from building or showing the dialog are caught and printed, so a failed
        // dialog never stops the request that follows.
        try {
        //判断当前Activity是否已经运行
        if (activity != null && !activity.isFinishing()) {
                // The dialog is created lazily with this activity as its context and reused until
                // hideLoading sets it back to null.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, "加载中,请稍后");
                }

                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出loding对话框
     */
    public void hideLoading(){
        try {
            //判断当前Activity是否已经运行
            if (activity != null && !activity.isFinishing() && loadingDialog != null
                    && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // Dropping the reference makes the next showLoading create a fresh dialog.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消网络请求
     */
    public void cancelRequest(){
        if (requestHandle != null) {
            requestHandle.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication app = (MyApplication) MyApplication.getAppContext() ;
        if (MyApplication.currentActivity == this) {
            MyApplication.currentActivity = null;
        }
        // Cancels the latest request started by postRequest while the activity is torn down.
        cancelRequest();
        // The dialog is dismissed here directly because hideLoading skips its work when
        // isFinishing is true, which it is during a finishing destroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        AppManager.removeActivity(BaseActivity.this);
    }


    /**
     * Posts to the logout URL only when CommonUtils reports a network connection. A return code of
     * "0" finishes every activity tracked by AppManager, stops JPush, clears the local preference
     * files and the "contect" table, and then opens the login screen.
     */
    private void logout() {
        RequestParams param = new RequestParams(ApiUrls.loginOutUrl);
        if (!CommonUtils.isNetworkAvailable(BaseActivity.this)) {
            Toast.makeText(BaseActivity.this, "未检测到网络", Toast.LENGTH_SHORT)
                    .show();
        } else {
            x.http().post(param, new Callback.CommonCallback<String>() {

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Logger.log("失败原因:" + ex.getMessage());

                    Toast.makeText(BaseActivity.this,"退出失败",Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        // Parsing into a JSONObject first makes a body that isn't JSON throw a
                        // JSONException, which reaches the catch and shows the failure toast.
                        JSONObject json1 = new JSONObject(result);
                        ResultBean bean = new ResultBean();
                        Gson gson = new Gson();
                        bean = gson.fromJson(result, ResultBean.class);

                        String successCode = bean.getReturnCode();

                        // A missing return code makes equals throw; the catch turns that into the
                        // same failure toast used for a non-"0" code.
                        if (successCode.equals("0")) {
                            Toast.makeText(BaseActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();

                            // The login screen is started only after this call, so it is not among
                            // the activities that get finished.
                            AppManager.finishAllActivities();
                            JPushInterface.stopPush(getApplicationContext());
                            Intent intent = new Intent(BaseActivity.this,
                                    LoginActivityMain.class);
                            // Mode 0 is the same value as Context.MODE_PRIVATE; commit writes the
                            // cleared file synchronously before the next step runs.
                            BaseActivity.this.getSharedPreferences("fupin", 0)
                                    .edit().clear().commit();
                            BaseActivity.this
                                    .getSharedPreferences("message",
                                            Context.MODE_PRIVATE).edit()
                                    .clear().commit();
                            BaseActivity.this
                                    .getSharedPreferences(
                                            "CUNRONGIMGVIEW",
                                            Context.MODE_PRIVATE).edit()
                                    .clear().commit();
                            BaseActivity.this
                                    .getSharedPreferences(
                                            "CUNRONGIMGVIEW",
                                            Context.MODE_PRIVATE).edit()
                                    .clear().commit();
                            BaseActivity.this.getSharedPreferences(
                                    "CUNRONGCUNMAO",
                                    Context.MODE_PRIVATE).edit()
                                    .clear().commit();
                            // 清除本地数据表
                            RecordDao.getInstance(
                                    BaseActivity.this).clearTable(
                                    "contect");
                            BaseActivity.this.startActivity(intent);

                        } else {
                            Toast.makeText(BaseActivity.this,"退出失败",Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(BaseActivity.this,"退出失败",Toast.LENGTH_SHORT).show();
                    }

                }

            });

        }

    }
}
