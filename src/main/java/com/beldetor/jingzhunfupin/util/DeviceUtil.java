/*
 * Reads the device brand and model from Build and the app's own version name from the package
 * manager.
 */
package com.beldetor.jingzhunfupin.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.beldetor.jingzhunfupin.application.MyApplication;

/**
 * 设备工具类
 *
 */
public class DeviceUtil {
    /**
     * Get System information
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Get application version number
     */
    public static String getVersionName() {
        // This fallback is returned unchanged when the package lookup throws.
        String versionName = "未知版本";
        try {
            PackageManager manager = MyApplication.getAppContext().getPackageManager();
            // Looks up the package of the application context itself.
            PackageInfo info = manager.getPackageInfo(MyApplication.getAppContext().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
