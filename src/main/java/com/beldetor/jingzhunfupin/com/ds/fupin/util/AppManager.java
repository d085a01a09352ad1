package com.beldetor.jingzhunfupin.com.ds.fupin.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理: BaseActivity 创建时入栈、销毁时出栈，退出登录时全部关闭
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * 添加 Activity 到栈
     */
    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /**
     * 从栈中移除 Activity (不关闭它)
     */
    public static synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭栈中所有 Activity 并清空栈
     */
    public static void finishAllActivities() {
        List<Activity> activities;
        synchronized (AppManager.class) {
            activities = new ArrayList<Activity>(activityStack);
            activityStack.clear();
        }
        // finish() may call back into removeActivity through onDestroy, so work on a copy.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
