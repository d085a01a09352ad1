package com.beldetor.jingzhunfupin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.activity.FirstActivity;
import com.beldetor.jingzhunfupin.activity.LoginActivityMain;
import com.beldetor.jingzhunfupin.activity.Scroll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program (README: mvn test -Dtest=StartProgram): the launcher under Robolectric against the
 * backend stand-in, printing each screen it reaches, the work table last. The guide's button is pressed, and the login screen is
 * given the phone and password of -Dphone / -Dpassword (default: the seeded cadre).
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        TestBackend.fresh();
        Activity screen = Robolectric.setupActivity(FirstActivity.class);
        for (int i = 0; i < 5; i++) {
            print(screen);
            if (screen instanceof Scroll) {
                screen.findViewById(R.id.btn_start).performClick();
            } else if (screen instanceof LoginActivityMain) {
                ((EditText) screen.findViewById(R.id.et_number)).setText(System.getProperty("phone", "13800000001"));
                ((EditText) screen.findViewById(R.id.et_message)).setText(System.getProperty("password", "123456"));
                screen.findViewById(R.id.login).performClick();
            } else if (screen instanceof MainActivity) {
                screen.findViewById(R.id.tab_work).performClick();
                final TextView card = screen.findViewById(R.id.help_poor_name_tv);
                TestBackend.waitFor(() -> card.getText().length() > 0);
                print(screen);
                return;
            } else if (!(screen instanceof FirstActivity)) {
                return;
            }
            final Activity current = screen;
            TestBackend.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    private static void print(Activity screen) {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + screen.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
