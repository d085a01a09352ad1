package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.LoginActivityMain;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Steps the village-profile tests share: log in, follow started screens, press popups and dialogs. */
public final class VillageSteps {

    /**
     * Logs in on the login screen (session and PersonDataBean), and takes the account's own area
     * as the chosen one, as the news tab does when it opens (cadre 13800000001: 滁州市).
     */
    public static void logIn(String phone) throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_message)).setText("123456");
        login.findViewById(R.id.login).performClick();
        next(login);
        PersonDataBean.getInstance().setAuthCode(PersonDataBean.getInstance().getInitAuthCode());
    }

    /** The activity that the given one started next, once it has. */
    public static Intent next(final Activity activity) throws Exception {
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The popup window shown last. */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Presses the given button of the dialog shown last. */
    public static void pressDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
    }

    /** Waits until xUtils has answered and the screen's text reads as expected. */
    public static void waitForText(final View view, final String text) throws Exception {
        TestBackend.waitFor(() -> text.equals(((android.widget.TextView) view).getText().toString()));
    }
}
