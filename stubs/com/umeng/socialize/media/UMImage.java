// Stand-in for the Umeng share SDK (a share service that can't be had here): a share "goes out" when the
// platform's app is installed on the device, and its result is reported to the listener on the main thread.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public final Bitmap bitmap;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
