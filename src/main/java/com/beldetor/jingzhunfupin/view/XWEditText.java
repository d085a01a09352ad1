/*
 * An EditText that, on every DOWN and MOVE event, asks its parent not to intercept the touch, so
 * an enclosing scrolling container does not take the gesture from the field. The event then goes
 * through normal EditText handling.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class XWEditText extends EditText {
    private XWEditText self = this;
    public XWEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XWEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XWEditText(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ViewGroup passes the request up the parent chain. The flag is cleared by the framework
        // when the gesture ends, so UP needs no action.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            getParent().requestDisallowInterceptTouchEvent(true);
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
            getParent().requestDisallowInterceptTouchEvent(true);
        else if (event.getAction() == MotionEvent.ACTION_UP)
            ;
        return super.onTouchEvent(event);
    }

}
