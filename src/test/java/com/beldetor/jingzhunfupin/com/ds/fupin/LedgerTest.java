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

import com.beldetor.jingzhunfupin.activity.CaseTest;
import com.beldetor.jingzhunfupin.com.ds.fupin.bean.LedgerMyReceptBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;

import android.content.ComponentName;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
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
        assertEquals(0, shadowOf(editor).peekNextStartedActivityForResult().intent.getIntExtra("from", -1));
        pickReceiver(editor, "王");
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
        assertEquals("未读", row(rows, 1, R.id.ifread_textview));
        shadowOf(rows).performItemClick(1);
        LedgerDailyDetailActivity detail = openForResult(LedgerDailyDetailActivity.class, list);
        assertEquals("走访李秀英家，核对收入", ((TextView) detail.findViewById(R.id.daily_done_textview)).getText().toString());
        TestBackend.waitFor(() -> "1".equals(report.getAsJsonArray("RECEIVERS").get(0).getAsJsonObject().get("rdFlag").getAsString()));
        detail.findViewById(R.id.top_back_button).performClick();   // the list reloads: read now
        returnTo(list, detail);
        TestBackend.waitFor(() -> "已读".equals(row(rows, 1, R.id.ifread_textview)));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Sets the popup's date wheels (day first, so the month's length is known when it counts). */
    static void pickDate(View popup, int year, int month, int day) {
        pickDate(popup, 2015, year, month, day);
    }

    static void pickDate(View popup, int firstYear, int year, int month, int day) {
        if (day > 0) {
            ((WheelView) popup.findViewById(R.id.day)).setCurrentItem(day - 1);
        }
        ((WheelView) popup.findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) popup.findViewById(R.id.year)).setCurrentItem(year - firstYear);
    }

    /** Starts a screen the way the one before asked for it (for a result), and returns its result to it. */
    static <T extends Activity> T openForResult(Class<T> type, Activity caller) {
        Intent intent = shadowOf(caller).peekNextStartedActivityForResult().intent;
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(caller, caller.getClass()));
        return controller.setup().get();
    }

    /** The receiver screen: searches by name, picks the one found, returns (result 6). */
    static void pickReceiver(Activity editor, String name) throws Exception {
        WorkRibaoEditActivity receivers = openForResult(WorkRibaoEditActivity.class, editor);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ((EditText) receivers.findViewById(R.id.et)).setText(name);
        ListView found = (ListView) receivers.findViewById(R.id.lv);
        TestBackend.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        receivers.findViewById(R.id.top_other_button).performClick();
        assertEquals(6, shadowOf(receivers).getResultCode());
        returnTo(editor, receivers);
    }

    static void returnTo(Activity caller, Activity screen) {
        Intent sent = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static void galleryPictures(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        CaseTest.Gallery.pictures = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            CaseTest.Gallery.pictures[i] = new File(dir, names[i]);
            try (FileOutputStream file = new FileOutputStream(CaseTest.Gallery.pictures[i])) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
            }
        }
        Robolectric.setupContentProvider(CaseTest.Gallery.class, "media");
    }

    /** The gallery picker, from the editor's photo popup: picks every picture and uploads them. */
    static void pickFromGallery(Activity editor, GridView images) throws Exception {
        images.performItemClick(null, images.getAdapter().getCount() - 1, 0);
        popup().findViewById(R.id.select_photo_btn).performClick();
        ImagePickerActivity picker = openForResult(ImagePickerActivity.class, editor);
        GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        picker.findViewById(R.id.top_other_button).performClick();
        TestBackend.waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return picker.isFinishing();
        });
        returnTo(editor, picker);
    }

    static JsonObject lastReport(Backend backend) {
        return backend.ledger.reports.get(backend.ledger.reports.size() - 1);
    }

    @Test
    public void weeklyReportRunsFromMondayWithObjectsProjectAndGalleryPhotos() throws Exception {
        galleryPictures("a.jpg", "b.jpg");
        logIn("13800000001", "123456");
        LedgerActivity ledger = ledger();
        ledger.findViewById(R.id.edit_weekly_relativelayout).performClick();
        LedgerEditDailyWeeklyMonthlyActivity editor = open(LedgerEditDailyWeeklyMonthlyActivity.class, next(ledger));
        assertEquals("写周报", text(editor, R.id.top_title_text));

        editor.findViewById(R.id.relativelayout).performClick();   // a week inside December ends in its own year
        pickDate(popup(), 2024, 12, 11);
        popup().findViewById(R.id.sure_textview).performClick();
        assertEquals("2024年12月9日-2024年12月15日", text(editor, R.id.select_textview));
        // Sunday 3 March 2024 lies in the week that began on Monday 26 February
        editor.findViewById(R.id.relativelayout).performClick();
        pickDate(popup(), 2024, 3, 3);
        popup().findViewById(R.id.sure_textview).performClick();
        assertEquals("2024年2月26日-2024年3月3日", text(editor, R.id.select_textview));

        // related objects: both households the cadre helps, ticked
        editor.findViewById(R.id.relativelayout1).performClick();
        LedgerSelectRelativeObiect objects = openForResult(LedgerSelectRelativeObiect.class, editor);
        ListView people = (ListView) objects.findViewById(R.id.listview);
        TestBackend.waitFor(() -> people.getAdapter() != null);
        assertEquals(2, people.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            people.getAdapter().getView(i, null, people).findViewById(R.id.imgview).performClick();
        }
        objects.findViewById(R.id.top_back_button).performClick();
        returnTo(editor, objects);
        assertEquals("李秀英,赵大勇", text(editor, R.id.select_textview1));

        // related project: one tap picks it
        editor.findViewById(R.id.relativelayout2).performClick();
        LedgerSelectRelativeObiect projects = openForResult(LedgerSelectRelativeObiect.class, editor);
        ListView rows = (ListView) projects.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).performItemClick(1);
        returnTo(editor, projects);
        assertEquals("西河村道路硬化", text(editor, R.id.select_textview2));

        GridView images = (GridView) editor.findViewById(R.id.gridview);
        pickFromGallery(editor, images);
        assertEquals(3, images.getAdapter().getCount());
        // the viewer deletes the first photo again
        images.performItemClick(null, 0, 0);
        SeeImageActivity viewer = openForResult(SeeImageActivity.class, editor);
        assertEquals("1/2", text(viewer, R.id.top_title_text));
        viewer.findViewById(R.id.top_other_button).performClick();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sure_button).performClick();
        viewer.findViewById(R.id.top_back_button).performClick();
        returnTo(editor, viewer);
        assertEquals(2, images.getAdapter().getCount());

        editor.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写本周完成工作", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edittext)).setText("落实光伏分红");
        ((EditText) editor.findViewById(R.id.edittext1)).setText("道路验收");
        editor.findViewById(R.id.submit_button).performClick();
        TestBackend.waitFor(editor::isFinishing);
        JsonObject report = lastReport(backend);
        assertEquals("02", report.get("STNDBK_TYPE_CD").getAsString());
        assertEquals("2024-02-26 00:00:00", report.get("STNDBK_BGN_DATE").getAsString());
        assertEquals("2024-03-03 00:00:00", report.get("STNDBK_FINISH_DATE").getAsString());
        assertEquals("李秀英,赵大勇", report.get("RLT_OBJ_NM").getAsString());
        assertEquals("西河村道路硬化", report.get("PROJ_NM").getAsString());
        assertEquals("道路验收", report.get("NEXT_PRID_WORK_PLAN_DESC").getAsString());
        assertEquals(1, report.getAsJsonArray("PICTURES").size());
    }

    static LedgerEditDailyWeeklyMonthlyActivity editor(int tile) throws Exception {
        LedgerActivity ledger = ledger();
        ledger.findViewById(tile).performClick();
        return open(LedgerEditDailyWeeklyMonthlyActivity.class, next(ledger));
    }

    @Test
    public void monthlyAndQuarterlyDraftsAreKeptOnLeavingAndRestored() throws Exception {
        logIn("13800000001", "123456");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        LedgerEditDailyWeeklyMonthlyActivity monthly = editor(R.id.edit_monthly_relativelayout);
        monthly.findViewById(R.id.relativelayout).performClick();
        pickDate(popup(), 2024, 5, 0);
        popup().findViewById(R.id.sure_textview).performClick();
        ((EditText) monthly.findViewById(R.id.edittext)).setText("五月完成危房改造三户");
        monthly.findViewById(R.id.top_back_button).performClick();

        LedgerEditDailyWeeklyMonthlyActivity quarterly = editor(R.id.edit_quarter_relativelayout);
        quarterly.findViewById(R.id.relativelayout).performClick();   // cancelled, then confirmed as it stands
        popup().findViewById(R.id.cancel_textview).performClick();
        quarterly.findViewById(R.id.relativelayout).performClick();
        popup().findViewById(R.id.sure_textview).performClick();
        int quarter = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) / 3 + 1;
        assertEquals(year + "年第" + quarter + "季度", text(quarterly, R.id.select_textview));
        quarterly.findViewById(R.id.relativelayout).performClick();
        ((WheelView) popup().findViewById(R.id.day)).setCurrentItem(0);
        popup().findViewById(R.id.sure_textview).performClick();
        assertEquals(year + "年第1季度", text(quarterly, R.id.select_textview));
        ((EditText) quarterly.findViewById(R.id.edittext)).setText("一季度完成产业帮扶");
        quarterly.findViewById(R.id.top_back_button).performClick();
        assertEquals(3, backend.ledger.reports.size());   // the seeded ones: leaving sends nothing

        // each type gets its own draft back, date included, and sends it as it is
        monthly = editor(R.id.edit_monthly_relativelayout);
        assertEquals("2024年5月", text(monthly, R.id.select_textview));
        assertEquals("五月完成危房改造三户", text(monthly, R.id.edittext));
        assertTrue(text(monthly, R.id.savetime_textview).startsWith("最后保存："));
        monthly.findViewById(R.id.submit_button).performClick();
        TestBackend.waitFor(monthly::isFinishing);
        assertEquals("03", lastReport(backend).get("STNDBK_TYPE_CD").getAsString());
        assertEquals("2024-05-01 00:00:00", lastReport(backend).get("STNDBK_BGN_DATE").getAsString());

        quarterly = editor(R.id.edit_quarter_relativelayout);
        assertEquals("一季度完成产业帮扶", text(quarterly, R.id.edittext));
        quarterly.findViewById(R.id.submit_button).performClick();
        TestBackend.waitFor(quarterly::isFinishing);
        JsonObject report = lastReport(backend);
        assertEquals("04", report.get("STNDBK_TYPE_CD").getAsString());
        assertEquals(year + "-03-31 00:00:00", report.get("STNDBK_FINISH_DATE").getAsString());

        // a sent report leaves no draft behind
        assertEquals("", text(editor(R.id.edit_monthly_relativelayout), R.id.edittext));
    }

    @Test
    public void aWeeklyDraftKeepsItsWeekWhenThePickerIsReopenedAndLeftByATouchOutside() throws Exception {
        logIn("13800000001", "123456");
        LedgerEditDailyWeeklyMonthlyActivity weekly = editor(R.id.edit_weekly_relativelayout);
        weekly.findViewById(R.id.relativelayout).performClick();
        pickDate(popup(), 2024, 3, 3);
        popup().findViewById(R.id.sure_textview).performClick();
        weekly.findViewById(R.id.relativelayout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        weekly.findViewById(R.id.top_back_button).performClick();
        assertTrue(weekly.isFinishing());
        assertEquals("2024年2月26日-2024年3月3日", text(editor(R.id.edit_weekly_relativelayout), R.id.select_textview));
    }

    @Test
    public void projectReportWithProjectMonthProgressReceiverAndPhotos() throws Exception {
        galleryPictures("guangfu.jpg");
        logIn("13800000001", "123456");
        LedgerActivity ledger = ledger();
        ledger.findViewById(R.id.edit_ledger_relativelayout).performClick();
        LedgerEditProjectActivity editor = open(LedgerEditProjectActivity.class, next(ledger));
        editor.findViewById(R.id.submit_button).performClick();
        assertEquals("请选择项目名称", ShadowToast.getTextOfLatestToast());

        Backend.first(backend.projects.projects, "projId", "301").addProperty("projNm", "东岗村光伏电站一期");   // renamed in 项目管理
        editor.findViewById(R.id.relativelayout).performClick();
        LedgerSelectRelativeObiect projects = openForResult(LedgerSelectRelativeObiect.class, editor);
        ListView rows = (ListView) projects.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null);
        shadowOf(rows).performItemClick(0);
        returnTo(editor, projects);
        assertEquals("东岗村光伏电站一期", text(editor, R.id.select_textview));

        editor.findViewById(R.id.relativelayout1).performClick();
        pickDate(popup(), 1950, 2025, 1, 0);
        popup().findViewById(R.id.sure_textview).performClick();
        assertEquals("2025年1月", text(editor, R.id.select_textview1));
        editor.findViewById(R.id.relativelayout2).performClick();
        ((WheelView) popup().findViewById(R.id.wheel)).setCurrentItem(10);
        popup().findViewById(R.id.sure_textview).performClick();
        assertEquals("60", text(editor, R.id.progess_textview));

        editor.findViewById(R.id.relativelayout7).performClick();
        pickReceiver(editor, "王");
        pickFromGallery(editor, (GridView) editor.findViewById(R.id.gridview));
        ((EditText) editor.findViewById(R.id.edittext)).setText("光伏板安装完成六成");
        editor.findViewById(R.id.submit_button).performClick();
        TestBackend.waitFor(editor::isFinishing);
        JsonObject report = lastReport(backend);
        assertEquals("05", report.get("STNDBK_TYPE_CD").getAsString());
        assertEquals("东岗村光伏电站一期", report.get("PROJ_NM").getAsString());
        assertEquals("60", report.get("PROJ_PRGSS_PCNT").getAsString());
        assertEquals("2025-01-01 00:00:00", report.get("STNDBK_BGN_DATE").getAsString());
        assertEquals("王强", report.getAsJsonArray("RECEIVERS").get(0).getAsJsonObject().get("acctNm").getAsString());
        assertEquals(1, report.getAsJsonArray("PICTURES").size());
    }

    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static LedgerMyReceptAndSendListAcrivity myList(int tile) throws Exception {
        LedgerActivity ledger = ledger();
        ledger.findViewById(tile).performClick();
        return open(LedgerMyReceptAndSendListAcrivity.class, next(ledger));
    }

    @Test
    public void sentListShowsWhoHasReadAndEachDetailItsPhotosReadersAndRelatedObjects() throws Exception {
        logIn("13800000001", "123456");
        LedgerMyReceptAndSendListAcrivity sent = myList(R.id.my_send_linearlayout);
        ListView rows = (ListView) sent.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        assertEquals("月报", row(rows, 1, R.id.type_textview));
        assertEquals("已读", row(rows, 1, R.id.ifread_textview));
        assertEquals("东岗村光伏电站", row(rows, 2, R.id.project_textview));
        assertEquals("未读(1)", row(rows, 2, R.id.ifread_textview));

        shadowOf(rows).performItemClick(2);
        LedgerProjectDetailActivity project = open(LedgerProjectDetailActivity.class, next(sent));
        assertEquals("40%", text(project, R.id.project_progress_textview));
        assertEquals("2024年03月", text(project, R.id.month_textview));
        TestBackend.waitFor(() -> "@王强  ".equals(text(project, R.id.read_textview)));
        GridView photos = (GridView) project.findViewById(R.id.gridview);
        TestBackend.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.item_grid_image).performClick();
        SeeDetaiImageActivity viewer = open(SeeDetaiImageActivity.class, next(project));
        assertEquals("2/2", text(viewer, R.id.top_title_text));
        assertEquals("0", backend.ledger.reports.get(1).getAsJsonArray("RECEIVERS").get(1).getAsJsonObject().get("rdFlag").getAsString());

        shadowOf(rows).performItemClick(1);
        LedgerWeeklyAndMonthlyDetailActivity monthly = open(LedgerWeeklyAndMonthlyDetailActivity.class, next(sent));
        assertEquals("完成三月走访", text(monthly, R.id.monthly_done_textview));
        TestBackend.waitFor(() -> "李秀英".equals(text(monthly, R.id.related_object_textview))
                && "@王强  ".equals(text(monthly, R.id.read_textview)));
    }

    @Test
    public void aPageAskedForOfflineIsAskedForAgainOnceOnline() throws Exception {
        for (int i = 0; i < 20; i++) {
            JsonObject copy = backend.ledger.reports.get(1).deepCopy();
            copy.addProperty("STNDBK_ID", String.valueOf(100 + i));
            backend.ledger.reports.add(copy);
        }
        logIn("13800000001", "123456");
        LedgerMyReceptAndSendListAcrivity sent = myList(R.id.my_send_linearlayout);
        ListView rows = (ListView) sent.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 + 2);
        android.net.ConnectivityManager network = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        ((android.view.ViewGroup) rows.getAdapter().getView(11, null, rows)).getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        shadowOf(network).setActiveNetworkInfo(online);
        ((android.view.ViewGroup) rows.getAdapter().getView(11, null, rows)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> rows.getAdapter().getCount() > 10 + 2);
        assertEquals(20 + 2, rows.getAdapter().getCount());
    }

    @Test
    public void aReceiverOpeningAWeeklyReportMarksItReadForEveryone() throws Exception {
        logIn("13800000001", "123456");
        ActivityController<LedgerActivity> tiles = Robolectric.buildActivity(LedgerActivity.class, new Intent()).setup();
        LedgerActivity ledger = tiles.get();
        TestBackend.waitFor(() -> "1".equals(text(ledger, R.id.my_recept_count_textview)));
        ledger.findViewById(R.id.my_recept_linearlayout).performClick();
        LedgerMyReceptAndSendListAcrivity received = open(LedgerMyReceptAndSendListAcrivity.class, next(ledger));
        ListView rows = (ListView) received.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        assertEquals("未读", row(rows, 1, R.id.ifread_textview));
        shadowOf(rows).performItemClick(1);
        LedgerWeeklyAndMonthlyDetailActivity weekly = openForResult(LedgerWeeklyAndMonthlyDetailActivity.class, received);
        JsonObject me = backend.ledger.reports.get(0).getAsJsonArray("RECEIVERS").get(0).getAsJsonObject();
        TestBackend.waitFor(() -> "1".equals(me.get("rdFlag").getAsString()) && "孙桂兰".equals(text(weekly, R.id.related_object_textview)));
        weekly.findViewById(R.id.top_back_button).performClick();
        returnTo(received, weekly);
        TestBackend.waitFor(() -> "已读".equals(row(rows, 1, R.id.ifread_textview)));

        tiles.pause().resume();   // back on the tiles: no unread badge any more
        TestBackend.waitFor(() -> ledger.findViewById(R.id.my_recept_count_textview).getVisibility() == View.GONE);
    }

    static void pickTime(Activity search, int row, int year, int month, int day) {
        search.findViewById(row).performClick();
        pickDate(popup(), 1950, year, month, day);
        popup().findViewById(R.id.sure_textview).performClick();
    }

    @Test
    public void filterSentReportsByTypeProjectAndDatesPagesTheResults() throws Exception {
        // eleven more project reports in March and one in May, besides the seeded ones
        for (int i = 0; i < 12; i++) {
            JsonObject copy = backend.ledger.reports.get(1).deepCopy();
            copy.addProperty("STNDBK_ID", String.valueOf(100 + i));
            copy.addProperty("STNDBK_BGN_DATE", i < 11 ? "2024-03-" + (10 + i) + " 00:00:00" : "2024-05-02 00:00:00");
            backend.ledger.reports.add(copy);
        }
        logIn("13800000001", "123456");
        LedgerMyReceptAndSendListAcrivity sent = myList(R.id.my_send_linearlayout);
        sent.findViewById(R.id.top_other_button).performClick();
        LedgerSearchLedgerActivity search = open(LedgerSearchLedgerActivity.class, next(sent));
        search.findViewById(R.id.project_relativelayout).performClick();
        ((EditText) search.findViewById(R.id.project_edittext)).setText("光伏");
        pickTime(search, R.id.start_time_relativelayout, 2024, 3, 31);
        pickTime(search, R.id.end_time_relativelayout, 2024, 3, 1);
        search.findViewById(R.id.top_other_button).performClick();
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(search, R.id.start_time_relativelayout, 2024, 3, 1);
        pickTime(search, R.id.end_time_relativelayout, 2024, 3, 31);
        search.findViewById(R.id.start_time_relativelayout).performClick();   // reopened and cancelled: the date stays
        popup().findViewById(R.id.cancel_textview).performClick();
        search.findViewById(R.id.top_other_button).performClick();

        Intent toResult = next(search);
        assertEquals("05", toResult.getStringExtra("stndbkTypeCd"));
        assertEquals("2024-3-1 00:00:00", toResult.getStringExtra("starttime"));
        LedgerSearchResultActivity result = open(LedgerSearchResultActivity.class, toResult);
        ListView rows = (ListView) result.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 + 2);
        // the footer loads the next page
        ((android.view.ViewGroup) rows.getAdapter().getView(11, null, rows)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> rows.getAdapter().getCount() == 12 + 2);
        assertEquals("东岗村光伏电站", ((LedgerMyReceptBean) rows.getAdapter().getItem(12)).getPROJ_NM());
        shadowOf(rows).performItemClick(12);
        assertEquals(LedgerProjectDetailActivity.class.getName(), next(result).getComponent().getClassName());
    }

    @Test
    public void filterReceivedReportsBySenderPhone() throws Exception {
        logIn("13800000003", "888888");
        LedgerMyReceptAndSendListAcrivity received = myList(R.id.my_recept_linearlayout);
        received.findViewById(R.id.top_other_button).performClick();
        LedgerSearchLedgerActivity search = open(LedgerSearchLedgerActivity.class, next(received));
        ((EditText) search.findViewById(R.id.phone_edittext)).setText("1380000");
        search.findViewById(R.id.top_other_button).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.phone_edittext)).setText("13800000001");
        search.findViewById(R.id.month_relativelayout).performClick();
        search.findViewById(R.id.top_other_button).performClick();
        LedgerSearchResultActivity result = open(LedgerSearchResultActivity.class, next(search));
        ListView rows = (ListView) result.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1 + 2);
        assertEquals("完成三月走访", ((LedgerMyReceptBean) rows.getAdapter().getItem(1)).getTHIS_PRID_FINISH_WORK_DESC());

        // the number cleared again: the next search filters by no sender
        ((EditText) search.findViewById(R.id.phone_edittext)).setText("");
        search.findViewById(R.id.top_other_button).performClick();
        assertEquals("", next(search).getStringExtra("tel"));
    }
}
