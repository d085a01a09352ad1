package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingDetial;
import com.beldetor.jingzhunfupin.adapter.CaseListAdapter;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;
import com.beldetor.jingzhunfupin.fragment.notice.CollectionFragment;
import com.beldetor.jingzhunfupin.fragment.notice.CunqingCollectionPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** My favourites (我的收藏): news, cases and village profiles of the account. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        Constants.FAVORITE_CHANGED = false;                     // as a fresh start of the app has them
        Constants.isFromFavorite = false;
    }

    private void favourite(String account, String infoTypeCd, String infoId) {
        JsonObject f = new JsonObject();
        f.addProperty("account", account);
        f.addProperty("infoTypeCd", infoTypeCd);
        f.addProperty("infoId", infoId);
        backend.cases.favourites.add(f);
    }

    /** As the work table's 我的收藏 tile sends it. */
    private static ActivityController<WorkCollectActivity> collect(boolean poorHu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkCollectActivity.class);
        if (poorHu) {
            intent.putExtra("isPoorHu", true);
        }
        return Robolectric.buildActivity(WorkCollectActivity.class, intent).setup();
    }

    /** The list of the tab whose adapter is (or is inside) the given class, once it has rows. */
    private static ListView tab(WorkCollectActivity screen, Class<?> adapterOf, int rows) throws Exception {
        ListView[] found = new ListView[1];
        TestBackend.waitFor(() -> {
            ViewGroup pager = screen.findViewById(R.id.viewpage_work_collect);
            for (int i = 0; i < pager.getChildCount(); i++) {
                ListView list = pager.getChildAt(i).findViewById(R.id.lv);
                ListAdapter a = list.getAdapter();
                a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
                if (a != null && (a.getClass() == adapterOf || a.getClass().getEnclosingClass() == adapterOf)
                        && a.getCount() == rows) {
                    found[0] = list;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(ListView list, int row, int id) {
        View view = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void click(ListView list, int row) {
        list.performItemClick(null, row + 1, 0);   // row 0 is the list header
    }

    @Test
    public void eachTabListsTheFavouritesAndOpensThem() throws Exception {
        logIn("13800000001", "123456");
        favourite("1001", "08", "101");
        favourite("1001", "08", "102");
        favourite("1001", "07", "7001");
        favourite("1001", "07", "7003");
        favourite("1001", "09", "9001");
        favourite("1001", "09", "9004");
        favourite("1002", "09", "9002");                         // someone else's
        ActivityController<WorkCollectActivity> controller = collect(false);
        WorkCollectActivity screen = controller.get();

        ListView news = tab(screen, CollectionFragment.class, 2);
        assertEquals("滁州市召开脱贫攻坚推进会", text(news, 0, R.id.title));
        click(news, 1);
        Intent detail = next(screen);
        assertEquals(NewsNoticeDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("102", detail.getStringExtra("tskId"));
        assertEquals("2", detail.getStringExtra("type"));       // 新闻

        screen.findViewById(R.id.rl_mid).performClick();
        ListView cases = tab(screen, CaseListAdapter.class, 2);
        click(cases, 0);
        detail = next(screen);                                  // after the view is counted
        assertEquals(13, backend.cases.find("7001").get("browseStatVal").getAsInt());
        assertEquals("7001", PersonDataBean.getInstance().getC().getInfoId());
        assertEquals(Casedetailwithphoto.class.getName(), detail.getComponent().getClassName());

        screen.findViewById(R.id.rl_right).performClick();
        ListView villages = tab(screen, CunqingCollectionPager.class, 2);
        assertEquals("严岗村", text(villages, 0, R.id.tv_cun));
        assertEquals("赵红梅 第一书记", text(villages, 0, R.id.tv_type));
        assertEquals("2026-11-02", text(villages, 0, R.id.tv_time));     // the day it was issued
        click(villages, 1);
        detail = next(screen);
        assertEquals("9004", detail.getStringExtra("vlgsituId"));

        // unfavourite it on its detail screen; back on the list it is gone
        CunQingDetial village = Robolectric.buildActivity(CunQingDetial.class, detail).setup().get();
        TestBackend.waitFor(() -> village.findViewById(R.id.tv_title) != null
                && "详情".equals(((TextView) village.findViewById(R.id.tv_title)).getText().toString()));
        village.findViewById(R.id.iv_shoucang).performClick();
        TestBackend.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        village.finish();
        controller.pause().resume();
        ListView left = tab(screen, CunqingCollectionPager.class, 1);
        assertEquals("严岗村", text(left, 0, R.id.tv_cun));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpage_work_collect)).getCurrentItem());
    }

    @Test
    public void aPullDownThenAPullUpBringsTheNextVillagePage() throws Exception {
        logIn("13800000001", "123456");
        for (int i = 0; i < 11; i++) {                          // eleven village profiles: two pages
            JsonObject village = backend.village.villages.get(i % 5).deepCopy();
            village.addProperty("vlgsituId", "95" + i);
            backend.village.villages.add(village);
            favourite("1001", "09", "95" + i);
        }
        WorkCollectActivity screen = collect(false).get();
        screen.findViewById(R.id.rl_right).performClick();
        ListView villages = tab(screen, CunqingCollectionPager.class, 10);
        ListAdapter first = ((HeaderViewListAdapter) villages.getAdapter()).getWrappedAdapter();
        NewsTest.pullDown(villages);
        TestBackend.waitFor(() -> ((HeaderViewListAdapter) villages.getAdapter()).getWrappedAdapter() != first);
        NewsTest.loadMore(villages);
        tab(screen, CunqingCollectionPager.class, 11);
    }

    @Test
    public void aPoorHouseholdHasNoVillageTab() throws Exception {
        logIn("13800000002", "123456");
        favourite("2001", "07", "7002");
        WorkCollectActivity screen = collect(true).get();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_right).getVisibility());
        screen.findViewById(R.id.rl_mid).performClick();
        tab(screen, CaseListAdapter.class, 1);
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpage_work_collect)).getAdapter().getCount());
    }
}
