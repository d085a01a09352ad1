package com.beldetor.jingzhunfupin.com.ds.fupin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.LoginActivityMain;
import com.beldetor.jingzhunfupin.activity.WorkRibaoEditActivity;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Work reports: writing them with date, receivers and photos, and reading them as receiver. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        System.setProperty("fupin.location", "31.86,117.28,合肥市蜀山区东岗村");
    }

    static Intent next(Activity activity) throws Exception {
        TestBackend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void logIn(String phone, String password) throws Exception {
        LoginActivityMain login = Robolectric.setupActivity(LoginActivityMain.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_message)).setText(password);
        login.findViewById(R.id.login).performClick();
        next(login);
    }

    /** The work-table tile's intent: LedgerActivity with no extras. */
    static LedgerActivity ledger() {
        return Robolectric.buildActivity(LedgerActivity.class, new Intent()).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void dailyReportWithReceiverAndPhotoReachesTheReceiverUnread() throws Exception {
        logIn("13800000001", "123456");
        LedgerActivity ledger = ledger();
        ledger.findViewById(R.id.edit_daily_relativelayout).performClick();
        LedgerEditDailyWeeklyMonthlyActivity editor = open(LedgerEditDailyWeeklyMonthlyActivity.class, next(ledger));
        TestBackend.waitFor(() -> ((TextView) editor.findViewById(R.id.adress_textview)).getText().length() > 0);

        // submitting without a date is refused
        editor.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.relativelayout).performClick();
        PopupWindow picker = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.sure_textview).performClick();
        ((EditText) editor.findViewById(R.id.edittext)).setText("走访李秀英家，核对收入");

        // receiver: search by name on the receiver screen, pick, finish
        editor.findViewById(R.id.relativelayout7).performClick();
        Intent toReceivers = next(editor);
        assertEquals(0, toReceivers.getIntExtra("from", -1));
        WorkRibaoEditActivity receivers = open(WorkRibaoEditActivity.class, toReceivers);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) receivers.findViewById(R.id.et)).setText("王");
        ListView found = (ListView) receivers.findViewById(R.id.lv);
        TestBackend.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        receivers.findViewById(R.id.top_other_button).performClick();
        assertEquals(6, shadowOf(receivers).getResultCode());
        shadowOf(editor).receiveResult(toReceivers, 6, null);
        assertEquals("@王强  ", ((TextView) editor.findViewById(R.id.textview3)).getText().toString());

        // photo from the camera, uploaded at once
        editor.findViewById(R.id.gridview);
        editor.takePhoto();
        Intent camera = next(editor);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> editor.imageList.size() == 1);

        editor.findViewById(R.id.submit_button).performClick();
        TestBackend.waitFor(editor::isFinishing);
        JsonObject report = backend.ledger.reports.get(backend.ledger.reports.size() - 1);
        assertEquals("01", report.get("STNDBK_TYPE_CD").getAsString());
        assertEquals("走访李秀英家，核对收入", report.get("THIS_PRID_FINISH_WORK_DESC").getAsString());
        assertEquals("合肥市蜀山区东岗村", report.get("DTLD_ADDR").getAsString());
        assertEquals("1002", report.getAsJsonArray("RECEIVERS").get(0).getAsJsonObject().get("id").getAsString());
        String picture = report.getAsJsonArray("PICTURES").get(0).getAsJsonObject().get("PIC_STO_PATH").getAsString();
        assertTrue(backend.files.containsKey(picture));

        // the receiver sees it in the received list, unread, and opening it marks it read
        logIn("13800000003", "888888");
        LedgerActivity theirs = ledger();
        TestBackend.waitFor(() -> "1".equals(((TextView) theirs.findViewById(R.id.my_recept_count_textview)).getText().toString()));
        theirs.findViewById(R.id.my_recept_linearlayout).performClick();
        LedgerMyReceptAndSendListAcrivity list = open(LedgerMyReceptAndSendListAcrivity.class, next(theirs));
        ListView rows = (ListView) list.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        shadowOf(rows).performItemClick(1);
        Intent toDetail = next(list);
        assertEquals(LedgerDailyDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        LedgerDailyDetailActivity detail = open(LedgerDailyDetailActivity.class, toDetail);
        TestBackend.waitFor(() -> "@王强  ".equals(((TextView) detail.findViewById(R.id.read_textview)).getText().toString()));
        assertEquals("走访李秀英家，核对收入", ((TextView) detail.findViewById(R.id.daily_done_textview)).getText().toString());
        assertEquals("1", report.getAsJsonArray("RECEIVERS").get(0).getAsJsonObject().get("rdFlag").getAsString());
    }
}
