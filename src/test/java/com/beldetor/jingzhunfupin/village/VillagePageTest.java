package com.beldetor.jingzhunfupin.village;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.MainActivity;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.Cunqingshili;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.CunQingDetial;
import com.beldetor.jingzhunfupin.activity.cunqingcunmao.VillageSteps;
import com.beldetor.jingzhunfupin.bean.HelpPoorSelcetBean;
import com.beldetor.jingzhunfupin.view.Myviewpage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The village-profile tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VillagePageTest {

    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** The village tab's own view (the news tab beside it has views of the same ids). */
    private View page;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        VillageSteps.logIn("13800000001");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_village).performClick();
        page = (View) main.findViewById(R.id.rl_zhiyin_cunqing).getParent();
        VillageSteps.waitForText(text(R.id.tv_cun1), "西涧村");
    }

    private TextView text(int id) {
        return (TextView) page.findViewById(id);
    }

    @Test
    public void tabShowsMyProfilesAndThreeRecommendedAndChangeBringsOthers() throws Exception {
        Myviewpage pager = (Myviewpage) page.findViewById(R.id.viewpage);
        TestBackend.waitFor(() -> pager.getAdapter() != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_viewpage).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        View mine = pager.getChildAt(0);
        assertEquals("小岗村", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("(仅自己可见)", ((TextView) mine.findViewById(R.id.tv_place2)).getText().toString());

        assertEquals("十八洞村", text(R.id.tv_cun2).getText().toString());
        assertEquals("东华村", text(R.id.tv_cun3).getText().toString());
        assertEquals("周敏 帮扶干部", text(R.id.tv_detial1).getText().toString());

        page.findViewById(R.id.ll_change).performClick();
        VillageSteps.waitForText(text(R.id.tv_cun1), "严岗村");
        assertEquals("赵红梅 第一书记", text(R.id.tv_detial1).getText().toString());

        page.findViewById(R.id.ll_detial1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CunQingDetial.class.getName(), detail.getComponent().getClassName());
        assertEquals("9001", detail.getStringExtra("vlgsituId"));
        assertEquals("1", detail.getStringExtra("flag"));
    }

    @Test
    public void savedOrDeletedProfileReloadsTheTabOnReturn() throws Exception {
        backend.village.villages.remove(backend.village.village("9005"));
        HelpPoorSelcetBean.isOk = true;   // as CunQingDetial leaves it after a delete
        controller.pause().resume();
        TestBackend.waitFor(() -> page.findViewById(R.id.ll_add).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_viewpage).getVisibility());
        assertTrue(!HelpPoorSelcetBean.isOk);
    }

    @Test
    public void examplePageOpensFromTheTab() throws Exception {
        page.findViewById(R.id.tv_shili).performClick();
        Intent example = shadowOf(main).getNextStartedActivity();
        Cunqingshili shili = VillageSteps.open(Cunqingshili.class, example);
        assertEquals("村情示例", ((TextView) shili.findViewById(R.id.tv_title)).getText().toString());
        shili.findViewById(R.id.btn_left).performClick();
        assertTrue(shili.isFinishing());
    }
}
