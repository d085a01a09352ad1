package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen: password, SMS code, first-login password change, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    private static void type(LoginActivityMain login, String phone, String secret) {
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_message)).setText(secret);
    }

    @Test
    public void passwordLoginSyncsTheChosenRegionAndOpensMain() throws Exception {
        // a region chosen on an earlier login of the same account is sent again
        PreferenceUtils.putEncryptedString(org.robolectric.RuntimeEnvironment.getApplication(), "1001authCode", "341100000000");
        PreferenceUtils.putEncryptedString(org.robolectric.RuntimeEnvironment.getApplication(), "1001", "341102000000");
        PreferenceUtils.putEncryptedString(org.robolectric.RuntimeEnvironment.getApplication(), "1001cityName", "琅琊区");

        assertEquals(MainActivity.class.getName(), logIn("13800000001", "123456").getComponent().getClassName());
        assertEquals("341102000000", backend.accounts.account("13800000001").get("pvrtRegnCode").getAsString());
        assertEquals("5001", PersonDataBean.getInstance().getAcctTypeCd());
    }

    @Test
    public void wrongOrMissingPasswordIsRefused() throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        type(login, "13800000001", "");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, "13800000001", "654321");
        login.findViewById(R.id.login).performClick();
        TestBackend.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The SMS-code tab with a code sent to the phone; the resend countdown runs. */
    private static LoginActivityMain askForSmsCode(String phone) throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        login.findViewById(R.id.bu_phonecode).performClick();
        type(login, phone, "");
        login.findViewById(R.id.text_time).performClick();
        TestBackend.waitFor(() -> !login.findViewById(R.id.text_time).isEnabled());
        return login;
    }

    @Test
    public void smsCodeLoginAcceptsOnlyTheCodeSent() throws Exception {
        LoginActivityMain login = askForSmsCode("13800000002");
        String code = backend.accounts.smsCode("13800000002");

        type(login, "13800000002", code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.login).performClick();
        TestBackend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, "13800000002", code);
        login.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("200101", PersonDataBean.getInstance().getAcctTypeCd());
    }

    @Test
    public void numbersFrom16xAnd19xLogIn() throws Exception {
        com.google.gson.JsonObject account = backend.accounts.account("13800000001").deepCopy();
        account.addProperty("userName", "19912345678");
        backend.accounts.accounts.add(account);
        assertEquals(MainActivity.class.getName(), logIn("19912345678", "123456").getComponent().getClassName());
    }

    @Test
    public void smsLoginStillLogsInWhenItsProgressDialogIsCancelled() throws Exception {
        LoginActivityMain login = askForSmsCode("13800000002");
        type(login, "13800000002", backend.accounts.smsCode("13800000002"));
        login.findViewById(R.id.login).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();   // the back key
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void firstLoginSetsANewPasswordThatThenLogsIn() throws Exception {
        Intent change = logIn("13800000003", "888888");
        assertEquals(LoginchangePassword.class.getName(), change.getComponent().getClassName());
        assertEquals("13800000003", change.getStringExtra("number"));

        LoginchangePassword screen = open(LoginchangePassword.class, change);
        ((EditText) screen.findViewById(R.id.et_new_pwd)).setText("abc12345");
        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText("abc1234");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_confirm_pwd)).setText("abc12345");
        screen.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(MainActivity.class.getName(), logIn("13800000003", "abc12345").getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        login.findViewById(R.id.tv_forget).performClick();
        Loginforget forget = open(Loginforget.class, shadowOf(login).getNextStartedActivity());
        ((EditText) forget.findViewById(R.id.et_number)).setText("13800000001");
        forget.findViewById(R.id.text_time).performClick();
        TestBackend.waitFor(() -> "请注意查收验证码".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) forget.findViewById(R.id.et_message)).setText(backend.accounts.smsCode("13800000001"));
        ((EditText) forget.findViewById(R.id.et_new_pwd)).setText("newpass1");
        forget.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(forget::isFinishing);
        assertEquals("newpass1", backend.accounts.account("13800000001").get("pwd").getAsString());

        login.findViewById(R.id.btn_help_centre).performClick();
        assertEquals(HelpCenterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
