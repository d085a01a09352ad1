package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.bean.Help;
import com.beldetor.jingzhunfupin.bean.PoorHuHelpListBean;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help requests: households post, edit and score them; cadres browse, search, handle, reply and delete. */
@RunWith(RobolectricTestRunner.class)
public class HelpRequestTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** As WorkTablePager's "收到的求助" (authCode 43…) and "我的求助" (households) tiles start them. */
    private static <T extends Activity> ActivityController<T> tile(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next screen of the given type that the activity started (screens started for a result stay listed too). */
    private static Intent next(Activity activity, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void pressInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
    }

    private static void waitForToast(String toast) throws Exception {
        TestBackend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String photo(String name) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(CaseTest.PNG);
        }
        return file.getPath();
    }

    /** Adds photos through the grid's add tile, the popup's album button and the picker's answer. */
    private static void addPhotos(ActivityController<? extends Activity> compose, GridView grid, String paths) {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_photo_btn).performClick();
        Intent pick = shadowOf(compose.get()).getNextStartedActivityForResult().intent;
        shadowOf(compose.get()).receiveResult(pick, 6, new Intent().putExtra("paths", paths));
    }

    private JsonObject newest() {
        return backend.helpreq.helps.get(0);
    }

    @Test
    public void householdPostsARequestWithPhotosToChosenCadresThenEditsIt() throws Exception {
        logIn("13800000013", "123456");
        ActivityController<PoorHelpList> listController = tile(PoorHelpList.class);
        PoorHelpList list = listController.get();
        ListView rows = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() == 2);

        list.findViewById(R.id.rl_bottombar).performClick();
        ActivityController<PoorHelpAdd> addController = start(PoorHelpAdd.class, next(list, PoorHelpAdd.class));
        PoorHelpAdd add = addController.get();
        assertEquals("13800000013", text(add, R.id.et_telephone));
        type(add, R.id.et_telephone, "1380000");
        type(add, R.id.et_title, "母猪难产 急需兽医");
        type(add, R.id.et_content, "家里母猪难产，请帮忙联系镇上兽医站。");
        add.findViewById(R.id.ll_fabu).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_content, " ");
        add.findViewById(R.id.ll_fabu).performClick();
        assertEquals("请输入必填项", ShadowToast.getTextOfLatestToast());
        type(add, R.id.et_telephone, "13800000013");
        type(add, R.id.et_content, "家里母猪难产，请帮忙联系镇上兽医站。");
        add.findViewById(R.id.ll_fabu).performClick();
        waitForToast("接收人员信息不能为空");
        assertEquals(6, backend.helpreq.helps.size());

        addPhotos(addController, add.findViewById(R.id.gv_photos), photo("zhu1.png") + "," + photo("zhu2.png"));
        assertEquals("(最多 7 张)", text(add, R.id.tv_count));
        add.findViewById(R.id.rl_choose).performClick();
        Intent pickPeople = shadowOf(add).getNextStartedActivityForResult().intent;
        PoorHelpPeopleList people = start(PoorHelpPeopleList.class, pickPeople).get();
        ListView peopleRows = people.findViewById(R.id.list);
        TestBackend.waitFor(() -> peopleRows.getAdapter() != null && rows(peopleRows).getCount() > 0);
        for (int i = 0; i < rows(peopleRows).getCount(); i++) {
            View row = rows(peopleRows).getView(i, null, peopleRows);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("刘建国")) {
                peopleRows.performItemClick(row, i + 1, 0);
                break;
            }
        }
        people.findViewById(R.id.ll_queding).performClick();
        shadowOf(add).receiveResult(pickPeople, shadowOf(people).getResultCode(), null);
        assertEquals("刘建国", text(add, R.id.tv_people));

        add.findViewById(R.id.ll_fabu).performClick();
        TestBackend.waitFor(add::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject posted = newest();
        assertEquals("母猪难产急需兽医", posted.get("shSubject").getAsString());
        assertEquals("2013", posted.get("shPrsnId").getAsString());
        assertEquals("1003", posted.getAsJsonArray("rcvPrsns").get(0).getAsJsonObject().get("rcvPrsnId").getAsString());
        assertEquals(2, posted.getAsJsonArray("pics").size());
        String firstPic = posted.getAsJsonArray("pics").get(0).getAsJsonObject().get("fileStoPath").getAsString();
        assertTrue(backend.files.containsKey(firstPic.substring(1)));

        listController.pause().resume();
        TestBackend.waitFor(() -> rows(rows).getCount() == 3);
        assertEquals("母猪难产急需兽医", ((PoorHuHelpListBean) rows(rows).getItem(0)).getShSubject());
        rows.getOnItemClickListener().onItemClick(rows, null, 1, 0);
        PoorHelpDetail detail = start(PoorHelpDetail.class, next(list, PoorHelpDetail.class)).get();
        TestBackend.waitFor(() -> "家里母猪难产，请帮忙联系镇上兽医站。".equals(text(detail, R.id.tv_content)));
        assertTrue(text(detail, R.id.tv_people).contains("刘建国"));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv_photos)).getAdapter().getCount());

        // a long press on my request offers edit; the editor drops the first photo and rewords the content
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        pressInLatestDialog(R.id.cancel_button);
        Intent editIntent = next(list, PoorHelpEdit.class);
        assertEquals(posted.get("seekHelpId").getAsString(), editIntent.getStringExtra("id"));
        PoorHelpEdit edit = start(PoorHelpEdit.class, editIntent).get();
        GridView editGrid = edit.findViewById(R.id.gv_photos);
        TestBackend.waitFor(() -> editGrid.getAdapter() != null && editGrid.getAdapter().getCount() == 3);
        String kept = posted.getAsJsonArray("pics").get(1).getAsJsonObject().get("fileStoPath").getAsString();
        File keptFile = new File(com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants.FUPIN_DIR_PATH + kept.substring(kept.lastIndexOf('/') + 1));
        TestBackend.waitFor(() -> keptFile.length() > 0);
        editGrid.performItemClick(null, 0, 0);
        type(edit, R.id.et_content, "母猪已顺产，请兽医来打疫苗。");
        edit.findViewById(R.id.ll_save).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("母猪已顺产，请兽医来打疫苗。", newest().get("shContent").getAsString());
        assertEquals(1, newest().getAsJsonArray("pics").size());
    }

    private static String subjectAt(ListView list, int i) {
        return ((Help) rows(list).getItem(i)).getShSubject();
    }

    @Test
    public void cadreBrowsesSearchesResolvesEditsAndDeletesRequests() throws Exception {
        logIn("13800000004", "123456");
        ActivityController<HelpReceiveActivity> receive = tile(HelpReceiveActivity.class);
        HelpReceiveActivity list = receive.get();
        ListView rows = list.findViewById(R.id.help_receive_list);
        TestBackend.waitFor(() -> rows(rows).getCount() == 4);   // sent to me
        list.findViewById(R.id.help_title_all).performClick();
        TestBackend.waitFor(() -> rows(rows).getCount() == 5);   // my region's households, not 3411's
        assertEquals("危房加固", subjectAt(rows, 2));

        list.findViewById(R.id.help_title_search).performClick();
        HelpReceiveSearchActivity search = start(HelpReceiveSearchActivity.class, next(list, HelpReceiveSearchActivity.class)).get();
        EditText box = search.findViewById(R.id.search_et);
        box.setText("危房");
        box.onEditorAction(3);
        ListView found = search.findViewById(R.id.help_search_list);
        TestBackend.waitFor(() -> rows(found).getCount() == 2);
        assertEquals("危房改造咨询", subjectAt(found, 1));

        // a request I registered for a household: edit its name and subject, then mark it resolved
        list.findViewById(R.id.help_title_my).performClick();
        TestBackend.waitFor(() -> rows(rows).getCount() == 4 && "饮水管道维修".equals(subjectAt(rows, 1)));
        rows.getOnItemClickListener().onItemClick(rows, null, 2, 0);
        ActivityController<HelpReceiveDetailActivity> detailController =
                start(HelpReceiveDetailActivity.class, next(list, HelpReceiveDetailActivity.class));
        HelpReceiveDetailActivity detail = detailController.get();
        TestBackend.waitFor(() -> "饮水管道维修".equals(text(detail, R.id.help_detail_text_topic)));
        detail.findViewById(R.id.help_detail_btn_edit).performClick();
        HelpReceiveDetailEditActivity edit =
                start(HelpReceiveDetailEditActivity.class, next(detail, HelpReceiveDetailEditActivity.class)).get();
        type(edit, R.id.help_detail_edit_name, "陈桂兰（户主）");
        // the back key with an unsaved change asks first and keeps the editor open
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(edit.isFinishing());
        pressInLatestDialog(R.id.cancel_button);
        type(edit, R.id.help_detail_text_topic, "入户饮水管道冻裂维修");
        type(edit, R.id.help_detail_edit_phone, "1380000001");
        edit.findViewById(R.id.help_title_right).performClick();
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.help_detail_edit_phone, "13800000013");
        edit.findViewById(R.id.help_title_right).performClick();
        TestBackend.waitFor(edit::isFinishing);
        JsonObject edited = backend.helpreq.help("SH0003");
        assertEquals("陈桂兰（户主）", edited.get("shPvtNm").getAsString());
        assertEquals("入户饮水管道冻裂维修", edited.get("shSubject").getAsString());

        detailController.pause().resume();
        TestBackend.waitFor(() -> "入户饮水管道冻裂维修".equals(text(detail, R.id.help_detail_text_topic)));
        assertEquals("陈桂兰（户主）", text(detail, R.id.help_detail_text_name));
        detail.findViewById(R.id.help_detail_ll_state).performClick();
        TestBackend.waitFor(() -> "已解决".equals(text(detail, R.id.help_detail_text_state)));
        assertEquals("1002", edited.get("shValidStsCd").getAsString());

        // another one I registered is deleted from its detail
        rows.getOnItemClickListener().onItemClick(rows, null, 1, 0);
        HelpReceiveDetailActivity other = start(HelpReceiveDetailActivity.class, next(list, HelpReceiveDetailActivity.class)).get();
        TestBackend.waitFor(() -> "子女助学申请".equals(text(other, R.id.help_detail_text_topic)));
        other.findViewById(R.id.help_title_right).performClick();
        pressInLatestDialog(R.id.sure_button);
        TestBackend.waitFor(other::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.helpreq.help("SH0004"));
        receive.pause().resume();
        TestBackend.waitFor(() -> rows(rows).getCount() == 3);
    }

    /** Starts the detail of the request with the given id and waits for its topic. */
    private static ActivityController<HelpReceiveDetailActivity> detailShown(String id, String topic) throws Exception {
        ActivityController<HelpReceiveDetailActivity> controller = start(HelpReceiveDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpReceiveDetailActivity.class).putExtra("id", id));
        TestBackend.waitFor(() -> topic.equals(text(controller.get(), R.id.help_detail_text_topic)));
        return controller;
    }

    @Test
    public void cadreRepliesEditsAndDeletesTheReplyAndTheHouseholdSeesIt() throws Exception {
        logIn("13800000004", "123456");
        ActivityController<HelpReceiveDetailActivity> controller = detailShown("SH0001", "春耕缺少化肥");
        HelpReceiveDetailActivity detail = controller.get();
        detail.findViewById(R.id.help_detail_btn_reply).performClick();
        HelpReceiveReplyActivity reply = start(HelpReceiveReplyActivity.class, next(detail, HelpReceiveReplyActivity.class)).get();
        reply.findViewById(R.id.help_title_right).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        type(reply, R.id.help_reply_content, "已联系农资店，明天送复合肥两袋。");
        reply.findViewById(R.id.help_title_right).performClick();
        TestBackend.waitFor(reply::isFinishing);
        assertEquals(1, backend.helpreq.repliesOf("SH0001").size());

        controller.pause().resume();
        ListView replies = detail.findViewById(R.id.help_receive_list);
        TestBackend.waitFor(() -> rows(replies).getCount() == 1);
        View row = rows(replies).getView(0, null, replies);
        assertEquals("已联系农资店，明天送复合肥两袋。", ((TextView) row.findViewById(R.id.item_reply_content)).getText().toString());
        assertEquals("回复人:刘建国", ((TextView) row.findViewById(R.id.item_reply_person)).getText().toString());

        row.findViewById(R.id.item_reply_edit).performClick();
        HelpReceiveReplyActivity change = start(HelpReceiveReplyActivity.class, next(detail, HelpReceiveReplyActivity.class)).get();
        assertEquals("已联系农资店，明天送复合肥两袋。", text(change, R.id.help_reply_content));
        type(change, R.id.help_reply_content, "复合肥已送到，共三袋。");
        change.findViewById(R.id.help_title_right).performClick();
        TestBackend.waitFor(change::isFinishing);
        assertEquals("修改回复成功", ShadowToast.getTextOfLatestToast());

        // the household sees the reply, and its request can no longer be edited
        logIn("13800000013", "123456");
        ActivityController<PoorHelpDetail> mineShown = start(PoorHelpDetail.class,
                new Intent(RuntimeEnvironment.getApplication(), PoorHelpDetail.class).putExtra("id", "SH0001"));
        PoorHelpDetail mine = mineShown.get();
        ListView mineRows = mine.findViewById(R.id.list);
        TestBackend.waitFor(() -> mineRows.getAdapter() != null && rows(mineRows).getCount() == 1);
        assertEquals("复合肥已送到，共三袋。", ((TextView) rows(mineRows).getView(0, null, mineRows).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.btn_edit).getVisibility());

        logIn("13800000004", "123456");
        ListAdapter shown = rows(replies);
        controller.pause().resume();
        TestBackend.waitFor(() -> rows(replies) != shown && rows(replies).getCount() == 1);
        rows(replies).getView(0, null, replies).performLongClick();
        pressInLatestDialog(R.id.sure_button);
        TestBackend.waitFor(() -> rows(replies).getCount() == 0);
        assertTrue(backend.helpreq.repliesOf("SH0001").isEmpty());
        mineShown.pause().resume();                          // the household's request, with no reply left, can be edited again
        TestBackend.waitFor(() -> rows(mineRows).getCount() == 0 && mine.findViewById(R.id.btn_edit).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anEditedRequestKeepsTheSpacesOfItsContentAndSendsThePhoneWithout() throws Exception {
        logIn("13800000013", "123456");
        PoorHelpEdit edit = start(PoorHelpEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), PoorHelpEdit.class).putExtra("id", "SH0001")).get();
        TestBackend.waitFor(() -> text(edit, R.id.et_content).equals("家里三亩水田春耕缺少复合肥，请帮忙联系农资。"));
        type(edit, R.id.et_telephone, "138 0000 0013");
        type(edit, R.id.et_content, "缺复合肥 两袋，尿素 一袋。");
        edit.findViewById(R.id.ll_save).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("缺复合肥 两袋，尿素 一袋。", backend.helpreq.help("SH0001").get("shContent").getAsString());
        assertEquals("13800000013", backend.helpreq.help("SH0001").get("shPvtTelNum").getAsString());
    }

    @Test
    public void aCadreResolvesHisRequestAndCanNoLongerEditHisReply() throws Exception {
        logIn("13800000004", "123456");
        ActivityController<HelpReceiveDetailActivity> controller = detailShown("SH0004", "子女助学申请");
        HelpReceiveDetailActivity detail = controller.get();
        detail.findViewById(R.id.help_detail_btn_reply).performClick();
        HelpReceiveReplyActivity reply = start(HelpReceiveReplyActivity.class, next(detail, HelpReceiveReplyActivity.class)).get();
        type(reply, R.id.help_reply_content, "已联系学校，学费可申请减免。");
        reply.findViewById(R.id.help_title_right).performClick();
        TestBackend.waitFor(reply::isFinishing);

        controller.pause().resume();
        ListView replies = detail.findViewById(R.id.help_receive_list);
        TestBackend.waitFor(() -> rows(replies).getCount() == 1);
        assertEquals(View.VISIBLE, rows(replies).getView(0, null, replies).findViewById(R.id.item_reply_edit).getVisibility());
        detail.findViewById(R.id.help_detail_ll_state).performClick();
        TestBackend.waitFor(() -> "已解决".equals(text(detail, R.id.help_detail_text_state)));
        assertEquals("1002", backend.helpreq.help("SH0004").get("shValidStsCd").getAsString());
        TestBackend.waitFor(() -> rows(replies).getView(0, null, replies).findViewById(R.id.item_reply_edit).getVisibility() == View.GONE);
    }

    @Test
    public void householdResolvesARequestAndScoresTheHelp() throws Exception {
        logIn("13800000013", "123456");
        PoorHelpList list = tile(PoorHelpList.class).get();
        ListView rows = list.findViewById(R.id.list);
        TestBackend.waitFor(() -> rows.getAdapter() != null && rows(rows).getCount() == 2);
        // the label of a request still open ("求助中") does not open scoring
        rows(rows).getView(1, null, rows).findViewById(R.id.tv_status).performClick();
        View resolvedLabel = rows(rows).getView(0, null, rows).findViewById(R.id.tv_status);
        assertEquals("去打分", ((TextView) resolvedLabel).getText().toString());
        assertNull(shadowOf(list).getNextStartedActivity());

        rows.getOnItemClickListener().onItemClick(rows, null, 2, 0);
        PoorHelpDetail detail = start(PoorHelpDetail.class, next(list, PoorHelpDetail.class)).get();
        TestBackend.waitFor(() -> "家里三亩水田春耕缺少复合肥，请帮忙联系农资。".equals(text(detail, R.id.tv_content)));
        detail.findViewById(R.id.rl_status).performClick();
        pressInLatestDialog(R.id.sure_button);
        Intent scoreIntent = next(detail, PoorHelpScore.class);
        assertEquals("1002", backend.helpreq.help("SH0001").get("shValidStsCd").getAsString());

        PoorHelpScore score = start(PoorHelpScore.class, scoreIntent).get();
        assertEquals("春耕缺少化肥", text(score, R.id.poor_help_topic));
        ListView targets = score.findViewById(R.id.poor_score_list);
        TestBackend.waitFor(() -> targets.getAdapter() != null && targets.getAdapter().getCount() == 3);
        ((RatingBar) targets.getAdapter().getView(0, null, targets).findViewById(R.id.ratingbar)).setRating(5);
        assertFalse(score.findViewById(R.id.poor_button_sure).isEnabled());
        ((RatingBar) targets.getAdapter().getView(1, null, targets).findViewById(R.id.ratingbar)).setRating(4);
        ((RatingBar) targets.getAdapter().getView(2, null, targets).findViewById(R.id.ratingbar)).setRating(3);
        assertTrue(score.findViewById(R.id.poor_button_sure).isEnabled());
        score.findViewById(R.id.poor_button_sure).performClick();
        TestBackend.waitFor(score::isFinishing);
        assertEquals("评价提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1003", backend.helpreq.help("SH0001").get("shValidStsCd").getAsString());
        assertEquals("0105", backend.helpreq.scores.get(0).get("scoreDegreeId").getAsString());
        assertEquals("0303", backend.helpreq.scores.get(2).get("scoreDegreeId").getAsString());
    }

    @Test
    public void photoViewerPagesThroughTheComposedPhotosAndDeletesOne() throws Exception {
        logIn("13800000013", "123456");
        ActivityController<PoorHelpAdd> controller = tile(PoorHelpAdd.class);
        PoorHelpAdd add = controller.get();
        GridView grid = add.findViewById(R.id.gv_photos);
        addPhotos(controller, grid, photo("a.png") + "," + photo("b.png") + "," + photo("c.png"));
        assertEquals("(最多 6 张)", text(add, R.id.tv_count));

        grid.performItemClick(null, 1, 0);
        Intent lookIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        PhotoLook look = start(PhotoLook.class, lookIntent).get();
        ViewPager pager = look.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        look.findViewById(R.id.ll_delete).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        look.findViewById(R.id.btn_title_left).performClick();
        assertEquals(3, shadowOf(look).getResultCode());
        shadowOf(add).receiveResult(lookIntent, 3, null);
        assertEquals("(最多 7 张)", text(add, R.id.tv_count));
        assertEquals(3, grid.getAdapter().getCount());
        assertTrue(((com.beldetor.jingzhunfupin.com.ds.fupin.bean.ImageBean) grid.getAdapter().getItem(1)).getNativepath().endsWith("b.png"));
    }
}
