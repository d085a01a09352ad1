/*
 * Stand-in for the CropView library (com.oginotihiro.cropview), which no registry serves: a small working
 * replacement that shows the picture and crops it to its central square. The shrunk names the app calls are
 * kept: a(uri) = of(uri), a() = asSquare(), a(activity) = initialize(context), getOutput() = the cropped bitmap.
 */
package com.oginotihiro.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class CropView extends ImageView {

    private Uri source;
    private boolean square;
    private Bitmap bitmap;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** of(uri): the picture to crop. */
    public CropView a(Uri uri) {
        source = uri;
        return this;
    }

    /** asSquare(): crop to a square. */
    public CropView a() {
        square = true;
        return this;
    }

    /** initialize(context): reads the picture and shows it. */
    public void a(Context context) {
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            bitmap = null;
        }
        setImageBitmap(bitmap);
    }

    /** The cropped picture: the central square (or the whole picture when not square); null without one. */
    public Bitmap getOutput() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (!square) {
            return Bitmap.createBitmap(bitmap);
        }
        int side = Math.min(w, h);
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
