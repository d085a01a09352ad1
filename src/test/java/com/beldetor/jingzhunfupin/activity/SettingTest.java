package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.com.ds.fupin.ImagePickerActivity;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened as the work table's gear opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        app = RuntimeEnvironment.getApplication();
    }

    private static SettingActivity openSettings() {
        return open(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
    }

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
    }

    @Test
    public void pushSwitchStopsAndResumesPushAndIsRemembered() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.message_togglebutton).performClick();
        assertTrue(PreferenceUtils.getBoolean2(app, "is_push"));
        assertFalse(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getBoolean("stopped", false));

        settings.findViewById(R.id.message_togglebutton).performClick();
        assertTrue(app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getBoolean("stopped", false));
        assertFalse(((android.widget.ToggleButton) openSettings().findViewById(R.id.message_togglebutton)).isChecked());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        SettingActivity settings = openSettings();
        File appCache = new File(Environment.getExternalStorageDirectory() + "/fupin");
        appCache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(appCache, "a.jpg"))) {
            out.write(new byte[2048]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(settings.getExternalCacheDir(), "b.tmp"))) {
            out.write(new byte[1024]);
        }
        settings.findViewById(R.id.clean_cache).performClick();
        assertEquals("确定要将 3.00KB 缓存清除吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_textview)).getText().toString());
        confirm();
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SettingActivity.getDirSize(settings.getExternalCacheDir()) + SettingActivity.getDirSize(appCache));
        assertTrue(appCache.isDirectory());   // the app's own folder stays, for later downloads, photos and records

        settings.findViewById(R.id.clean_cache).performClick();
        assertEquals("无需清理缓存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdateOffersANewerVersionOrSaysItIsTheNewest() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.jiancha_gengxin).performClick();
        TestBackend.waitFor(() -> "当前已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        backend.accounts.publishVersion("1.2", false, "新增反馈");
        settings.findViewById(R.id.jiancha_gengxin).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = next(settings);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("jzfp-1.2.apk"));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndOffersTheUpgradeAgain() throws Exception {
        backend.accounts.publishVersion("1.2", false, "新增反馈");
        backend.files.remove("apk/jzfp-1.2.apk");
        openSettings().findViewById(R.id.jiancha_gengxin).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(upgrade::isShowing);
        assertEquals("下载失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void aForcedUpgradeStaysOnBackPress() throws Exception {
        backend.accounts.publishVersion("2.0", true, "必须升级");
        openSettings().findViewById(R.id.jiancha_gengxin).performClick();
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareGoesOutOnlyThroughInstalledApps() throws Exception {
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_share).performClick();
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_share);
        shadowOf(grid).populateItems();
        String[] expected = {"分享成功", "分享成功", "分享成功", "请先下载微博客户端"};
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            grid.performItemClick(grid.getChildAt(i), i, i);
            TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheNewOneLogsIn() throws Exception {
        logIn("13800000001", "123456");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.xiugaimima).performClick();
        XiugaiMimaActivity change = open(XiugaiMimaActivity.class, shadowOf(settings).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("000000");
        ((EditText) change.findViewById(R.id.et_new_pwd)).setText("secret99");
        ((EditText) change.findViewById(R.id.et_confirm_pwd)).setText("secret99");
        change.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) change.findViewById(R.id.et_old_pwd)).setText("123456");
        change.findViewById(R.id.btn_submit).performClick();
        TestBackend.waitFor(change::isFinishing);
        assertEquals(MainActivity.class.getName(), logIn("13800000001", "secret99").getComponent().getClassName());
    }

    @Test
    public void logOutTellsTheServerClearsTheAccountAndOpensLogin() throws Exception {
        logIn("13800000001", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);   // its news tab stores the region first
        PreferenceUtils.putEncryptedString(app, "1001", "341102000000");
        PreferenceUtils.putEncryptedString(app, "1001cityName", "琅琊区");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.exit_btn).performClick();
        confirm();
        assertEquals(LoginActivityMain.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(backend.sessions.isEmpty());
        assertTrue(main.isFinishing());
        assertEquals("13800000001", PreferenceUtils.getEncryptedString(app, "phonenumber"));
        assertEquals("", PreferenceUtils.getEncryptedString(app, "userToken"));
        assertEquals("琅琊区", PreferenceUtils.getEncryptedString(app, "1001cityName"));
        assertEquals("341102000000", PreferenceUtils.getEncryptedString(app, "1001"));
    }

    @Test
    public void feedbackWithPicturesFromThePickerIsStoredAndEmptyTextIsRefused() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        CaseTest.Gallery.pictures = new File[]{new File(dir, "road.png"), new File(dir, "well.png")};
        for (File picture : CaseTest.Gallery.pictures) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(CaseTest.PNG);
            }
        }
        Robolectric.setupContentProvider(CaseTest.Gallery.class, "media");
        logIn("13800000001", "123456");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.ll_feedback).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity());
        GridView images = feedback.findViewById(R.id.gv_imgs);
        TestBackend.waitFor(() -> images.getAdapter() != null);
        feedback.findViewById(R.id.tv_right).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        images.performItemClick(null, 0, 0);
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, pick);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(feedback, FeedbackActivity.class));
        ImagePickerActivity picker = controller.setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        TestBackend.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        Backend.Endpoint upload = TestBackend.handler("uploadImg");   // the uploads answer 404 for one submit
        backend.endpoint("uploadImg", request -> null);
        picker.findViewById(R.id.top_other_button).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        TestBackend.waitFor(() -> !loading.isShowing());
        backend.endpoint("uploadImg", upload);
        picker.findViewById(R.id.top_other_button).performClick();   // submitted again
        TestBackend.waitFor(picker::isFinishing);
        shadowOf(feedback).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertEquals("已添加2张图片", ((TextView) feedback.findViewById(R.id.tv_imgs_hint)).getText().toString());

        ((EditText) feedback.findViewById(R.id.et_body)).setText("村道路灯不亮，请尽快维修");
        feedback.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(() -> backend.feedback.feedback.size() == 1);
        assertEquals("村道路灯不亮，请尽快维修", backend.feedback.feedback.get(0).get("fdbkCntt").getAsString());
        assertEquals(2, backend.feedback.feedback.get(0).getAsJsonArray("pics").size());
        assertEquals("1001", backend.feedback.feedback.get(0).get("servAcctId").getAsString());
    }
}
