package com.beldetor.jingzhunfupin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SMS to system users: compose (WorkSendcopytwo), received and sent lists, one message. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    /** WorkMessageActivity as the work table's "发短信" tile opens it. */
    static WorkMessageActivity openSms() {
        return StartTest.open(WorkMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), WorkMessageActivity.class));
    }

    /** The list of page 0 (received) or 1 (sent), once its rows have come. */
    static ListView list(WorkMessageActivity sms, int page) throws Exception {
        ViewPager pager = sms.findViewById(R.id.viewpage);
        ListView[] list = new ListView[1];
        TestBackend.waitFor(() -> {
            if (pager.getChildCount() < 2 || pager.getWidth() == 0) {
                return false;
            }
            View first = pager.getChildAt(0), second = pager.getChildAt(1);   // pages lie side by side
            boolean inOrder = first.getLeft() < second.getLeft();
            list[0] = (page == 0 == inOrder ? first : second).findViewById(R.id.lv);
            return list[0].getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) list[0].getAdapter()).getWrappedAdapter() != null;
        });
        return list[0];
    }

    static int rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The text of one view of a row as the list shows it. */
    static String row(ListView list, int position, int viewId) {
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private void pick(WorkSendcopytwoActivity compose, String typed) throws Exception {
        EditText people = compose.findViewById(R.id.et_people);
        ListView found = compose.findViewById(R.id.listview);
        people.append(typed);
        TestBackend.waitFor(() -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
    }

    @Test
    public void composeSendsToTwoUsersAndTheMessageShowsInMySentTabAndTheirInboxes() throws Exception {
        StartTest.logIn("13800000001", "123456");
        WorkMessageActivity sms = openSms();
        sms.findViewById(R.id.btn_right).performClick();
        WorkSendcopytwoActivity compose = StartTest.open(WorkSendcopytwoActivity.class, StartTest.next(sms));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));   // the receiver box starts searching

        compose.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        pick(compose, "王");
        compose.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());   // a receiver picked after this still gets the message
        pick(compose, "13800000002");
        assertEquals("王强,李秀英,", ((EditText) compose.findViewById(R.id.et_people)).getText().toString());
        ((EditText) compose.findViewById(R.id.et_theme)).setText("入户走访");
        compose.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) compose.findViewById(R.id.et_count)).setText("明天上午入户走访，请在家等候。");
        compose.findViewById(R.id.tv_right).performClick();

        WorkMessageActivity after = StartTest.open(WorkMessageActivity.class, StartTest.next(compose));
        assertEquals(1, ((ViewPager) after.findViewById(R.id.viewpage)).getCurrentItem());
        JsonObject stored = backend.sms.messages.get(backend.sms.messages.size() - 1);
        assertEquals("1001", stored.get("sendPsn").getAsString());
        assertEquals("1002@13800000003,2001@13800000002,", stored.get("receivePsns").getAsString());
        assertEquals("1002,2001", stored.get("receivers").getAsString());
        ListView sent = list(after, 1);
        assertEquals("入户走访", row(sent, 0, R.id.tv_title));
        assertEquals("王强;李秀英", row(sent, 0, R.id.title));

        for (String phone : Arrays.asList("13800000002", "13800000003")) {
            StartTest.logIn(phone, phone.endsWith("2") ? "123456" : "888888");
            ListView inbox = list(openSms(), 0);
            assertEquals("入户走访", row(inbox, 0, R.id.tv_title));
            assertEquals("张明", row(inbox, 0, R.id.title));
        }
    }

    @Test
    public void receivedListPagesByTenAndOpensOneToRead() throws Exception {
        for (int i = 1; i <= 11; i++) {
            backend.sms.send("1002", "通知" + i, "第" + i + "条内容", Arrays.asList("1001"));
        }
        StartTest.logIn("13800000001", "123456");
        WorkMessageActivity sms = openSms();
        ListView inbox = list(sms, 0);
        assertEquals(10, rows(inbox));
        assertEquals("通知11", row(inbox, 0, R.id.tv_title));

        HeaderViewListAdapter adapter = (HeaderViewListAdapter) inbox.getAdapter();
        ((android.view.ViewGroup) adapter.getView(adapter.getCount() - 1, null, inbox)).getChildAt(0).performClick();   // the load-more footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        TestBackend.waitFor(() -> rows(inbox) == 12);
        assertEquals("村部例会", row(inbox, 11, R.id.tv_title));

        inbox.performItemClick(null, 12, 0);
        WorkmessageshowActivity show = StartTest.open(WorkmessageshowActivity.class, StartTest.next(sms));
        assertEquals("王强", ((TextView) show.findViewById(R.id.tv_contects)).getText().toString());
        assertEquals("村部例会", ((TextView) show.findViewById(R.id.tv_pooreason)).getText().toString());
        assertTrue(((TextView) show.findViewById(R.id.desc)).getText().toString().startsWith("周五上午九点"));

        ListView sent = list(sms, 1);
        sent.performItemClick(null, 1, 0);
        show = StartTest.open(WorkmessageshowActivity.class, StartTest.next(sms));
        assertEquals("材料报送", ((TextView) show.findViewById(R.id.tv_pooreason)).getText().toString());
        assertEquals("(1)人", ((TextView) show.findViewById(R.id.number)).getText().toString());
    }

    @Test
    public void anEmptyLastPageKeepsTheReceivedMessages() throws Exception {
        for (int i = 1; i <= 9; i++) {                          // with the seeded one, one full page
            backend.sms.send("1002", "通知" + i, "第" + i + "条内容", Arrays.asList("1001"));
        }
        StartTest.logIn("13800000001", "123456");
        ListView inbox = list(openSms(), 0);
        assertEquals(10, rows(inbox));
        NewsTest.loadMore(inbox);
        View footer = ((android.view.ViewGroup) inbox.getAdapter().getView(inbox.getAdapter().getCount() - 1, null, inbox)).getChildAt(0);
        TestBackend.waitFor(() -> !inbox.isShown() || !footer.hasOnClickListeners());
        assertTrue(inbox.isShown());
        assertEquals(10, rows(inbox));
    }

    @Test
    public void backGoesToTheWorkTab() throws Exception {
        StartTest.logIn("13800000001", "123456");
        WorkMessageActivity sms = openSms();
        sms.onBackPressed();
        MainActivity main = StartTest.open(MainActivity.class, StartTest.next(sms));
        assertTrue(main.findViewById(R.id.tab_work).isSelected());
        assertFalse(main.findViewById(R.id.tab_news).isSelected());
    }
}
