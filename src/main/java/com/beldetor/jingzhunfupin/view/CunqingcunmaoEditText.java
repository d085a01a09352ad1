/*
 * Wraps an inflated layout holding a text field, a counter label and a fixed title into one
 * compound view that counts down toward a 2000-character budget. Every constructor chains into the
 * three-argument form, which inflates the layout, looks up the child views and then attaches the
 * text watcher. That order matters because the watcher reads the looked-up views. Each edit
 * refreshes the counter and then notifies the optional listener, and the remaining public methods
 * forward straight to the inner field.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class CunqingcunmaoEditText extends LinearLayout {

    private EditText editText;
    private TextView hintView;
    private TextView titleView;
    private OnTextChangeListener textChangeListener;

    public CunqingcunmaoEditText(Context context) {
        this(context, null);
    }

    public CunqingcunmaoEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CunqingcunmaoEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before initViews, because findViewById only finds the children
        // once the layout is attached to this container.
        setLayout(context);
        initViews();
        addListeners();
    }

    private void setLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_crcmedittext, this);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.et_body);
        hintView = (TextView) findViewById(R.id.tv_hint);
        titleView=(TextView) findViewById(R.id.tv_text);
        titleView.setText("村情概况");
    }

    private void addListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多输入2000个字
                int remain = 2000 - editText.getText().length();
                // The counter turns red at 10 or fewer characters left, and 10 itself counts. For
                // example, 1995 characters gives remain 5 in red, while 1980 gives 20 in grey.
                if (remain <= 10)
                    hintView.setTextColor(0xffff0000);
                else
                    hintView.setTextColor(0xff999999);
                hintView.setText("还可填写" + remain + "个字");
                // The listener is optional and is called only after the counter label has been
                // updated, so a listener that reads the label sees the new count.
                if (textChangeListener != null)
                    textChangeListener.onTextChange();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void appendText(String text) {
        editText.append(text);
    }

    /**
     * This is true only for zero length, so text made of spaces alone counts as not empty.
     */
    public boolean isTextEmpty() {
        return editText.getText().toString().isEmpty();
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one and passing null stops
     * notifications.
     */
    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.textChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        public void onTextChange();
    }

    public void setHint(String hint){
        editText.setHint(hint);
    }

}
