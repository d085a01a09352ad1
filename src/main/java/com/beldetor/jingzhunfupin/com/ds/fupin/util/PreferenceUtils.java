package com.beldetor.jingzhunfupin.com.ds.fupin.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.beldetor.jingzhunfupin.util.Base642;

import java.nio.charset.StandardCharsets;

/**
 * 偏好设置工具类
 * <p>
 * Everything lives in one SharedPreferences file, "fupin" (SettingActivity clears that file on
 * logout and then writes back the values it read through this class). Strings go through the
 * "encrypted" pair and are stored Base64-encoded (util/Base642) so they are not plain text in
 * the file; booleans and ints are stored as they are.
 */
public class PreferenceUtils {

    /**
     * 偏好文件名
     */
    public static final String PREFS_NAME = "fupin";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，键不存在时返回 ""
     */
    public static String getEncryptedString(Context context, String key) {
        String stored = getPrefs(context).getString(key, null);
        if (stored == null || stored.length() == 0) {
            return "";
        }
        try {
            return new String(Base642.decode(stored), StandardCharsets.UTF_8);
        } catch (Throwable e) {
            // Not something this class wrote: treat as unset.
            return "";
        }
    }

    /**
     * 保存字符串；null 按 "" 保存
     */
    public static void putEncryptedString(Context context, String key, String value) {
        String encoded = value == null ? "" : Base642.encode(value.getBytes(StandardCharsets.UTF_8));
        getPrefs(context).edit().putString(key, encoded).apply();
    }

    /**
     * 读取布尔值，键不存在时返回 false
     */
    public static boolean getBoolean2(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取整数，键不存在时返回 0
     */
    public static int getInt2(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }
}
