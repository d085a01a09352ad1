package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.edit.MultiSelectActivity;
import com.beldetor.jingzhunfupin.activity.edit.ProjectHelpSingleChoice;
import com.beldetor.jingzhunfupin.activity.edit.SingleChoice;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.bean.Project;
import com.beldetor.jingzhunfupin.data.RecordDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Projects: browse and search, create and edit with beneficiaries, detail and delete, progress with photos. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        logIn("13800000001", "123456");
        PersonDataBean.getInstance().setAuthCode("341100000000");   // the cadre's region, as the news tab sets it
    }

    /** The intent WorkTablePager's "项目管理" tile sends. */
    private static ProjectListActivity openProjects() {
        return open(ProjectListActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProjectListActivity.class));
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void confirmLatestDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
    }

    private JsonObject project(String projId) {
        for (JsonObject p : backend.projects.projects) {
            if (p.get("projId").getAsString().equals(projId)) {
                return p;
            }
        }
        return null;
    }

    private JsonObject addProject(String owner, String name) {
        JsonObject p = project("301").deepCopy();
        p.addProperty("projId", String.valueOf(900 + backend.projects.projects.size()));
        p.addProperty("crtPrsnId", owner);
        p.addProperty("projNm", name);
        backend.projects.projects.add(p);
        return p;
    }

    /** Starts what the activity started next, answering its result back into the activity when it finishes. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static void answer(Activity from, Activity picker, int requestCode) {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), picker.getClass());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void browseMyProjectsByPagesAndSearchThemWithHistory() throws Exception {
        for (int i = 10; i < 21; i++) {
            addProject("1001", "产业项目" + i);
        }
        addProject("1002", "别人的光伏项目");
        ProjectListActivity list = openProjects();
        ListView rows = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() == 10);
        assertEquals("产业项目20", ((Project) rows(rows).getItem(0)).getProjNm());
        list.onLoadMore();   // the list's load-more
        TestBackend.waitFor(() -> rows(rows).getCount() == 13);
        assertEquals("东岗村光伏电站", ((Project) rows(rows).getItem(12)).getProjNm());
        TextView status = rows(rows).getView(12, null, rows).findViewById(R.id.tv_status);
        assertEquals("项目进行中", status.getText().toString());

        list.findViewById(R.id.btn_search).performClick();
        ProjectSearchActivity search = follow(list, ProjectSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("光伏");
        search.findViewById(R.id.ll_search).performClick();
        ListView found = search.findViewById(R.id.list);
        TestBackend.waitFor(() -> found.getAdapter() != null && rows(found).getCount() == 1);
        assertEquals("东岗村光伏电站", ((Project) rows(found).getItem(0)).getProjNm());   // 王强's is not mine
        assertEquals("[光伏]", RecordDao.getInstance(search).getProjectRecords().toString());

        // clear the history, then search the same again: it is recorded anew
        search.findViewById(R.id.ll_delete).performClick();
        confirmLatestDialog();
        assertTrue(RecordDao.getInstance(search).getProjectRecords().isEmpty());
        search.findViewById(R.id.ll_search).performClick();
        TestBackend.waitFor(() -> rows(found).getCount() == 1);
        assertEquals("[光伏]", RecordDao.getInstance(search).getProjectRecords().toString());
    }

    @Test
    public void createASelfFundedProjectWithRegionTypesMeasureFundAndBeneficiaries() throws Exception {
        ProjectListActivity list = openProjects();
        list.findViewById(R.id.btn_add).performClick();
        ProjectAddActivity add = follow(list, ProjectAddActivity.class);
        assertEquals("新建项目", text(add, R.id.textview_title));

        // region: province..county from the local table, then town and village from the stand-in
        add.findViewById(R.id.rl_sheng).performClick();
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.sure_textview).performClick();
        TestBackend.waitFor(() -> !text(add, R.id.tv_sheng).isEmpty());
        assertEquals("安徽省 滁州市 琅琊区", text(add, R.id.tv_sheng));
        TestBackend.waitFor(() -> {
            add.findViewById(R.id.rl_zhen).performClick();
            return latestPopup() != popup;
        });
        latestPopup().getContentView().findViewById(R.id.sure_textview).performClick();
        assertEquals("西涧街道", text(add, R.id.tv_zhen));
        PopupWindow townPopup = latestPopup();
        TestBackend.waitFor(() -> {
            add.findViewById(R.id.rl_cun).performClick();
            return latestPopup() != townPopup;
        });
        latestPopup().getContentView().findViewById(R.id.sure_textview).performClick();
        assertEquals("西涧村", text(add, R.id.tv_cun));

        ((EditText) add.findViewById(R.id.et_name)).setText("西涧村蔬菜大棚");
        ((EditText) add.findViewById(R.id.et_content)).setText("建设蔬菜大棚十座，带动贫困户务工。");

        add.findViewById(R.id.rl_bftype).performClick();
        MultiSelectActivity types = follow(add, MultiSelectActivity.class);
        ViewGroup boxes = types.findViewById(R.id.checkbox);
        TestBackend.waitFor(() -> boxes.getChildCount() > 0);
        checkBox(boxes, "产业扶贫").setChecked(true);
        checkBox(boxes, "就业扶贫").setChecked(true);
        types.findViewById(R.id.btn_left).performClick();
        answer(add, types, 0);
        assertEquals("产业扶贫、就业扶贫", text(add, R.id.tv_bftype));

        add.findViewById(R.id.rl_bfcuoshi).performClick();
        ProjectHelpSingleChoice measure = follow(add, ProjectHelpSingleChoice.class);
        RadioGroup measures = measure.findViewById(R.id.radiogroup);
        TestBackend.waitFor(() -> measures.getChildCount() > 0);
        ((RadioButton) measures.findViewById(0)).setChecked(true);
        measure.findViewById(R.id.btn_left).performClick();
        answer(add, measure, 0);
        assertEquals("特色种养", text(add, R.id.tv_bfcuoshi));

        add.findViewById(R.id.rl_moneystatus).performClick();
        SingleChoice fund = follow(add, SingleChoice.class);
        RadioGroup funds = fund.findViewById(R.id.radiogroup);
        TestBackend.waitFor(() -> funds.getChildCount() > 0);
        ((RadioButton) funds.findViewById(1)).setChecked(true);
        fund.findViewById(R.id.btn_left).performClick();
        answer(add, fund, 0);
        assertEquals("已拨付", text(add, R.id.tv_moneystatus));

        // beneficiaries: households, searched, with the A-Z index and paging
        add.findViewById(R.id.rl_shouyi).performClick();
        ProjectBenefitActivity kinds = follow(add, ProjectBenefitActivity.class);
        ListView kindList = kinds.findViewById(R.id.project_benefit_list);
        kindList.performItemClick(null, 2, 0);
        ProjectBenefitListActivity households = follow(kinds, ProjectBenefitListActivity.class);
        ListView people = households.findViewById(R.id.list);
        TestBackend.waitFor(() -> people.getAdapter() != null && rows(people).getCount() == 3);
        for (int i = 0; i < 3; i++) {
            CheckBox box = rows(people).getView(i, null, people).findViewById(R.id.cb_choose);
            TextView name = rows(people).getView(i, null, people).findViewById(R.id.tv_name);
            if (!name.getText().toString().equals("孙桂兰")) {
                box.performClick();
            }
        }
        households.findViewById(R.id.btn_submit).performClick();
        assertTrue(households.isFinishing());
        add.onResume();
        assertEquals("李秀英、赵大勇", text(add, R.id.tv_shouyi));

        // a bad amount is refused and nothing is saved
        ((EditText) add.findViewById(R.id.et_money)).setText("1.2.3");
        add.findViewById(R.id.ll_tijiao).performClick();
        confirmLatestDialog();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(3, backend.projects.projects.size());

        ((EditText) add.findViewById(R.id.et_money)).setText("35.5");
        add.findViewById(R.id.ll_tijiao).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(add::isFinishing);
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.projects.projects.get(3);
        assertEquals("西涧村蔬菜大棚", saved.get("projNm").getAsString());
        assertEquals("35.5", saved.get("projBdgtTotalInvsAmt").getAsString());
        assertEquals("341102100201", saved.get("adminVllgCode").getAsString());
        assertEquals("西涧村", saved.get("adminVllgNm").getAsString());
        assertEquals("产业扶贫,就业扶贫", saved.get("hpsptTypeCd").getAsString());
        assertEquals("特色种养", saved.get("projChildTypeCdNm").getAsString());
        assertEquals("02", saved.get("fundStsCd").getAsString());
        assertEquals("0003", saved.get("bnftTypeCd").getAsString());
        assertEquals(2, saved.getAsJsonArray("bnftObj").size());
    }

    private static CheckBox checkBox(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof CheckBox && ((CheckBox) group.getChildAt(i)).getText().toString().equals(label)) {
                return (CheckBox) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                CheckBox box = checkBox((ViewGroup) group.getChildAt(i), label);
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    @Test
    public void theBackKeyOnAFilledNewProjectAsksBeforeLeaving() throws Exception {
        ProjectAddActivity add = open(ProjectAddActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectAddActivity.class).putExtra("flag", "1"));
        ((EditText) add.findViewById(R.id.et_name)).setText("未完成的项目");
        add.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(add.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否退出编辑", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
        confirmLatestDialog();
        assertTrue(add.isFinishing());
    }

    @Test
    public void openAProjectsDetailAndBeneficiariesEditItThenDeleteIt() throws Exception {
        ProjectListActivity list = openProjects();
        ListView rows = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() == 2);
        rows.performItemClick(null, 2, 0);   // 东岗村光伏电站 (header is row 0)
        ProjectProgressManagerActivity manager = follow(list, ProjectProgressManagerActivity.class);
        ListView entries = manager.findViewById(R.id.project_manager_list);
        TestBackend.waitFor(() -> entries.getAdapter() != null && rows(entries).getCount() == 1);
        manager.findViewById(R.id.item_text_detail).performClick();
        ProjectDetailActivity detail = follow(manager, ProjectDetailActivity.class);
        TestBackend.waitFor(() -> !text(detail, R.id.tv_name).isEmpty());
        assertEquals("安徽省滁州市琅琊区", text(detail, R.id.tv_sheng));
        assertEquals("西涧村", text(detail, R.id.tv_shouyi));
        assertEquals("自筹项目", text(detail, R.id.tv_type));
        assertEquals("共1条", text(detail, R.id.tv_tiao));

        detail.findViewById(R.id.rl_shouyi).performClick();
        ProjectSyList beneficiaries = follow(detail, ProjectSyList.class);
        ListView benefitRows = beneficiaries.findViewById(R.id.list);
        assertEquals(1, benefitRows.getAdapter().getCount());

        detail.findViewById(R.id.ll_edit).performClick();
        ProjectAddActivity edit = follow(detail, ProjectAddActivity.class);
        TestBackend.waitFor(() -> text(edit, R.id.textview_title).equals("编辑项目"));
        assertEquals("东岗村光伏电站", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_money)).setText("52");
        edit.findViewById(R.id.ll_tijiao).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("52", project("301").get("projBdgtTotalInvsAmt").getAsString());
        assertEquals("产业扶贫", project("301").get("hpsptTypeCd").getAsString());   // unchanged types kept

        detail.onResume();
        TestBackend.waitFor(() -> text(detail, R.id.tv_money).equals("52"));
        detail.findViewById(R.id.ll_delete).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(detail::isFinishing);
        assertNull(project("301"));
        assertTrue(backend.projects.progress.isEmpty());
    }

    @Test
    public void addProgressWithPhotosPreviewAndSaveThenDetailEditShareAndDelete() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pics");
        dir.mkdirs();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File f = new File(dir, "site" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(PNG);
            }
            paths[i] = f.getPath();
        }
        ProjectListActivity list = openProjects();
        ListView rows = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() == 2);
        rows.performItemClick(null, 2, 0);
        ProjectProgressManagerActivity manager = follow(list, ProjectProgressManagerActivity.class);
        manager.findViewById(R.id.project_btn_add).performClick();
        ProjectProgressAddActivity add = follow(manager, ProjectProgressAddActivity.class);

        ((EditText) add.findViewById(R.id.project_edit_title)).setText("支架安装完成");
        ((EditText) add.findViewById(R.id.project_edit_progress)).setText("60");
        ((EditText) add.findViewById(R.id.project_edit_money)).setText("18.5");
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入进展说明", ShadowToast.getTextOfLatestToast());   // the code's own check

        add.findViewById(R.id.ll_project_state).performClick();
        ProjectStateActivity started = follow(add, ProjectStateActivity.class);
        started.findViewById(R.id.state_1).performClick();     // the first state can be chosen too
        answer(add, started, 0);
        assertEquals("项目启动", text(add, R.id.project_text_state));
        add.findViewById(R.id.ll_project_state).performClick();
        ProjectStateActivity state = follow(add, ProjectStateActivity.class);
        state.findViewById(R.id.state_2).performClick();
        answer(add, state, 0);
        assertEquals("项目进行中", text(add, R.id.project_text_state));
        add.findViewById(R.id.project_ll_share).performClick();
        ProjectShareActivity share = follow(add, ProjectShareActivity.class);
        share.findViewById(R.id.state_1).performClick();
        answer(add, share, 0);
        ((EditText) add.findViewById(R.id.project_edit_progress)).setText(".");   // not a number
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入进度在0-100之间", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.project_edit_progress)).setText("60");

        // two photos from the album picker (result 6, "paths")
        add.findViewById(R.id.project_image_add).performClick();
        latestPopup().getContentView().findViewById(R.id.select_photo_btn).performClick();
        Intent pick = next(add);
        assertEquals(CasePhotoActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(add).receiveResult(pick, 6,
                new Intent().putExtra("paths", paths[0] + "," + paths[1]));
        LinearLayout photos = add.findViewById(R.id.project_ll_detail);
        assertEquals(2, photos.getChildCount());
        ((EditText) photos.getChildAt(0).findViewById(R.id.item_project_edit)).setText("光伏支架");
        ((EditText) photos.getChildAt(1).findViewById(R.id.item_project_edit)).setText("逆变器");
        add.findViewById(R.id.tv_right).performClick();
        ProjectProgressPreviewActivity preview = follow(add, ProjectProgressPreviewActivity.class);
        assertEquals("支架安装完成", ((EditText) preview.findViewById(R.id.project_edit_title)).getText().toString());
        preview.findViewById(R.id.tv_right).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(preview::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        JsonObject saved = backend.projects.progress.get(1);
        assertEquals("60", saved.get("projPrgssPcnt").getAsString());
        assertEquals("Y", saved.get("isSyn").getAsString());
        JsonArray pics = saved.getAsJsonArray("picList");
        assertEquals(2, pics.size());
        assertEquals("逆变器", pics.get(1).getAsJsonObject().get("PIC_DESC").getAsString());
        assertTrue(backend.files.containsKey(pics.get(0).getAsJsonObject().get("PIC_STO_PATH").getAsString().substring(1)));
        // shared as a case
        JsonObject shared = backend.cases.find(saved.get("infoId").getAsString());
        assertEquals("支架安装完成", shared.get("ntcTitleNm").getAsString());
        assertEquals(2, shared.getAsJsonArray("pics").size());

        // the list shows it first; its detail, photo pager, the case
        manager.onResume();
        ListView entries = manager.findViewById(R.id.project_manager_list);
        TestBackend.waitFor(() -> rows(entries).getCount() == 2);
        TextView first = rows(entries).getView(0, null, entries).findViewById(R.id.item_progress_name);
        assertEquals("支架安装完成", first.getText().toString());
        entries.performItemClick(null, 2, 0);
        ProjectProgressDetailActivity detail = follow(manager, ProjectProgressDetailActivity.class);
        LinearLayout detailPhotos = detail.findViewById(R.id.project_ll_detail);
        TestBackend.waitFor(() -> detailPhotos.getChildCount() == 2);
        detailPhotos.getChildAt(1).performClick();
        ProjectProgressDetailPhotoActivity pager = follow(detail, ProjectProgressDetailPhotoActivity.class);
        assertEquals("逆变器", text(pager, R.id.tv_content));

        detail.findViewById(R.id.project_ll_share).performClick();
        Intent caseIntent = next(detail);
        assertEquals(Casedetailwithphoto.class.getName(), caseIntent.getComponent().getClassName());
        assertEquals(1, shared.get("browseStatVal").getAsInt());

        // edit: text and no sharing; the case is withdrawn
        detail.findViewById(R.id.project_image_edit).performClick();
        ProjectProgressEditActivity edit = follow(detail, ProjectProgressEditActivity.class);
        String kept = pics.get(0).getAsJsonObject().get("PIC_STO_PATH").getAsString();   // the editor fetches each photo whole
        File fetched = new File(com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants.FUPIN_DIR_PATH, kept.substring(kept.lastIndexOf('/') + 1));
        TestBackend.waitFor(() -> fetched.length() == backend.files.get(kept.substring(1)).length);   // from files//pic/...
        ((EditText) edit.findViewById(R.id.project_edit_progress)).setText(".");
        edit.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入进度在0-100之间", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.project_edit_progress)).setText("80");
        edit.findViewById(R.id.project_ll_share).performClick();
        ProjectShareActivity noShare = follow(edit, ProjectShareActivity.class);
        noShare.findViewById(R.id.state_2).performClick();
        answer(edit, noShare, 0);
        edit.findViewById(R.id.tv_right).performClick();
        ProjectProgressPreviewActivity editPreview = follow(edit, ProjectProgressPreviewActivity.class);
        editPreview.findViewById(R.id.tv_right).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(() -> saved.get("projPrgssPcnt").getAsString().equals("80"));
        assertEquals("N", saved.get("isSyn").getAsString());
        assertNull(backend.cases.find(shared.get("infoId").getAsString()));

        detail.findViewById(R.id.project_image_delete).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(detail::isFinishing);
        assertEquals(1, backend.projects.progress.size());
    }
}
