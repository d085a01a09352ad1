/*
 * Static helpers that fetch Resources from the application context held by MyApplication on every
 * call. They convert between dp, sp and px by display density, remove a view from its parent, find
 * the nearest ScrollView ancestor and reformat a timestamp string. The application context must
 * exist before these methods are used.
 */
package com.beldetor.jingzhunfupin.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.beldetor.jingzhunfupin.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述 : 时间工具类
 */
public class DateUtils {
    /**
     * 得到字符串数组
     */
    public static String[] getStringArray3(int id) {
        return getResources2().getStringArray(id);
    }

    /**
     * 得到Resources
     *
     * @return Resources
     */
    public static Resources getResources2() {
        return getContext().getResources();
    }

    /**
     * 获得上下文
     *
     * @return Context
     */
    public static Context getContext() {
        return MyApplication.getAppContext();
    }

    /**
     * 分辨率转换
     */
    public static int dp2px(int dp) {
        float density = getResources2().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * density + .5f);
    }

    public static int spToPx(int sp) {
        return (int) (sp * getResources2().getDisplayMetrics().scaledDensity + .5f);
    }

    public static int px2dp(int px) {
        float density = getResources2().getDisplayMetrics().density;
        return (int) (px / density + .5f);
    }

    /**
     * 通过view的父类,删除自己
     */
    public static void removeFromParent(View view) {
        // A view without a parent, or whose parent is not a ViewGroup, is left as it is.
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
        }
    }

    /**
     * 格式化时间
     *
     * @param date yyyy-MM-dd HH:mm:ss
     * @return yyyy.MM.dd
     */
    public static String formatDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString;
        try {
            // A string that does not parse as "yyyy-MM-dd HH:mm:ss" yields an empty result instead
            // of an exception.
            Date date1 = simpleDateFormat.parse(date);
            simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            dateString = simpleDateFormat.format(date1);
        } catch (ParseException e) {
            dateString="";
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Walks up the parents recursively and returns the closest ScrollView above the view, never
     * the view itself. Returns null when the chain ends at a parent that is not a ViewGroup.
     */
    public static ScrollView findScrollView(View view) {
        ViewParent parent = view.getParent();
        ScrollView scrollView=null;
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup instanceof ScrollView){
                scrollView= (ScrollView) viewGroup;
            }else{
                scrollView=findScrollView(viewGroup);
            }
        }
        return scrollView;
    }
}
