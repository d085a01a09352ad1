/*
 * A ScrollView that never intercepts touch events from its children, so touches go first to the
 * child under the finger.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class Myscrollview extends ScrollView {


	public Myscrollview(Context context) {
		super(context);
	}

	public Myscrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Myscrollview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because false is returned for every event, including moves, the scroll view handles only
		// touches that no child consumes.
		return false;
	}

}
