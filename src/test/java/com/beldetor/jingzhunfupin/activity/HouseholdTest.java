package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.clickRow;
import static com.beldetor.jingzhunfupin.activity.WelfareTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.edit.CaramsEdit;
import com.beldetor.jingzhunfupin.activity.edit.ChangzhuAddressEditActivity;
import com.beldetor.jingzhunfupin.activity.edit.DangyuanEdit;
import com.beldetor.jingzhunfupin.activity.edit.HomeAddressEditActivity;
import com.beldetor.jingzhunfupin.activity.edit.HomePicActivity;
import com.beldetor.jingzhunfupin.activity.edit.IdEdit;
import com.beldetor.jingzhunfupin.activity.edit.MultiLineActivity;
import com.beldetor.jingzhunfupin.activity.edit.SingleChoice;
import com.beldetor.jingzhunfupin.activity.edit.PoorLeaderEdit;
import com.beldetor.jingzhunfupin.activity.edit.SingleTextEdit;
import com.beldetor.jingzhunfupin.activity.myhelppoor.ChooseAuditingPeople;
import com.beldetor.jingzhunfupin.activity.myhelppoor.HelpPoorListActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.HelpPoorSearchListActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorEditHomeAddress;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorHuSearchActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorPersonEdit;
import com.beldetor.jingzhunfupin.activity.myhelppoor.IHelpPoorListActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorHuDetail;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorHuNewBean;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorRenkouEditActivity;
import com.beldetor.jingzhunfupin.activity.myhelppoor.PoorpersonHomeEditActivity;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helping households: my paired households, finding and pairing, who helps whom, profiles. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean paired(String pvtpsnId, String helperId) {
        for (JsonObject p : backend.welfare.households) {
            if (p.get("pvtpsnId").getAsString().equals(pvtpsnId) && p.get("helperId").getAsString().equals(helperId)) {
                return true;
            }
        }
        return false;
    }

    private static String name(ListView list, int index) {
        return ((PoorHuNewBean) rows(list).getItem(index)).getPvtpsnName();
    }

    @Test
    public void myPairedHouseholdsOpenOneUnpairAndPairAgain() throws Exception {
        logIn("13800000001", "123456");
        // WorkTablePager's 我帮扶的 tile
        IHelpPoorListActivity mine = open(IHelpPoorListActivity.class, intent(IHelpPoorListActivity.class).putExtra("sptpsnId", "3001"));
        ListView list = mine.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);
        assertEquals("王大海", name(list, 0));
        clickRow(list, 1);
        Intent toDetail = next(mine);
        assertEquals("1", toDetail.getStringExtra("type"));

        PoorHuDetail detail = open(PoorHuDetail.class, toDetail);
        TestBackend.waitFor(() -> text(detail, R.id.tv_jiedui).equals("取消结对") && text(detail, R.id.tv_pingfen1).equals("80")
                && text(detail, R.id.tv_huzhu).equals("王大海") && text(detail, R.id.tv_jddy).equals("张明、赵磊"));   // two helpers
        assertEquals("王大海、刘桂兰、王小军", text(detail, R.id.tv_jtcy));
        detail.findViewById(R.id.ll_jiedui).performClick();
        TestBackend.waitFor(() -> text(detail, R.id.tv_jiedui).equals("结对"));
        assertFalse(paired("5101", "1001"));
        detail.findViewById(R.id.ll_jiedui).performClick();
        TestBackend.waitFor(() -> text(detail, R.id.tv_jiedui).equals("取消结对"));
        assertTrue(paired("5101", "1001"));
    }

    @Test
    public void findHouseholdsPagesByTenAndPairsFromTheResult() throws Exception {
        logIn("13800000001", "123456");
        HelpPoorListActivity find = open(HelpPoorListActivity.class, intent(HelpPoorListActivity.class));
        ListView list = find.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
        WelfareTest.clickFooter(list);                                       // load more
        TestBackend.waitFor(() -> rows(list).getCount() == 11);              // 15 households, 4 mine already
        assertEquals("许根宝", name(list, 10));

        clickRow(list, 11);
        Intent toDetail = next(find);
        assertEquals("5115", toDetail.getStringExtra("pvtpsnId"));
        PoorHuDetail detail = open(PoorHuDetail.class, toDetail);
        TestBackend.waitFor(() -> text(detail, R.id.tv_jiedui).equals("结对")
                && detail.findViewById(R.id.rl_jddy).hasOnClickListeners());   // the detail has answered too
        detail.findViewById(R.id.ll_jiedui).performClick();
        TestBackend.waitFor(() -> text(detail, R.id.tv_jiedui).equals("取消结对"));
        assertTrue(paired("5115", "1001"));
        detail.findViewById(R.id.rl_jddy).performClick();                    // its paired party members: 张明, just paired
        ListView party = open(PoorpersonDangyuanActivity.class, next(detail)).findViewById(R.id.lv);
        TestBackend.waitFor(() -> party.getAdapter() != null && party.getAdapter().getCount() == 1);
    }

    @Test
    public void whoHelpsAHouseholdAndWhomTheyHelp() throws Exception {
        logIn("13800000001", "123456");
        PoorpersonDangyuanActivity helpers = open(PoorpersonDangyuanActivity.class,
                intent(PoorpersonDangyuanActivity.class).putExtra("pvtpsnId", "5102"));
        ListView list = helpers.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);   // 陈芳 (张明's pair is 1001)
        clickRow(list, 0);
        HelppoorDangyuanActivity helper = open(HelppoorDangyuanActivity.class, next(helpers));
        TestBackend.waitFor(() -> text(helper, R.id.tv_name).equals("陈芳"));      // a helper with no account
        helper.findViewById(R.id.rl_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(helper).getAction());   // no call without CALL_PHONE
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        helper.findViewById(R.id.rl_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Intent call = next(helper);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000005", call.getDataString());
        helper.findViewById(R.id.rl_help).performClick();
        HelppoorDangyuanHelpActivity helped = open(HelppoorDangyuanHelpActivity.class, next(helper));
        ListView households = helped.findViewById(R.id.lv);
        TestBackend.waitFor(() -> households.getAdapter() != null && households.getAdapter().getCount() == 1);   // 陈小兰
    }

    @Test
    public void aPoorHouseholdSeesItsOwnProfile() throws Exception {
        logIn("13800000002", "123456");
        PoorHuPersonalDataActivity me = open(PoorHuPersonalDataActivity.class, intent(PoorHuPersonalDataActivity.class));
        TestBackend.waitFor(() -> text(me, R.id.tv_huzhu_name).equals("李秀英"));
        assertEquals("13905501106", text(me, R.id.tv_huzhu_number));
        assertTrue(text(me, R.id.tv_huzhu_address_1).contains("琅琊区"));
    }

    @Test
    public void aCadreEditsTheWorkUnitOfTheProfile() throws Exception {
        logIn("13800000004", "123456");
        // WorkTablePager's edit button for a cadre (sptpsnTypeCd 1001)
        PoorLeaderEdit profile = Robolectric.buildActivity(PoorLeaderEdit.class,
                intent(PoorLeaderEdit.class).putExtra("sptpsnId", "3003").putExtra("sptpsnTypeCd", "1001")).setup().get();
        TestBackend.waitFor(() -> text(profile, R.id.tv_guishudanwei).equals("永州市扶贫办"));
        profile.findViewById(R.id.ll_guishudanwei).performClick();
        Intent toEditor = next(profile);
        SingleTextEdit editor = open(SingleTextEdit.class, toEditor);
        EditText field = editor.findViewById(R.id.et_message);
        assertEquals("永州市扶贫办", field.getText().toString());
        field.setText("永州市扶贫开发局");
        editor.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(editor::isFinishing);
        // the one list of helpers, which the pair lists and the household detail read too
        assertEquals("永州市扶贫开发局", backend.stats.cadres.get(4).get("unitName").getAsString());
    }

    @Test
    public void aProvinceWideCadreOpensThePhoneEditorAndSavesTheRegion() throws Exception {
        backend.accounts.account("13800000004").addProperty("authCode", "430000000000");
        logIn("13800000004", "123456");
        PersonDataBean.getInstance().setAuthCode(PersonDataBean.getInstance().getInitAuthCode());   // as the news tab sets it
        PoorLeaderEdit profile = Robolectric.buildActivity(PoorLeaderEdit.class,
                intent(PoorLeaderEdit.class).putExtra("sptpsnId", "3003").putExtra("sptpsnTypeCd", "1001")).setup().get();
        TestBackend.waitFor(() -> text(profile, R.id.tv_guishudanwei).equals("永州市扶贫办"));
        profile.findViewById(R.id.ll_phone).performClick();
        Intent toPhone = next(profile);
        assertEquals(SingleTextEdit.class.getName(), toPhone.getComponent().getClassName());
        assertEquals("2", toPhone.getStringExtra("type"));
        // the region row, saved without a pick: the province, its first city and that city's first county
        profile.findViewById(R.id.ll_area).performClick();
        HomeAddressEditActivity region = open(HomeAddressEditActivity.class, next(profile));
        region.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(region::isFinishing);
        assertEquals("430000000000", backend.stats.cadres.get(4).get("provCode").getAsString());
        assertEquals("430100000000", backend.stats.cadres.get(4).get("cityCode").getAsString());
        assertEquals("430102000000", backend.stats.cadres.get(4).get("cntyCode").getAsString());
    }

    /** Presses the row's part `id` in an editor's option list, as drawn now. */
    private static void pressOption(ListView list, int index, int id) {
        list.getAdapter().getView(index, null, list).findViewById(id).performClick();
    }

    @Test
    public void aMemberShowsNamesOfCodesAndHealthAndAllowanceEditsGoForAudit() throws Exception {
        logIn("13800000001", "123456");
        // PoorHuDetail's family row for a household paired as 1001 (type "1")
        PoorpersonHomeEditActivity family = open(PoorpersonHomeEditActivity.class,
                intent(PoorpersonHomeEditActivity.class).putExtra("pvtpsnId", "5101"));
        ListView list = family.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        clickRow(list, 1);
        PoorPopulationActuvity member = open(PoorPopulationActuvity.class, next(family));
        assertEquals("女", text(member, R.id.text_sex));
        assertEquals("汉族", text(member, R.id.text_nation));
        member.findViewById(R.id.rl_wugong).performClick();
        assertEquals("安徽省滁州市琅琊区", text(open(PoorWuGongDiBaoDetail.class, next(member)), R.id.tv_address));
        member.findViewById(R.id.rl_dibao).performClick();
        assertEquals("3600", text(open(PoorWuGongDiBaoDetail.class, next(member)), R.id.tv_sum));

        list.getAdapter().getView(1, null, list).findViewById(R.id.edit_ll).performClick();
        ActivityController<PoorRenkouEditActivity> editing = Robolectric.buildActivity(PoorRenkouEditActivity.class, next(family)).setup();
        PoorRenkouEditActivity editor = editing.get();
        TestBackend.waitFor(() -> text(editor, R.id.hu_name_tv).equals("刘桂兰"));
        editor.findViewById(R.id.jiankang_zhuangkuang_ll).performClick();
        Intent toHealth = next(editor);
        PoorJianKangLaoDongEdit health = open(PoorJianKangLaoDongEdit.class, toHealth);
        ListView options = health.findViewById(R.id.list);
        TestBackend.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 4);
        pressOption(options, 2, R.id.rl_choose);                                      // 患有大病 takes a detail
        pressOption(options, 2, R.id.rl_detail);
        shadowOf(health).receiveResult(next(health), 1, new Intent().putExtra("data", "脑梗后遗症"));
        health.findViewById(R.id.ll_wancheng).performClick();
        shadowOf(editor).receiveResult(toHealth, 1004, shadowOf(health).getResultIntent());
        assertEquals("患有大病", text(editor, R.id.jiankang_zhuangkuang_tv));

        editor.findViewById(R.id.dibao_renkou_ll).performClick();
        Intent toAllowance = next(editor);
        PoorDiBaoEdit allowance = open(PoorDiBaoEdit.class, toAllowance);
        assertEquals("300", ((EditText) allowance.findViewById(R.id.et_biaozhun)).getText().toString());
        allowance.findViewById(R.id.rl_fou).performClick();
        allowance.findViewById(R.id.ll_wancheng).performClick();
        shadowOf(editor).receiveResult(toAllowance, 1009, shadowOf(allowance).getResultIntent());
        assertEquals("否", text(editor, R.id.dibao_renkou_tv));

        editor.findViewById(R.id.tv_rights).performClick();            // 清流街道 audits edits
        ChooseAuditingPeople auditors = open(ChooseAuditingPeople.class, next(editor));
        ListView people = auditors.findViewById(R.id.list);
        TestBackend.waitFor(() -> people.getAdapter() != null && rows(people).getCount() == 2);
        clickRow(people, 1);
        auditors.findViewById(R.id.ll_queding).performClick();
        TestBackend.waitFor(auditors::isFinishing);
        editing.pause().stop().restart().start().resume();
        assertTrue(editor.isFinishing());
        JsonObject audit = backend.households.audits.get(0).getAsJsonObject("fields");
        assertEquals("1004", audit.get("healthStateCd").getAsString());
        assertEquals("脑梗后遗症", audit.get("healthStateDesc").getAsString());
        assertEquals("0", audit.get("subalwPopltnFlag").getAsString());
        assertEquals("1", backend.households.members.get(1).get("subalwPopltnFlag").getAsString());
    }

    @Test
    public void aMembersMigrantWorkAndAllowanceAreSavedDirectly() throws Exception {
        logIn("13800000001", "123456");
        PoorpersonHomeEditActivity family = open(PoorpersonHomeEditActivity.class,
                intent(PoorpersonHomeEditActivity.class).putExtra("pvtpsnId", "5103"));
        ListView list = family.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_ll).performClick();
        PoorRenkouEditActivity editor = open(PoorRenkouEditActivity.class, next(family));
        TestBackend.waitFor(() -> text(editor, R.id.hu_name_tv).equals("赵长福"));

        editor.findViewById(R.id.wugong_zhuangkuang_ll).performClick();
        Intent toWork = next(editor);
        PoorWuGongEdit work = open(PoorWuGongEdit.class, toWork);
        ListView options = work.findViewById(R.id.list);
        TestBackend.waitFor(() -> options.getAdapter() != null && options.getAdapter().getCount() == 2);
        pressOption(options, 1, R.id.rl_choose);                                      // 外出务工, where
        pressOption(options, 1, R.id.rl_detail);
        WelfareTest.latestPopup().getContentView().findViewById(R.id.sure_textview).performClick();
        work.findViewById(R.id.ll_wancheng).performClick();
        shadowOf(editor).receiveResult(toWork, 1007, shadowOf(work).getResultIntent());

        editor.findViewById(R.id.dibao_renkou_ll).performClick();
        Intent toAllowance = next(editor);
        PoorDiBaoEdit allowance = open(PoorDiBaoEdit.class, toAllowance);
        allowance.findViewById(R.id.rl_shi).performClick();
        ((EditText) allowance.findViewById(R.id.et_biaozhun)).setText("320");
        ((EditText) allowance.findViewById(R.id.et_sum)).setText("3840");
        allowance.findViewById(R.id.ll_wancheng).performClick();
        shadowOf(editor).receiveResult(toAllowance, 1009, shadowOf(allowance).getResultIntent());

        editor.findViewById(R.id.tv_rights).performClick();            // 西涧街道 saves without audit
        TestBackend.waitFor(editor::isFinishing);
        JsonObject saved = backend.households.members.get(4);
        assertEquals("2", saved.get("wrkrsStateCd").getAsString());
        assertFalse(saved.get("provCodeWork").getAsString().isEmpty());
        assertEquals("1", saved.get("subalwPopltnFlag").getAsString());
        assertEquals("3840", saved.get("subalwMoney").getAsString());
    }

    @Test
    public void anEditSentForAuditBlocksTheNextEdit() throws Exception {
        logIn("13800000001", "123456");
        IHelpPoorListActivity mine = open(IHelpPoorListActivity.class, intent(IHelpPoorListActivity.class).putExtra("sptpsnId", "3001"));
        ListView list = mine.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 4);
        rows(list).getView(1, null, list).findViewById(R.id.ll_edit).performClick();     // 陈小兰, 清流街道 audits edits
        ActivityController<PoorPersonEdit> editing = Robolectric.buildActivity(PoorPersonEdit.class, next(mine)).setup();
        PoorPersonEdit edit = editing.get();
        TestBackend.waitFor(() -> text(edit, R.id.hu_name_tv).equals("陈小兰"));
        edit.findViewById(R.id.home_jianjie_ll).performClick();
        shadowOf(edit).receiveResult(next(edit), 1001, new Intent().putExtra("data", "女儿读高中，靠务农为生"));
        edit.findViewById(R.id.poor_title_right).performClick();
        Intent toAuditors = next(edit);
        assertEquals(ChooseAuditingPeople.class.getName(), toAuditors.getComponent().getClassName());

        ChooseAuditingPeople auditors = open(ChooseAuditingPeople.class, toAuditors);
        ListView people = auditors.findViewById(R.id.list);
        TestBackend.waitFor(() -> people.getAdapter() != null && rows(people).getCount() == 2);
        auditors.findViewById(R.id.ll_queding).performClick();
        assertEquals("请至少选中一个", ShadowToast.getTextOfLatestToast());
        EditText search = auditors.findViewById(R.id.et_search);
        search.setText("王");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(people).getCount() == 1);
        clickRow(people, 1);
        auditors.findViewById(R.id.ll_queding).performClick();
        TestBackend.waitFor(auditors::isFinishing);
        editing.pause().stop().restart().start().resume();       // back on the editor, which closes
        assertTrue(edit.isFinishing());
        JsonObject audit = backend.households.audits.get(0);
        assertEquals("女儿读高中，靠务农为生", audit.getAsJsonObject("fields").get("pvrtBrfDesc").getAsString());
        assertEquals("", backend.households.find("5102").get("pvrtBrfDesc").getAsString());

        rows(list).getView(1, null, list).findViewById(R.id.ll_edit).performClick();
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("对不起，上一次编辑的内容尚未审核"));
    }

    @Test
    public void aHomeAddressSavedUnchangedKeepsItsProvinceAndCity() throws Exception {
        backend.accounts.account("13800000001").addProperty("authCode", "ALL");
        logIn("13800000001", "123456");
        PersonDataBean.getInstance().setAuthCode(PersonDataBean.getInstance().getInitAuthCode());   // as the news tab sets it
        PoorPersonEdit edit = open(PoorPersonEdit.class, intent(PoorPersonEdit.class).putExtra("pvtpsnId", "5103"));
        TestBackend.waitFor(() -> text(edit, R.id.hu_name_tv).equals("赵长福"));
        edit.findViewById(R.id.home_address_ll).performClick();
        PoorEditHomeAddress address = open(PoorEditHomeAddress.class, next(edit));
        address.findViewById(R.id.tv_right).performClick();
        Intent saved = shadowOf(address).getResultIntent();
        assertEquals("340000000000", saved.getStringExtra("provCode"));
        assertEquals("341100000000", saved.getStringExtra("cityCode"));
        assertEquals("安徽省滁州市琅琊区", saved.getStringExtra("pvtAddress"));
    }

    @Test
    public void anEditSavedDirectlyShowsInTheDetail() throws Exception {
        logIn("13800000001", "123456");
        PoorPersonEdit edit = open(PoorPersonEdit.class, intent(PoorPersonEdit.class).putExtra("pvtpsnId", "5103"));
        TestBackend.waitFor(() -> text(edit, R.id.hu_name_tv).equals("赵长福"));
        edit.findViewById(R.id.home_jianjie_ll).performClick();
        shadowOf(edit).receiveResult(next(edit), 1001, new Intent().putExtra("data", "夫妻二人务农，儿子在外打工"));
        edit.findViewById(R.id.tel_number_ll).performClick();
        shadowOf(edit).receiveResult(next(edit), 1001, new Intent().putExtra("data", "13905509999"));
        assertTrue(edit.findViewById(R.id.poor_title_right).isEnabled());
        edit.findViewById(R.id.poor_title_right).performClick();
        TestBackend.waitFor(edit::isFinishing);
        PoorHuDetail detail = open(PoorHuDetail.class, intent(PoorHuDetail.class).putExtra("pvtpsnId", "5103").putExtra("type", "1"));
        TestBackend.waitFor(() -> text(detail, R.id.tv_jtjj).equals("夫妻二人务农，儿子在外打工")
                && text(detail, R.id.tv_telephone).equals("13905509999"));
    }

    @Test
    public void searchHouseholdsByNameAfterAWrongPhone() throws Exception {
        logIn("13800000001", "123456");
        HelpPoorListActivity find = open(HelpPoorListActivity.class, intent(HelpPoorListActivity.class));
        find.findViewById(R.id.iv_search).performClick();
        PoorHuSearchActivity search = open(PoorHuSearchActivity.class, next(find));
        ((EditText) search.findViewById(R.id.et_phone)).setText("1390");
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_phone)).setText("13912345678");   // a right phone, searched, then cleared
        search.findViewById(R.id.btn_search).performClick();
        next(search);
        ((EditText) search.findViewById(R.id.et_phone)).setText("");
        ((EditText) search.findViewById(R.id.et_name)).setText("春");
        search.findViewById(R.id.btn_search).performClick();
        HelpPoorSearchListActivity found = open(HelpPoorSearchListActivity.class, next(search));
        ListView list = found.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 2);
        assertEquals("吴春花", name(list, 0));                      // paired, but with another cadre
        assertEquals("郑春生", name(list, 1));
    }

    @Test
    public void aCadreTakesAPhotoCropsItAndItBecomesTheAvatar() throws Exception {
        logIn("13800000001", "123456");
        PoorLeaderEdit profile = Robolectric.buildActivity(PoorLeaderEdit.class,
                intent(PoorLeaderEdit.class).putExtra("sptpsnId", "3001").putExtra("sptpsnTypeCd", "1001")).setup().get();
        TestBackend.waitFor(() -> text(profile, R.id.tv_guishudanwei).equals("宿州市扶贫办"));
        profile.findViewById(R.id.edit_icon_ll).performClick();
        CaramsEdit avatar = open(CaramsEdit.class, next(profile));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        avatar.findViewById(R.id.ll_carame).performClick();
        Intent camera = next(avatar);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(avatar).receiveResult(camera, Activity.RESULT_OK, null);
        Intent toCrop = next(avatar);
        CropPicActivity crop = open(CropPicActivity.class, toCrop);
        crop.findViewById(R.id.doneBtn).performClick();
        TestBackend.waitFor(crop::isFinishing);
        shadowOf(avatar).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        TestBackend.waitFor(() -> !backend.stats.cadres.get(0).get("filePath").getAsString().isEmpty());
        assertTrue(backend.files.get(backend.stats.cadres.get(0).get("filePath").getAsString()).length > 0);
    }

    @Test
    public void theFirstHomePhotoOfAHouseholdIsSavedAlone() throws Exception {
        logIn("13800000001", "123456");
        // PoorPersonEdit's home-photo row for a household with no photos yet
        HomePicActivity pics = open(HomePicActivity.class,
                intent(HomePicActivity.class).putExtra("pvtpsnId", "5103").putExtra("filepaths", ""));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pics.findViewById(R.id.btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.make_photo_btn).performClick();
        Intent camera = next(pics);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pics).receiveResult(camera, Activity.RESULT_OK, null);
        TestBackend.waitFor(() -> !backend.households.find("5103").get("filePaths").getAsString().isEmpty());
        String saved = backend.households.find("5103").get("filePaths").getAsString();
        assertFalse(saved, saved.contains(","));
        assertTrue(backend.files.containsKey(saved));
    }

    @Test
    public void aPartyMemberEditsIdUnitNatureRemarkAndResidence() throws Exception {
        backend.accounts.account("13800000003").addProperty("firstLoginFlag", "N");   // its password was changed before
        backend.accounts.account("13800000003").addProperty("pwd", "123456");
        logIn("13800000003", "123456");
        System.setProperty("fupin.location", ResidenceAddressTest.FIX);
        System.setProperty("fupin.places", ResidenceAddressTest.PLACES);
        // WorkTablePager's edit button for a party member (sptpsnTypeCd 1006)
        ActivityController<DangyuanEdit> editing = Robolectric.buildActivity(DangyuanEdit.class,
                intent(DangyuanEdit.class).putExtra("sptpsnId", "3002").putExtra("sptpsnTypeCd", "1006")).setup();
        DangyuanEdit profile = editing.get();
        TestBackend.waitFor(() -> text(profile, R.id.tv_name).equals("王强"));
        JsonObject stored = backend.stats.cadres.get(1);

        profile.findViewById(R.id.ll_idnumber).performClick();
        IdEdit id = open(IdEdit.class, next(profile));
        ((EditText) id.findViewById(R.id.et_message)).setText("34110219790506121");
        id.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) id.findViewById(R.id.et_message)).setText("341102197905061211");
        id.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(id::isFinishing);
        assertEquals("341102197905061211", stored.get("credNum").getAsString());

        profile.findViewById(R.id.ll_danweixingzhi).performClick();
        SingleChoice nature = open(SingleChoice.class, next(profile));
        android.widget.RadioGroup choices = nature.findViewById(R.id.radiogroup);
        TestBackend.waitFor(() -> choices.getChildCount() == 6);                // each choice and its line
        choices.check(1);                                     // 事业单位, where nothing was chosen yet
        TestBackend.waitFor(() -> "事业单位".equals(stored.get("brnchNtrNm").getAsString()));

        profile.findViewById(R.id.ll_beizhu).performClick();
        MultiLineActivity remark = open(MultiLineActivity.class, next(profile));
        ((com.beldetor.jingzhunfupin.view.HomeJianjieEditText) remark.findViewById(R.id.et)).setText("联系花园村三户");
        remark.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(remark::isFinishing);
        assertEquals("联系花园村三户", stored.get("sptpsnRmk").getAsString());

        profile.findViewById(R.id.ll_alwaysarea).performClick();
        ChangzhuAddressEditActivity residence = ResidenceAddressTest.pickerFor(next(profile));
        ((EditText) residence.findViewById(R.id.et_edit)).setText("卫生室");
        TestBackend.waitFor(() -> ResidenceAddressTest.places(residence).getCount() == 1);
        ResidenceAddressTest.tapPlace(residence, "小营村卫生室");
        TestBackend.waitFor(residence::isFinishing);
        assertEquals("341102005000", backend.signin.coord("1002", "7001").get("townCode").getAsString());
        editing.pause().stop().restart().start().resume();                  // back on the profile, which reloads
        TestBackend.waitFor(() -> text(profile, R.id.tv_alwaysarea).equals("滁州市琅琊区西涧街道小营村东组")
                && text(profile, R.id.tv_danweixingzhi).equals("事业单位") && text(profile, R.id.tv_idnumber).equals("341102197905061211"));
    }
}
