/*
 * Edits an ID-card number using an in-app key layout instead of the system keyboard.
 * KeyboardHelper binds the symbols layout to the field, and disableSystemKeyboard stops the soft
 * input from opening on focus. On finish the text must pass CommonUtils.validateIdCard, which
 * returns "ok" for a valid number. Only then is it returned under "data" with code 1001.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.KeyboardHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PoorEditTextId extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout finishLayout;
    private EditText contentEdit;
    private KeyboardView keyboardView;
    private KeyboardHelper keyboardHelper;
    private String data = "";
    private String title = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pooredittextid);

        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        finishLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
        finishLayout.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_content);

        //键盘初始化
        keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
        // The helper drives the on-screen KeyboardView from the symbols XML layout and routes its
        // keys into contentEdit.
        keyboardHelper = new KeyboardHelper(this, keyboardView, R.xml.symbols);
        keyboardHelper.bindEditText(contentEdit);

        // The cursor stays visible because the field is edited without the system keyboard.
        contentEdit.setCursorVisible(true);
        disableSystemKeyboard();

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("data"))) {
            data = getIntent().getStringExtra("data");
            contentEdit.setText(data);
        }

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
            titleView.setText(title);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(PoorEditTextId.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        return true;
    }

    //禁用系统键盘
    public void disableSystemKeyboard() {
        // On API 10 and below, briefly switching the input type to TYPE_NULL and back is used to
        // suppress soft input. Newer APIs take the reflective branch.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
            int inType = contentEdit.getInputType(); // backup the input type
            contentEdit.setInputType(InputType.TYPE_NULL); // disable soft input
            contentEdit.setInputType(inType); // restore input type
        } else {
            try {
                // setShowSoftInputOnFocus is looked up by reflection and called with false. If any
                // step throws, the stack trace is printed and the field keeps its default keyboard
                // behaviour.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(false);
                setShowSoftInputOnFocus.invoke(contentEdit, false);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                finish();
                break;
            case R.id.ll_wancheng:

                String string = CommonUtils.validateIdCard(contentEdit.getText().toString());

                // Any text other than "ok" from the validator keeps the screen open with a toast,
                // and no result is set.
                if(!string.equals("ok")){
                    ToastUtils.show(PoorEditTextId.this, "请输入正确的身份证号");
                    return;
                }

                Intent intent2 = new Intent();
                intent2.putExtra("data", contentEdit.getText().toString());
                setResult(1001, intent2);
                finish();
                break;
        }
    }


}
