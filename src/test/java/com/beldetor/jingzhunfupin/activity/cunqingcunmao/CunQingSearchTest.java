package com.beldetor.jingzhunfupin.activity.cunqingcunmao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching profiles by village name, with local history. */
@RunWith(RobolectricTestRunner.class)
public class CunQingSearchTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.fresh();
        VillageSteps.logIn("13800000001");
    }

    private static void search(CunQingSearch screen, String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.edit_content);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsProfilesInMyAreaOpensOneAndRemembersTheWord() throws Exception {
        CunQingSearch screen = VillageSteps.open(CunQingSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), CunQingSearch.class));
        ListView results = (ListView) screen.findViewById(R.id.listview);

        search(screen, "洞");   // 十八洞村 lies outside the cadre's 滁州市
        TestBackend.waitFor(() -> screen.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        search(screen, "岗");
        TestBackend.waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 2);
        View first = results.getAdapter().getView(0, null, results);
        assertEquals("小岗村", ((TextView) first.findViewById(R.id.tv_cun)).getText().toString());
        assertEquals("张明 帮扶干部", ((TextView) first.findViewById(R.id.tv_type)).getText().toString());

        results.performItemClick(first, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CunQingDetial.class.getName(), detail.getComponent().getClassName());
        assertEquals("9005", detail.getStringExtra("vlgsituId"));

        CunQingSearch again = VillageSteps.open(CunQingSearch.class,
                new Intent(RuntimeEnvironment.getApplication(), CunQingSearch.class));
        again.findViewById(R.id.edit_content).performClick();
        ListView history = (ListView) again.findViewById(R.id.lv_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("岗", ((TextView) history.getAdapter().getView(0, null, history)
                .findViewById(R.id.tv_type)).getText().toString());
    }
}
