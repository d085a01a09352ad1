/*
 * Runs a login screen where the user enters a phone number and then either a password or an SMS
 * code, checks the input locally, and posts signed requests through xUtils HTTP. As the user
 * types, the phone field is regrouped into 3-4-4 digits, and a one-shot flag stops the watcher
 * from reacting to its own setText. SMS login takes two steps: the countdown label posts a
 * send-code request whose reply starts a Handler-driven countdown, and the login button then posts
 * the code to be checked. A successful reply fills the PersonDataBean singleton, Constants and
 * encrypted preferences. A first-time password login instead opens the password-change screen.
 */
package com.beldetor.jingzhunfupin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.application.MyApplication;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.beldetor.jingzhunfupin.util.CryptoUtil;
import com.beldetor.jingzhunfupin.util.Logger;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.util.StringUtils;
import com.beldetor.jingzhunfupin.util.ToastUtils;

import java.net.HttpCookie;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

/**
 * Login screen with two modes: phone plus password (loginType 0) and phone plus SMS code
 * (loginType 1). Both paths end in syncAreaAndOpenMain, which opens MainActivity.
 */
public class LoginActivityMain extends BaseActivity implements View.OnClickListener {
    /**
     * Context used for toasts, preferences and dialogs from inside callbacks; set to this in
     * initView.
     */
    private Activity activity2;
    private String servAcctId;
    /**
     * Holds the returnMessage of the most recent password-login reply, shown as a toast for every
     * non-zero code.
     */
    String message = "";
    /**
     * Overwritten with the integer returnCode of each SMS-login reply in handleLoginResponse.
     */
    private int returnCode = 8;
    private String responseMessage;
    /**
     * The "bean" object of the latest SMS-login reply; a reply without a bean leaves the previous
     * value in place.
     */
    private JSONObject personBean;

    private Button loginButton;
    private EditText messageEdit;
    private EditText numberEdit;
    private ImageView deleteNumberButton;
    private TextView disableText;
    private Button phoneCodeButton;
    private Button passwordButton;
    private ImageView seeButton;
    private ImageView deleteMessageButton;
    private TextView timeText;
    private TextView lineTextView;
    private TextView forgetText;
    /**
     * Starts at 61 because timerHandler decrements before it displays, so the first tick shows
     * "60s" and the label is re-enabled after 61 ticks of one second.
     */
    private int countdown = 60 + 1;
    /**
     * Set when a send-code request goes out and cleared when the countdown reaches zero;
     * startCountdown schedules ticks only while it is true.
     */
    private boolean counting = false;
    /**
     * Selects the request shape and reply handler in sendRequest: 0 builds a send-code request, 1
     * builds an SMS-login check.
     */
    private int loginMode = 0;
    /**
     * 0 means password mode and 1 means SMS-code mode; showPasswordLogin and showSmsCodeLogin set
     * it, and the login click branches on it.
     */
    private int loginType = 0;
    /**
     * Refreshed from the number field by initData on every click and stripped of spaces before it
     * is validated or sent.
     */
    private String phoneNumber = "";
    private String phoneDetail;
    /**
     * Holds the second field's text, which is the password in mode 0 and the SMS code in mode 1.
     */
    private String smsCode = "";
    private TextView helpCentreText;
    /**
     * The authCode from the last successful login reply; syncAreaAndOpenMain compares it with the
     * value stored for the account.
     */
    private String cityCode = " ";
    /**
     * One-shot flag set just before a programmatic setText on the number field, so the watcher
     * skips that single change instead of reformatting it again.
     */
    private boolean noActionTextView = false;
    /**
     * True while the password is shown as plain text; img_see toggles it and showPasswordLogin
     * resets it.
     */
    private boolean isOpenEye = false;
    private String registrationId;
    private ProgressDialog progressDialog;

