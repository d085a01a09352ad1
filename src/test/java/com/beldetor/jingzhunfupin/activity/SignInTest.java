package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.edit.ChangzhuAddressEditActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in at the village, leave, and the residence-address picker in its other modes. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("fupin.location", ResidenceAddressTest.FIX);
        System.setProperty("fupin.places", ResidenceAddressTest.PLACES);
        Constants.LOCATION_POI_UID = Constants.LOCATION_POI_NAME = Constants.LOCATION_POI_ADDRESS = "";
    }

    /** The sign-in screen as the work table's "到村签到" tile starts it. */
    private static ActivityController<WorkQiandaoActivity> openSignIn() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkQiandaoActivity.class);
        intent.putExtra("img", "");
        intent.putExtra("name", "张明");
        ActivityController<WorkQiandaoActivity> controller = Robolectric.buildActivity(WorkQiandaoActivity.class, intent).setup();
        TestBackend.waitFor(() -> text(controller.get(), R.id.tv_name).length() > 0 && rows(controller.get()).getCount() > 0);
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView rows(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /** The texts of a history row (time line, place or reason). */
    private static String row(WorkQiandaoActivity activity, int position) {
        View view = rows(activity).getAdapter().getView(position, null, rows(activity));
        return ((TextView) view.findViewById(R.id.tv_time)).getText() + " " + ((TextView) view.findViewById(R.id.tv_local)).getText();
    }

    /** Returns to the sign-in screen with a result, as Android does: pause, result, resume. */
    private static void comeBack(ActivityController<WorkQiandaoActivity> controller, Intent request, Activity from) {
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        controller.resume();
    }

    @Test
    public void signInShowsStateHistoryAndStreakAndSavesTheChosenPlaceOnceADay() throws Exception {
        logIn("13800000001", "123456");
        ActivityController<WorkQiandaoActivity> controller = openSignIn();
        WorkQiandaoActivity signIn = controller.get();
        Button button = signIn.findViewById(R.id.bt_text);
        assertEquals("张明", text(signIn, R.id.tv_name));
        assertEquals("安徽省滁州市琅琊区西涧街道小营村", text(signIn, R.id.tv_location));
        assertTrue(button.isEnabled());
        assertEquals(5, rows(signIn).getCount());   // four sign-ins and a leave in the last 30 days
        assertEquals("签到时间：" + LocalDate.now().minusDays(1) + " 08:42:15 琅琊区西涧街道小营村村委会", row(signIn, 0));
        assertEquals("请假时间：" + LocalDate.now().minusDays(4) + " 到县扶贫办参加培训", row(signIn, 3));

        button.performClick();
        Intent pick = next(signIn);
        assertEquals("110", pick.getStringExtra("type"));
        ChangzhuAddressEditActivity picker = ResidenceAddressTest.pickerFor(pick);
        TestBackend.waitFor(() -> ResidenceAddressTest.places(picker).getCount() == 3);   // the places around, not the far one
        picker.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        ResidenceAddressTest.tapPlace(picker, "小营村卫生室");
        picker.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(picker::isFinishing);
        assertEquals(4, shadowOf(picker).getResultCode());

        comeBack(controller, pick, picker);
        TestBackend.waitFor(() -> text(signIn, R.id.tv_text).length() > 0 && rows(signIn).getCount() == 6);
        assertEquals("小营村卫生室", text(signIn, R.id.tv_location));
        assertEquals("已签到", button.getText().toString());
        assertFalse(button.isEnabled());
        assertEquals("已连续签到4天，加油哦！", text(signIn, R.id.tv_text));
        assertTrue(row(signIn, 0).startsWith("签到时间：" + LocalDate.now()));
        assertTrue(row(signIn, 0).endsWith("小营村卫生室"));
        JsonObject saved = backend.signin.signIns.get(backend.signin.signIns.size() - 1);
        assertEquals("1001", saved.get("servAcctId").getAsString());
        assertEquals(32.3015, Double.parseDouble(saved.get("lat").getAsString()), 1e-9);

        // a second sign-in the same day (the picker keeps the last choice) is refused and changes nothing
        ChangzhuAddressEditActivity again = ResidenceAddressTest.pickerFor(pick);
        again.findViewById(R.id.tv_right).performClick();
        for (int i = 0; i < 8; i++) {   // the stand-in's refusal arrives and is handled
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(again.isFinishing());
        assertEquals(6, backend.signin.signIns.size());

        // and leave is not offered on a day signed in
        signIn.findViewById(R.id.tv_qingjia).performClick();
        assertEquals("您今天已签到!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    /** Requests leave from the sign-in screen with the reason typed; returns the sign-in screen. */
    private WorkQiandaoActivity takeLeave(String reason) throws Exception {
        ActivityController<WorkQiandaoActivity> controller = openSignIn();
        WorkQiandaoActivity signIn = controller.get();
        signIn.findViewById(R.id.tv_qingjia).performClick();
        Intent leave = next(signIn);
        WorkQingjiaActivity form = Robolectric.buildActivity(WorkQingjiaActivity.class, leave).setup().get();
        assertEquals(LocalDate.now().toString(), text(form, R.id.tv_qingjia_date));
        ((EditText) form.findViewById(R.id.et_qingjia_content)).setText(reason);
        form.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(form::isFinishing);
        controller.pause().resume();
        TestBackend.waitFor(() -> text(signIn, R.id.bt_text).equals("已请假"));
        return signIn;
    }

    @Test
    public void leaveWithAReasonOrTheDefaultShowsInTheHistoryOfEachAccount() throws Exception {
        logIn("13800000001", "123456");
        WorkQiandaoActivity signIn = takeLeave("到镇里参加扶贫工作会");
        TestBackend.waitFor(() -> rows(signIn).getCount() == 6);
        assertEquals("请假时间：" + LocalDate.now() + " 到镇里参加扶贫工作会", row(signIn, 0));
        assertFalse(signIn.findViewById(R.id.bt_text).isEnabled());
        signIn.findViewById(R.id.tv_qingjia).performClick();
        assertEquals("您今天的请假已经提交!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(signIn).getNextStartedActivity());

        logIn("13800000003", "888888");
        WorkQiandaoActivity other = takeLeave("   ");
        TestBackend.waitFor(() -> rows(other).getCount() == 2);
        assertEquals("王强", text(other, R.id.tv_name));
        assertEquals("请假时间：" + LocalDate.now() + " 请假", row(other, 0));
        assertEquals("请假", backend.signin.leaves.get(backend.signin.leaves.size() - 1).get("leaveReason").getAsString());
    }
}
