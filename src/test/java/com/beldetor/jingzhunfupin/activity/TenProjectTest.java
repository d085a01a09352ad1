package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.clickFooter;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.clickRow;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.latestPopup;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectChildBean;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectChildList;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectList;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectResult;
import com.beldetor.jingzhunfupin.activity.tenproject.TpJinZhanAddEdit;
import com.beldetor.jingzhunfupin.activity.tenproject.TpJinZhanDetail;
import com.beldetor.jingzhunfupin.activity.tenproject.TpJinZhanGL;
import com.beldetor.jingzhunfupin.activity.tenproject.TpJinZhanList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Ten major projects: items per project, results, progress records. Needs a Hunan ("43") account. */
@RunWith(RobolectricTestRunner.class)
public class TenProjectTest {

    private static final String YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        logIn("13800000004", "123456");
    }

    private String target(String projectId) {
        for (JsonObject item : backend.welfare.items) {
            if (item.get("projectId").getAsString().equals(projectId)) {
                for (JsonElement t : item.getAsJsonArray("targetList")) {
                    if (t.getAsJsonObject().get("year").getAsString().equals(YEAR)) {
                        return t.getAsJsonObject().get("target").getAsString();
                    }
                }
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** From the "十项工程" tile to the first project's item list. */
    private TenProjectChildList openItems() throws Exception {
        TenProjectList ten = open(TenProjectList.class, new Intent(RuntimeEnvironment.getApplication(), TenProjectList.class));
        ListView list = ten.findViewById(R.id.ten_project_list);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        clickRow(list, 0);
        return open(TenProjectChildList.class, next(ten));
    }

    /** The project list refuses one load-more: the rows stay shown. */
    private void refusedLoadMoreKeepsTheRows(ListView list) throws Exception {
        Backend.Endpoint projects = TestBackend.handler("projectList");
        backend.endpoint("projectList", request -> backend.fail("1", "服务繁忙"));
        clickFooter(list);
        TestBackend.waitFor(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        backend.endpoint("projectList", projects);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, rows(list).getCount());
    }

    @Test
    public void itemsOfTheRegionPageByTenAndTheResultsCountThisYearsTargetsMet() throws Exception {
        // a record of this year that meets 东安县油茶基地's target
        JsonObject met = new JsonObject();
        met.addProperty("evolveId", "6599");
        met.addProperty("projectId", "6001");
        met.addProperty("year", YEAR);
        met.addProperty("finished", target("6001"));
        met.addProperty("evolveSituation", "全年目标完成");
        met.addProperty("crtUserId", "1003");
        met.addProperty("crtTime", "2099-01-01 00:00:00");
        met.add("pics", new JsonArray());
        met.add("relateProIds", new JsonArray());
        backend.welfare.evolves.add(met);

        TenProjectChildList items = openItems();
        assertEquals("产业扶贫工程", text(items.getWindow().getDecorView(), R.id.tv_tenproject_name));
        ListView list = items.findViewById(R.id.ten_project_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
        refusedLoadMoreKeepsTheRows(list);
        clickFooter(list);
        TestBackend.waitFor(() -> rows(list).getCount() == 12);

        items.findViewById(R.id.tv_tpjinzhan_result).performClick();
        TenProjectResult result = open(TenProjectResult.class, next(items));
        ListView results = result.findViewById(R.id.tp_tenproject_list);
        TestBackend.waitFor(() -> rows(results).getCount() == 10);
        refusedLoadMoreKeepsTheRows(results);
        clickFooter(results);
        TestBackend.waitFor(() -> rows(results).getCount() == 12);
        View header = result.getWindow().getDecorView();
        assertEquals("12", text(header, R.id.tv_gc_all_num));
        assertEquals("1", text(header, R.id.tv_gc_yidabiao));
        assertEquals("11", text(header, R.id.tv_gc_weidabiao));
        assertEquals("截止 " + YEAR + "-12-31", text(header, R.id.tv_gc_date));
        View first = rows(results).getView(0, null, results);
        assertEquals(YEAR + "年指标(亩)", text(first, R.id.tv_tpjinzhan_unit));
        assertEquals(target("6001"), text(first, R.id.tv_tpjinzhan_zhibiao));
        assertEquals("已达标", text(first, R.id.tv_tpjinzhan_state));
        assertEquals("未达标", text(rows(results).getView(1, null, results), R.id.tv_tpjinzhan_state));
    }

    @Test
    public void aHouseholdAccountMayNotRecordProgress() throws Exception {
        backend.accounts.accounts.forEach(a -> {
            if (a.get("servAcctId").getAsString().equals("1003")) {
                a.addProperty("acctTypeCd", "200101");
            }
        });
        TenProjectChildList items = openItems();
        ListView list = items.findViewById(R.id.ten_project_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
        clickRow(list, 1);
        TpJinZhanList progress = open(TpJinZhanList.class, next(items));
        assertEquals(View.GONE, progress.findViewById(R.id.to_jinzhan_btn_add).getVisibility());
    }

    @Test
    public void recordProgressWithPhotosAndARelatedProjectThenEditAndDeleteIt() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/youcha.png");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
        }
        TenProjectChildList items = openItems();
        ListView list = items.findViewById(R.id.ten_project_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
        clickRow(list, 2);                                    // 祁阳县柑橘园: one record, by 王强
        Intent progressIntent = next(items);
        TpJinZhanList progress = open(TpJinZhanList.class, progressIntent);
        ListView records = progress.findViewById(R.id.tp_jinzhan_list);
        TestBackend.waitFor(() -> rows(records).getCount() == 1);

        progress.findViewById(R.id.to_jinzhan_btn_add).performClick();
        TpJinZhanAddEdit add = open(TpJinZhanAddEdit.class, next(progress));
        assertEquals(YEAR + "年指标(亩)", text(add.getWindow().getDecorView(), R.id.tv_2));
        assertEquals(target("6002"), text(add.getWindow().getDecorView(), R.id.tv_zhibiao));
        add.findViewById(R.id.ll_tijiao).performClick();      // nothing filled in
        assertEquals("请输入必填项", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_yiwancheng)).setText("75");
        ((EditText) add.findViewById(R.id.et_content)).setText("新栽柑橘75亩，滴灌已通水。");

        // one photo from the album
        GridView photos = add.findViewById(R.id.gv_photos);
        clickRow(photos, 0);
        latestPopup().getContentView().findViewById(R.id.select_photo_btn).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, 6, new Intent().putExtra("paths", photo.getPath()));
        assertEquals("(还可添加 8 张)", text(add.getWindow().getDecorView(), R.id.tv_count));

        // a related project, searched by name
        add.findViewById(R.id.rl_guanlian).performClick();
        Intent relate = shadowOf(add).getNextStartedActivityForResult().intent;
        TpJinZhanGL gl = open(TpJinZhanGL.class, relate);
        ListView projects = gl.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows(projects) != null && rows(projects).getCount() == 4);   // 湖南's four, not 宿州's
        ((EditText) gl.findViewById(R.id.search_et)).setText("冷链");
        ((EditText) gl.findViewById(R.id.search_et)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(projects).getCount() == 1);
        clickRow(projects, 1);
        gl.findViewById(R.id.btn_submit).performClick();
        assertEquals(3, shadowOf(gl).getResultCode());
        shadowOf(add).receiveResult(relate, 3, shadowOf(gl).getResultIntent());

        add.findViewById(R.id.ll_tijiao).performClick();
        TestBackend.waitFor(() -> add.isFinishing());
        JsonObject saved = backend.welfare.evolves.get(backend.welfare.evolves.size() - 1);
        assertEquals("6002", saved.get("projectId").getAsString());
        assertEquals(YEAR, saved.get("year").getAsString());
        assertEquals("75", saved.get("finished").getAsString());
        assertEquals("6802", saved.getAsJsonArray("relateProIds").get(0).getAsString());
        String path = saved.getAsJsonArray("pics").get(0).getAsJsonObject().get("fileStoPath").getAsString();
        assertTrue(backend.files.containsKey(path));

        // back on the list, the new record comes first; its detail shows it with the photo
        progress = open(TpJinZhanList.class, progressIntent);
        ListView again = progress.findViewById(R.id.tp_jinzhan_list);
        TestBackend.waitFor(() -> rows(again).getCount() == 2);
        View newest = rows(again).getView(0, null, again);
        assertEquals("新栽柑橘75亩，滴灌已通水。", text(newest, R.id.item_progress_content));
        assertEquals("已完成75亩", text(newest, R.id.item_progress));
        clickRow(again, 2);
        TpJinZhanDetail detail = open(TpJinZhanDetail.class, next(progress));
        View page = detail.getWindow().getDecorView();
        TestBackend.waitFor(() -> "75".equals(text(page, R.id.tv_yiwancheng)));
        assertEquals("刘建国", text(page, R.id.tv_people));
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_photos)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_bottom).getVisibility());

        // edit: the amount changes; back asks first and stays
        detail.findViewById(R.id.ll_edit).performClick();
        TpJinZhanAddEdit edit = open(TpJinZhanAddEdit.class, next(detail));
        assertEquals("75", ((EditText) edit.findViewById(R.id.et_yiwancheng)).getText().toString());
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        ((EditText) edit.findViewById(R.id.et_yiwancheng)).setText("90");
        // the photo is taken off, so the record keeps none
        clickRow(edit.findViewById(R.id.gv_photos), 0);
        edit.findViewById(R.id.ll_tijiao).performClick();
        TestBackend.waitFor(() -> edit.isFinishing());
        assertEquals("90", saved.get("finished").getAsString());
        assertEquals(0, saved.getAsJsonArray("pics").size());

        // delete
        detail.findViewById(R.id.ll_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_button).performClick();
        TestBackend.waitFor(() -> detail.isFinishing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.welfare.evolves.contains(saved));
    }

    @Test
    public void onlyTheAuthorMayDeleteARecord() throws Exception {
        TpJinZhanDetail detail = open(TpJinZhanDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), TpJinZhanDetail.class).putExtra("id", "6503"));
        View page = detail.getWindow().getDecorView();
        TestBackend.waitFor(() -> "王强".equals(text(page, R.id.tv_people)));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_bottom).getVisibility());
        detail.findViewById(R.id.ll_delete).performClick();          // were it pressed anyway
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        TestBackend.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, backend.welfare.evolves.size());
    }
}
