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
        File keptFile = new File(Environment.getExternalStorageDirectory(), "fupin/" + kept.substring(kept.lastIndexOf('/') + 1));
        TestBackend.waitFor(() -> keptFile.length() > 0);
        editGrid.performItemClick(null, 0, 0);
        type(edit, R.id.et_content, "母猪已顺产，请兽医来打疫苗。");
        edit.findViewById(R.id.ll_save).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals("母猪已顺产，请兽医来打疫苗。", newest().get("shContent").getAsString());
        assertEquals(1, newest().getAsJsonArray("pics").size());
    }
}
