package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that writes its progress (e.g. "50%") above the thumb.
 */
public class NumberSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textHeight;

    public NumberSeekBar(Context context) {
        super(context);
    }

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextSize(int size) {
        paint.setTextSize(size);
        textHeight = size;
        invalidate();
    }

    /** A colour resource id. */
    public void setTextColor(int colorRes) {
        paint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /** Padding with room above for the number. */
    public void setMyPadding(int left, int top, int right, int bottom) {
        setPadding(left + getThumbOffset(), top + textHeight, right + getThumbOffset(), bottom);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + width * getProgress() / (float) Math.max(1, getMax())
                - paint.measureText(text) / 2;
        canvas.drawText(text, x, textHeight, paint);
    }
}
