/*
 * A ListView that replaces the height constraint given by its parent when measuring, so it is
 * never limited to a height it was handed.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *
 * 重写onMeasure方法，以AT_MOST模式测量高度，使ListView的高度为所有item的高度之和。
 *
 * */
public class CustomListView extends ListView {
    public CustomListView(Context context) {
        super(context);
    }
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec can hold, because the top
        // 2 bits carry the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
