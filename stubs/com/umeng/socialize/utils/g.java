// Stand-in for the Umeng share SDK (a share service that can't be had here): a share "goes out" when the
// platform's app is installed on the device, and its result is reported to the listener on the main thread.
package com.umeng.socialize.utils;

import android.util.Log;

/** The SDK's log helper, under the short name the app calls. */
public class g {
    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
