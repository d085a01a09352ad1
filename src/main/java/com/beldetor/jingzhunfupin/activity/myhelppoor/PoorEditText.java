/*
 * Edits one free-text field for the value named by the "title" extra and returns the result under
 * "data" with code 1001. The title decides how the text is handled. Contact numbers are regrouped
 * with spaces while typing and checked against phone patterns on finish. Area and distance values
 * are reduced to digits and dots. Numeric titles get a number keyboard. The suppressWatcher flag
 * lets the activity's own setText calls pass through the text watcher once without being
 * reformatted again.
 */
package com.beldetor.jingzhunfupin.activity.myhelppoor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PoorEditText extends Activity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout finishLayout;
    private EditText contentEdit;
    private ImageView clearView;
    /**
     * Matches 11-digit mobile numbers whose first two digits are 13 to 19.
     */
    private String phonePattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
    /**
     * Matches 10 to 12 digits in total. It is used for numbers that start with 0.
     */
    private String telPattern = "^(\\d{3,4}\\d{7,8})$";
    /**
     * Set to true just before a programmatic setText. The watcher call that setText triggers
     * clears it and returns early, so formatPhoneText does not recurse on its own output.
     */
    private boolean suppressWatcher = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_pooredittext);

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

                // On a skipped call the clear icon's visibility is not updated either.
                if (suppressWatcher) {
                    suppressWatcher = false;
                    return;
                }
                String string = s.toString();
                // Only user edits of the contact-number field are regrouped by formatPhoneText.
                if (title.equals("户主联系方式")) {
                    formatPhoneText(string);
                }

                if (s.length() != 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // clearView is bound before any text is set below, because the watcher's onTextChanged
        // uses it as soon as the text changes.
        clearView = (ImageView) findViewById(R.id.iv_clear);
        clearView.setOnClickListener(this);

        // The title is read before the data because the data handling below branches on it. title
        // starts as "" so the equals checks never see null.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
            titleView.setText(title);
        }

        if (StringUtils.isNotEmpty(getIntent().getStringExtra("data"))) {
            data = getIntent().getStringExtra("data");
            if (title.equals("户主联系方式")) {
                // The flag makes the watcher skip the setText inside formatPhoneText, which sets
                // it again anyway.
                suppressWatcher = true;
                formatPhoneText(data);
            } else if (title.equals("住房面积(平方米)")) {
                // For example, "12.5 sq" becomes "12.5", so only numeric text is placed in the
                // field.
                data = extractDigits(data);
                contentEdit.setText(data);
            } else if (title.equals("最近的乡镇集市距离(公里)")) {
                data = extractDigits(data);
                contentEdit.setText(data);
            } else {
                contentEdit.setText(data);
            }

        }

        // Number-only input for the contact and bank-account titles. The income, area and distance
        // titles also allow a decimal point.
        if (title.equals("户主联系方式") || title.equals("银行账号") ) {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (title.equals("工资性收入(元)") || title.equals("家庭经营性收入(元)") || title.equals("转移性收入(元)")
                || title.equals("家庭人均纯收入(元)")|| title.equals("住房面积(平方米)")|| title.equals("最近的乡镇集市距离(公里)")) {
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(PoorEditText.this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard(PoorEditText.this);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private String data = "";
    private String title = "";

    /**
     * Strips spaces and rebuilds the number in groups. A number starting with 0 gets a 4-digit
     * prefix and a space, so "01012345678" becomes "0101 2345678". Any other number gets a 3-digit
     * prefix and then groups of 4, so "13812345678" becomes "138 1234 5678". Input that is too
     * short, such as "12", stays whole. The cursor is moved to the end afterwards.
     */
    public void formatPhoneText(String string) {
        //移除所有的空格
        string = string.toString().replaceAll(" ", "");

        int start = 3;

        String newString = "";
        if (string.startsWith("0")) {
            if (string.length() > 4) {
                newString += string.substring(0, 4) + " ";
                start = 4;
            } else {
                start = 0;
            }

            newString += string.substring(start, string.length());
        } else {
            if (string.length() > 3) {
                newString += string.substring(0, 3) + " ";
            } else {
                start = 0;
            }

            // Each pass emits four digits plus a space while more than four remain past start. The
            // last one to four digits are appended without a trailing space.
            for (; string.length() > start + 4; start += 4) {
                newString += string.substring(start, start + 4) + " ";
            }

            newString += string.substring(start, string.length());
        }
        suppressWatcher = true;
        contentEdit.setText(newString);
        contentEdit.setSelection(newString.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                hideKeyboard(PoorEditText.this);
                finish();
                break;
            case R.id.iv_clear:
                suppressWatcher = true;
                contentEdit.setText("");
                break;
            case R.id.ll_wancheng:
                // Spaces added by formatPhoneText are removed both for validation and for the
                // returned value.
                if (title.equals("户主联系方式") && !isValidNumber(contentEdit.getText().toString().replaceAll(" ", ""))) {
                    ToastUtils.show(PoorEditText.this, "请输入正确的号码");
                    return;
                }
                Intent intent2 = new Intent();
                intent2.putExtra("data", contentEdit.getText().toString().replaceAll(" ", ""));
                setResult(1001, intent2);
                hideKeyboard(PoorEditText.this);
                finish();
                break;
        }
    }

    public static void hideKeyboard(Context ct) {
        InputMethodManager imm = (InputMethodManager) ct.getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus().getWindowToken(), 2);
        }
    }

    /**
     * Chooses the landline pattern when the field's text starts with 0 and the mobile pattern
     * otherwise, then requires str to match it completely.
     */
    public boolean isValidNumber(String str) {
        Pattern pattern = null;
        Matcher matcher = null;
        String number = contentEdit.getText().toString().replaceAll(" ", "");
        if (number.startsWith("0")) {
            pattern = Pattern.compile(telPattern);// 固定电话格式
            matcher = pattern.matcher(str);

        } else {
            pattern = Pattern.compile(phonePattern);// 手机格式
            matcher = pattern.matcher(str);
        }
        return matcher.matches();
    }

    //从字符串中提取数字
    private String extractDigits(String string) {

        // Null or empty input yields "".
        if (!StringUtils.isNotEmpty(string)) {
            return "";
        }

        // Keeps only the characters 0–9 and '.', in their original order. Every other character is
        // dropped.
        List<Object> objects = new ArrayList<>();
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            objects.add("" + i);
        }
        objects.add(".");

        for (int i = 0; i < string.length(); i++) {
            for (int j = 0; j < objects.size(); j++) {
                if (("" + string.charAt(i)).equals(objects.get(j))) {
                    index.add(i);
                }
            }
        }

        String number = "";
        for (int i = 0; i < index.size(); i++) {
            number += string.charAt(index.get(i));
        }

        return number;
    }


}
