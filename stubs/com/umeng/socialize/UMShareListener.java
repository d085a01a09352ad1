// Stand-in for the Umeng share SDK (a share service that can't be had here): a share "goes out" when the
// platform's app is installed on the device, and its result is reported to the listener on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
