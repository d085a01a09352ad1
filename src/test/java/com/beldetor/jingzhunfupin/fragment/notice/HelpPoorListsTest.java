package com.beldetor.jingzhunfupin.fragment.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.HelppoorLeaderActivity;
import com.beldetor.jingzhunfupin.village.BasePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help-poor topic's cadre and party-member lists and the cadre search results. Nothing in this
 * version hosts them, so each page is shown on a plain screen as its host would.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPoorListsTest {

    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ListAdapter show(BasePage page, int rows) throws Exception {
        host.setContentView(page.createView());
        ListView list = host.findViewById(R.id.lv);
        ListAdapter rowsOf = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestBackend.waitFor(() -> rowsOf.getCount() == rows);
        return rowsOf;
    }

    private String text(ListAdapter rows, int row, int id) {
        return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void listsCadresAndPartyMembersOfTheRegionAndSearchesByPhone() throws Exception {
        ListAdapter cadres = show(new HelpPoorLeaderListFragment(host, "340000000000", "341100000000"), 3);
        assertEquals("张明", text(cadres, 0, R.id.help_poor_name_tv));
        assertEquals("地址:安徽省滁州市琅琊区", text(cadres, 1, R.id.help_poor_address_tv));

        ListAdapter members = show(new HelpPoorDangyuanListFragment(host, "340000000000", "341100000000"), 2);
        assertEquals("陈芳", text(members, 1, R.id.help_poor_name_tv));

        show(new HelpPoorLeaderListFragment(host, "无此人", null, null, null, null, null, null, null), 0);
        TestBackend.waitFor(() -> host.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);

        ListAdapter found = show(new HelpPoorLeaderSearchFragment(host, null, null, null, null, null, "13800000003"), 1);
        assertEquals("王强", text(found, 0, R.id.help_poor_name_tv));
        ListView list = host.findViewById(R.id.lv);
        list.performItemClick(null, 1, 0);                      // row 0 is the list header
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(HelppoorLeaderActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3002", detail.getStringExtra("sptpsnId"));
    }

    @Test
    public void cadreDetailRowsScrolledIntoViewShowTheirOwnLabelAndValue() throws Exception {
        HelppoorLeaderActivity detail = Robolectric.buildActivity(HelppoorLeaderActivity.class,
                new Intent(host, HelppoorLeaderActivity.class).putExtra("sptpsnId", "3002").putExtra("rlTypeCd", "1001")).setup().get();
        ListView rows = detail.findViewById(R.id.listview);
        TestBackend.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < 3; i++) {
            rows.scrollListBy(rows.getHeight());                // the rows scrolled off are reused below
        }
        String[] shown = {"性别男", "年龄45", "地址安徽省滁州市琅琊区", "民族汉族", "文化程度大专及以上", "单位名称琅琊区农业农村局",
                "职务科员", "单位隶属关系县直", "单位性质"};
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            assertEquals(shown[rows.getFirstVisiblePosition() + i], ((TextView) row.findViewById(R.id.tv_type)).getText().toString()
                    + ((TextView) row.findViewById(R.id.tv_text)).getText());
        }
    }
}
