package com.beldetor.jingzhunfupin.village;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.BenefitProjectListActivity;
import com.beldetor.jingzhunfupin.activity.CaseShareActivity;
import com.beldetor.jingzhunfupin.activity.HelpReceiveActivity;
import com.beldetor.jingzhunfupin.activity.PoorHelpList;
import com.beldetor.jingzhunfupin.activity.PoorHuPersonalDataActivity;
import com.beldetor.jingzhunfupin.activity.ProjectListActivity;
import com.beldetor.jingzhunfupin.activity.SettingActivity;
import com.beldetor.jingzhunfupin.activity.WorkCollectActivity;
import com.beldetor.jingzhunfupin.activity.WorkEffecttwoActivity;
import com.beldetor.jingzhunfupin.activity.WorkHelpPerson;
import com.beldetor.jingzhunfupin.activity.WorkMarketActivity;
import com.beldetor.jingzhunfupin.activity.WorkMessageActivity;
import com.beldetor.jingzhunfupin.activity.WorkMsgCenterActivity;
import com.beldetor.jingzhunfupin.activity.WorkQiandaoActivity;
import com.beldetor.jingzhunfupin.activity.WorkRecordList;
import com.beldetor.jingzhunfupin.activity.edit.DangyuanEdit;
import com.beldetor.jingzhunfupin.activity.edit.PoorLeaderEdit;
import com.beldetor.jingzhunfupin.activity.myhelppoor.IHelpPoorListActivity;
import com.beldetor.jingzhunfupin.activity.tenproject.TenProjectList;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReport;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReportList;
import com.beldetor.jingzhunfupin.com.ds.fupin.LedgerActivity;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The work table, reached as a person reaches it: log in, then the third tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkTableTest {

    private MainActivity main;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    /** Logs in and opens the work tab once its profile has come. */
    private View workTable(String phone) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, logIn(phone, "123456")).setup().get();
        main.findViewById(R.id.tab_work).performClick();
        TextView name = main.findViewById(R.id.help_poor_name_tv);
        TestBackend.waitFor(() -> name.getText().length() > 0);
        return main.findViewById(R.id.column_list);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text)).getText().toString());
        }
        return names;
    }

    /** Presses the tile and returns the screen it opened. */
    private Intent press(GridView grid, String name) throws Exception {
        grid.getAdapter().getView(names(grid).indexOf(name), null, grid).performClick();
        return next(main);
    }

    private Intent press(int id) throws Exception {
        main.findViewById(id).performClick();
        return next(main);
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void cadresCardShowsTheirProfileAndUnreadMessages() throws Exception {
        workTable("13800000001");
        assertEquals("13800000001", text(R.id.help_poor_name_tv));
        assertTrue(text(R.id.help_poor_address_tv).endsWith("好,张明"));
        assertEquals(R.mipmap.naozhongok, shadowOf(main.findViewById(R.id.img_mes).getBackground()).getCreatedFromResId());
        assertEquals("扶贫办公", text(R.id.tv_fpbg));
    }

    @Test
    public void aPoorHouseholdSeesItsOwnCardAndGrid() throws Exception {
        workTable("13800000002");
        assertEquals("13905501106", text(R.id.help_poor_name_tv));   // the household's own phone
        assertTrue(text(R.id.help_poor_address_tv).endsWith("好,李秀英"));
        GridView grid = main.findViewById(R.id.gridview_fpbg);
        assertEquals(java.util.Arrays.asList("我的求助", "我的帮扶人", "我的收藏", "公益项目"), names(grid));
        assertEquals(View.GONE, main.findViewById(R.id.gridview_wgzd).getVisibility());

        assertEquals(PoorHelpList.class.getName(), screen(press(grid, "我的求助")));
        assertEquals("5107", press(grid, "我的帮扶人").getStringExtra("pvtpsnId"));
        assertTrue(press(grid, "我的收藏").getBooleanExtra("isPoorHu", false));
        assertTrue(press(R.id.setting_img).getBooleanExtra("isPoorHu", false));
        assertEquals(PoorHuPersonalDataActivity.class.getName(), screen(press(R.id.ll_edit)));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        ListView columns = (ListView) workTable("13800000001");
        GridView office = main.findViewById(R.id.gridview_fpbg), mine = main.findViewById(R.id.gridview_wgzd);
        assertEquals(java.util.Arrays.asList("到村签到", "工作汇报", "项目管理", "发短信", "案例分享", "我帮扶的", "工作记录"),
                names(office));
        Intent signIn = press(office, "到村签到");
        assertEquals(WorkQiandaoActivity.class.getName(), screen(signIn));
        assertEquals("张明", signIn.getStringExtra("name"));
        assertEquals(LedgerActivity.class.getName(), screen(press(office, "工作汇报")));
        assertEquals(ProjectListActivity.class.getName(), screen(press(office, "项目管理")));
        assertEquals(WorkMessageActivity.class.getName(), screen(press(office, "发短信")));
        assertEquals(CaseShareActivity.class.getName(), screen(press(office, "案例分享")));
        Intent households = press(office, "我帮扶的");
        assertEquals(IHelpPoorListActivity.class.getName(), screen(households));
        assertEquals("3001", households.getStringExtra("sptpsnId"));
        assertEquals(WorkRecordList.class.getName(), screen(press(office, "工作记录")));
        assertEquals(java.util.Arrays.asList("工作排行", "我的收藏", "公益项目", "工作报告"), names(mine));
        assertEquals(WorkEffecttwoActivity.class.getName(), screen(press(mine, "工作排行")));
        assertEquals(WorkCollectActivity.class.getName(), screen(press(mine, "我的收藏")));
        assertEquals(BenefitProjectListActivity.class.getName(), screen(press(mine, "公益项目")));

        // the server's icon columns below the grids
        TestBackend.waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 1);
        ListAdapter rows = columns.getAdapter();
        GridView icons = rows.getView(1, null, columns).findViewById(R.id.gridview_shop);
        icons.getAdapter().getView(0, null, icons).performClick();
        Intent market = next(main);
        assertEquals(WorkMarketActivity.class.getName(), screen(market));
        assertEquals(((TextView) icons.getAdapter().getView(0, null, icons).findViewById(R.id.grid_text)).getText().toString(),
                market.getStringExtra("iconName"));
    }

    @Test
    public void hunanCadresAlsoGetHelpRequestsAndTheTenProjects() throws Exception {
        workTable("13800000004");
        GridView office = main.findViewById(R.id.gridview_fpbg);
        assertTrue(names(office).contains("收到的求助") && names(office).contains("十项工程"));
        assertEquals(HelpReceiveActivity.class.getName(), screen(press(office, "收到的求助")));
        assertEquals(TenProjectList.class.getName(), screen(press(office, "十项工程")));
    }

    @Test
    public void bellGearAndEditOpenTheirScreensByAccountType() throws Exception {
        workTable("13800000001");
        assertEquals(WorkMsgCenterActivity.class.getName(), screen(press(R.id.img_mes)));
        Intent settings = press(R.id.setting_img);
        assertEquals(SettingActivity.class.getName(), screen(settings));
        assertTrue(!settings.hasExtra("isPoorHu"));
        Intent edit = press(R.id.ll_edit);
        assertEquals(PoorLeaderEdit.class.getName(), screen(edit));
        assertEquals("3001", edit.getStringExtra("sptpsnId"));

        backend.accounts.account("13800000003").addProperty("firstLoginFlag", "N");   // its password was changed before
        backend.accounts.account("13800000003").addProperty("pwd", "123456");
        workTable("13800000003");       // a party member (type 1006)
        assertEquals(DangyuanEdit.class.getName(), screen(press(R.id.ll_edit)));
    }

    @Test
    public void workReportOpensTheHelpersPageOrTheDirectorsList() throws Exception {
        workTable("13800000001");
        Intent page = press((GridView) main.findViewById(R.id.gridview_wgzd), "工作报告");
        assertEquals(WorkReport.class.getName(), screen(page));
        assertEquals(ApiUrls.helperWorkReportPageUrl + "3001", page.getStringExtra("url"));

        workTable("13800000004");
        Intent list = press((GridView) main.findViewById(R.id.gridview_wgzd), "工作报告");
        assertEquals(WorkReportList.class.getName(), screen(list));
        assertEquals("3003", list.getStringExtra("sptpsnId"));
    }
}
