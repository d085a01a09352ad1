/*
 * Stand-in for the CropView library's save helper (shrunk name d): writes the cropped bitmap as JPEG to the uri.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.OutputStream;

public class d {

    /** Saves bitmap to uri as JPEG at the given quality; nothing when there is no bitmap. */
    public static void a(Context context, Uri uri, Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return;
        }
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
