package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.CaseTest;
import com.beldetor.jingzhunfupin.activity.CasePhotoActivity;
import com.beldetor.jingzhunfupin.activity.edit.SingleChoice;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Adding and editing a profile: village, status, visibility, templates, photos, location; preview and submit. */
@RunWith(RobolectricTestRunner.class)
public class CunQingAddEditTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        VillageSteps.logIn("13800000001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        CaseTest.Gallery.pictures = new File[]{new File(camera, "field1.png"), new File(camera, "field2.png")};
        for (File picture : CaseTest.Gallery.pictures) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
            }
        }
        Robolectric.setupContentProvider(CaseTest.Gallery.class, "media");
    }

    /** A picture of the given size, as PNG bytes. */
    private static byte[] picture(int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Starts the child screen the parent asked for, lets the test use it, and hands its result back. */
    private interface Use<T extends Activity> {
        void on(T child) throws Exception;
    }

    private static <T extends Activity> void child(Activity parent, Class<T> type, Use<T> use) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, asked.intent);
        shadowOf(controller.get()).setCallingActivity(parent.getComponentName());
        T child = controller.setup().get();
        use.on(child);
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the row until a new popup shows (its list has come from the stand-in). */
    private static View popupFrom(View row) throws Exception {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TestBackend.waitFor(() -> {
            row.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
        });
        return VillageSteps.popup();
    }

    /** 滁州市 琅琊区 西涧街道, then the village at the index (西涧村, 北关村). */
    private static void chooseVillage(CunQingAddEdit add, int village) throws Exception {
        add.findViewById(R.id.rl_cunzhuang).performClick();
        child(add, CunZhuangChoose.class, choose -> {
            choose.findViewById(R.id.rl_sheng).performClick();
            VillageSteps.popup().findViewById(R.id.sure_textview).performClick();
            popupFrom(choose.findViewById(R.id.rl_zhen)).findViewById(R.id.sure_textview).performClick();
            View villages = popupFrom(choose.findViewById(R.id.rl_cun));
            ((WheelView) villages.findViewById(R.id.wheel)).setCurrentItem(village);
            villages.findViewById(R.id.sure_textview).performClick();
            choose.findViewById(R.id.ll_save).performClick();
        });
    }

    private static void single(CunQingAddEdit add, int row, int choice) throws Exception {
        add.findViewById(row).performClick();
        child(add, SingleChoice.class, single -> {
            ((RadioGroup) single.findViewById(R.id.radiogroup)).check(choice);
            single.findViewById(R.id.btn_left).performClick();
        });
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Preview (flag "0") and submit; returns the preview screen. */
    private static CunQingDetial previewAndSubmit(CunQingAddEdit add) throws Exception {
        add.findViewById(R.id.ll_tijiao).performClick();
        Intent preview = shadowOf(add).getNextStartedActivity();
        assertEquals("0", preview.getStringExtra("flag"));
        CunQingDetial detail = VillageSteps.open(CunQingDetial.class, preview);
        assertEquals("预览", text(detail, R.id.tv_title));
        detail.findViewById(R.id.ll_tijiao).performClick();
        return detail;
    }

    @Test
    public void addsAProfileWithTemplatesPhotosAndLocationAndTheTabListsIt() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_village).performClick();
        View page = (View) main.findViewById(R.id.rl_zhiyin_cunqing).getParent();   // the village tab's view
        page.findViewById(R.id.btn_right).performClick();
        CunQingAddEdit add = VillageSteps.open(CunQingAddEdit.class, shadowOf(main).getNextStartedActivity());

        chooseVillage(add, 0);
        assertEquals("西涧街道 西涧村", text(add, R.id.tv_cunzhuang));
        single(add, R.id.rl_pinkun, 1);
        assertEquals("是", text(add, R.id.tv_pinkun));
        single(add, R.id.rl_fangshi, 1);
        assertEquals("仅自己可见", text(add, R.id.tv_fangshi));

        add.findViewById(R.id.rl_moban).performClick();
        child(add, CunQingTemplateList.class, list -> {
            ListView templates = (ListView) list.findViewById(R.id.cunqing_template_list);
            TestBackend.waitFor(() -> templates.getAdapter() != null && templates.getAdapter().getCount() == 3);
            templates.performItemClick(templates.getAdapter().getView(0, null, templates), 0, 0);
            list.findViewById(R.id.tv_cunqing_finish).performClick();
        });
        ExpandableListView indicators = (ExpandableListView) add.findViewById(R.id.list);
        assertEquals(3, indicators.getExpandableListAdapter().getChildrenCount(0));
        ((EditText) indicators.getExpandableListAdapter().getChildView(0, 0, false, null, indicators)
                .findViewById(R.id.et_number)).setText("420");

        GridView photos = (GridView) add.findViewById(R.id.gv_photos);
        photos.performItemClick(null, 0, 0);   // the "添加" cell
        VillageSteps.popup().findViewById(R.id.select_photo_btn).performClick();
        child(add, CasePhotoActivity.class, gallery -> {
            GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
            TestBackend.waitFor(() -> grid.getAdapter() != null);
            for (int i = 0; i < 2; i++) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
            }
            gallery.findViewById(R.id.top_other_button).performClick();
        });
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals("(还可添加 7 张)", text(add, R.id.tv_count));

        System.setProperty("fupin.location", "32.3016,118.3162,中国安徽省滁州市琅琊区琅琊路");
        add.findViewById(R.id.tv_huoqu).performClick();
        VillageSteps.pressDialog(R.id.sure_button);
        TestBackend.waitFor(() -> !text(add, R.id.tv_weizhi).isEmpty());
        System.clearProperty("fupin.location");
        assertEquals("安徽省滁州市琅琊区琅琊路", text(add, R.id.tv_weizhi));
        ((EditText) add.findViewById(R.id.et_content)).setText("北关村以种植蔬菜为主。");

        // 西涧村 has a profile already: the stand-in refuses a second one
        CunQingDetial refused = previewAndSubmit(add);
        TestBackend.waitFor(() -> "该村已有村情, 请勿重复添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!refused.isFinishing());
        refused.finish();

        chooseVillage(add, 1);
        CunQingDetial submitted = previewAndSubmit(add);
        TestBackend.waitFor(submitted::isFinishing);
        assertTrue(CunQingAddEdit.exitFlag);

        JsonObject saved = backend.village.villages.get(backend.village.villages.size() - 1);
        assertEquals("北关村", saved.get("adminVllgNm").getAsString());
        assertEquals("1", saved.get("pvrtVllgFlag").getAsString());
        assertEquals("1", saved.get("vlgsituStsCd").getAsString());
        assertEquals("1001", saved.get("issuePrsnId").getAsString());
        assertEquals("安徽省滁州市琅琊区琅琊路", saved.get("dtldAddr").getAsString());
        JsonArray datum = saved.getAsJsonArray("datum");
        assertEquals(3, datum.size());
        assertEquals("420", datum.get(0).getAsJsonObject().get("msreVal").getAsString());
        String[] files = saved.get("fileUrl").getAsString().split(",");
        assertEquals(2, files.length);
        assertTrue(backend.files.get(files[0]).length > 0);

        // back on the tab: the new profile is among mine
        mainController.pause().resume();
        com.beldetor.jingzhunfupin.view.Myviewpage pager =
                (com.beldetor.jingzhunfupin.view.Myviewpage) page.findViewById(R.id.viewpage);
        TestBackend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
    }

    @Test
    public void keepsThePhotosWhenRecreatedAndAsksBeforeLeavingOnBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CunQingAddEdit.class);
        ActivityController<CunQingAddEdit> controller = Robolectric.buildActivity(CunQingAddEdit.class, intent).setup();
        CunQingAddEdit add = controller.get();
        ((GridView) add.findViewById(R.id.gv_photos)).performItemClick(null, 0, 0);
        VillageSteps.popup().findViewById(R.id.select_photo_btn).performClick();
        child(add, CasePhotoActivity.class, gallery -> {
            GridView grid = (GridView) gallery.findViewById(R.id.id_gridView);
            TestBackend.waitFor(() -> grid.getAdapter() != null);
            grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
            gallery.findViewById(R.id.top_other_button).performClick();
        });
        assertEquals("(还可添加 8 张)", text(add, R.id.tv_count));

        CunQingAddEdit turned = controller.recreate().get();   // e.g. the device is rotated
        assertEquals(2, ((GridView) turned.findViewById(R.id.gv_photos)).getAdapter().getCount());
        assertEquals("(还可添加 8 张)", text(turned, R.id.tv_count));

        turned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        turned.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!turned.isFinishing());
        VillageSteps.pressDialog(R.id.sure_button);   // 是否退出
        assertTrue(turned.isFinishing());
    }

    @Test
    public void theVillageCannotBeSavedBeforeTheTownsVillagesHaveCome() throws Exception {
        CunZhuangChoose choose = VillageSteps.open(CunZhuangChoose.class,
                new Intent(RuntimeEnvironment.getApplication(), CunZhuangChoose.class));
        choose.findViewById(R.id.rl_sheng).performClick();
        VillageSteps.popup().findViewById(R.id.sure_textview).performClick();
        popupFrom(choose.findViewById(R.id.rl_zhen)).findViewById(R.id.sure_textview).performClick();
        choose.findViewById(R.id.ll_save).performClick();   // the villages of 西涧街道 are still on the way
        assertTrue(!choose.isFinishing());
        assertEquals("请选择详细地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editsMyProfile() throws Exception {
        backend.files.put("info/seed/1_xiaogang.png", picture(40, 30));
        backend.files.put("info/seed/2_xiaogang.png", picture(20, 10));
        backend.village.village("9005").addProperty("fileUrl", "info/seed/1_xiaogang.png,info/seed/2_xiaogang.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CunQingAddEdit.class);
        intent.putExtra("type", "1");
        intent.putExtra("vlgsituId", "9005");   // as the tab's pager and the detail's 编辑 send
        CunQingAddEdit add = VillageSteps.open(CunQingAddEdit.class, intent);
        TestBackend.waitFor(() -> "小溪河镇 小岗村".equals(text(add, R.id.tv_cunzhuang)));
        assertEquals("仅自己可见", text(add, R.id.tv_fangshi));
        TestBackend.waitFor(() -> "沈浩".equals(text(add, R.id.tv_shuji)));
        TestBackend.waitFor(() -> new File(Constants.FUPIN_DIR_PATH + "1_xiaogang.png").length() == picture(40, 30).length
                && new File(Constants.FUPIN_DIR_PATH + "2_xiaogang.png").length() == picture(20, 10).length);

        single(add, R.id.rl_fangshi, 0);
        ((EditText) add.findViewById(R.id.et_content)).setText("小岗村发展乡村旅游, 年接待游客百万人次。");
        CunQingDetial submitted = previewAndSubmit(add);
        TestBackend.waitFor(submitted::isFinishing);

        JsonObject saved = backend.village.village("9005");
        assertEquals("小岗村发展乡村旅游, 年接待游客百万人次。", saved.get("vlgsituDesc").getAsString());
        assertEquals("2", saved.get("vlgsituStsCd").getAsString());
        byte[] first = backend.files.get(saved.get("fileUrl").getAsString().split(",")[0]);
        assertEquals(40, BitmapFactory.decodeByteArray(first, 0, first.length).getWidth());   // the photos keep their order
        assertEquals("21000", saved.getAsJsonArray("datum").get(0).getAsJsonObject().get("msreVal").getAsString());
        assertEquals(5, backend.village.villages.size());
    }
}
