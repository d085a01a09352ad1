package com.beldetor.jingzhunfupin.util;

import android.util.Log;

/**
 * 日志工具类，包装 android.util.Log (debug 级别)
 */
public class Logger {

    /**
     * 默认标签
     */
    public static final String TAG = "jingzhunfupin";

    /**
     * 用默认标签打印
     */
    public static void log(String message) {
        log(TAG, message);
    }

    /**
     * 用指定标签打印
     */
    public static void log(String tag, String message) {
        Log.d(tag == null ? TAG : tag, String.valueOf(message));
    }

    /**
     * 同 {@link #log(String, String)}
     */
    public static void logWithTag(String tag, String message) {
        log(tag, message);
    }

    /**
     * 同 {@link #log(String, String)}
     */
    public static void logTagged(String tag, String message) {
        log(tag, message);
    }
}
