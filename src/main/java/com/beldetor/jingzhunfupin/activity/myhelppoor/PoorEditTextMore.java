/*
 * Edits a long free-text value passed in the "data" extra, under the "title" extra. A counter
 * shows how many characters remain out of 500. Finishing returns the text unchanged under "data"
 * with result code 1001. Back, either the button or the key, hides the keyboard and closes without
 * a result.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.StringUtils;

public class PoorEditTextMore extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout finishLayout;
    private EditText contentEdit;
    private TextView countView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pooredittextmore);
        backButton = (ImageButton) findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);

        finishLayout = (LinearLayout) findViewById(R.id.ll_wancheng);
        finishLayout.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.et_content);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = contentEdit.getText().toString();
                // The counter shows 500 minus the current length, so 120 characters shows 380.
                // Text longer than 500 gives a negative number, because no limit is enforced here.
                int count = 500 - string.length();
                countView.setText("" + count);
            }
        });

        // countView is bound before the initial setText below, because that setText fires
        // afterTextChanged, which writes to it. With no data extra, the counter keeps the layout's
        // initial text until the first edit.
        countView = (TextView) findViewById(R.id.tv_count);

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("data"))) {
            data = getIntent().getStringExtra("data");
            contentEdit.setText(data);
        }

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
            titleView.setText(title);
        }
    }

    private String data = "";
    private String title = "";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes hide the soft keyboard and are reported as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(PoorEditTextMore.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key hides the keyboard and finishes without setResult, so the caller gets no
        // "data".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard(PoorEditTextMore.this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                hideKeyboard(PoorEditTextMore.this);
                finish();
                break;
            case R.id.ll_wancheng:
                Intent intent2 = new Intent();
                intent2.putExtra("data", contentEdit.getText().toString());
                setResult(1001, intent2);
                hideKeyboard(PoorEditTextMore.this);
                finish();
                break;
        }
    }


    /**
     * Hides the soft keyboard using the window token of the activity's focused view. This runs
     * only while the input method reports itself active.
     */
    public static void hideKeyboard(Context ct) {
        InputMethodManager imm = (InputMethodManager) ct.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), 2);
        }
    }


}
