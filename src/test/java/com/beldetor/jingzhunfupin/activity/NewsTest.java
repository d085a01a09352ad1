package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.data.RecordDao;
import com.beldetor.jingzhunfupin.view.XListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The news tab: browsing by region, picking the region, reading and favouriting, searching. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("fupin.location", "32.30,118.31,中国安徽省滁州市琅琊区琅琊路,安徽省,滁州市,189,滁州市人民政府");
    }

    /** The list of the pager page whose empty text reads so ("暂无新闻", "暂无公告", "暂无政策法规"). */
    static XListView page(ViewPager pager, String emptyText) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (emptyText.equals(((TextView) page.findViewById(R.id.tv_text)).getText().toString())) {
                return (XListView) page.findViewById(R.id.lv);
            }
        }
        return null;
    }

    /** The texts of the given view in each row of the list. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView text = (TextView) adapter.getView(i, null, list).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static List<String> titles(ListView list) {
        return list == null ? new ArrayList<String>() : rows(list, R.id.title);
    }

    /** Pulls the list down past its header and lets go (the list asks 200 ms later). */
    static void pullDown(ListView list) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 500, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Taps the load-more footer (the list asks 200 ms later). */
    static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Load-more after a full last page: the empty answer only stops loading, the rows stay on screen. */
    static void loadEmptyPage(XListView list, int rows) throws Exception {
        loadMore(list);
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        TestBackend.waitFor(() -> !footer.hasOnClickListeners());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(rows, titles(list).size());
    }

    /** Publishes n items of the type in 滁州市, older than the seeded ones (they list last). */
    private void publishOld(String type, int n) {
        for (int i = 0; i < n; i++) {
            backend.news.item(backend.news.publish("341100000000", type, "往期" + i, "", "")).addProperty("issueTime", "2000-01-01 00:00");
        }
    }

    /** Touches the view at (x, y) and lifts the finger there. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static ActivityController<MainActivity> main(String phone) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, logIn(phone, "123456")).setup();
    }

    @Test
    public void browsesNewsNoticesAndPoliciesOfTheRegionWithRefreshAndLoadMore() throws Exception {
        publishOld("1003", 7);                                  // ten notices and ten policies: the next page is empty
        publishOld("1022", 8);
        MainActivity main = main("13800000001").get();      // region 341100000000: three tabs
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.law_ll).getVisibility());
        TestBackend.waitFor(() -> titles(page(pager, "暂无新闻")).size() == 10
                && titles(page(pager, "暂无新闻")).get(0).equals("滁州市召开脱贫攻坚推进会"));   // not rows kept from before
        XListView news = page(pager, "暂无新闻");

        loadMore(news);
        TestBackend.waitFor(() -> titles(news).size() == 11);
        assertEquals("滁州市发布春耕扶贫技术指南", titles(news).get(10));

        backend.news.publish("341100000000", "1004", "滁州市启动扶贫夜校", "夜校开课", "首批夜校在凤阳开课。");
        backend.news.publish("340100000000", "1004", "合肥市扶贫新闻", "别处的新闻", "不应出现。");
        pullDown(news);
        TestBackend.waitFor(() -> titles(news).size() == 10 && titles(news).get(0).equals("滁州市启动扶贫夜校"));
        publishOld("1004", 8);                                  // twenty news
        loadMore(news);
        TestBackend.waitFor(() -> titles(news).size() == 20);
        loadEmptyPage(news, 20);

        main.findViewById(R.id.notice_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        TestBackend.waitFor(() -> titles(page(pager, "暂无公告")).size() == 10);
        assertEquals("关于做好贫困户动态调整工作的通知", titles(page(pager, "暂无公告")).get(0));
        loadEmptyPage(page(pager, "暂无公告"), 10);
        main.findViewById(R.id.law_ll).performClick();
        TestBackend.waitFor(() -> titles(page(pager, "暂无政策法规")).size() == 10);
        loadEmptyPage(page(pager, "暂无政策法规"), 10);
        main.findViewById(R.id.news_ll).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        publishOld("1004", 8);                                  // nineteen news
        ViewPager pager = (ViewPager) main("13800000001").get().findViewById(R.id.viewpage);
        TestBackend.waitFor(() -> titles(page(pager, "暂无新闻")).size() == 10);
        XListView news = page(pager, "暂无新闻");

        Backend.Endpoint list = TestBackend.handler("noticeList");   // the list answers 404 for one load-more
        backend.endpoint("noticeList", request -> null);
        loadMore(news);
        TestBackend.waitFor(() -> "网络异常请稍后重试...".equals(ShadowToast.getTextOfLatestToast()));
        backend.endpoint("noticeList", list);
        loadMore(news);
        TestBackend.waitFor(() -> titles(news).size() == 19);
        assertEquals("滁州市发布春耕扶贫技术指南", titles(news).get(10));
    }

    @Test
    public void otherRegionsShowNoPolicyTab() throws Exception {
        MainActivity main = main("13800000002").get();      // poor household, region 341102000000
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
        assertEquals(View.GONE, main.findViewById(R.id.law_ll).getVisibility());
        assertEquals(2, pager.getAdapter().getCount());
        TestBackend.waitFor(() -> titles(page(pager, "暂无新闻")).equals(Arrays.asList("琅琊区扶贫车间吸纳就业", "琅琊区慰问困难群众")));
    }

    @Test
    public void picksTheRegionFromOpenCitiesOrTheLocatedCityAndKeepsTheLastChoices() throws Exception {
        backend.accounts.account("13800000001").addProperty("authCode", "340000000000");   // a province cadre
        ActivityController<MainActivity> controller = main("13800000001");
        MainActivity main = controller.get();
        Intent first = shadowOf(main).getNextStartedActivity();            // first use: the picker opens
        assertEquals("340000000000", first.getStringExtra("code"));
        assertEquals("安徽省", first.getStringExtra("cityName"));

        NewsNoticeSelectAddressActivity picker = open(NewsNoticeSelectAddressActivity.class, first);
        ListView cities = (ListView) picker.findViewById(R.id.lv_address);
        TextView located = (TextView) picker.findViewById(R.id.tv_location);
        TestBackend.waitFor(() -> cities.getAdapter() != null && located.hasOnClickListeners());
        assertEquals("滁州市", located.getText().toString());
        List<String> names = rows(cities, R.id.tv_address);
        assertEquals(Arrays.asList("滁州市", "合肥市"), names.subList(0, 2));    // open cities first
        int wuhu = names.indexOf("芜湖市");
        cities.performItemClick(null, wuhu, 0);                            // not open: nothing happens
        assertFalse(picker.isFinishing());

        cities.performItemClick(null, names.indexOf("合肥市"), 0);
        TestBackend.waitFor(picker::isFinishing);
        assertEquals("340100000000", backend.accounts.account("13800000001").get("pvrtRegnCode").getAsString());
        controller.pause().resume();                                        // back on the news tab
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
        assertEquals("合肥市", ((TextView) main.findViewById(R.id.tv_place)).getText().toString());
        TestBackend.waitFor(() -> titles(page(pager, "暂无新闻")).equals(Arrays.asList("合肥市推进产业扶贫", "合肥市开展消费扶贫活动")));

        main.findViewById(R.id.tv_place).performClick();
        picker = open(NewsNoticeSelectAddressActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("合肥市", ((TextView) picker.findViewById(R.id.tv_often_address1)).getText().toString());
        TextView located2 = (TextView) picker.findViewById(R.id.tv_location);
        TestBackend.waitFor(located2::hasOnClickListeners);
        tap(picker.findViewById(R.id.lv_address), 10, 5);                  // the last-cities row outside its cities: nothing happens
        assertFalse(picker.isFinishing());
        located2.performClick();
        TestBackend.waitFor(picker::isFinishing);
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.law_ll).getVisibility());
        ViewPager rebuilt = (ViewPager) main.findViewById(R.id.viewpage);
        TestBackend.waitFor(() -> titles(page(rebuilt, "暂无新闻")).size() == 10);
        picker = open(NewsNoticeSelectAddressActivity.class, new Intent(first).putExtra("cityName", "滁州市"));
        assertEquals("滁州市", ((TextView) picker.findViewById(R.id.tv_often_address1)).getText().toString());
        assertEquals("合肥市", ((TextView) picker.findViewById(R.id.tv_often_address2)).getText().toString());
    }

    @Test
    public void leavingThePickerWithoutACityAsksAndThenClosesTheApp() throws Exception {
        backend.accounts.account("13800000001").addProperty("authCode", "340000000000");
        ActivityController<MainActivity> controller = main("13800000001");
        NewsNoticeSelectAddressActivity picker = open(NewsNoticeSelectAddressActivity.class,
                shadowOf(controller.get()).getNextStartedActivity());
        picker.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.content_textview)).getText().toString());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(picker.isFinishing());

        picker.findViewById(R.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        assertTrue(picker.isFinishing());
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void readsAnItemAndFavouritesItAsTheStandInRecords() throws Exception {
        MainActivity main = main("13800000001").get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpage);
        TestBackend.waitFor(() -> titles(page(pager, "暂无新闻")).size() == 10
                && titles(page(pager, "暂无新闻")).get(0).equals("滁州市召开脱贫攻坚推进会"));   // this run's answer, not rows kept from before
        XListView news = page(pager, "暂无新闻");
        news.performItemClick(null, 2, 0);                                 // row 2: 凤阳县小岗村发展特色种植
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals("102", read.getStringExtra("tskId"));
        assertEquals("2", read.getStringExtra("type"));

        NewsNoticeDetailsActivity detail = open(NewsNoticeDetailsActivity.class, read);
        String url = shadowOf((WebView) detail.findViewById(R.id.news_details_detials_wv)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("小岗村依托合作社发展葡萄"));
        }
        View star = detail.findViewById(R.id.btn_right);
        TestBackend.waitFor(() -> star.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_star_normal, shadowOf(star.getBackground()).getCreatedFromResId());
        star.performClick();
        TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject favourite = backend.cases.favourites.get(0);
        assertEquals("1001 08 102", favourite.get("account").getAsString() + " " + favourite.get("infoTypeCd").getAsString()
                + " " + favourite.get("infoId").getAsString());

        detail = open(NewsNoticeDetailsActivity.class, read);                // reopened: the star is lit
        View star2 = detail.findViewById(R.id.btn_right);
        TestBackend.waitFor(() -> star2.getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.icon_star_selected, shadowOf(star2.getBackground()).getCreatedFromResId());
        star2.performClick();
        TestBackend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_star_normal, shadowOf(star2.getBackground()).getCreatedFromResId());
        assertTrue(backend.cases.favourites.isEmpty());
    }

    @Test
    public void searchesByTitleWithLocalHistoryAndOpensAResult() throws Exception {
        MainActivity main = main("13800000001").get();
        main.findViewById(R.id.btn_right).performClick();
        NewsSearchActivity search = open(NewsSearchActivity.class, shadowOf(main).getNextStartedActivity());
        EditText field = (EditText) search.findViewById(R.id.et_search);
        XListView results = (XListView) search.findViewById(R.id.list);

        search.findViewById(R.id.ll_search).performClick();                // blank: nothing is sent
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_lookfor).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        field.setText("小岗");
        search.findViewById(R.id.ll_search).performClick();
        TestBackend.waitFor(() -> titles(results).size() == 1);
        field.setText("扶贫");
        search.findViewById(R.id.ll_search).performClick();
        TestBackend.waitFor(() -> titles(results).size() == 10);            // 滁州 items of every type
        assertTrue(titles(results).contains("关于开展扶贫领域专项检查的通知"));

        results.performItemClick(null, titles(results).indexOf("关于开展扶贫领域专项检查的通知") + 1, 0);
        Intent read = shadowOf(search).getNextStartedActivity();
        assertEquals("113", read.getStringExtra("tskId"));
        assertEquals("1", read.getStringExtra("type"));

        field.performClick();                                               // the history: newest first
        ListView history = (ListView) search.findViewById(R.id.list_jilu);
        assertEquals(Arrays.asList("扶贫", "小岗"), rows(history, R.id.tv_neirong));
        history.getAdapter().getView(1, null, history).findViewById(R.id.im_delete).performClick();
        assertEquals(Arrays.asList("扶贫"), RecordDao.getInstance(search).getNewsRecords());
        search.findViewById(R.id.ll_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_button).performClick();
        assertTrue(RecordDao.getInstance(search).getNewsRecords().isEmpty());
        assertEquals(View.GONE, history.getVisibility());
        search.findViewById(R.id.ll_search).performClick();                // 扶贫 again: back in the emptied history
        assertEquals(Arrays.asList("扶贫"), RecordDao.getInstance(search).getNewsRecords());
    }
}
