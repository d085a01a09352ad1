package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.util.ApiUrls;
import com.beldetor.jingzhunfupin.view.XListView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Work records: list by label and month, write and edit, search, labels, moving records. */
@RunWith(RobolectricTestRunner.class)
public class WorkRecordTest {

    private Backend backend;
    private ActivityController<WorkRecordList> listController;
    private WorkRecordList list;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        logIn("13800000001", "123456");
        // started as the work table's "工作记录" tile does
        listController = Robolectric.buildActivity(WorkRecordList.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkRecordList.class)).setup();
        list = listController.get();
        TestBackend.waitFor(() -> rows(list, R.id.listview).size() > 0);
    }

    /** The record rows the list's adapter shows, in order. */
    private static List<View> rows(Activity screen, int listId) {
        ListAdapter adapter = ((ListView) screen.findViewById(listId)).getAdapter();
        List<View> rows = new ArrayList<>();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, (ViewGroup) screen.findViewById(listId)));
        }
        return rows;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Back on the list, once it shows the given title first. */
    private void reloadList(String topTitle) throws Exception {
        listController.pause().resume();
        TestBackend.waitFor(() -> text(rows(list, R.id.listview).get(0), R.id.tv_title).equals(topTitle));
    }

    private void clickRow(Activity screen, int listId, int index) {
        XListView view = (XListView) screen.findViewById(listId);
        view.performItemClick(rows(screen, listId).get(index), index + 1, index + 1);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private <T extends Activity> T openNext(Activity from, Class<T> type) throws Exception {
        Intent intent = next(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static void writeFile(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Answers the camera the screen started with a photo of the given bytes. */
    private static void takePhoto(Activity screen, byte[] photo) throws Exception {
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeFile(new File(output.getPath()), photo);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void listGroupsByMonthFiltersByLabelPagesAndDeletesSeveral() throws Exception {
        // the guide shows once and closes on a touch
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_zhiyin).getVisibility());
        list.findViewById(R.id.rl_zhiyin).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rl_zhiyin).getVisibility());

        List<View> rows = rows(list, R.id.listview);
        assertEquals(10, rows.size());
        assertEquals("走访王家庄贫困户", text(rows.get(0), R.id.tv_title));
        assertEquals("2024年05月", text(rows.get(0), R.id.tv_date));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.ll_date).getVisibility());
        assertEquals("2024年04月", text(rows.get(7), R.id.tv_date));

        // the footer loads the next page: the last two of the account's twelve
        ListAdapter adapter = ((XListView) list.findViewById(R.id.listview)).getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, null)).getChildAt(0).performClick();
        TestBackend.waitFor(() -> rows(list, R.id.listview).size() == 12);
        assertEquals("填报月度工作日志", text(rows(list, R.id.listview).get(11), R.id.tv_title));

        // the title opens the labels with their counts; choosing one filters the list
        list.findViewById(R.id.ll_label).performClick();
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView labels = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_pop);
        View visits = labels.getAdapter().getView(2, null, labels);
        assertEquals("入户走访", text(visits, R.id.tv_name));
        assertEquals("5", text(visits, R.id.tv_number));
        assertEquals("12", text(labels.getAdapter().getView(0, null, labels), R.id.tv_number));
        labels.performItemClick(visits, 2, 2);
        TestBackend.waitFor(() -> rows(list, R.id.listview).size() == 5);
        assertEquals("入户走访", ((TextView) list.findViewById(R.id.textview_title)).getText().toString());

        // a long press starts choosing; delete needs a choice
        XListView listView = (XListView) list.findViewById(R.id.listview);
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        list.findViewById(R.id.ll_delete).performClick();
        assertEquals("请至少选中一项工作记录", ShadowToast.getTextOfLatestToast());
        clickRow(list, R.id.listview, 0);
        clickRow(list, R.id.listview, 2);
        assertEquals("已选2项", ((TextView) list.findViewById(R.id.textview_title)).getText().toString());
        list.findViewById(R.id.ll_delete).performClick();
        dialog().findViewById(R.id.sure_button).performClick();
        TestBackend.waitFor(() -> rows(list, R.id.listview).size() == 3);
        assertNull(backend.records.record("r1"));
        assertNull(backend.records.record("r5"));
        assertEquals("回访李秀英家", text(rows(list, R.id.listview).get(0), R.id.tv_title));
    }

    @Test
    public void textAndPhotoRecordsAreWrittenAndOneIsEdited() throws Exception {
        int seeded = backend.records.records.size();

        // text: an empty record is refused
        list.findViewById(R.id.ll_text).performClick();
        WorkRecordEditActivity text = openNext(list, WorkRecordEditActivity.class);
        text.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入记录内容", ShadowToast.getTextOfLatestToast());
        ((EditText) text.findViewById(R.id.et_title)).setText("走访刘家");
        ((EditText) text.findViewById(R.id.et_content)).setText("核实家庭人口和耕地面积。");
        text.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(text::isFinishing);
        assertEquals(seeded + 1, backend.records.records.size());
        JsonObject written = backend.records.records.get(seeded);
        assertEquals("走访刘家", written.get("workRecTitleNm").getAsString());
        assertEquals("c1", written.get("clfcId").getAsString());

        // the list shows it first; opened from there it is changed
        reloadList("走访刘家");
        clickRow(list, R.id.listview, 0);
        Intent editIntent = next(list);
        assertEquals("4", editIntent.getStringExtra("flag"));
        WorkRecordEditActivity edit = open(WorkRecordEditActivity.class, editIntent);
        assertEquals("核实家庭人口和耕地面积。", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_title)).setText("走访刘家（二）");
        ((EditText) edit.findViewById(R.id.et_content)).setText("核实家庭人口、耕地面积和住房情况。");
        edit.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(edit::isFinishing);
        assertEquals(seeded + 1, backend.records.records.size());
        reloadList("走访刘家（二）");
        assertEquals("核实家庭人口、耕地面积和住房情况。", text(rows(list, R.id.listview).get(0), R.id.tv_content));

        // photo: the camera opens at once; a second photo is added
        list.findViewById(R.id.ll_photo).performClick();
        WorkRecordEditActivity photo = openNext(list, WorkRecordEditActivity.class);
        byte[] first = {1, 2, 3}, second = {4, 5, 6, 7};
        takePhoto(photo, first);
        photo.findViewById(R.id.ll_add_photo).performClick();
        takePhoto(photo, second);
        assertEquals(2, ((LinearLayout) photo.findViewById(R.id.ll_photos)).getChildCount());
        ((EditText) photo.findViewById(R.id.et_content)).setText("村口新修的水渠");
        photo.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(photo::isFinishing);
        JsonObject photos = backend.records.records.get(seeded + 1);
        assertEquals("村口新修的水渠", photos.get("workRecCntt").getAsString());
        assertEquals(2, photos.getAsJsonArray("atachList").size());
        JsonObject file = photos.getAsJsonArray("atachList").get(1).getAsJsonObject();
        assertEquals("01", file.get("fileTypeCd").getAsString());
        assertArrayEquals(second, backend.files.get(file.get("fileStoPath").getAsString()));
        // (the list's Glide thumbnail of this record is not drawn here: see the report on the class path)
    }

    @Test
    public void soundRecordIsRecordedSavedAndPlayedBack() throws Exception {
        list.findViewById(R.id.ll_sound).performClick();
        WorkRecordEditActivity sound = openNext(list, WorkRecordEditActivity.class);
        Button record = (Button) sound.findViewById(R.id.btn_record);
        record.performClick();
        assertEquals("停止", record.getText().toString());
        // MediaRecorder writes nothing under Robolectric: the clip's bytes stand in for the microphone
        MediaRecorder recorder = ReflectionHelpers.getField(sound, "recorder");
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        File clip = new File(shadowOf(recorder).getOutputPath());
        byte[] voice = {9, 8, 7, 6, 5};
        writeFile(clip, voice);
        record.performClick();
        Button play = (Button) sound.findViewById(R.id.btn_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        play.performClick();
        TestBackend.waitFor(() -> play.getText().toString().equals("播放中"));

        ((EditText) sound.findViewById(R.id.et_title)).setText("村民大会发言");
        sound.findViewById(R.id.tv_save).performClick();
        TestBackend.waitFor(sound::isFinishing);
        JsonObject saved = backend.records.records.get(backend.records.records.size() - 1);
        JsonObject file = saved.getAsJsonArray("atachList").get(0).getAsJsonObject();
        assertEquals("02", file.get("fileTypeCd").getAsString());
        assertArrayEquals(voice, backend.files.get(file.get("fileStoPath").getAsString()));

        // opened again from the list, the clip plays from the server
        reloadList("村民大会发言");
        assertEquals(View.VISIBLE, rows(list, R.id.listview).get(0).findViewById(R.id.im_photo).getVisibility());
        clickRow(list, R.id.listview, 0);
        WorkRecordEditActivity again = openNext(list, WorkRecordEditActivity.class);
        String address = ApiUrls.fileBaseUrl + file.get("fileStoPath").getAsString();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Button playAgain = (Button) again.findViewById(R.id.btn_play);
        playAgain.performClick();
        TestBackend.waitFor(() -> playAgain.getText().toString().equals("播放中"));
    }

    @Test
    public void searchFindsRecordsByTextAndKeepsTheHistory() throws Exception {
        list.findViewById(R.id.btn_search).performClick();
        WorkRecordSearch search = openNext(list, WorkRecordSearch.class);
        EditText box = (EditText) search.findViewById(R.id.et_search);

        // nothing typed: no search
        search.findViewById(R.id.ll_search).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_lookfor).getVisibility());

        box.setText("走访");
        search.findViewById(R.id.ll_search).performClick();
        TestBackend.waitFor(() -> rows(search, R.id.list).size() == 4);
        assertEquals("走访王家庄贫困户", text(rows(search, R.id.list).get(0), R.id.tv_title));

        box.setText("例会");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.waitFor(() -> rows(search, R.id.list).size() == 1);
        assertEquals("村两委扶贫工作例会", text(rows(search, R.id.list).get(0), R.id.tv_title));
        assertEquals(2, RecordDao.getInstance(search).getWorkRecords().size());

        // the history opens on the box; an entry searches again, another is removed
        box.performClick();
        ListView history = (ListView) search.findViewById(R.id.list_jilu);
        assertEquals(View.VISIBLE, history.getVisibility());
        int walk = history.getAdapter().getItem(0).equals("走访") ? 0 : 1;
        history.performItemClick(null, walk, walk);
        TestBackend.waitFor(() -> rows(search, R.id.list).size() == 4);
        box.performClick();
        history.getAdapter().getView(1 - walk, null, history).findViewById(R.id.im_delete).performClick();
        assertEquals(1, RecordDao.getInstance(search).getWorkRecords().size());

        // nothing found
        box.setText("不存在的内容");
        search.findViewById(R.id.ll_search).performClick();
        TestBackend.waitFor(() -> search.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    /** Opens the label popup from the list's title, and returns its list. */
    private ListView labelPopup() throws Exception {
        list.findViewById(R.id.ll_label).performClick();
        TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_pop);
    }

    /** Types a name into the add/rename dialog and confirms it. */
    private static void nameInDialog(String name) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.dialog_label_name)).setText(name);
        dialog.findViewById(R.id.dialog_label_sure).performClick();
    }

    private List<String> labelNames() {
        List<String> names = new ArrayList<>();
        for (JsonObject label : backend.records.labels("1001")) {
            names.add(label.get("clfcNm").getAsString());
        }
        return names;
    }

    private static void touch(View view, int action, View at) {
        int[] list = new int[2], row = new int[2];
        view.getLocationOnScreen(list);
        at.getLocationOnScreen(row);
        float x = row[0] - list[0] + at.getWidth() / 2f, y = row[1] - list[1] + at.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        event.setLocation(x, y);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void labelsAreAddedDeletedRenamedAndReorderedSavedOnLeaving() throws Exception {
        labelPopup();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_popedit).performClick();
        // the label list travels as a serialized extra, copied as between processes
        Parcel parcel = Parcel.obtain();
        next(list).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WorkLabelActivity screen = open(WorkLabelActivity.class, Intent.CREATOR.createFromParcel(parcel));
        ListView labels = (ListView) screen.findViewById(R.id.other_drag_list);
        assertEquals(3, labels.getAdapter().getCount());

        // add: a name in use is refused
        screen.findViewById(R.id.label_title_add).performClick();
        nameInDialog("会议记录");
        assertEquals("该分类名称已存在,请重新命名!", ShadowToast.getTextOfLatestToast());
        nameInDialog("产业发展");
        TestBackend.waitFor(() -> labels.getAdapter().getCount() == 4);
        assertTrue(labelNames().contains("产业发展"));

        // rename 会议记录 (now fourth)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a layout pass
        labels.getChildAt(3).findViewById(R.id.item_label_edit).performClick();
        ShadowToast.reset();
        nameInDialog("村务会议");
        TestBackend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));   // the screen has the answer
        assertTrue(labelNames().contains("村务会议"));

        // delete 入户走访 and its five records
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a layout pass
        labels.getChildAt(2).findViewById(R.id.item_label_checkbox).performClick();
        TestBackend.waitFor(() -> "删除(1)".equals(((Button) screen.findViewById(R.id.label_btn_delete)).getText().toString()));
        screen.findViewById(R.id.label_btn_delete).performClick();
        dialog().findViewById(R.id.sure_button).performClick();
        TestBackend.waitFor(() -> labels.getAdapter().getCount() == 3);
        assertFalse(labelNames().contains("入户走访"));
        assertNull(backend.records.record("r1"));

        // drag 村务会议 by its handle to the top; the order is sent on leaving
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a layout pass
        View handle = labels.getChildAt(2).findViewById(R.id.drag_item_image);
        View top = labels.getChildAt(0).findViewById(R.id.drag_item_image);
        touch(labels, MotionEvent.ACTION_DOWN, handle);
        touch(labels, MotionEvent.ACTION_MOVE, labels.getChildAt(1));
        touch(labels, MotionEvent.ACTION_MOVE, top);
        touch(labels, MotionEvent.ACTION_UP, top);
        screen.onBackPressed();
        TestBackend.waitFor(screen::isFinishing);
        assertEquals(java.util.Arrays.asList("村务会议", "产业发展", "默认分类"), labelNames());
    }

    @Test
    public void chosenRecordsMoveToAnotherLabel() throws Exception {
        XListView listView = (XListView) list.findViewById(R.id.listview);
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 1, 1);
        clickRow(list, R.id.listview, 0);   // r1, 入户走访
        clickRow(list, R.id.listview, 1);   // r2, 会议记录
        list.findViewById(R.id.ll_move).performClick();
        WorkLabelMoveActivity move = openNext(list, WorkLabelMoveActivity.class);
        ListView labels = (ListView) move.findViewById(R.id.work_label_list);
        TestBackend.waitFor(() -> labels.getAdapter().getCount() == 3);

        // a new label to move them into
        move.findViewById(R.id.label_title_add).performClick();
        nameInDialog("督导检查");
        TestBackend.waitFor(() -> labels.getAdapter().getCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        labels.getChildAt(3).findViewById(R.id.item_label_checkbox).performClick();
        assertTrue(move.findViewById(R.id.label_btn_finish).isClickable());
        move.findViewById(R.id.label_btn_finish).performClick();
        TestBackend.waitFor(move::isFinishing);
        String inspection = backend.records.labels("1001").get(3).get("clfcId").getAsString();
        assertEquals(inspection, backend.records.record("r1").get("clfcId").getAsString());
        assertEquals(inspection, backend.records.record("r2").get("clfcId").getAsString());

        // back on the list, the label counts show the move
        ListView popup = labelPopup();
        assertEquals("2", text(popup.getAdapter().getView(4, null, popup), R.id.tv_number));
    }

    @Test
    public void eachAccountSeesOnlyItsOwnRecords() throws Exception {
        logIn("13800000002", "123456");
        WorkRecordList own = open(WorkRecordList.class, new Intent(RuntimeEnvironment.getApplication(), WorkRecordList.class));
        TestBackend.waitFor(() -> rows(own, R.id.listview).size() == 1);
        assertEquals("申请产业补贴", text(rows(own, R.id.listview).get(0), R.id.tv_title));
    }
}
