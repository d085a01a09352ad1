/*
 * Uses an in-app KeyboardView, in place of the system soft keyboard, as the input for EditText
 * fields. The constructor loads the key layout and sends each key press to whichever EditText
 * holds window focus at that moment. bindEditText wires a field's focus, click and touch events:
 * gaining focus or a tap shows the custom keyboard and hides the system one, and losing focus
 * hides the custom keyboard. The only state kept is the keyboard view's visibility, which
 * isKeyboardShowing reads back.
 */
package com.beldetor.jingzhunfupin.view;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardHelper {

    private static final String TAG = "KeyboardBuilder";

    /**
     * Used to find the window's focused view and to get the input method service.
     */
    private Activity activity;

    private KeyboardView keyboardView;

    public KeyboardHelper(Activity activity, final KeyboardView keyboardView, int kvResId) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        // 加载xml
        this.keyboardView.setKeyboard(new Keyboard(this.activity, kvResId));
        // 关闭按键预览
        this.keyboardView.setPreviewEnabled(false);
        // 键盘监听事件
        this.keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Keys act on the current window focus rather than on a stored field, so one
                // keyboard serves every bound EditText. If no view has focus, or the focused view
                // is not an EditText, the key does nothing.
                View focusCurrent = KeyboardHelper.this.activity.getWindow().getCurrentFocus();
                if (focusCurrent == null || !(focusCurrent instanceof EditText)) {
                    return;
                }
                EditText editText = (EditText) focusCurrent;
                Editable editable = editText.getText();
                // Only the selection start is read, so if text is selected, a typed key is
                // inserted before it and the selection is not replaced.
                int start = editText.getSelectionStart();
                if (primaryCode == 60002) { // 完成
                    hideKeyboard();
                } else if (primaryCode == 60001) {
                    // Removes the one character before the cursor. At position 0 there is nothing
                    // to delete, so the key does nothing.
                    if (editable != null && start > 0) {
                        editable.delete(start - 1, start);
                    }
                } else {
                    // Every other code is taken as a single char and inserted at the cursor. For
                    // example, code 49 inserts "1".
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }
        });
    }

    /**
     * 绑定EditText
     */
    public void bindEditText(EditText editText) {
        // The keyboard follows focus: any bound field gaining focus shows it, and any bound field
        // losing focus hides it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v);
                } else {
                    hideKeyboard();
                }
            }
        });

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                showKeyboard(v);
            }
        });


        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch");
                // The field handles the tap under a temporary TYPE_CLASS_NUMBER input type, and
                // then its own type is put back. The cursor is then forced to the end of the text,
                // wherever the tap landed.
                EditText edittext = (EditText) v;
                int inType = edittext.getInputType();       // backup the input type
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                edittext.onTouchEvent(event);             // call native handler
                edittext.setInputType(inType);              // restore input type
                edittext.setSelection(edittext.getText().length());
                // The field has already received the event through onTouchEvent above, and
                // returning true stops the view from handling it a second time.
                return true; // consume touch event
            }
        });


    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Hiding uses GONE, so the keyboard also gives up its layout space, and it is disabled as
        // well.
        keyboardView.setVisibility(View.GONE);
        keyboardView.setEnabled(false);
    }

    /**
     * 显示键盘
     */
    public void showKeyboard(View view) {
        keyboardView.setVisibility(View.VISIBLE);
        keyboardView.setEnabled(true);
        // Passing null shows the custom keyboard but leaves the system soft keyboard as it is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 键盘是否显示
     */
    public boolean isKeyboardShowing() {
        // Only VISIBLE counts as showing. INVISIBLE and GONE both return false.
        if (keyboardView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

}
