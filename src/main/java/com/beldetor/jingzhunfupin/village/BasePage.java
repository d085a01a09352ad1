/*
 * Base for screen pages: a subclass builds its view in createView, binds it in initView, and
 * receives the body of a POST made through loadData in onResponse. loadData sends the xUtils
 * result to onResponse, onErrorLoad or onFinishedLoad and then dismisses the loading dialog that
 * showLoading opens. The constructor must set context before any of these run.
 */
package com.beldetor.jingzhunfupin.village;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.beldetor.jingzhunfupin.com.ds.fupin.widget.LoadingDialog;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public abstract class BasePage {

    public Context context;
    public LoadingDialog loadingDialog;

    /**
     * Handle of the last request started by loadData; each call overwrites it.
     */
    Callback.Cancelable pendingRequest;

    /**
     * Adapter with zero rows, so a list bound to it shows nothing and never asks getView for a
     * row.
     */
    public class EmptyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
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
            return null;
        }

    }

    public BasePage(Context context) {
        this.context = context;
    }

    public void loadData(RequestParams params) {
        // xUtils calls onFinished once the request ends, whether it succeeded or failed, so
        // onFinishedLoad and hideLoading run once per request. loadData never opens the dialog
        // itself, so a caller that wants it shows it beforehand.
        pendingRequest = x.http().post(params,
                new Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        onResponse(result);
                    }

                    @Override
                    public void onFinished() {
                        onFinishedLoad();
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // The user sees the toast first, then the cause is logged, then the
                        // subclass hook runs.
                        ToastUtils.showToast(context, "网络异常请稍后重试...");
                        Logger.log("失败原因:" + ex.getMessage());
                        onErrorLoad();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                });
    }

    /**
     * 页面加载完成之后此方法会被执行
     */
    public void onFinishedLoad() {

    }

    /**
     * 页面加载错误之后此方法会被执行
     */
    public void onErrorLoad() {


    }


    /**
     * Formats the current time as zero-padded month-day hour:minute in the China locale.
     */
    public String currentTime() {
        return (new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA))
                .format(new Date());
    }

    /**
     * 初始化界面
     */
    public abstract View createView();

    /**
     * 初始化子View，通常拿到View，然后给View绑定数据用
     */
    public abstract void initView();

    /**
     * 网络请求后返回数据的处理
     */
    public abstract void onResponse(String response);

    /**
     * 显示加载等待框
     */
    public void showLoading() {
        try {

            // The cast throws when context is not an Activity; the catch below absorbs that, so no
            // dialog appears.
            if (context == null || ((Activity) context).isFinishing())
                return;

            // Reuses the dialog while it exists; hideLoading sets it to null, so the next call
            // builds a fresh one.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context, "加载中,请稍后");
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏加载等待框
     */
    public void hideLoading() {
        try {

            if (context == null)
                return;

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