    /**
     * Last "flag" from a send-code reply; the countdown keeps ticking only while it equals 1.
     */
    private int flag = 8;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Accepts exactly 11 digits whose first digit is 1 and whose second is 3 to 9, e.g.
     * 13812345678 matches and 12812345678 does not.
     */
    private String phonePattern =
            "^(13[0-9]|14[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|19[0-9])\\d{8}$";
    @Override
    protected void initView() {
        setContentView(R.layout.login_main);
        // The number saved in encrypted preferences after an earlier successful login, shown
        // pre-formatted in the field.
        String phonenumber = PreferenceUtils.getEncryptedString(this, "phonenumber");
        activity2 = this;
        // Stage 1 allows a tap on the countdown label to request a code.
        stage = 1;
        loginButton = (Button) findViewById(R.id.login);
        numberEdit = (EditText) findViewById(R.id.et_number);
        disableText = (TextView) findViewById(R.id.text_disable);
        phoneCodeButton = (Button) findViewById(R.id.bu_phonecode);
        passwordButton = (Button) findViewById(R.id.bu_password);
        deleteNumberButton = (ImageView) findViewById(R.id.img_delect_number);
        seeButton = (ImageView) findViewById(R.id.img_see);
        deleteMessageButton = (ImageView) findViewById(R.id.img_delect_message);
        timeText = (TextView) findViewById(R.id.text_time);
        lineTextView = (TextView) findViewById(R.id.line_tv);
        messageEdit = (EditText) findViewById(R.id.et_message);
        // No watcher is attached yet, so nothing clears the noActionTextView flag set by this
        // call, and the user's first edit passes the watcher without being reformatted.
        formatPhoneNumber(phonenumber);

        forgetText = (TextView) findViewById(R.id.tv_forget);
        helpCentreText = (TextView) findViewById(R.id.btn_help_centre);
        timeText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        deleteNumberButton.setOnClickListener(this);
        deleteMessageButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        phoneCodeButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        helpCentreText.setOnClickListener(this);

        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // formatPhoneNumber sets the flag before its own setText, so each reformat fires
                // this callback once more and that second call only clears the flag.
                if (noActionTextView) {
                    noActionTextView = false;
                } else {
                   String phoneNumberStr = charSequence.toString();
                    formatPhoneNumber(phoneNumberStr);
                    // Login is enabled only when both fields are non-empty; the second field's
                    // watcher applies the same rule from its side.
                    if (!TextUtils.isEmpty(charSequence) && !TextUtils.isEmpty(messageEdit.getText().toString())) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                    if (charSequence.length() != 0) {
                        deleteNumberButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteNumberButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    deleteMessageButton.setVisibility(View.VISIBLE);
                } else {
                    deleteMessageButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(numberEdit.getText().toString())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The screen opens in password mode; showPasswordLogin also empties the second field,
        // which leaves the login button disabled.
        showPasswordLogin();
    }

    /**
     * 1 means a code may be requested, and 2 means a send-code request is in flight; errors,
     * rejections and every countdown tick set it back to 1.
     */
    private int stage = 0;
    private String authCode="";
    private String loginName;
    /**
     * Removes spaces, then emits the first 3 digits and groups of 4, with no space after the last
     * group. "13812345678" becomes "138 1234 5678", "1381" becomes "138 1", and "138" stays as it
     * is; the cursor is then moved to the end.
     */
    public void formatPhoneNumber(String originalNumber) {
        originalNumber = originalNumber.toString();
        originalNumber = originalNumber.replace(" ", "");
        String formatedPhoneNumber = "";
        int index = 0;
        if (3 < originalNumber.length()) {
            formatedPhoneNumber += originalNumber.substring(0, 3) + " ";
            index = 3;
        }
        // The strict "<" keeps the final group from gaining a trailing space: with 11 digits,
        // index 7 + 4 is not below 11, so "5678" is appended bare.
        while (index + 4 < originalNumber.length()) {
            formatedPhoneNumber += originalNumber.substring(index, index + 4) + " ";
            index += 4;
        }
        formatedPhoneNumber += originalNumber.substring(index, originalNumber.length());
        noActionTextView = true;
        numberEdit.setText(formatedPhoneNumber);
        numberEdit.setSelection(formatedPhoneNumber.length());
    }
    public void readRegistrationId() {
        // JPush registration id, later prefixed to the ryUserId parameter of both login requests.
        registrationId = JPushInterface.getRegistrationID(this);
    }
    @Override
    protected void initData() {
        phoneNumber = numberEdit.getText().toString().trim() ;
        if (StringUtils.isNotEmpty(phoneNumber)) {
            deleteNumberButton.setVisibility(View.VISIBLE);
        } else {
            deleteNumberButton.setVisibility(View.GONE);
        }
        smsCode = messageEdit.getText().toString().trim();
        // Snapshot of the countdown label text, so the code-request branch can tell whether it
        // reads the label timerHandler sets when a countdown ends.
        tv = timeText.getText().toString().trim();
        readRegistrationId();
    }

    @Override
    protected void handleResponse(String data) {
    }

    public boolean isValidPhone(String phone) {
        // The pattern is compiled on each call, and matches() requires the whole string to fit,
        // not just a prefix.
        Pattern p = Pattern.compile(phonePattern);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
    private String tv;
    @Override
    public void onClick(View v) {
        initData();
        switch (v.getId()) {
            case R.id.img_delect_number:
                // The flag keeps the cleared field from being reformatted, and the following
                // initData hides the delete icon because the number is now empty.
                noActionTextView = true;
                numberEdit.setText("");
                initData();
                break;
            case R.id.text_time:
                // The stage check blocks extra requests while one is in flight; during the
                // countdown the label is also disabled, so it takes no clicks.
                if(stage==1){
                    ToastUtils.show(activity2, "\u8bf7\u6ce8\u610f\u67e5\u6536\u9a8c\u8bc1\u7801");
                    String codeLogin = ApiUrls.cpLoginCodeUrl ;
                    Logger.log(phoneNumber+"numbers");
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    if (phoneNumber.length() == 11 && isValidPhone(phoneNumber)) {
                        // Compared against the text timerHandler writes at zero, so the colour
                        // changes only when a code is being resent.
                        if (tv.equals("\u91cd\u65b0\u53d1\u9001")) {
                            timeText.setTextColor(getResources().getColor(R.color.red));
                        }
                        // counting and loginMode must be set before sendRequest, which builds
                        // send-code parameters for mode 0 and passes the reply to
                        // handleCodeResponse.
                        stage = 2;
                        counting = true;
                        loginMode = 0;
                        sendRequest(codeLogin);
                    } else {
                        ToastUtils.show(activity2, "\u624b\u673a\u53f7\u7801\u4e0d\u6b63\u786e");
                        stage = 1;
                    }
                }
                break;
            case R.id.img_delect_message:
                messageEdit.setText("");
                initData();
                break;
            case R.id.login:
                if (loginType == 0) {
                    phoneNumber = numberEdit.getText().toString().trim() ;
                    smsCode = messageEdit.getText().toString().trim();
                    phoneNumber = phoneNumber.replaceAll(" ", "");
                    // smsCode holds the password here, and length > 5 means at least six
                    // characters, while showPasswordLogin caps it at twelve.
                    if (phoneNumber.length() == 11 && isValidPhone(phoneNumber) && smsCode.length() > 5) {
                        ToastUtils.show(activity2,"\u767b\u5f55\u4e2d...");
                        stage=1;
                        // Disabled until passwordLogin's onFinished runs, so a second tap cannot
                        // send a duplicate request.
                        loginButton.setEnabled(false);
                        RequestParams params = new RequestParams(ApiUrls.cadrePwdLoginUrl);
                        try {
                            String userName = phoneNumber;
                            String pwd =smsCode;
                            params.addParameter("userName", userName);
                            params.addParameter("pwd",pwd);
                            // The signature is the uppercase hex MD5 of user name, password and a
                            // fixed suffix, in that order.
                            String key = CryptoUtil.bytesToHexUpper(CryptoUtil.md5((userName+pwd+"YOUR_SIGN_SALT").getBytes()));
                            params.addParameter("sign",key );
                            // ryUserId is the push registration id followed by 99999999999 minus the phone number
                            long n=Long.parseLong(phoneNumber);
                            String ryId= "99999999999";
                            long n2=Long.parseLong(ryId);
                            // For 13812345678 this gives 86187654321, which is appended as decimal
                            // text after registrationId.
                            long ryUserId=n2-n;
                            params.addParameter("ryUserId",registrationId+ryUserId);
                            passwordLogin(params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (phoneNumber.isEmpty() || !isValidPhone(phoneNumber)) {
                        ToastUtils.show(activity2, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801");
                    } else {
                        // For example, "13812345678" with "abc" skips both earlier branches and
                        // shows the length warning here.
                        if (phoneNumber.length() == 11 && smsCode.isEmpty()) {
                            ToastUtils.show(activity2, "\u8bf7\u8f93\u5165\u5bc6\u7801");
                        } else if (phoneNumber.length() == 11 && smsCode.length() < 6) {
                            ToastUtils.show(activity2, "\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d");
                        }
                    }
                } else if (loginType == 1) {
                    // validate SMS code
                    String smsLoginUrl = ApiUrls.checkCpLoginCodeUrl;
                    // Mode 1 makes sendRequest add smsCode and ryUserId, show the progress dialog,
                    // and pass the reply to handleLoginResponse.
                    loginMode = 1;
                    if(TextUtils.isEmpty(smsCode)&&TextUtils.isEmpty(phoneNumber)){
                        ToastUtils.show(activity2, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    }else if (smsCode.length() == 6) {
                        loginButton.setEnabled(false);
                        sendRequest(smsLoginUrl);
                    } else {
                        ToastUtils.show(activity2, "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
                    }
                }
                break;
            case R.id.bu_password:
                passwordButton.setBackgroundResource(R.drawable.typechoice);
                phoneCodeButton.setBackgroundResource(R.drawable.typeno);
                // The active tab's button is disabled so it cannot be reselected, and the other
                // one is enabled.
                passwordButton.setEnabled(false);
                phoneCodeButton.setEnabled(true);
                showPasswordLogin();
                break;
            case R.id.bu_phonecode:
                passwordButton.setBackgroundResource(R.drawable.typeno);
                phoneCodeButton.setBackgroundResource(R.drawable.typechoice);
                passwordButton.setEnabled(true);
                phoneCodeButton.setEnabled(false);
                showSmsCodeLogin();
                break;
            case R.id.img_see:
                isOpenEye = !isOpenEye;
                if (isOpenEye) {
                    seeButton.setImageResource(R.drawable.kejian);
                    messageEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = messageEdit.getText();
                    // Puts the cursor back at the end after the display mode changes.
                    Selection.setSelection(etable, etable.length());
                } else {
                    seeButton.setImageResource(R.drawable.nokejian);
                    messageEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = messageEdit.getText();
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.btn_help_centre:
                startActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(this, Loginforget.class));
                break;
        }
    }


    /**
     * Posts the password login and reads returnCode as a string. On "0" it copies account fields
     * from bean when authCode is present. It then branches on firstLoginFlag: "Y" opens the
     * password-change screen with the number, "N" saves cookies, token and number and continues to
     * syncAreaAndOpenMain, and any other value does nothing. Every other code shows the server
     * message, and a missing key throws a JSONException that is only printed.
     */
    private void passwordLogin(RequestParams params) {
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    message = jo.getString("returnMessage");
                    String returnCode = jo.getString("returnCode");
                    if (returnCode.equals("0")) {
                        JSONObject bean = jo.getJSONObject("bean");
                        String firstLoginFlag = bean.getString("firstLoginFlag");
                        if (bean.has("authCode")){
                            cityCode = bean.getString("authCode");
                            PersonDataBean.getInstance().setInitAuthCode(bean.getString("authCode"));
                            PersonDataBean.getInstance().setAcctNm(bean.getString("acctNm"));
                            PersonDataBean.getInstance().setAcctTypeCd(bean.getString("acctTypeCd"));
                            PersonDataBean.getInstance().setServAcctId(bean.getString("servAcctId"));
                            // The area code is also stored under the "city" preference key and in
                            // Constants.authCode.
                            PreferenceUtils.putEncryptedString(activity2, "city", cityCode);
                            Constants.authCode = cityCode;
                        }
                        if ("Y".equals(firstLoginFlag)){
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Constants.isFirstLogin =true;
                                    // Constants.isFirstLogin is set before the change-password
                                    // screen opens, and the number typed here travels as the
                                    // "number" extra.
                                    Intent intent = new Intent(activity2,LoginchangePassword.class);
                                    intent.putExtra("number",phoneNumber);
                                    startActivity(intent);

                                }
                            });
                        }else if ("N".equals(firstLoginFlag)){
                            // Read before posting because the Runnable that stores it captures it
                            // as an effectively final local.
                            String userToken = bean.getString("userToken");
                            // The session cookies xUtils kept from this response are copied into
                            // Constants.cookieList.
                            List<HttpCookie> cookieList = DbCookieStore.INSTANCE.getCookies();
                            Constants.cookieList = cookieList;
                            MyApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    PreferenceUtils.putEncryptedString(activity2, "phonenumber", phoneNumber);
                                    PreferenceUtils.putEncryptedString(activity2, "userToken", userToken);
                                    syncAreaAndOpenMain();
                                }
                            });
                        }
                        }else if (returnCode.equals("1")) {
                            ToastUtils.show(activity2,message);
                        } else if (returnCode.equals("2")) {
                            ToastUtils.show(activity2,message);
                        } else if (returnCode.equals("3")) {
                            ToastUtils.show(activity2,message);
                        } else {
                            ToastUtils.show(activity2,message);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtils.show(LoginActivityMain.this, "\u7f51\u7edc\u5f02\u5e38\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                Logger.log("throwable" + throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the button comes back in every
                // case, including after navigation has started.
                loginButton.setEnabled(true);
            }
        });
    }

    /**
     * Switches the second field to a masked text password of at most 12 characters. It shows the
     * eye icon and the forgot link and hides the countdown label. Clearing the field leaves the
     * login button disabled through its watcher.
     */
    private void showPasswordLogin() {
        isOpenEye = false;
        seeButton.setVisibility(View.VISIBLE);
        seeButton.setImageResource(R.drawable.nokejian);
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        messageEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        messageEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        forgetText.setVisibility(View.VISIBLE);
        loginType = 0;
        lineTextView.setVisibility(View.GONE);
        timeText.setVisibility(View.GONE);
        messageEdit.setHint("\u8bf7\u8f93\u5165\u5bc6\u7801");
        messageEdit.setText("");
        loginButton.setText("\u767b\u5f55");
    }

    /**
     * Switches the second field to a plain numeric code of at most 6 digits. It hides the eye icon
     * and the forgot link, shows the countdown label, and clears the field.
     */
    private void showSmsCodeLogin() {
        loginType = 1;
        seeButton.setVisibility(View.GONE);
        messageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        messageEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        messageEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        lineTextView.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        forgetText.setVisibility(View.GONE);
        loginButton.setText("\u9a8c\u8bc1\u5e76\u767b\u5f55");
        messageEdit.setHint("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
        messageEdit.setText("");
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches that no child view consumes hide the soft keyboard from both fields; returning
        // true marks the event as handled.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(numberEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
        return true;
    }

    /**
     * Parses a send-code reply. When bean.flag is 1 the countdown starts; otherwise bean.msg is
     * shown and stage returns to 1 so the user can retry. A reply without bean.flag changes
     * nothing.
     */
    private void handleCodeResponse(String stu) {
        if (stu != null) {
            try {
                JSONObject jo = new JSONObject(stu);
                if (jo.has("bean")) {
                    JSONObject jo2 = jo.getJSONObject("bean");
                    if (jo2.has("flag")) {
                        flag = jo2.getInt("flag");
                        if (flag == 1) {
                            startCountdown();
                        } else if (jo2.has("msg")) {
                            String msg = jo2.getString("msg");
                            ToastUtils.show(activity2, msg);
                            stage = 1;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each message is one tick of one second. For example, countdown goes 61 to 60 ("60s"), and so
     * on down to 1 ("1s"). On the next tick it reaches 0, is reset to 61, and the label is
     * re-enabled with its resend text.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every tick resets stage to 1; the disabled label is what blocks new requests during
            // the countdown.
            stage = 1;
            countdown--;
            if (countdown != 0) {
                timeText.setText(countdown + "s");
                timeText.setEnabled(false);
                // Schedules the next tick, which happens only while counting is true and flag is
                // still 1.
                startCountdown();
            }
            if (countdown == 0) {
                counting = false;
                countdown = 61;
                timeText.setEnabled(true);
                timeText.setText("\u91cd\u65b0\u53d1\u9001");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so no message updates views after the activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startCountdown() {
        if (counting && flag == 1) {
            // Removing before sending keeps at most one tick of message 88 queued, so a second
            // start cannot double the countdown speed.
            timerHandler.removeMessages(88);
            timerHandler.sendEmptyMessageDelayed(88, 1000);
        }
    }

    /**
     * Builds a request for the current loginMode; both shapes carry userName and an uppercase hex
     * MD5 sign of the name plus a fixed suffix. Login mode also adds smsCode and ryUserId and
     * shows a progress dialog. Send-code mode adds the fixed chnlId value instead.
     */
    private void sendRequest(String url) {
        phoneNumber = phoneNumber.replaceAll(" ", "");
        RequestParams params = new RequestParams(url);

        if (loginMode == 1) {
            progressDialog = new ProgressDialog(activity2);
            progressDialog.setTitle("\u767b\u5f55\u63d0\u793a");
            progressDialog.setMessage("\u6b63\u5728\u767b\u5f55\uff0c\u8bf7\u7a0d\u540e...");
            progressDialog.show();
            try {
                String userName = phoneNumber;
                params.addParameter("userName", userName);
                params.addParameter("sign", CryptoUtil.bytesToHexUpper(CryptoUtil.md5((userName + "YOUR_SIGN_SALT").getBytes())));
                params.addParameter("smsCode", smsCode);
                // Same derivation as in the password path: 99999999999 minus the number, appended
                // to registrationId. A number that cannot be parsed throws, which is caught, and
                // the request goes out without ryUserId.
                long n=Long.parseLong(phoneNumber);
                String ryId= "99999999999";
                long n2=Long.parseLong(ryId);
                long ryUserId=n2-n;
                params.addParameter("ryUserId",registrationId+ryUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                String userName = phoneNumber;
                params.addParameter("userName", userName);
                params.addParameter("sign", CryptoUtil.bytesToHexUpper(CryptoUtil.md5((userName + "YOUR_SIGN_SALT").getBytes())));
                params.addParameter("chnlId", "1207");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Captured at send time so the reply goes to the handler for the kind of request that
        // produced it, even if loginMode changes before it arrives.
        final int requestMode = loginMode;
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String stu) {
                // handler results
                if (requestMode == 1) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    handleLoginResponse(stu);
                } else {
                    handleCodeResponse(stu);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request of either kind returns stage to 1 and closes any progress
                // dialog.
                stage = 1;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(activity2, "\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // This reads the live loginMode field, not requestMode, since only the login path
                // disabled the button.
                if (loginMode == 1){
                    loginButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Parses an SMS-login reply, where getInt and getString throw if returnCode or returnMessage
     * is missing. On code 0 with an authCode in bean, it stores the account fields, area code and
     * phone number, then calls syncAreaAndOpenMain. Code 0 without authCode does nothing, and any
     * other code shows the server message.
     */
    private void handleLoginResponse(String stu) {
        if (stu != null) {
            try {
                JSONObject jo = new JSONObject(stu);
                returnCode = jo.getInt("returnCode");
                responseMessage = jo.getString("returnMessage");

                if (jo.has("bean")) {
                    personBean = jo.getJSONObject("bean");
                }
                if (returnCode == 0) {
                    if (personBean.has("authCode")){
                        cityCode = personBean.getString("authCode");
                        PersonDataBean.getInstance().setInitAuthCode(personBean.getString("authCode"));
                        PersonDataBean.getInstance().setAcctNm(personBean.getString("acctNm"));
                        PersonDataBean.getInstance().setAcctTypeCd(personBean.getString("acctTypeCd"));
                        PersonDataBean.getInstance().setServAcctId(personBean.getString("servAcctId"));
                        PreferenceUtils.putEncryptedString(activity2, "city", cityCode);
                        Constants.authCode = cityCode;
                        PreferenceUtils.putEncryptedString(LoginActivityMain.this, "phonenumber", phoneNumber);
                        syncAreaAndOpenMain();
                    }
                }else if (returnCode == 1) {
                    ToastUtils.show(activity2,responseMessage);
                } else if (returnCode == 2) {
                    ToastUtils.show(activity2,responseMessage);
                } else if (returnCode == 3) {
                    ToastUtils.show(activity2,responseMessage);
                } else if (returnCode == 4) {
                    ToastUtils.show(activity2,responseMessage);
                } else {
                    ToastUtils.show(activity2,responseMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reconciles the cached area for the logged-in account and then opens MainActivity.
     */
    public void syncAreaAndOpenMain(){
        // Per-account entries are keyed by servAcctId: the bare id holds a region code, and id +
        // "authCode" holds the area code stored at a previous login.
        String regionCode = PreferenceUtils.getEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId());
        String authCode = PreferenceUtils.getEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId()+ "authCode");
        String phoinNum = PreferenceUtils.getEncryptedString(LoginActivityMain.this, "phonenumber");
        // a different area code than the stored one clears the cached area selection
        if (!cityCode.equals(authCode)){
            String emptyString = "";
            // On a mismatch, the cached city name and region code for the account are emptied, the
            // new area code is stored, and the "lastCity" entry keyed by the saved phone number is
            // emptied.
            PreferenceUtils.putEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId()+ "cityName", emptyString);

            PreferenceUtils.putEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId(), "");
            PreferenceUtils.putEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId() + "authCode", cityCode);
            PreferenceUtils.putEncryptedString(LoginActivityMain.this, phoinNum+ "lastCity", "");
        }

        String cityNm = PreferenceUtils.getEncryptedString(LoginActivityMain.this, PersonDataBean.getInstance().getServAcctId()+"cityName");
        // With no cached city name, MainActivity opens at once; otherwise the stored region code
        // is posted to the server first.
        if (!StringUtils.isNotEmpty(cityNm)){
                Intent intent = new Intent(LoginActivityMain.this, MainActivity.class);
                startActivity(intent);
                finish();
        }else{
            RequestParams params = new RequestParams(ApiUrls.updatePvrtRegnCodeUrl);
            // regionCode was read before the mismatch branch, so it is the value that was stored
            // before any clearing.
            params.addParameter("code",regionCode);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Logger.log(s);
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject bean = jsonObject.getJSONObject("bean");
                        String flag =bean.getString("flag");
                        // Any flag other than "0", including an empty one, shows the network-error
                        // toast; a parse failure is only printed.
                        if (!StringUtils.isNotEmpty(flag) || !flag.equals("0")){
                            ToastUtils.show(LoginActivityMain.this, "\u7f51\u7edc\u5f02\u5e38\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    Logger.log(throwable.getMessage());
                    ToastUtils.show(LoginActivityMain.this, "\u7f51\u7edc\u5f02\u5e38\u8bf7\u7a0d\u540e\u91cd\u8bd5...");
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // MainActivity opens here after the region update, whether it succeeded or
                    // failed, and the login screen finishes.
                    Intent intent = new Intent(LoginActivityMain.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }


    }

}
