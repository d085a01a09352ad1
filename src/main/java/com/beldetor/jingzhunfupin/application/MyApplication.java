package com.beldetor.jingzhunfupin.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;

import java.io.File;

import org.xutils.x;

/**
 * 应用入口: 初始化 xUtils 与推送, 提供全局 Context 与主线程 Handler
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** 主线程 Handler */
    public static Handler mainHandler;

    /** 与 mainHandler 相同 */
    public static Handler handler;

    /** 当前显示的 Activity */
    public static Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        handler = mainHandler;
        x.Ext.init(this);
        JPushInterface.init(this);
        new File(Constants.FUPIN_DIR_PATH).mkdirs();
    }

    public static Context getAppContext() {
        return instance;
    }

    public static MyApplication getInstance() {
        return instance;
    }
}
