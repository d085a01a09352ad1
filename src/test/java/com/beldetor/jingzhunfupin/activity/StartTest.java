package com.beldetor.jingzhunfupin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The splash screen: version check, guide pages on first run, auto-login, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    /** The activity that the given one started next, once it has. */
    public static Intent next(final Activity activity) throws Exception {
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in with phone and password on the login screen; returns the screen it opened. */
    public static Intent logIn(String phone, String password) throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_message)).setText(password);
        login.findViewById(R.id.login).performClick();
        return next(login);
    }

    @Test
    public void firstRunShowsGuideWhoseButtonOpensLoginWithoutAStoredLogin() throws Exception {
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        Intent guide = next(first);
        assertEquals(Scroll.class.getName(), guide.getComponent().getClassName());

        Scroll scroll = open(Scroll.class, guide);
        scroll.findViewById(R.id.btn_start).performClick();
        assertEquals(LoginActivityMain.class.getName(), next(scroll).getComponent().getClassName());
    }

    @Test
    public void laterRunsLogInWithTheStoredTokenOrOpenTheLoginScreen() throws Exception {
        next(Robolectric.setupActivity(FirstActivity.class));   // first run: guide pages
        Intent afterNoLogin = next(Robolectric.setupActivity(FirstActivity.class));
        assertEquals(LoginActivityMain.class.getName(), afterNoLogin.getComponent().getClassName());

        assertEquals(MainActivity.class.getName(), logIn("13800000001", "123456").getComponent().getClassName());
        Intent afterLogin = next(Robolectric.setupActivity(FirstActivity.class));
        assertEquals(MainActivity.class.getName(), afterLogin.getComponent().getClassName());

        // another login elsewhere issues a new token: the stored one no longer logs in
        backend.accounts.account("13800000001").addProperty("userToken", "other");
        Intent afterExpiry = next(Robolectric.setupActivity(FirstActivity.class));
        assertEquals(LoginActivityMain.class.getName(), afterExpiry.getComponent().getClassName());
    }

    @Test
    public void newerVersionDownloadsThePackageAndSendsTheInstallIntent() throws Exception {
        backend.accounts.publishVersion("1.1", false, "修复若干问题");
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("修复若干问题"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = next(first);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Constants.FUPIN_DIR_PATH + "jzfp-1.1.apk");
        assertEquals(backend.files.get("apk/jzfp-1.1.apk").length, apk.length());
        assertEquals("2", backend.accounts.upgradeReports.get(0));
    }

    @Test
    public void aFailedDownloadOffersTheUpgradeAgainWhoseCancelOpensLogin() throws Exception {
        backend.accounts.publishVersion("1.1", false, "修复若干问题");
        backend.files.remove("apk/jzfp-1.1.apk");
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(dialog::isShowing);

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivityMain.class.getName(), next(first).getComponent().getClassName());
    }

    @Test
    public void forcedUpgradeOffersNoWayOn() throws Exception {
        backend.accounts.publishVersion("2.0", true, "必须升级");
        FirstActivity first = Robolectric.setupActivity(FirstActivity.class);
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
    }
}
