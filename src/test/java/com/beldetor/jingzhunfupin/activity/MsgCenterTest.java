package com.beldetor.jingzhunfupin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: notices with read state per receiver, read, read all, delete; opened by a push. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    /** WorkMsgCenterActivity as the work table's bell opens it, once its list has come. */
    private WorkMsgCenterActivity openCentre() throws Exception {
        WorkMsgCenterActivity centre = StartTest.open(WorkMsgCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkMsgCenterActivity.class));
        TestBackend.waitFor(() -> centre.findViewById(R.id.tv_rights).getVisibility() == View.VISIBLE
                || centre.findViewById(R.id.ll_empory).getVisibility() == View.VISIBLE);
        return centre;
    }

    private static ListView list(WorkMsgCenterActivity centre) {
        return centre.findViewById(R.id.listvew);
    }

    private static int rows(WorkMsgCenterActivity centre) {
        return ((HeaderViewListAdapter) list(centre).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i (0 = newest) as the list shows it. */
    private static TextView title(WorkMsgCenterActivity centre, int i) {
        ListView list = list(centre);
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
        return row.findViewById(R.id.tv_title);
    }

    private List<String> stored(String receiver, String readFlag) {
        List<String> names = new ArrayList<>();
        for (JsonObject notice : backend.sms.notices) {
            if (notice.get("rcvPrsnId").getAsString().equals(receiver)
                    && (readFlag == null || notice.get("readFlag").getAsString().equals(readFlag))) {
                names.add(notice.get("tskNm").getAsString());
            }
        }
        return names;
    }

    private static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_button).performClick();
    }

    @Test
    public void readOneReadAllDeleteOneDeleteAllActOnlyOnMyNotices() throws Exception {
        StartTest.logIn("13800000001", "123456");
        WorkMsgCenterActivity centre = openCentre();
        assertEquals(3, rows(centre));
        assertEquals("签到提醒", title(centre, 0).getText().toString());
        assertTrue(title(centre, 0).isEnabled());              // unread
        assertFalse(title(centre, 2).isEnabled());             // 村部例会, read
        assertTrue(centre.findViewById(R.id.bt_read).isEnabled());

        list(centre).performItemClick(list(centre).getChildAt(1), 1, 0);
        TestBackend.waitFor(() -> stored("1001", "0").size() == 1);
        assertEquals("[项目进度提醒]", stored("1001", "0").toString());
        TestBackend.waitFor(() -> !title(centre, 0).isEnabled());             // the row stays read when drawn again
        list(centre).performItemClick(list(centre).getChildAt(1), 1, 0);     // and a second tap reads nothing more
        TestBackend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(centre.findViewById(R.id.bt_read).isEnabled());

        centre.findViewById(R.id.tv_rights).performClick();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.ll_dill).getVisibility());
        centre.findViewById(R.id.bt_read).performClick();
        TestBackend.waitFor(() -> !centre.findViewById(R.id.bt_read).isEnabled());
        assertTrue(stored("1001", "0").isEmpty());
        assertFalse(title(centre, 1).isEnabled());

        list(centre).getOnItemLongClickListener().onItemLongClick(list(centre), null, 2, 0);
        confirm();
        TestBackend.waitFor(() -> rows(centre) == 2);
        assertEquals("[村部例会, 签到提醒]", stored("1001", null).toString());

        centre.findViewById(R.id.bu_del).performClick();
        confirm();
        TestBackend.waitFor(() -> centre.findViewById(R.id.ll_empory).getVisibility() == View.VISIBLE);
        assertTrue(stored("1001", null).isEmpty());
        assertEquals("[村部例会]", stored("2001", "0").toString());   // another's notice keeps its state
    }

    @Test
    public void readAllAfterLoadingMoreShowsTheFirstPageOnce() throws Exception {
        for (int i = 1; i <= 11; i++) {
            backend.sms.send("1002", "通知" + i, "第" + i + "条内容", java.util.Arrays.asList("1001"));
        }
        StartTest.logIn("13800000001", "123456");
        WorkMsgCenterActivity centre = openCentre();
        assertEquals(10, rows(centre));
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(centre).getAdapter();
        ((android.view.ViewGroup) adapter.getView(adapter.getCount() - 1, null, list(centre))).getChildAt(0).performClick();   // the load-more footer
        TestBackend.waitFor(() -> rows(centre) == 14);

        centre.findViewById(R.id.tv_rights).performClick();
        centre.findViewById(R.id.bt_read).performClick();
        TestBackend.waitFor(() -> !centre.findViewById(R.id.bt_read).isEnabled());
        assertEquals(10, rows(centre));                        // page 0 again, not appended to the 14 shown
        assertEquals("通知11", title(centre, 0).getText().toString());
        assertFalse(title(centre, 0).isEnabled());
    }

    @Test
    public void anOpenedPushSavesTheIdFlagsAndOpensTheCentreWhoseBackGoesToTheWorkTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JPushInterface.getRegistrationID(app), PreferenceUtils.getEncryptedString(app, "JPushID"));
        assertEquals(18, PreferenceUtils.getEncryptedString(app, "JPushID").length());

        StartTest.logIn("13800000001", "123456");
        JPushInterface.stopPush(app);
        assertFalse(JPushInterface.notificationOpened(app, "消息", "您有新消息", "{}"));
        JPushInterface.resumePush(app);
        shadowOf(app).clearNextStartedActivities();
        JPushInterface.notificationOpened(app, "消息", "您有新消息", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceUtils.getBoolean2(app, "isJiGuang"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkMsgCenterActivity.class.getName(), opened.getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        JPushInterface.notificationOpened(app, "通知", "新的通知公告", "{\"newsid\":\"5\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent news = shadowOf(app).getNextStartedActivity();
        assertEquals("com.beldetor.jingzhunfupin.activity.NewsNoticeDetailsActivity", news.getComponent().getClassName());
        assertEquals("{\"newsid\":\"5\"}", news.getStringExtra(JPushInterface.EXTRA_EXTRA));

        WorkMsgCenterActivity centre = StartTest.open(WorkMsgCenterActivity.class, opened);
        TestBackend.waitFor(() -> centre.findViewById(R.id.tv_rights).getVisibility() == View.VISIBLE);
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        assertFalse(PreferenceUtils.getBoolean2(app, "isJiGuang"));
        MainActivity main = StartTest.open(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(main.findViewById(R.id.tab_work).isSelected());
    }
}
