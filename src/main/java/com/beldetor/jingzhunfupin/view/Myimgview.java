/*
 * An ImageView that, while drawing, resizes itself so a bitmap keeps its aspect ratio at a fixed
 * width. On each draw it copies the bitmap and takes the width from the first nonzero width it
 * saw. It then computes the height from the bitmap's ratio, writes both values into its layout
 * params and draws normally.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Myimgview extends ImageView {

    private int targetWidth = 0;
    private int targetHeight = 0;
    private float scale = 0.0F;

    public Myimgview(Context context) {
        super(context);
    }

    public Myimgview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Myimgview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        int w = this.getWidth();
        int h = this.getHeight();
        // Nothing is drawn while the view has no drawable, has zero size, or holds a drawable that
        // is not a bitmap.
        if (drawable != null && w != 0 && h != 0) {
            // A spec of 0 means UNSPECIFIED mode with size 0, so this measures the view without
            // limits.
            this.measure(0, 0);
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // A mutable ARGB_8888 copy is made on every draw, and only its width and height
                // are read below.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); //复制bitmap
                if (bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                    // The width is fixed by the first draw that gets this far and kept afterwards,
                    // so later changes to the view's width do not alter it.
                    if (this.targetWidth == 0) {
                        this.targetWidth = this.getWidth();
                    }

                    if (this.targetHeight == 0) {
                        this.targetHeight = this.getHeight();
                    }

                    // 按宽度等比缩放，计算对应的高度
                    this.scale = (float) this.targetWidth / (float) bitmap.getWidth();

                    // For example, a view width of 600 and a 1200 by 800 bitmap give a scale of
                    // 0.5 and a height of 400.
                    this.targetHeight = Math.round((float) bitmap.getHeight() * this.scale);
                    ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
                    layoutParams.width = this.targetWidth;
                    layoutParams.height = this.targetHeight;
                    // setLayoutParams requests a new layout, so the view is measured and drawn
                    // again at the new size.
                    this.setLayoutParams(layoutParams);
                    super.onDraw(canvas);
                }
            }
        }
    }
}
