package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.bean.BenefitProject;
import com.beldetor.jingzhunfupin.data.RecordDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Public-welfare projects: list, filter, search, detail, push to paired households. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static void clickRow(android.widget.AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void clickFooter(ListView list) {
        ((android.view.ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list))
                .getChildAt(0).performClick();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The intent WorkTablePager's "公益项目" tile sends. */
    private static BenefitProjectListActivity openList() {
        return open(BenefitProjectListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BenefitProjectListActivity.class));
    }

    private static String name(ListView list, int index) {
        return ((BenefitProject) rows(list).getItem(index)).getPwProjNm();
    }

    @Test
    public void listPagesTheRegionsProjectsFiltersByClassAndOpensOne() throws Exception {
        logIn("13800000001", "123456");
        BenefitProjectListActivity screen = openList();
        ListView list = screen.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
        clickFooter(list);                     // 11 projects of 宿州 and 安徽; 阜阳's and 永州's are not listed
        TestBackend.waitFor(() -> rows(list).getCount() == 11);
        assertEquals("大学生志愿支教", name(list, 10));

        // the class filter: tick 就业扶贫 and 教育扶贫, confirm
        ((android.view.ViewGroup) screen.findViewById(R.id.ll_columns)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        View popup = latestPopup().getContentView();
        GridView grid = popup.findViewById(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid).performClick();
        grid.getAdapter().getView(2, null, grid).performClick();
        assertEquals("确定 (2)", ((TextView) popup.findViewById(R.id.btn_sure)).getText().toString());
        popup.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(() -> rows(list).getCount() == 5);
        assertEquals("留守儿童助学金", name(list, 0));
        assertEquals("义诊进村", name(list, 3));
        // the same tab opens the class filter again, and a second tap closes it
        ((android.view.ViewGroup) screen.findViewById(R.id.ll_columns)).getChildAt(0).performClick();
        PopupWindow again = latestPopup();
        assertTrue(again.getContentView() != popup && again.isShowing());
        ((android.view.ViewGroup) screen.findViewById(R.id.ll_columns)).getChildAt(0).performClick();
        assertFalse(again.isShowing());

        // the means filter narrows it further: 资金帮扶 only
        ((android.view.ViewGroup) screen.findViewById(R.id.ll_columns)).getChildAt(1).performClick();
        TestBackend.waitFor(() -> latestPopup().getContentView() != popup && latestPopup().isShowing());
        View means = latestPopup().getContentView();
        GridView meansGrid = means.findViewById(R.id.gridview);
        meansGrid.getAdapter().getView(0, null, meansGrid).performClick();
        means.findViewById(R.id.btn_sure).performClick();
        TestBackend.waitFor(() -> rows(list).getCount() == 2);
        assertEquals("大病医疗救助", name(list, 1));

        clickRow(list, 2);
        Intent detail = next(screen);
        assertEquals(GyProjectDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("pwProjId"));
        assertEquals("4", detail.getStringExtra("twinCount"));     // 张明 is paired with four households
        GyProjectDetail page = open(GyProjectDetail.class, detail);
        assertEquals("大病医疗救助", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("结对贫困户 4 户", ((TextView) page.findViewById(R.id.tv_twin_count)).getText().toString());
    }

    @Test
    public void searchByNameKeepsTheHistoryAndAnEmptyNameOnlyShowsTheTips() throws Exception {
        logIn("13800000001", "123456");
        BenefitProjectListActivity screen = openList();
        screen.findViewById(R.id.btn_search).performClick();
        BenefitProjectSearchActivity search = open(BenefitProjectSearchActivity.class, next(screen));
        EditText box = search.findViewById(R.id.search_et);
        ListView results = search.findViewById(R.id.case_search_list);

        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_text_tips).getVisibility());

        box.setText("培训");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> results.getVisibility() == View.VISIBLE && rows(results).getCount() == 1);
        assertEquals("电商技能培训", ((BenefitProject) rows(results).getItem(0)).getPwProjNm());
        box.setText("茶叶");                  // 永州's project is not in 张明's region
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> search.findViewById(R.id.ll_search_fail).getVisibility() == View.VISIBLE);
        assertTrue(RecordDao.getInstance(search).getBenefitProjectRecords().contains("培训"));

        // the history shows on the box; a tap searches again
        box.performClick();
        ListView history = search.findViewById(R.id.list_jilu);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(2, history.getAdapter().getCount());
        int at = RecordDao.getInstance(search).getBenefitProjectRecords().indexOf("培训");
        clickRow(history, at);
        TestBackend.waitFor(() -> results.getVisibility() == View.VISIBLE && rows(results).getCount() == 1);
        clickRow(results, 1);
        Intent detail = next(search);
        assertEquals("9005", detail.getStringExtra("pwProjId"));
        assertEquals("组织贫困户参加电商培训，帮助开设网店销售农产品。", detail.getStringExtra("pwprojDesc"));
    }

    @Test
    public void pushAProjectToHouseholdsChosenByCauseKeepsOnePushEach() throws Exception {
        logIn("13800000001", "123456");
        Intent detailIntent = new Intent(RuntimeEnvironment.getApplication(), GyProjectDetail.class)
                .putExtra("twinCount", "4").putExtra("pwProjNm", "大病医疗救助").putExtra("pwProjId", "9003")
                .putExtra("pwprojDesc", "对因病致贫家庭的大病住院费用给予补充救助。");
        GyProjectDetail detail = open(GyProjectDetail.class, detailIntent);
        detail.findViewById(R.id.btn_push).performClick();
        GyProjectTuiSongActivity push = open(GyProjectTuiSongActivity.class, next(detail));
        ListView list = push.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);

        push.findViewById(R.id.ll_queding).performClick();          // nobody chosen yet
        assertEquals("请至少选择一个推送对象", ShadowToast.getTextOfLatestToast());

        // a touch outside the cause filter closes it and brings back the confirm button
        push.findViewById(R.id.textview_title).performClick();
        TestBackend.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        latestPopup().dismiss();
        assertEquals(View.VISIBLE, push.findViewById(R.id.ll_queding).getVisibility());

        // filter by cause: 因病 has two households
        PopupWindow closed = latestPopup();
        push.findViewById(R.id.textview_title).performClick();
        TestBackend.waitFor(() -> latestPopup() != closed && latestPopup().isShowing());
        View popup = latestPopup().getContentView();
        GridView causes = popup.findViewById(R.id.gv_type);
        assertEquals(3, causes.getAdapter().getCount());
        causes.getAdapter().getView(0, null, causes).findViewById(R.id.tv_text).performClick();
        assertEquals("2", ((TextView) popup.findViewById(R.id.tv_count)).getText().toString());
        popup.findViewById(R.id.ll_confirm).performClick();
        TestBackend.waitFor(() -> rows(list).getCount() == 2);

        clickRow(list, 1);
        clickRow(list, 2);
        push.findViewById(R.id.ll_queding).performClick();
        TestBackend.waitFor(() -> push.isFinishing());
        assertEquals("推送成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, backend.welfare.pushes.size());
        java.util.Set<String> ids = new java.util.HashSet<>();
        backend.welfare.pushes.forEach(p -> {
            assertEquals("9003", p.get("newsId").getAsString());
            assertEquals("大病医疗救助", p.get("tskNm").getAsString());
            ids.add(p.get("pvtpsnId").getAsString());
        });
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("5101", "5104")), ids);
    }
}
