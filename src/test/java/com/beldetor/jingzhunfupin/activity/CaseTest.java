package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.bean.Case;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

/** Shared cases: my cases, compose and publish, read, favourite, delete, search, publisher page and SMS. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    /** The intent WorkTablePager's "案例分享" tile sends. */
    private static CaseShareActivity openMyCases() {
        return open(CaseShareActivity.class, new Intent(RuntimeEnvironment.getApplication(), CaseShareActivity.class));
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.sure_button).performClick();
    }

    private JsonObject addCase(String publisher, String title, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("infoId", "9" + backend.cases.cases.size() + time.substring(14, 16));
        c.addProperty("issuePrsnId", publisher);
        c.addProperty("ntcTitleNm", title);
        c.addProperty("ntcDesc", title + "的做法");
        c.addProperty("issueTime", time);
        c.addProperty("topFlag", "0");
        c.addProperty("browseStatVal", 0);
        c.add("pics", new JsonArray());
        backend.cases.cases.add(c);
        return c;
    }

    @Test
    public void myCasesPageByTenAndALongPressDeletes() throws Exception {
        logIn("13800000001", "123456");
        for (int i = 10; i < 21; i++) {
            addCase("1001", "合作社经验" + i, "2016-12-02 08:" + i + ":00");
        }
        addCase("1004", "别人的案例", "2016-12-03 08:00:00");
        ActivityController<CaseShareActivity> controller = Robolectric.buildActivity(CaseShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaseShareActivity.class)).setup();
        ListView list = controller.get().findViewById(R.id.case_center_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
        assertEquals("合作社经验20", ((Case) rows(list).getItem(0)).getNtcTitleNm());

        // the load-more footer brings the last two of my twelve
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        TestBackend.waitFor(() -> rows(list).getCount() == 12);
        assertEquals("埇桥区电商扶贫培训", ((Case) rows(list).getItem(11)).getNtcTitleNm());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        confirmLatestDialog();
        TestBackend.waitFor(() -> rows(list).getCount() == 11);
        assertEquals("案例删除成功!", ShadowToast.getTextOfLatestToast());
        for (JsonObject c : backend.cases.cases) {
            assertFalse("合作社经验19".equals(c.get("ntcTitleNm").getAsString()));
        }
        controller.pause().resume();                                     // back on the list: its first page, then the rest
        TestBackend.waitFor(() -> rows(list).getCount() == 10);
        footer.getChildAt(0).performClick();
        TestBackend.waitFor(() -> rows(list).getCount() == 11);
    }

    @Test
    public void composeATextCasePreviewAndPublishThenMyListShowsIt() throws Exception {
        logIn("13800000001", "123456");
        CaseShareActivity share = openMyCases();
        share.findViewById(R.id.case_title_add).performClick();
        ActivityController<CaseAddActivity> add = Robolectric.buildActivity(CaseAddActivity.class, next(share)).setup();
        CaseAddActivity compose = add.get();

        ((EditText) compose.findViewById(R.id.case_edit_add)).setText("村级光伏电站运维");
        compose.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入标题和案例详情后预览", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(compose).getNextStartedActivity());

        ((EditText) compose.findViewById(R.id.case_et_detail)).setText("选聘贫困户为光伏电站管护员，每月巡检两次。");
        assertEquals("还可填写 279 字", text(compose, R.id.case_text_number));
        compose.findViewById(R.id.tv_right).performClick();
        Intent previewIntent = next(compose);
        assertEquals(Casedetailwithoutphotos.class.getName(), previewIntent.getComponent().getClassName());
        Casedetailwithoutphotos preview = open(Casedetailwithoutphotos.class, previewIntent);
        assertEquals("村级光伏电站运维", text(preview, R.id.tv_nrtitle));
        assertEquals("张明", text(preview, R.id.tv_faburen));

        preview.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(preview::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.cases.cases.get(backend.cases.cases.size() - 1);
        assertEquals("村级光伏电站运维", saved.get("ntcTitleNm").getAsString());
        assertEquals("1001", saved.get("issuePrsnId").getAsString());

        add.pause().resume();           // back on the compose screen: it closes
        assertTrue(compose.isFinishing());
        ListView list = openMyCases().findViewById(R.id.case_center_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 2);
        assertEquals("村级光伏电站运维", ((Case) rows(list).getItem(0)).getNtcTitleNm());
    }

    /** The phone's gallery: every picture file in the folders given. */
    public static class Gallery extends ContentProvider {
        public static File[] pictures = new File[0];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (File picture : pictures) {
                cursor.addRow(new Object[]{picture.getPath()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void composeAPhotoCaseFromTheGalleryUploadsThePhotosAndSavesTheCaptions() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/村里");
        dir.mkdirs();
        Gallery.pictures = new File[]{new File(dir, "dapeng.png"), new File(dir, "fenhong.png")};
        for (File picture : Gallery.pictures) {
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(PNG);
            }
        }
        Robolectric.setupContentProvider(Gallery.class, "media");
        logIn("13800000001", "123456");
        CaseShareActivity share = openMyCases();
        share.findViewById(R.id.case_title_add).performClick();
        CaseAddActivity compose = open(CaseAddActivity.class, next(share));
        EditText title = compose.findViewById(R.id.case_edit_add);
        title.requestFocus();
        title.setText("大棚蔬菜带动分红");

        compose.findViewById(R.id.case_image_add).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.select_photo_btn).performClick();
        Intent pickIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        ActivityController<CasePhotoActivity> pickController = Robolectric.buildActivity(CasePhotoActivity.class, pickIntent);
        shadowOf(pickController.get()).setCallingActivity(new ComponentName(compose, CaseAddActivity.class));
        CasePhotoActivity picker = pickController.setup().get();
        GridView grid = picker.findViewById(R.id.id_gridView);
        TestBackend.waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.id_item_image).performClick();
        }
        picker.findViewById(R.id.top_other_button).performClick();
        assertEquals(6, shadowOf(picker).getResultCode());
        shadowOf(compose).receiveResult(pickIntent, 6, shadowOf(picker).getResultIntent());
        assertEquals("(最多 7 张)", text(compose, R.id.tv_imgs_hint));

        ListView photos = compose.findViewById(R.id.case_add_list);
        ((EditText) photos.getAdapter().getView(0, null, photos).findViewById(R.id.item_case_edit)).setText("合作社蔬菜大棚");
        ((EditText) photos.getAdapter().getView(1, null, photos).findViewById(R.id.item_case_edit)).setText("年底给贫困户分红");
        compose.findViewById(R.id.tv_right).performClick();
        Intent previewIntent = next(compose);
        assertEquals(Casedetailwithphoto.class.getName(), previewIntent.getComponent().getClassName());
        Casedetailwithphoto preview = open(Casedetailwithphoto.class, previewIntent);
        assertEquals("1/2", text(preview, R.id.tv_pagenumber));
        assertEquals("合作社蔬菜大棚", text(preview, R.id.tv_neirong));

        preview.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(preview::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = backend.cases.cases.get(backend.cases.cases.size() - 1);
        assertEquals("大棚蔬菜带动分红", saved.get("ntcTitleNm").getAsString());
        JsonArray pics = saved.getAsJsonArray("pics");
        assertEquals(2, pics.size());
        assertEquals("年底给贫困户分红", pics.get(1).getAsJsonObject().get("fileDesc").getAsString());
        String path = pics.get(0).getAsJsonObject().get("fileStoPath").getAsString();
        assertTrue(path, path.startsWith("/pic/info/") && path.endsWith("dapeng.png"));
        assertTrue(backend.files.get(path.substring(1)).length > 0);
    }

    @Test
    public void theGalleryWithoutStorageOnlySaysSo() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        logIn("13800000001", "123456");
        CaseShareActivity share = openMyCases();
        share.findViewById(R.id.case_title_add).performClick();
        CaseAddActivity compose = open(CaseAddActivity.class, next(share));
        compose.findViewById(R.id.case_image_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.select_photo_btn).performClick();
        Intent pickIntent = shadowOf(compose).getNextStartedActivityForResult().intent;
        ActivityController<CasePhotoActivity> pickController = Robolectric.buildActivity(CasePhotoActivity.class, pickIntent);
        shadowOf(pickController.get()).setCallingActivity(new ComponentName(compose, CaseAddActivity.class));
        CasePhotoActivity picker = pickController.setup().get();
        assertEquals("暂无外部存储", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.id_bottom_ly).performClick();          // no folders to choose from
        picker.findViewById(R.id.top_other_button).performClick();      // nothing to confirm
        assertFalse(picker.isFinishing());
    }

    @Test
    public void readMyTextCaseFavouriteUnfavouriteAndDeleteIt() throws Exception {
        logIn("13800000001", "123456");
        ListView list = openMyCases().findViewById(R.id.case_center_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 1);
        list.getOnItemClickListener().onItemClick(list, null, 1, 0);
        Intent readIntent = next((Activity) list.getContext());
        assertEquals(Casedetailwithoutphotos.class.getName(), readIntent.getComponent().getClassName());
        assertEquals(4, backend.cases.find("7003").get("browseStatVal").getAsInt());

        Casedetailwithoutphotos read = open(Casedetailwithoutphotos.class, readIntent);
        TestBackend.waitFor(() -> text(read, R.id.tv_nrtitle).equals("埇桥区电商扶贫培训"));
        assertEquals("组织贫困户参加电商培训，帮助开设网店销售农产品。", text(read, R.id.tv_neirong));
        assertEquals(View.VISIBLE, read.findViewById(R.id.im_delete).getVisibility());

        read.findViewById(R.id.im_shoucang).performClick();
        TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("07", backend.cases.favourites.get(0).get("infoTypeCd").getAsString());
        read.findViewById(R.id.im_shoucang).performClick();
        TestBackend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.cases.favourites.isEmpty());

        read.findViewById(R.id.im_delete).performClick();
        confirmLatestDialog();
        TestBackend.waitFor(read::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.cases.find("7003"));
    }

    @Test
    public void searchMyCasesByTitleKeepsAHistory() throws Exception {
        logIn("13800000001", "123456");
        addCase("1001", "光伏扶贫电站管护", "2016-12-05 09:00:00");
        CaseShareActivity share = openMyCases();
        share.findViewById(R.id.case_title_search).performClick();
        CaseSearchActivity search = open(CaseSearchActivity.class, next(share));
        EditText keyword = search.findViewById(R.id.search_et);
        ListView results = search.findViewById(R.id.case_search_list);

        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);          // nothing typed
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_text_tips).getVisibility());

        keyword.setText("光伏");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(results).getCount() == 1);
        assertEquals("光伏扶贫电站管护", ((Case) rows(results).getItem(0)).getNtcTitleNm());   // 赵磊's 光伏 case is not mine

        keyword.setText("养殖");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> search.findViewById(R.id.ll_search_fail).getVisibility() == View.VISIBLE);

        keyword.performClick();                                          // the history of both searches
        ListView history = search.findViewById(R.id.list_jilu);
        assertEquals(2, history.getAdapter().getCount());
        history.getOnItemClickListener().onItemClick(history, null, history.getAdapter().getItem(0).equals("光伏") ? 0 : 1, 0);
        TestBackend.waitFor(() -> results.getVisibility() == View.VISIBLE && rows(results).getCount() == 1);
        assertEquals("光伏", keyword.getText().toString());

        for (int i = 10; i < 21; i++) {
            addCase("1001", "合作社经验" + i, "2016-12-02 08:" + i + ":00");
        }
        keyword.setText("合作社");                                        // eleven hits after 光伏's one: load-more is on again
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(results).getCount() == 10);
        NewsTest.loadMore(results);
        TestBackend.waitFor(() -> rows(results).getCount() == 11);
        keyword.setText("光伏");                                          // a new search after paging asks from the first row
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(results).getCount() == 1);
    }

    /** The intent the case lists (CaseHistory, the favourites pager) send for a case with photos. */
    private static Intent readPhotoCase(String json) {
        PersonDataBean.getInstance().setC(new Gson().fromJson(json, Case.class));
        return new Intent(RuntimeEnvironment.getApplication(), Casedetailwithphoto.class).putExtra("flag", "1");
    }

    @Test
    public void publisherPageOfAPhotoCaseCallsSmsAndListsTheirCases() throws Exception {
        logIn("13800000001", "123456");
        Casedetailwithphoto read = open(Casedetailwithphoto.class,
                readPhotoCase("{infoId: '7001', issuePrsnId: '1004', fileUrl: 'pic/info/seed-putao.png'}"));
        TestBackend.waitFor(() -> text(read, R.id.tv_nrtitle).equals("黄湾村葡萄种植合作社带动脱贫"));
        TestBackend.waitFor(() -> text(read, R.id.tv_look).equals("12"));
        assertEquals("1/1", text(read, R.id.tv_pagenumber));
        assertEquals(View.GONE, read.findViewById(R.id.im_delete).getVisibility());   // not mine
        read.findViewById(R.id.im_shoucang).performClick();
        TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        read.findViewById(R.id.tv_faburen).performClick();
        FaburenInfomation publisher = open(FaburenInfomation.class, next(read));
        TestBackend.waitFor(() -> text(publisher, R.id.tv_name).equals("赵磊"));
        ListView profile = publisher.findViewById(R.id.listview);
        TestBackend.waitFor(() -> profile.getAdapter() != null && ((TextView) profile.getAdapter().getView(11, null, profile)
                .findViewById(R.id.tv_text)).getText().toString().equals("灵璧县黄湾镇黄湾村村委会"));
        assertEquals(12, profile.getAdapter().getCount());
        assertEquals("第一书记", text(publisher, R.id.tv_desc).substring(text(publisher, R.id.tv_desc).length() - 4));

        publisher.findViewById(R.id.rl_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(publisher).getAction());   // no call without CALL_PHONE
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        publisher.findViewById(R.id.rl_call).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        Intent call = next(publisher);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000004", call.getDataString());

        publisher.findViewById(R.id.ll_message).performClick();
        AlertDialog smsPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("短信提示", ((TextView) smsPrompt.findViewById(R.id.dil_title)).getText().toString());
        smsPrompt.findViewById(R.id.tv_ok).performClick();
        CaseMessageActivity sms = open(CaseMessageActivity.class, next(publisher));
        assertEquals("赵磊", text(sms, R.id.et_people));
        ((EditText) sms.findViewById(R.id.et_count)).setText("想去黄湾村学习葡萄种植，请问何时方便？");
        sms.findViewById(R.id.tv_right).performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.et_theme)).setText("参观学习");
        sms.findViewById(R.id.tv_right).performClick();
        TestBackend.waitFor(sms::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject message = backend.sms.messages.get(backend.sms.messages.size() - 1);
        assertEquals("3004@13900000004,", message.get("receivePsns").getAsString());
        assertEquals("1001", message.get("sendPsn").getAsString());

        publisher.findViewById(R.id.rl_help).performClick();
        CaseHistory history = open(CaseHistory.class, next(publisher));
        ListView cases = history.findViewById(R.id.case_search_list);
        TestBackend.waitFor(() -> rows(cases).getCount() == 2);
        cases.getOnItemClickListener().onItemClick(cases, null, 2, 0);
        assertEquals(Casedetailwithoutphotos.class.getName(), next(history).getComponent().getClassName());
        assertEquals("7002", PersonDataBean.getInstance().getC().getInfoId());
    }

    private static FaburenInfomation openPublisher(String sptprId, String issuePrsnId, String acctTypeCd) {
        return open(FaburenInfomation.class, new Intent(RuntimeEnvironment.getApplication(), FaburenInfomation.class)
                .putExtra("sptprId", sptprId).putExtra("issuePrsnId", issuePrsnId).putExtra("acctTypeCd", acctTypeCd));
    }

    @Test
    public void publisherAddressAnsweredAfterTheProfileShowsInItsLastRow() throws Exception {
        logIn("13800000001", "123456");
        Backend.Endpoint coord = TestBackend.handler("queryCoordInfo");   // the address is not had until the list shows
        backend.endpoint("queryCoordInfo", request -> null);
        FaburenInfomation publisher = openPublisher("3004", "1004", "8001");
        ListView profile = publisher.findViewById(R.id.listview);
        TestBackend.waitFor(() -> profile.getChildCount() == 12);
        backend.endpoint("queryCoordInfo", coord);
        RequestParams params = new RequestParams(ApiUrls.queryCoordInfoUrl);   // the same request, answered now
        params.addParameter("rltObjId", "1004");
        params.addParameter("coordTypeCd", "8001");
        publisher.requestAddress(params);
        String[] shown = {"所属区域安徽省宿州市灵璧县", "是否党员是", "性别男", "年龄42", "民族汉族", "邮箱zhaolei@example.com",
                "归属单位灵璧县农业局", "单位性质事业单位", "职务副局长", "单位隶属关系县直", "备注驻黄湾村", "常驻地位置灵璧县黄湾镇黄湾村村委会"};
        TestBackend.waitFor(() -> ((TextView) profile.getChildAt(11).findViewById(R.id.tv_text)).length() > 0);
        for (int i = 0; i < 12; i++) {
            View row = profile.getChildAt(i);
            assertEquals(shown[i], ((TextView) row.findViewById(R.id.tv_type)).getText().toString()
                    + ((TextView) row.findViewById(R.id.tv_text)).getText());
        }
    }

    @Test
    public void publisherWithoutAPhoneNumberShowsTheProfileWithCallingOff() throws Exception {
        logIn("13800000001", "123456");
        Backend.first(backend.stats.cadres, "sptpsnId", "3004").remove("telNum");
        FaburenInfomation publisher = openPublisher("3004", "1004", "8001");
        ListView profile = publisher.findViewById(R.id.listview);
        TestBackend.waitFor(() -> profile.getChildCount() == 12);
        assertEquals(R.mipmap.phoneno, shadowOf(publisher.findViewById(R.id.img_call).getBackground()).getCreatedFromResId());
        assertFalse(publisher.findViewById(R.id.rl_call).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)                         // text wraps only when measured for real
    public void publisherProfileShowsEveryRowBelowARemarkThatWraps() throws Exception {
        logIn("13800000001", "123456");
        Backend.first(backend.stats.cadres, "sptpsnId", "3004").addProperty("sptpsnRmk", "驻黄湾村帮扶葡萄种植，".repeat(20));
        FaburenInfomation publisher = openPublisher("3004", "1004", "8001");
        ListView profile = publisher.findViewById(R.id.listview);
        TestBackend.waitFor(() -> profile.getChildCount() > 0);
        assertEquals(12, profile.getChildCount());
    }

    @Test
    public void publisherHistoryLoadsMoreAfterComingBackFromACase() throws Exception {
        logIn("13800000001", "123456");
        for (int i = 10; i < 30; i++) {
            addCase("1004", "赵磊的案例" + i, "2016-12-02 08:" + i + ":00");
        }
        ActivityController<CaseHistory> controller = Robolectric.buildActivity(CaseHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), CaseHistory.class).putExtra("issuePrsnId", "1004")).setup();
        ListView list = controller.get().findViewById(R.id.case_search_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 20);
        NewsTest.loadMore(list);
        TestBackend.waitFor(() -> rows(list).getCount() == 22);
        controller.pause().stop().restart().start().resume();       // back from a case: the first page again
        TestBackend.waitFor(() -> rows(list).getCount() == 20);
        NewsTest.loadMore(list);                                      // then the rest, not a page past them
        TestBackend.waitFor(() -> rows(list).getCount() == 22);
    }

    @Test
    public void aPoorHouseholdCannotOpenThePublishersProfile() throws Exception {
        logIn("13800000002", "123456");
        Casedetailwithphoto read = open(Casedetailwithphoto.class,
                readPhotoCase("{infoId: '7001', issuePrsnId: '1004', fileUrl: 'pic/info/seed-putao.png'}"));
        TestBackend.waitFor(() -> text(read, R.id.tv_faburen).equals("赵磊"));
        read.findViewById(R.id.tv_faburen).performClick();
        assertEquals("无法查看发布人个人资料", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(read).getNextStartedActivity());
    }

    @Test
    public void publisherHistoryRefreshesThenLoadsMoreWithoutDroppingRows() throws Exception {
        logIn("13800000001", "123456");
        for (int i = 10; i < 25; i++) {
            addCase("1004", "赵磊的案例" + i, "2016-12-02 08:" + i + ":00");
        }
        CaseHistory history = open(CaseHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), CaseHistory.class).putExtra("issuePrsnId", "1004"));
        ListView list = history.findViewById(R.id.case_search_list);
        TestBackend.waitFor(() -> rows(list).getCount() == 17);
        for (int i = 25; i < 32; i++) {
            addCase("1004", "赵磊的案例" + i, "2016-12-02 08:" + i + ":00");
        }
        history.onRefresh();                 // pull to refresh: the first 20 of 24
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestBackend.waitFor(() -> rows(list).getCount() == 20);
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();          // load more: the last 4 are added
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestBackend.waitFor(() -> rows(list).getCount() == 24);
    }
}
