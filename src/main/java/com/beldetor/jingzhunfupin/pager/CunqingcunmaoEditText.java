/*
 * Compound input view that inflates its own layout into this LinearLayout and wraps the EditText
 * inside it with simple text accessors. The constructors run inflation, then view lookup, then
 * listener registration, in that order. The lookup needs the inflated children, and the watcher
 * needs the EditText the lookup found.
 */
package com.beldetor.jingzhunfupin.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;

public class CunqingcunmaoEditText extends LinearLayout {
    public interface OnTextChangeListener{
        void onTextChanged();
    }
    /**
     * Set through setOnTextChangeListener; it stays null until a listener is registered.
     */
    OnTextChangeListener listener;
    EditText editText;
    TextView hintView;
    public CunqingcunmaoEditText(Context context) {
        this(context, null);
    }
    public CunqingcunmaoEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CunqingcunmaoEditText(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        findViews();
        addListeners();
    }
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_crcmedittext, this);
    }
    private void findViews() {
        editText = (EditText) findViewById(R.id.et_body);//输入框
        hintView = (TextView) findViewById(R.id.tv_hint);//输入框的提示文字
    }
    private void addListeners() {
        editText.addTextChangedListener(new EditTextWatcher(this));
    }
    public String getText(){
        return editText.getText().toString();
    }
    public void setText(String str){
        editText.setText(str);
    }
    /**
     * Adds to the end of the current text instead of replacing it the way setText does.
     */
    public void append(String str){
        editText.append(str);
    }
    /**
     * Returns true only for zero characters; whitespace-only text counts as not empty.
     */
    public boolean isEmpty2(){
        return editText.getText().toString().isEmpty();
    }
    public void setOnTextChangeListener(OnTextChangeListener listener){
        this.listener = listener;
    }
    public void setHint(String text){
        editText.setHint(text);
    }
}
