/*
 * Edits an identity-card number with an in-app keyboard and saves it to one of three server
 * records, chosen by the "type" extra. initView binds KeyboardHelper to the EditText and turns off
 * the system soft keyboard, and initData fills in the current number. Saving checks the text with
 * CommonUtils.checkIdCard and posts it, and handleResponse then hands the entered text back
 * through returnResult. Back and the left button restore the original number before returning, so
 * the caller gets the old value.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.CommonUtils;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.ToastUtils;
import com.beldetor.jingzhunfupin.view.KeyboardHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

/**
 * 修改身份证号
 */

public class IdEdit extends BaseActivity implements View.OnClickListener {
    private EditText inputEdit;
    private String idNumber;
    private ImageView backButton;
    private KeyboardView keyboardView;
    private TextView titleView;
    private String idType;
    private KeyboardHelper keyboardHelper;
    private int sdkVersion;
    private Button confirmButton;
    private String inputText = "";
    /**
     * Matches 18 characters: six digits not starting with 0, a four-digit year not starting with
     * 0, a month 01 to 12, a two-character day group, three digits and a final digit or X.
     */
    String idCardRegex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";

    @Override
    protected void initView() {
        setContentView(R.layout.idnumber_edit);
        sdkVersion = Build.VERSION.SDK_INT;
        idNumber = getIntent().getStringExtra("id");
        idType = getIntent().getStringExtra("type");
        confirmButton = (Button) findViewById(R.id.tv_right);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.btn_left);
        inputEdit = (EditText) findViewById(R.id.et_message);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        confirmButton.setVisibility(View.VISIBLE);
        disableSoftInput();
        keyboardView = (KeyboardView) findViewById(R.id.keyboardview);
        keyboardHelper = new KeyboardHelper(this, keyboardView,
                R.xml.symbols);
        keyboardHelper.bindEditText(inputEdit);
        inputEdit.setCursorVisible(true);

    }
    /**
     * Stops the system keyboard from opening on focus, so only the custom keyboard is used. API 10
     * and below set the input type to TYPE_NULL and back. Newer versions call
     * setShowSoftInputOnFocus(false) by reflection, and any reflection failure is only printed,
     * which leaves the default behaviour.
     */
    public void disableSoftInput() {
        if (sdkVersion <= 10) {
            int inType = inputEdit.getInputType();       // backup the input type
            inputEdit.setInputType(InputType.TYPE_NULL); // disable soft input
            inputEdit.setInputType(inType);
        } else {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(false);
                method.invoke(inputEdit, false);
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

    public boolean isValidIdCard(String ID) {
        //正则表达式
        Pattern pattern = Pattern.compile(idCardRegex);
        //利用正则表达式的匹配方法查看input是否与正则表达式相匹配
        return pattern.matcher(ID).matches();
    }

    @Override
    protected void initData() {
        // Type "h1" gets the household-head title, and every other type gets the generic
        // certificate title.
        if(idType.equals("h1")){
            titleView.setText("户主身份证号");
        }else {
            titleView.setText("证件号码");
        }
        confirmButton.setText("保存");
        // A missing id starts as empty text, and the cursor is placed after the last character.
        if (idNumber == null){
            idNumber = "";
        }
        inputEdit.setText(idNumber);
        inputEdit.setSelection(idNumber.length());
    }

    @Override
    protected void handleResponse(String result) {
        // Any reply, whatever its content, closes the screen and returns the entered number.
        returnResult();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                RequestParams params = null;
                String content = inputEdit.getText().toString().trim();
                // Only the "ok" result of checkIdCard allows saving; otherwise a prompt is shown
                // and nothing is sent.
                if(CommonUtils.checkIdCard(content).equals("ok")){
                    // Type "1" updates a cadre record keyed by the sptpsnId extra. Type "r1"
                    // updates a poor-person record and "h1" a household record, both keyed by
                    // pvtpsnId. All three send the number as credNum, and an empty or missing type
                    // posts nothing and keeps the screen open.
                    if (!TextUtils.isEmpty(idType)){
                        if (idType.equals("1")){
                            params = new RequestParams(ApiUrls.cadreInfoUpdateUrl);
                            try {
                                params.addParameter("credNum",content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            params.addParameter("sptpsnId",getIntent().getStringExtra("sptpsnId"));
                        }else  if (idType.equals("r1")){
                            params = new RequestParams(ApiUrls.poorPersonUpdateUrl);
                            try {
                                params.addParameter("credNum",content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            params.addParameter("pvtpsnId",getIntent().getStringExtra("pvtpsnId"));
                        }else if(idType.equals("h1")){
                            params = new RequestParams(ApiUrls.partyHomeUpdateUrl);
                            try {
                                params.addParameter("credNum",content);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            params.addParameter("pvtpsnId",getIntent().getStringExtra("pvtpsnId"));
                        }
                        postRequest(params);
                    }
                }else {
                    ToastUtils.show(this, "请输入正确的身份证号");
                }
                break;
            case R.id.btn_left:
                // Returns the original id without saving, so the caller does not get unsaved edits.
                inputEdit.setText(idNumber);
                returnResult();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the custom keyboard. A later one discards edits, just as
        // the left button does.
        if (keyboardHelper != null && keyboardHelper.isKeyboardShowing()) {
            keyboardHelper.hideKeyboard();
        } else {
            inputEdit.setText(idNumber);
            returnResult();
        }
    }

    /**
     * The result code is 0, the value of RESULT_CANCELED, so callers have to read the "result"
     * extra rather than test for RESULT_OK.
     */
    public void returnResult() {
        inputText =  inputEdit.getText().toString().trim();
        Intent mIntent = new Intent();
        mIntent.putExtra("result", inputText);
        setResult(0, mIntent);
        finish();
    }
}
