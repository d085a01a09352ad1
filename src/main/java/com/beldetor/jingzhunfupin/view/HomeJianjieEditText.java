/*
 * Wraps an inflated text field and a counter label so that the label shows how many of 500
 * characters remain. The constructor chain ends in the three-argument form, which inflates the
 * layout, finds the children and then attaches the watcher. Unlike the other counter views here,
 * it has no change listener or hint setter, and its label shows only the number.
 */
package com.beldetor.jingzhunfupin.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class HomeJianjieEditText extends LinearLayout {

    private EditText editText;
    private TextView hintView;
    private int maxLength;
    private int reservedLength;

    public HomeJianjieEditText(Context context) {
        this(context, null);
    }

    public HomeJianjieEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeJianjieEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout(context);
        // The children are looked up only after inflation, and the watcher is attached last
        // because it writes to hintView.
        initViews();
        addListeners();
    }

    private void setLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_edittext, this);
    }

    private void initViews() {
        editText = (EditText) findViewById(R.id.et_body);
        hintView = (TextView) findViewById(R.id.tv_hint);
    }

    private void addListeners() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入内容最多为 500 字
                int remain = 500 - editText.getText().length();
                // At 10 or fewer characters left the number turns red, and otherwise it is shown
                // in orange. For example, 495 characters shows 5 in red.
                if (remain <= 10)
                    hintView.setTextColor(0xffff0000);
                else

                    hintView.setTextColor(0xFFFFB400);
                // Concatenating with an empty string turns the number into text. A negative count
                // is shown as it is.
                hintView.setText( remain+"");
                // Every change is logged at debug level under the tag hello.
                Log.d("hello","tv_hint:"+remain);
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
     * Only zero length counts as empty, so text made of spaces alone does not.
     */
    public boolean isTextEmpty() {
        return editText.getText().toString().isEmpty();
    }
}
