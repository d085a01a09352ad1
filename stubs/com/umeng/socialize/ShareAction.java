// Stand-in for the Umeng share SDK (a share service that can't be had here): a share "goes out" when the
// platform's app is installed on the device, and its result is reported to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        return this;
    }

    /** Sends the share to the platform's app: an error when the platform, a text or the app is missing. */
    public void share() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (platform == null || text == null) {
                    listener.onError(platform, new IllegalStateException("nothing to share"));
                    return;
                }
                try {
                    activity.getPackageManager().getPackageInfo(platform.packageName, 0);
                    listener.onResult(platform);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onError(platform, e);
                }
            }
        });
    }
}
