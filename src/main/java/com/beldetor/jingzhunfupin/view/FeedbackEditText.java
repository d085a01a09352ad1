/*
 * Combines an inflated text field and a counter label into one view that shows how many of 1000
 * characters are left. The three-argument constructor, which the others chain to, inflates the
 * layout, finds the two children and then attaches the watcher. The watcher reads both children,
 * so it has to come last. On every edit the counter is redrawn and then the optional listener is
 * called, and the other public methods forward to the inner field.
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

public class FeedbackEditText extends LinearLayout {

    private EditText editText;
    private TextView hintView;
    private OnTextChangeListener textChangeListener;

    public FeedbackEditText(Context context) {
        this(context, null);
    }

    public FeedbackEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedbackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this container before initViews can find its children.
        setLayout(context);
        initViews();
        addListeners();
    }

    private void setLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_feedbackedittext, this);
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
                int remain = 1000 - editText.getText().length();
                // For example, 995 characters leaves 5 and paints the label red, while 900 leaves
                // 100 in grey. The threshold includes 10 itself.
                if (remain <= 10)
                    hintView.setTextColor(0xffff0000);
                else
                    hintView.setTextColor(0xff999999);
                hintView.setText("还可填写 " + remain + " 字");
                // The listener runs after the label update, so it sees the new count.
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
     * Only zero length counts as empty, so text made of spaces alone does not.
     */
    public boolean isTextEmpty() {
        return editText.getText().toString().isEmpty();
    }

    /**
     * One listener is kept at a time, so a new call replaces the old one and null turns
     * notifications off.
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
