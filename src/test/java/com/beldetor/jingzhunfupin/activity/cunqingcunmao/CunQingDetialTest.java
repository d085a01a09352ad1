package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.tenproject.TpPhotoLook;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.bean.PersonDataBean;
import com.beldetor.jingzhunfupin.com.ds.fupin.util.Constants;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Viewing a profile (flag "1"): details, photos, favourite, delete. */
@RunWith(RobolectricTestRunner.class)
public class CunQingDetialTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        VillageSteps.logIn("13800000001");
    }

    /** As VillagePage, the search and the region list open it. */
    private CunQingDetial view(String vlgsituId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CunQingDetial.class);
        intent.putExtra("flag", "1");
        intent.putExtra("vlgsituId", vlgsituId);
        CunQingDetial detail = VillageSteps.open(CunQingDetial.class, intent);
        VillageSteps.waitForText(detail.findViewById(R.id.tv_title), "详情");
        return detail;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSomeoneElsesProfileWithPhotosAndFavouritesIt() throws Exception {
        backend.files.put("info/seed/1_xijian.png", new byte[]{1, 2, 3});
        backend.files.put("info/seed/2_xijian.png", new byte[]{4, 5, 6});
        backend.village.village("9004").addProperty("fileUrl", "info/seed/1_xijian.png,info/seed/2_xijian.png");
        CunQingDetial detail = view("9004");
        View screen = detail.getWindow().getDecorView();

        assertEquals("西涧村", text(screen, R.id.tv_cun));
        assertEquals("琅琊区 西涧街道", text(screen, R.id.tv_xianxiang));
        assertEquals("周敏", text(screen, R.id.tv_issuePrsnNm));
        assertEquals("否", text(screen, R.id.tv_pinkun));
        assertEquals("共2张", text(screen, R.id.tv_count));
        ListView indicators = (ListView) detail.findViewById(R.id.list);
        assertEquals(2, indicators.getAdapter().getCount());
        View first = indicators.getAdapter().getView(0, null, indicators);
        assertEquals("人口情况", text(first, R.id.tv_firstname));
        assertEquals("312", text(first, R.id.tv_value));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.ll_delete).getVisibility());
        // the photos download again from the stand-in into the app's folder
        TestBackend.waitFor(() -> new File(Constants.FUPIN_DIR_PATH + "2_xijian.png").length() == 3);

        detail.findViewById(R.id.iv_shoucang).performClick();
        TestBackend.waitFor(() -> backend.cases.favourites.size() == 1);
        assertEquals("09", backend.cases.favourites.get(0).get("infoTypeCd").getAsString());
        assertEquals("9004", backend.cases.favourites.get(0).get("infoId").getAsString());
        TestBackend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        detail.findViewById(R.id.iv_shoucang).performClick();
        TestBackend.waitFor(() -> backend.cases.favourites.isEmpty());

        detail.findViewById(R.id.rl_photo).performClick();
        TpPhotoLook photos = VillageSteps.open(TpPhotoLook.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertTrue(PersonDataBean.getInstance().getList_photos().get(0).getNativepath().endsWith("/1_xijian.png"));   // stored order
    }

    @Test
    public void deletesMyOwnProfileAfterConfirming() throws Exception {
        CunQingDetial detail = view("9005");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_delete).getVisibility());
        assertEquals("21000", text(((ListView) detail.findViewById(R.id.list)).getAdapter()
                .getView(0, null, null), R.id.tv_value));

        detail.findViewById(R.id.ll_delete).performClick();
        VillageSteps.pressDialog(R.id.cancel_button);
        assertTrue(backend.village.village("9005") != null);

        detail.findViewById(R.id.ll_delete).performClick();
        VillageSteps.pressDialog(R.id.sure_button);
        TestBackend.waitFor(detail::isFinishing);
        assertNull(backend.village.village("9005"));
        assertTrue(HelpPoorSelcetBean.isOk);
    }

    @Test
    public void aDeletedProfileIsReportedNotShown() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CunQingDetial.class);
        intent.putExtra("flag", "1");
        intent.putExtra("vlgsituId", "1234");
        VillageSteps.open(CunQingDetial.class, intent);
        TestBackend.waitFor(() -> "村情不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
    }
}
