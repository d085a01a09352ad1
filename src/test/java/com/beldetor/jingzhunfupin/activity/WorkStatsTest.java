package com.beldetor.jingzhunfupin.activity;

import static com.beldetor.jingzhunfupin.activity.StartTest.logIn;
import static com.beldetor.jingzhunfupin.activity.StartTest.next;
import static com.beldetor.jingzhunfupin.activity.StartTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.beldetor.jingzhunfupin.R;
import com.beldetor.jingzhunfupin.TestBackend;
import com.beldetor.jingzhunfupin.activity.financefp.LoanApplyAddEdit;
import com.beldetor.jingzhunfupin.activity.webview.leadingPolicyWebActivity;
import com.beldetor.jingzhunfupin.activity.workreport.BangFuList;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReport;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReportHelpSearch;
import com.beldetor.jingzhunfupin.activity.workreport.WorkReportList;
import com.beldetor.jingzhunfupin.bean.Column;
import com.beldetor.jingzhunfupin.util.ApiUrls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** Ranking, my helpers, work-report pages, loans and the third-party service icons of the work table. */
@RunWith(RobolectricTestRunner.class)
public class WorkStatsTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.fresh();
    }

    private static Intent tile(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String rowText(ListView list, int position, int id) {
        View row = rows(list).getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** A ledger report sent by the account, as the report screens store it. */
    private void report(String sender) {
        JsonObject report = backend.ledger.reports.get(0).deepCopy();
        report.addProperty("SENDER_ID", sender);
        backend.ledger.reports.add(report);
    }

    @Test
    public void rankingListsCadresByTheReportsTheySent() throws Exception {
        logIn("13800000001", "123456");
        report("1001");
        report("1001");
        WorkEffecttwoActivity ranking = open(WorkEffecttwoActivity.class, tile(WorkEffecttwoActivity.class));
        ListView list = ranking.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("张明", rowText(list, 0, R.id.name));
        assertEquals("填写台账总份数4份", rowText(list, 0, R.id.taiczhang_count));   // two seeded, two added
        assertEquals("王强", rowText(list, 1, R.id.name));
        assertEquals("2", rowText(list, 1, R.id.mingci_tv));
    }

    @Test
    public void myHelpersAreTheHouseholdsPartyMemberHelpers() throws Exception {
        logIn("13800000002", "123456");
        Intent intent = tile(WorkHelpPerson.class).putExtra("pvtpsnId", "5107");   // basePvtpsnId of 2001
        WorkHelpPerson helpers = open(WorkHelpPerson.class, intent);
        ListView list = helpers.findViewById(R.id.lv);
        TestBackend.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());                          // 赵磊, paired (1006) in the seed
        assertEquals("赵磊", rowText(list, 0, R.id.help_poor_name_tv));
        assertEquals("13900000004", rowText(list, 0, R.id.help_poor_address_tv));
        assertEquals("第一书记", rowText(list, 0, R.id.help_poor_number_tv));

        WorkHelpPerson none = open(WorkHelpPerson.class, tile(WorkHelpPerson.class).putExtra("pvtpsnId", "5999"));
        TestBackend.waitFor(() -> none.findViewById(R.id.ll_empory).getVisibility() == View.VISIBLE);
    }

    @Test
    public void helpersReportPageShowsTheirStoredWork() throws Exception {
        logIn("13800000001", "123456");
        report("1001");
        String url = ApiUrls.helperWorkReportPageUrl + "3001";      // what the work table sends for 5001
        WorkReport report = open(WorkReport.class, tile(WorkReport.class).putExtra("url", url));
        assertEquals(url, loadedUrl(report));
        String html = page(url);
        assertTrue(html, html.contains("<td>张明</td><td>3</td>"));   // two seeded, one added
    }

    @Test
    public void directorOpensRegionAndHelperReportsAndFindsHelpersByName() throws Exception {
        logIn("13800000004", "123456");
        WorkReportList reports = open(WorkReportList.class, tile(WorkReportList.class).putExtra("sptpsnId", "3003"));
        reports.findViewById(R.id.rl_quyu).performClick();
        String region = next(reports).getStringExtra("url");
        assertEquals(ApiUrls.governmentWorkReportPageUrl + "3003", region);
        assertTrue(page(region).contains("<td>周海</td>"));
        reports.findViewById(R.id.rl_bangfuren).performClick();
        BangFuList helpers = open(BangFuList.class, next(reports));

        ListView list = helpers.findViewById(R.id.list);
        TestBackend.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 6);
        assertEquals("陈芳", rowText(list, 0, R.id.tv_name));      // A-Z by the first letter of the name
        assertEquals("C", rowText(list, 0, R.id.tv_key));
        assertEquals("刘建国", rowText(list, 1, R.id.tv_name));
        View letters = helpers.findViewById(R.id.myLetterListView);
        NewsTest.tap(letters, 5, letters.getHeight() * 22.5f / 27);      // W on the letter bar
        assertEquals("王强", rowText(list, list.getSelectedItemPosition() - 1, R.id.tv_name));

        helpers.findViewById(R.id.ll_search).performClick();
        Intent searching = shadowOf(helpers).peekNextStartedActivityForResult().intent;
        WorkReportHelpSearch search = open(WorkReportHelpSearch.class, searching);
        ((EditText) search.findViewById(R.id.et_work_name)).setText("张");
        search.findViewById(R.id.btn_wrok_search).performClick();
        shadowOf(helpers).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TestBackend.waitFor(() -> rows(list).getCount() == 1);
        list.performItemClick(null, 1, 0);
        assertEquals(ApiUrls.helperWorkReportPageUrl + "3001", next(helpers).getStringExtra("url"));

        helpers.findViewById(R.id.ll_search).performClick();
        searching = shadowOf(helpers).peekNextStartedActivityForResult().intent;
        search = open(WorkReportHelpSearch.class, searching);
        ((EditText) search.findViewById(R.id.et_work_name)).setText("无此人");
        search.findViewById(R.id.btn_wrok_search).performClick();
        shadowOf(helpers).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TestBackend.waitFor(() -> helpers.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);

        com.beldetor.jingzhunfupin.bean.PersonDataBean me = com.beldetor.jingzhunfupin.bean.PersonDataBean.getInstance();
        me.setAuthCode(me.getInitAuthCode());                                 // as the news tab sets it: 永州市
        helpers.findViewById(R.id.ll_search).performClick();                 // by region: the director's own city
        searching = shadowOf(helpers).peekNextStartedActivityForResult().intent;
        search = open(WorkReportHelpSearch.class, searching);
        search.findViewById(R.id.ll_work_address).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure_textview).performClick();
        assertEquals("湖南省-永州市-零陵区", ((TextView) search.findViewById(R.id.tv_work_address)).getText().toString());
        search.findViewById(R.id.btn_wrok_search).performClick();
        shadowOf(helpers).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        TestBackend.waitFor(() -> rows(list).getCount() == 2);                // 刘建国 and 周海
    }

    @Test
    public void loanTileListsPendingAndHandledApplicationsAndThePolicyPage() throws Exception {
        logIn("13800000001", "123456");
        LoanApplyAddEdit loans = open(LoanApplyAddEdit.class, tile(LoanApplyAddEdit.class).putExtra("sptpsnId", "3001"));
        TestBackend.waitFor(() -> visibleList(loans) != null && rows(visibleList(loans)).getCount() == 2);
        ListView list = visibleList(loans);
        assertEquals("李秀英(产业发展贷款)", rowText(list, 0, R.id.tv_name));
        assertEquals("2024.03.18", rowText(list, 0, R.id.tv_time));
        assertEquals("赵大勇(产业发展贷款)", rowText(list, 1, R.id.tv_name));

        loans.findViewById(R.id.tv_rights).performClick();
        Intent policy = next(loans);
        leadingPolicyWebActivity web = open(leadingPolicyWebActivity.class, policy);
        assertEquals(ApiUrls.loanPlcyInfoUrl, loadedUrl(web));
        assertEquals("贷款政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(page(ApiUrls.loanPlcyInfoUrl).contains("<h2>扶贫小额信贷</h2>"));
    }

    /** The loan list on the current page of the loan screen. */
    private static ListView visibleList(LoanApplyAddEdit loans) {
        android.support.v4.view.ViewPager pager = loans.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = pager.getChildAt(i).findViewById(R.id.lv);
            if (list != null && list.getAdapter() != null && rows(list).getCount() > 0) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void serviceIconsOfTheAccountsProvinceOpenTheServiceForTheAccount() throws Exception {
        logIn("13800000001", "123456");
        final String[] answer = new String[1];
        x.http().post(new RequestParams(ApiUrls.iconRlListUrl), new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                answer[0] = result;
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                answer[0] = "";
            }

            public void onCancelled(CancelledException cex) {
            }

            public void onFinished() {
            }
        });
        TestBackend.waitFor(() -> answer[0] != null);
        String object = new Gson().fromJson(answer[0], JsonObject.class).get("object").toString();
        List<Column> columns = new Gson().fromJson(object, new TypeToken<List<Column>>() {}.getType());
        assertEquals(1, columns.size());                       // Anhui's column only
        Column.Icon icon = columns.get(0).getIconList().get(1);
        Intent intent = tile(WorkMarketActivity.class)         // as WorkTablePager's icon click sends it
                .putExtra("thirdPartyAcct", icon.getThirdPartyAcct()).putExtra("publicKey", icon.getPublicKey())
                .putExtra("iconUrl", icon.getIconUrl()).putExtra("iconName", icon.getIconName())
                .putExtra("iconConfId", icon.getIconConfId()).putExtra("remarks", icon.getRemarks());
        WorkMarketActivity market = open(WorkMarketActivity.class, intent);
        assertEquals("就业信息", ((TextView) market.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(backend.url() + "files/market/jiuye.html?city=341100&thirdPartyAcct=13800000001&publicKey=pk-jiuye-02",
                loadedUrl(market));
        assertTrue(page(loadedUrl(market)).contains("就业信息"));
    }
}
