/*
 * An EditText that reports each press of the delete key to an optional listener, whether the key
 * arrives as a key event or as a one-character backward delete from the soft keyboard. It wraps
 * the input connection the keyboard uses and turns a delete of exactly one character before the
 * cursor into a down and an up delete key event. Those events pass through the same key path that
 * notifies the listener before the normal handling runs.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class Myedittext extends EditText {

    private OnDelKeyListener mOnDelKeyEventListener;


    public Myedittext(Context context) {
        super(context);
    }

    public Myedittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Myedittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection handed to the keyboard is wrapped. Passing true lets the wrapper's
        // target be replaced later.
        return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {
        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the down half notifies the listener, so one press notifies once even though
            // both halves pass through here.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                    && mOnDelKeyEventListener != null) {
                mOnDelKeyEventListener.onDelKey();
            }
            // The event is always forwarded, so the listener only observes the delete and does not
            // replace it.
            return super.sendKeyEvent(event);
        }


        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // 删除光标前一个字符时，转换为删除键的按下和抬起事件
            if (beforeLength == 1 && afterLength == 0) {
                // Both events go through this wrapper's sendKeyEvent, so the down event reaches
                // the listener. The && skips the up event if the down event was not accepted.
                boolean result = (sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)));
                return result;
            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public void setDelKeyEventListener(OnDelKeyListener onDelKeyEventListener) {
        this.mOnDelKeyEventListener = onDelKeyEventListener;
    }

    public interface OnDelKeyListener {
        void onDelKey();
    }
}
