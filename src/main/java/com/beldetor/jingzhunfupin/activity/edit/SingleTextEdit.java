/*
 * Edits one text field of a record and submits it to a server. initView reads the type and size
 * extras, picks the starting text, and sets the title and keyboard through setTitleAndInputType;
 * initData wires the clear, back and save buttons. Saving checks the input (email for types 3 and
 * r4, phone for 2, 11 and r3), chooses an update URL and id parameters from the size extra and one
 * field name from the type, then calls postRequest. Type 2 first asks for confirmation in
 * ConfirmDialog, which sends the request itself. handleResponse closes the screen when the reply's
 * returnCode is "0", opening the login screen first for type 2.
 */
package com.beldetor.jingzhunfupin.activity.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.activity.BaseActivity;
import com.beldetor.jingzhunfupin.activity.LoginActivityMain;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 文本修改
 */
public class SingleTextEdit extends BaseActivity {
    private EditText editText;
    private ImageView clearButton;
    private TextView titleView;
    private Button saveButton;
    private ImageView backButton;
    /**
     * Accepts 11-digit numbers starting 13x to 19x. For example 13812345678 matches, and a number
     * starting 12 does not.
     */
    private String phonePattern = "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";

    /**
     * Starting text put into the editor; it stays empty unless initView finds a matching extra.
     */
    private String initialValue = "";
    /**
     * Selects the title, input kind, validation and request field name; compared against fixed
     * codes such as "1" to "5", "11" to "103", "h1", "h2" and "r1" to "r4".
     */
    private String type = "";
    /**
     * Kept in a field so the dialog's own buttons can dismiss it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Last trimmed text seen by the clear button and the focus listener, and the value
     * returnResult sends back.
     */
    private String text;
    private String personId;
    /**
     * Update URL chosen from sizeType on every save; both the save button and the dialog write it.
     */
    private String requestUrl;
    private String supportPersonId;
    /**
     * Chooses the update URL and the id parameters sent with the request: "1" or "2", "3", or "4".
     */
    private String sizeType;
    private LinearLayout contentLayout;
    /**
     * Remaining-character counter, shown only for type 4.
     */
    private TextView countView;

    @Override
    protected void initView() {
        setContentView(R.layout.singletext_edit);
        contentLayout = (LinearLayout) findViewById(R.id.layout);
        countView = (TextView) findViewById(R.id.content_num);
        // Both the type and size extras are compared with equals, so the launching screen must
        // supply them.
        type = getIntent().getStringExtra("type");
        titleView = (TextView) findViewById(R.id.tv_title);
        personId = getIntent().getStringExtra("pvtpsnId");
        supportPersonId = getIntent().getStringExtra("sptpsnId");
        sizeType = getIntent().getStringExtra("size");

        // For types 1 to 5 the starting text is stored under an extra named after the type itself;
        // h1 and h2 use the data extra instead.
        if (type.equals("1")) {
            initialValue = getIntent().getStringExtra("1");
        } else if (type.equals("2")) {
            initialValue = getIntent().getStringExtra("2");
        } else if (type.equals("3")) {
            initialValue = getIntent().getStringExtra("3");
        } else if (type.equals("4")) {
            initialValue = getIntent().getStringExtra("4");
        } else if (type.equals("5")) {
            initialValue = getIntent().getStringExtra("5");
        } else if (type.equals("h1")) {
            initialValue = getIntent().getStringExtra("data");
        } else if (type.equals("h2")) {
            initialValue = getIntent().getStringExtra("data");
        }
        // For sizes 3 and 4 the data extra replaces whatever was chosen above, and types 99 and
        // 101 then keep only digits and dots, so "85.5m" becomes "85.5".
        if (sizeType.equals("3") || sizeType.equals("4")) {
            initialValue = getIntent().getStringExtra("data");
            if (type.equals("99") || type.equals("101")) {
                initialValue= filterDigits(initialValue);
            }

        }

        editText = (EditText) findViewById(R.id.et_message);
        clearButton = (ImageView) findViewById(R.id.img_delect_message);
        saveButton = (Button) findViewById(R.id.tv_right);
        saveButton.setVisibility(View.VISIBLE);
        backButton = (ImageView) findViewById(R.id.btn_left);
        // Must run after editText is found, because it sets the editor's input type and hint as
        // well as the title.
        setTitleAndInputType();

        // Type 4 becomes an eight-line multi-line box capped at 50 characters, shows the counter
        // layout and hides the clear button, which bindClearWatcher also leaves alone for this
        // type.
        if (type.equals("4")) {
            clearButton.setVisibility(View.GONE);
            editText.setLines(8);
            InputFilter[] filters = {new InputFilter.LengthFilter(50)};
            editText.setFilters(filters);
            contentLayout.setVisibility(View.VISIBLE);
            editText.setSingleLine(false);
            // Attached before the initial text is set at the end of initView, so the counter
            // already reflects the starting value.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String pxContent = editText.getText().toString();
                    // Shows the characters left: with 12 characters typed the counter reads 38.
                    countView.setText((50 - +pxContent.length()) + "");
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }


        // Puts the cursor at the end so the user continues after the existing value.
        if (StringUtils.isNotEmpty(initialValue)) {
            editText.setText(initialValue);
            editText.setSelection(initialValue.length());
        }
    }


