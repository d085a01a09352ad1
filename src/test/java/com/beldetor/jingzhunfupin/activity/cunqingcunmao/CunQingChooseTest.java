package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.com.ds.fupin.datepicker.wheelview.WheelView;
import com.beldetor.jingzhunfupin.view.XListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Browsing profiles by region, and the same picker returning a region to its caller. */
@RunWith(RobolectricTestRunner.class)
public class CunQingChooseTest {

    /** Counties of 滁州市 on the wheel: 全部, 琅琊区, 南谯区, ... 凤阳县 is the seventh. */
    private static final int FENGYANG = 6;
    private static final int NANQIAO = 2;

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
        VillageSteps.logIn("13800000001");
    }

    private static CunQingChoose picker(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CunQingChoose.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        return VillageSteps.open(CunQingChoose.class, intent);
    }

    /** Opens the wheel popup behind the row, turns the wheel to the item and confirms. */
    private static void pick(CunQingChoose screen, int row, int wheel, int item) {
        screen.findViewById(row).performClick();
        View popup = VillageSteps.popup();
        ((WheelView) popup.findViewById(wheel)).setCurrentItem(item);
        popup.findViewById(R.id.sure_textview).performClick();
    }

    /** Taps the town row until the towns have come and their wheel (a one-wheel popup) shows. */
    private static void openTowns(CunQingChoose screen) throws Exception {
        TestBackend.waitFor(() -> {
            screen.findViewById(R.id.ll_xiang).performClick();
            return VillageSteps.popup().findViewById(R.id.wheel2) == null;
        });
    }

    /** The texts the wheel shows. */
    private static String wheelText(WheelView wheel) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof TextView) {
                text.append(((TextView) wheel.getChildAt(i)).getText());
            }
        }
        return text.toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesTheProfilesOfATownPageByPage() throws Exception {
        for (int i = 0; i < 11; i++) {   // twelve profiles in 小溪河镇 with 严岗村's
            JsonObject row = backend.village.village("9001").deepCopy();
            row.addProperty("vlgsituId", "80" + i);
            row.addProperty("adminVllgNm", "严岗村" + i);
            row.addProperty("issueTime", "2026-10-" + (10 + i) + " 08:00:00");
            backend.village.villages.add(row);
        }
        CunQingChoose screen = picker(null);
        pick(screen, R.id.ll_sheng, R.id.wheel3, FENGYANG);
        TestBackend.waitFor(() -> text(screen, R.id.tv_sheng).endsWith("凤阳县"));
        openTowns(screen);
        WheelView towns = (WheelView) VillageSteps.popup().findViewById(R.id.wheel);
        towns.setCurrentItem(1);
        VillageSteps.popup().findViewById(R.id.sure_textview).performClick();
        assertEquals("小溪河镇", text(screen, R.id.tv_xiang));

        screen.findViewById(R.id.tv_search).performClick();
        Intent listIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals("小溪河镇全部村情", listIntent.getStringExtra("title"));
        CunQingChooseList list = VillageSteps.open(CunQingChooseList.class, listIntent);
        XListView rows = (XListView) list.findViewById(R.id.cunqing_choose_list);
        TestBackend.waitFor(() -> rows.getAdapter().getCount() == 10 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        list.onLoadMore();   // pulled up: the next page
        TestBackend.waitFor(() -> rows.getAdapter().getCount() == 13 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());

        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        assertEquals("9005", shadowOf(list).getNextStartedActivity().getStringExtra("vlgsituId"));
    }

    @Test
    public void withTypeOneReturnsTheChosenRegionToTheCaller() throws Exception {
        CunQingChoose screen = picker("1");
        pick(screen, R.id.ll_sheng, R.id.wheel3, FENGYANG);
        TestBackend.waitFor(() -> text(screen, R.id.tv_sheng).endsWith("凤阳县"));
        screen.findViewById(R.id.tv_search).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(120, shadow.getResultCode());
        assertEquals("安徽省-滁州市-凤阳县", shadow.getResultIntent().getStringExtra("data"));
        Bundle codes = shadow.getResultIntent().getBundleExtra("dataSubmit");
        assertEquals("341126000000", codes.getString("cntyCode"));
        assertEquals("341100000000", codes.getString("cityCode"));
    }

    @Test
    public void aCountyWithNoTownsOffersAPlaceholderInsteadOfFailing() throws Exception {
        CunQingChoose screen = picker(null);
        pick(screen, R.id.ll_sheng, R.id.wheel3, NANQIAO);
        TestBackend.waitFor(() -> text(screen, R.id.tv_sheng).endsWith("南谯区"));
        openTowns(screen);
        WheelView towns = (WheelView) VillageSteps.popup().findViewById(R.id.wheel);
        assertEquals("暂无数据", wheelText(towns));
        screen.findViewById(R.id.tv_search).performClick();
        assertEquals("南谯区全部村情", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

        CunQingChoose returning = picker("1");   // returning a region: the placeholder is no town either
        pick(returning, R.id.ll_sheng, R.id.wheel3, NANQIAO);
        openTowns(returning);
        VillageSteps.popup().findViewById(R.id.sure_textview).performClick();
        returning.findViewById(R.id.tv_search).performClick();
        assertEquals("安徽省-滁州市-南谯区", shadowOf(returning).getResultIntent().getStringExtra("data"));
        assertEquals(null, shadowOf(returning).getResultIntent().getBundleExtra("dataSubmit").getString("townCode"));
    }
}
