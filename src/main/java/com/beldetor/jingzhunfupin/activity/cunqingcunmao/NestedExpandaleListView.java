/*
 * An ExpandableListView that measures itself at the full height of its content, so inside a
 * scrolling parent it shows every row.
 */
package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class NestedExpandaleListView extends ExpandableListView {
        public NestedExpandaleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            /** 如果不设置该属性，则ExpandableListView的大小不会超过手机屏幕 */
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
            // bits, leaving 30 bits for the size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
}
