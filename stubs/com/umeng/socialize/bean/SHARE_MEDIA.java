// Stand-in for the Umeng share SDK (a share service that can't be had here): a share "goes out" when the
// platform's app is installed on the device, and its result is reported to the listener on the main thread.
package com.umeng.socialize.bean;

/** The share platforms, with the package of each platform's app. */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"), WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