    public boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Applies phonePattern to the full string, compiling it on every call.
     */
    public boolean isPhoneValid(String phone) {
        boolean isValid = false;

        String expression = phonePattern;
        CharSequence inputStr = phone;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected void initData() {

        // Keeps the clear button's visibility in step with the text length while the user types.
        bindClearWatcher(editText);

        saveButton.setText("保存");
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the editor also resets the cached text field to empty.
                editText.setText("");
                text = editText.getText().toString().trim();
                text = "";
            }
        });

        // On gaining focus the clear button appears only if the trimmed text is non-empty; losing
        // focus leaves its visibility as it was.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean has) {
                text = editText.getText().toString().trim();
                int length = text.length();
                if (has) {
                    if (length > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        //设置退出按钮事件
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Every check runs before a request is built; a failed check shows a toast and leaves the
        // screen open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String charSequence = editText.getText().toString().trim();
                // The && binds before ||, so any type other than 3 and r4 passes straight through,
                // while those two must satisfy isEmailValid; for example type 3 with "a@b" is
                // rejected because the domain has no dot.
                if (!type.equals("3") && !type.equals("r4") || isEmailValid(charSequence)) {
                    // A valid type 2 number does not post here; it opens ConfirmDialog, whose
                    // confirm button builds and sends the request.
                    if (type.equals("2")) {
                        if (!isPhoneValid(charSequence)) {
                            ToastUtils.show(SingleTextEdit.this, "请输入正确手机号");
                        } else {
                            confirmDialog = new ConfirmDialog(SingleTextEdit.this, R.style.MyDialog, "修改手机号需要重新登录，请确定要修改手机号吗？", 2);
                            confirmDialog.show();
                            confirmDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        // Size 3 uses the party home URL, sizes 1 and 2 the cadre URL, and size 4
                        // the poor-person URL.
                        if (sizeType.equals("3")) {
                            requestUrl = ApiUrls.partyHomeUpdateUrl;
                        } else if (sizeType.equals("1") || sizeType.equals("2")) {
                            requestUrl = ApiUrls.cadreInfoUpdateUrl;
                        } else if (sizeType.equals("4")) {
                            requestUrl = ApiUrls.poorPersonUpdateUrl;
                        }
                        RequestParams params = new RequestParams(requestUrl);
                        // Sizes 1 and 2 identify the record by sptpsnId, and sizes 3 and 4 by
                        // pvtpsnId; size 3 also sends pYear.
                        if (sizeType.equals("1") || sizeType.equals("2")) {
                            params.addParameter("sptpsnId", supportPersonId);
                        } else if (sizeType.equals("3")) {
                            String pYear = getIntent().getStringExtra("pYear");
                            // Without a pYear extra, the current calendar year is sent as a
                            // string.
                            if (TextUtils.isEmpty(pYear)) {
                                Calendar calendar = Calendar.getInstance();
                                pYear = calendar.get(Calendar.YEAR) + "";
                            }
                            params.addParameter("pvtpsnId", personId);
                            params.addParameter("pYear", pYear);
                        } else if (sizeType.equals("4")) {
                            params.addParameter("pvtpsnId", personId);
                        }
                        // Each listed type adds exactly one field named for it; a type with no
                        // branch here posts only the id parameters.
                        if (type.equals("1")) {
                            params.addParameter("sptpsnNm", charSequence);
                        } else if (type.equals("2")) {
                            params.addParameter("telnum", charSequence);
                        } else if (type.equals("3")) {
                            params.addParameter("emailAddr", charSequence);
                        } else if (type.equals("4")) {
                            params.addParameter("unitName", charSequence);
                        } else if (type.equals("5")) {
                            params.addParameter("jobttNm", charSequence);
                        } else if (type.equals("11")) {
                            // Types 11 and r3 validate the phone number here and return before
                            // postRequest when it fails.
                            if (!isPhoneValid(charSequence)) {
                                ToastUtils.show(SingleTextEdit.this, "请输入正确手机号");
                                return;
                            }
                            try {
                                params.addParameter("telNum", charSequence);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("22")) {
                            params.addParameter("fmlyPrsnCnt", charSequence);
                        } else if (type.equals("33")) {
                            params.addParameter("opaccBankNm", charSequence);
                        } else if (type.equals("44")) {
                            params.addParameter("rcpymtTypeCdWg", charSequence);
                        } else if (type.equals("55")) {
                            params.addParameter("rcpymtTypeCdMg", charSequence);
                        } else if (type.equals("66")) {
                            params.addParameter("rcpymtTypeCdTf", charSequence);
                        } else if (type.equals("77")) {
                            params.addParameter("rcpymtTypeCdFmTotal", charSequence);
                        } else if (type.equals("88")) {
                            params.addParameter("rcpymtTypeCdPinc", charSequence);
                        } else if (type.equals("99")) {
                            Logger.log("count" + charSequence);
                            params.addParameter("houseAcrg", charSequence);
                        } else if (type.equals("103")) {
                            Logger.log("count" + charSequence);
                            params.addParameter("pvtpsnName", charSequence);
                        }else if (type.equals("101")) {
                            params.addParameter("townDistance", charSequence);
                        } else if (type.equals("102")) {
                            try {
                                params.addParameter("opaccBankAcct", charSequence);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("r1")) {
                            params.addParameter("pvtpsnName", charSequence);
                        } else if (type.equals("r3")) {
                            if (!isPhoneValid(charSequence)) {
                                ToastUtils.show(SingleTextEdit.this, "请输入正确手机号");
                                return;
                            }
                            try {
                                params.addParameter("telNum", charSequence);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type.equals("r4")) {
                            params.addParameter("emailAddr", charSequence);
                        }
                        postRequest(params);
                    }
                } else {
                    ToastUtils.show(SingleTextEdit.this, "请输入正确的邮箱账号");
                }
            }


        });
    }


    /**
     * Sets the title for each type and switches to a number-only keyboard for the phone, income
     * and bank account types (2, 11, 44 to 88, 102, r3); types without a branch keep the layout's
     * defaults.
     */
    private void setTitleAndInputType() {
        if (type.equals("1")) {
            titleView.setText("姓名");
        } else if (type.equals("2")) {
            titleView.setText("手机号码");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("3")) {
            titleView.setText("邮箱");
        } else if (type.equals("4")) {
            titleView.setText("归属单位");
        } else if (type.equals("5")) {
            titleView.setText("职务");
        } else if (type.equals("11")) {
            titleView.setText("联系电话");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("22")) {
            titleView.setText("家庭成员数");
        } else if (type.equals("33")) {
            titleView.setText("开户银行");
        } else if (type.equals("44")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleView.setText("工资性收入（元）");
        } else if (type.equals("55")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleView.setText("家庭经营性收入（元）");
        } else if (type.equals("66")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleView.setText("转移性收入（元）");
        } else if (type.equals("77")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleView.setText("家庭总收入（元）");
        } else if (type.equals("88")) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            titleView.setText(" 家庭人均纯收入（元）");
        } else if (type.equals("99")) {
            titleView.setText("住房面积（平方米）");
        } else if (type.equals("101")) {
            titleView.setText("最近的乡镇集市距离（公里）");
            editText.setHint("请输入最近的乡镇集市距离");
        } else if (type.equals("102")) {
            titleView.setText("银行账号");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("r1")) {
            titleView.setText("姓名");
        } else if (type.equals("r3")) {
            titleView.setText("手机号码");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (type.equals("r4")) {
            titleView.setText("邮箱");
        }else if (type.equals("103")){
            titleView.setText("户主姓名");
        }
    }

    /**
     * Shows the clear button whenever the editor holds any text, spaces included since nothing is
     * trimmed here, and hides it when the editor is empty; type 4 is skipped because its clear
     * button stays hidden.
     */
    private void bindClearWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence editable, int i, int i2, int i3) {
                if (!type.equals("4")) {
                    if (editable.length() != 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Passes the current trimmed text back under the result extra with RESULT_CANCELED, then
     * closes; onBackPressed routes here, while the title-bar back button only calls finish.
     */
    public void returnResult() {
        text = editText.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("result", text);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }

    /**
     * Parses the reply as JSON and reads returnCode; "0" closes the screen, and any other value
     * shows a failure toast and keeps the editor open.
     */
    @Override
    protected void handleResponse(String response) {
        Logger.log("单行修改:" + response);
        try {
            JSONObject obj = new JSONObject(response);
            // getString throws JSONException when returnCode is absent, and the catch below then
            // treats the save as failed.
            String returnCode = obj.getString("returnCode");
            if (returnCode.equals("0")) {
                // After a type 2 phone change, the dialog text says the user must log in again, so
                // the login screen is opened before this one closes.
                if (type.equals("2")) {
                    Intent intent = new Intent(SingleTextEdit.this, LoginActivityMain.class);
                    startActivity(intent);
                    finish();
                }
                finish();
            } else {
                ToastUtils.show(SingleTextEdit.this, "提交失败");
            }
        } catch (JSONException e) {
            // Unparseable responses are logged and reported as a failed save, and the screen stays open.
            e.printStackTrace();
            ToastUtils.show(SingleTextEdit.this, "提交失败");
        }
    }


    /**
     * Confirmation shown before a type 2 phone number is saved; it reads editText, sizeType and
     * the ids from the enclosing activity and posts the request itself.
     */
    class ConfirmDialog extends Dialog {

        Context context;
        String message;
        int dialogType;

        public ConfirmDialog(Context context) {
            super(context);
            this.context = context;
        }

        public ConfirmDialog(Context context, int theme, String message, int type) {
            super(context, theme);
            this.context = context;
            this.message = message;
            this.dialogType = type;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_update_version);

            TextView content = (TextView) findViewById(R.id.content_textview);
            Button cancelButton = (Button) findViewById(R.id.cancel_button);
            Button sure = (Button) findViewById(R.id.sure_button);
            cancelButton.setVisibility(View.VISIBLE);
            sure.setVisibility(View.VISIBLE);
            content.setText(message);
            // The sure_button view is labelled 取消 and only dismisses, while cancel_button is
            // labelled 确认 and performs the save.
            sure.setText("取消");
            cancelButton.setText("确认");
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses through the activity's confirmDialog field, then builds the same
                    // URL and id parameters as the save button and sends the trimmed text as
                    // telnum.
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }

                    if (sizeType.equals("3")) {
                        requestUrl = ApiUrls.partyHomeUpdateUrl;
                    } else if (sizeType.equals("1") || sizeType.equals("2")) {
                        requestUrl = ApiUrls.cadreInfoUpdateUrl;
                    } else if (sizeType.equals("4")) {
                        requestUrl = ApiUrls.poorPersonUpdateUrl;
                    }
                    RequestParams params = new RequestParams(requestUrl);
                    if (sizeType.equals("1") || sizeType.equals("2")) {
                        params.addParameter("sptpsnId", supportPersonId);
                    } else if (sizeType.equals("3")) {
                        String pYear = getIntent().getStringExtra("pYear");
                        if (TextUtils.isEmpty(pYear)) {
                            Calendar calendar = Calendar.getInstance();
                            pYear = calendar.get(Calendar.YEAR) + "";
                        }
                        params.addParameter("pvtpsnId", personId);
                        params.addParameter("pYear", pYear);
                    }
                    try {
                        params.addParameter("telnum", editText.getText().toString().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    postRequest(params);
                }
            });

            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

        }
    }



    /***
     *述：过滤出数字
     * 其他的字母和符号过滤掉
     * 输入：String
     * 输出：String
     */

    private String filterDigits(String oldStr){
        // Null or empty input, as judged by StringUtils, yields an empty string.
        if(!StringUtils.isNotEmpty(oldStr)){
            return "";
        }
        // The allowed characters are the ten digits plus the dot. Each input character is compared
        // with all eleven, and its index is recorded on a match; the entries are distinct, so an
        // index is recorded at most once.
        List<String> dstList = new ArrayList<String>();
        List<Integer> filterIndexList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            dstList.add(i+"");
        }
        dstList.add(".");
        for(int i = 0; i < oldStr.length();i++){
            for(int j = 0; j < dstList.size(); j++){
                if((oldStr.charAt(i)+"").equals(dstList.get(j))){
                    filterIndexList.add(i);
                }
            }
        }
        String rs = "";
        // Rebuilds the string from the recorded indexes in their original order, so "12.5ab3"
        // gives "12.53".
        for(int k = 0; k< filterIndexList.size(); k++){
            rs+= oldStr.charAt(filterIndexList.get(k))+"";
        }

        return rs;

    }
}
