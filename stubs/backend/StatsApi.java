// Backend stand-in, favourites and work statistics: the report-count ranking and the
// work-effect counts, computed from what the other areas store (ledger reports, sign-ins, SMS,
// paired households, projects and their progress entries) plus a small call log; the helper cadres (list with filters, detail
// with the government-director flag) and a poor household's helpers; the work-report pages of a
// helper, a first secretary and a region (HTML); loan applications (per applicant and per helper,
// pending or handled) and the loan-policy page (HTML); the work table's third-party service icons.
// It also shapes the favourites list (CaseApi's infoIssueVillageList) for news (08) and village profiles (09).
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StatsApi {

    private final Backend backend;
    /**
     * Helper cadres, the one list of them: sptpsnId, servAcctId, sptpsnNm, sptpsnTypeCd/Nm, rlTypeCds, telNum, region
     * codes, governDrctorFlag, and the profile's fields (acctTypeCd, genNm, unitName ...) that CaseApi's
     * cadreDetailSecond answers and HouseholdApi's cadreInfoUpdate edits.
     */
    public final List<JsonObject> cadres;
    /** Calls made by cadres: servAcctId, callTime. */
    public final List<JsonObject> callLogs;
    /** Loan applications: loanApplyId, applyPsnId, applyPsnNm, sptpsnId (helper), loanPlcyNm, inviewState, crtTime ... */
    public final List<JsonObject> loans;
    /** Loan policies: loanPlcyId, loanPlcyNm, dtlCntt, bgnTime, endTime. */
    public final List<JsonObject> policies;
    /** Columns of third-party service icons, per province code. */
    public final List<JsonObject> iconColumns;

    StatsApi(Backend backend) {
        this.backend = backend;
        cadres = backend.seedRows("helperCadres");
        callLogs = backend.seedRows("callLogs");
        loans = backend.seedRows("loanApplications");
        policies = backend.seedRows("loanPolicies");
        iconColumns = backend.seedRows("iconColumns");
        for (JsonObject c : iconColumns) {
            for (JsonElement icon : c.getAsJsonArray("iconList")) {
                String page = str(icon.getAsJsonObject(), "iconUrl");
                backend.files.put(page.split("\\?")[0], ("<html><body><h1>" + str(icon.getAsJsonObject(), "iconName")
                        + "</h1></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        backend.endpoint("ranking", this::ranking);
        backend.endpoint("sbkAcctCount", r -> count(cadreAccounts().size()));
        backend.endpoint("sbkActiveCount", r -> count(activeCadres(r.param("beginTime"), r.param("endTime")).size()));
        backend.endpoint("regionCount", r -> count(backend.ledger.objects.size()));
        backend.endpoint("sbkAstFmyCount", r -> count(helpedHouseholds(r.param("startDate"), r.param("endDate"))));
        backend.endpoint("sbkAstCount", r -> count(helpReports(r.param("beginStatDate"), r.param("endStatDate"))));
        backend.endpoint("projCount", this::projectCount);
        backend.endpoint("projProgressNum", this::projectsAtProgress);
        backend.endpoint("sbkReportRate", this::reportRate);
        backend.endpoint("sbkSmsCount", this::smsCount);
        backend.endpoint("sbkCallLogCount", this::callCount);
        backend.endpoint("cadreList", this::cadreList);
        backend.endpoint("cadreDetail", this::cadreDetail);
        backend.endpoint("poorHjdpmList", this::householdHelperList);
        backend.endpoint("helperWorkReportPage", r -> reportPage(r, "帮扶干部工作报告"));
        backend.endpoint("firstSecretaryWorkReportPage", r -> reportPage(r, "第一书记工作报告"));
        backend.endpoint("governmentWorkReportPage", this::regionReportPage);
        backend.endpoint("loanApplyList", this::loanList);
        backend.endpoint("loanApplyListForHelper", this::helperLoanList);
        backend.endpoint("loanPlcyInfo", this::policyPage);
        backend.endpoint("iconRlList", this::iconList);
    }


    /** "2024-03-10 18:00:00.000" within [begin, end] ("yyyy-MM-dd HH:mm:ss"; an empty bound is open). */
    private static boolean within(String time, String begin, String end) {
        String t = time.length() > 19 ? time.substring(0, 19) : time;
        return (begin.isEmpty() || t.compareTo(begin) >= 0) && (end.isEmpty() || t.compareTo(end) <= 0);
    }

    private String count(int n) {
        JsonObject bean = new JsonObject();
        bean.addProperty("count", String.valueOf(n));
        return backend.ok(bean);
    }

    private String beans(JsonArray beans) {
        JsonObject answer = com.google.gson.JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.add("beans", beans);
        return answer.toString();
    }

    private List<JsonObject> cadreAccounts() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : backend.accounts.accounts) {
            if (!"200101".equals(str(a, "acctTypeCd"))) {
                out.add(a);
            }
        }
        return out;
    }

    private List<JsonObject> reports(String begin, String end) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject report : backend.ledger.reports) {
            if (within(str(report, "CRT_TIME"), begin, end)) {
                out.add(report);
            }
        }
        return out;
    }

    private Set<String> activeCadres(String begin, String end) {
        Set<String> senders = new HashSet<>();
        for (JsonObject report : reports(begin, end)) {
            senders.add(str(report, "SENDER_ID"));
        }
        return senders;
    }

    private int helpedHouseholds(String begin, String end) {
        Set<String> households = new HashSet<>();
        for (JsonObject report : reports(begin, end)) {
            for (JsonElement e : report.getAsJsonArray("RELATED")) {
                if ("01".equals(str(e.getAsJsonObject(), "rltTypeCd"))) {
                    households.add(str(e.getAsJsonObject(), "rltObjId"));
                }
            }
        }
        return households.size();
    }

    private int helpReports(String begin, String end) {
        int n = 0;
        for (JsonObject report : reports(begin, end)) {
            for (JsonElement e : report.getAsJsonArray("RELATED")) {
                if ("01".equals(str(e.getAsJsonObject(), "rltTypeCd"))) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private JsonObject account(String servAcctId) {
        return Backend.first(backend.accounts.accounts, "servAcctId", servAcctId);
    }

    /** Cadres by the number of ledger reports they sent, most first. */
    private String ranking(Backend.Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject report : backend.ledger.reports) {
            counts.merge(str(report, "SENDER_ID"), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> order = new ArrayList<>(counts.entrySet());
        order.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray beans = new JsonArray();
        for (Map.Entry<String, Integer> e : order) {
            JsonObject a = account(e.getKey());
            JsonObject row = new JsonObject();
            row.addProperty("sdPrsnId", e.getKey());
            row.addProperty("acctNm", str(a, "acctNm"));
            row.addProperty("acctAvtrAddr", str(a, "filePath"));
            row.addProperty("num", String.valueOf(e.getValue()));
            beans.add(row);
        }
        return beans(beans);
    }

    /** Each project's progress: its latest progress entry's percentage (0 without one). */
    private Map<String, Integer> projectProgress() {
        Map<String, Integer> progress = new LinkedHashMap<>();
        for (JsonObject p : backend.projects.projects) {
            progress.put(str(p, "projId"), 0);
        }
        for (JsonObject e : backend.projects.progress) {
            if (progress.containsKey(str(e, "rltProjId")) && !str(e, "projPrgssPcnt").isEmpty()) {
                progress.put(str(e, "rltProjId"), Integer.parseInt(str(e, "projPrgssPcnt")));
            }
        }
        return progress;
    }

    private String projectCount(Backend.Request r) {
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(backend.projects.projects.size()));
        return backend.ok(bean);
    }

    /** Projects at or past projPrgssPcnt. */
    private String projectsAtProgress(Backend.Request r) {
        int pcnt = r.intParam("projPrgssPcnt", 0);
        int n = 0;
        for (int p : projectProgress().values()) {
            if (p >= pcnt) {
                n++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("projNum", String.valueOf(n));
        JsonArray beans = new JsonArray();
        beans.add(row);
        return beans(beans);
    }

    /** Reports in the range, reports per cadre, and the share of cadres who reported. */
    private String reportRate(Backend.Request r) {
        int total = reports(r.param("beginModfTime"), r.param("endModfTime")).size();
        int cadres = cadreAccounts().size();
        int active = activeCadres(r.param("beginModfTime"), r.param("endModfTime")).size();
        JsonObject row = new JsonObject();
        row.addProperty("total", String.valueOf(total));
        row.addProperty("rate", String.valueOf(cadres == 0 ? 0 : (double) total / cadres));
        row.addProperty("sdPrsnRate", String.valueOf(cadres == 0 ? 0 : (double) active / cadres));
        JsonArray beans = new JsonArray();
        beans.add(row);
        return beans(beans);
    }

    private String smsCount(Backend.Request r) {
        int n = 0;
        for (JsonObject m : backend.sms.messages) {
            if (within(str(m, "sendingTime"), r.param("beginTime"), r.param("endTime"))) {
                n++;
            }
        }
        return count(n);
    }

    private String callCount(Backend.Request r) {
        int n = 0;
        for (JsonObject call : callLogs) {
            if (within(str(call, "callTime"), r.param("beginStatDate"), r.param("endStatDate"))) {
                n++;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("statVals", String.valueOf(n));
        JsonArray beans = new JsonArray();
        beans.add(row);
        return beans(beans);
    }

    JsonObject cadre(String sptpsnId) {
        return Backend.first(cadres, "sptpsnId", sptpsnId);
    }

    private static boolean matches(JsonObject c, Backend.Request r, String param, String field, boolean contains) {
        String want = r.param(param);
        return want.isEmpty() || (contains ? str(c, field).contains(want) : str(c, field).equals(want));
    }

    private JsonObject cadreRow(JsonObject c) {
        JsonObject row = c.deepCopy();
        row.remove("rlTypeCds");
        row.remove("servAcctId");
        row.add("gennm", c.get("genNm"));
        return row;
    }

    /** Cadres of a relation type (rlTypeCd), by name, phone, sex, address and region; paged. */
    private String cadreList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : cadres) {
            boolean type = r.param("rlTypeCd").isEmpty();
            for (JsonElement t : c.getAsJsonArray("rlTypeCds")) {
                type |= t.getAsString().equals(r.param("rlTypeCd"));
            }
            if (type && matches(c, r, "sptpsnNm", "sptpsnNm", true) && matches(c, r, "telNum", "telNum", true)
                    && matches(c, r, "genCd", "genCd", false) && matches(c, r, "sptpsnAddress", "concatAddress", true)
                    && matches(c, r, "provCode", "provCode", false) && matches(c, r, "cityCode", "cityCode", false)
                    && matches(c, r, "cntyCode", "cntyCode", false)
                    && matches(c, r, "cltrExtentCd", "cltrExtentCd", false)
                    && matches(c, r, "brnchSubdnRlCd", "brnchSubdnRlCd", false)) {
                rows.add(cadreRow(c));
            }
        }
        JsonObject answer = com.google.gson.JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.getAsJsonObject("bean").addProperty("total", String.valueOf(rows.size()));
        answer.getAsJsonObject("bean").addProperty("downLoadIp", backend.url() + "files/");
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    private String cadreDetail(Backend.Request r) {
        JsonObject c = cadre(r.param("sptpsnId"));
        return c == null ? backend.fail("1", "未找到帮扶人") : backend.ok(cadreRow(c));
    }

    /** The helpers of household pvtpsnId in relation rlTypeCd, from the pairs (WelfareApi's households). */
    private String householdHelperList(Backend.Request r) {
        JsonArray beans = new JsonArray();
        for (JsonObject pair : backend.welfare.households) {
            JsonObject c = cadre(str(pair, "sptpsnId"));
            if (c != null && str(pair, "pvtpsnId").equals(r.param("pvtpsnId"))
                    && str(pair, "rlTypeCd").equals(r.param("rlTypeCd"))) {
                JsonObject row = cadreRow(c);
                row.addProperty("rlTypeCd", str(pair, "rlTypeCd"));
                beans.add(row);
            }
        }
        return beans(beans);
    }

    /** One cadre's work: reports sent, sign-ins, work records, households helped. */
    private int[] work(String servAcctId) {
        int reports = 0, signIns = 0, records = 0, households = 0;
        for (JsonObject report : backend.ledger.reports) {
            reports += str(report, "SENDER_ID").equals(servAcctId) ? 1 : 0;
        }
        for (JsonObject s : backend.signin.signIns) {
            signIns += str(s, "servAcctId").equals(servAcctId) ? 1 : 0;
        }
        for (JsonObject w : backend.records.records) {
            records += str(w, "recPrsnId").equals(servAcctId) ? 1 : 0;
        }
        for (JsonObject o : backend.ledger.objects) {
            households += str(o, "cadreId").equals(servAcctId) ? 1 : 0;
        }
        return new int[]{reports, signIns, records, households};
    }

    private static String workRow(String name, int[] w) {
        return "<tr><td>" + name + "</td><td>" + w[0] + "</td><td>" + w[1] + "</td><td>" + w[2] + "</td><td>"
                + w[3] + "</td></tr>";
    }

    private static final String HEAD = "<tr><th>姓名</th><th>台账</th><th>签到</th><th>工作记录</th><th>帮扶户</th></tr>";

    private String reportPage(Backend.Request r, String title) {
        JsonObject c = cadre(r.param("sptpsnId"));
        if (c == null) {
            return "<html><body><p>未找到帮扶人</p></body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><table>" + HEAD + workRow(str(c, "sptpsnNm"), work(str(c, "servAcctId")))
                + "</table></body></html>";
    }

    /** The director's region (his city): every cadre there with their work. */
    private String regionReportPage(Backend.Request r) {
        JsonObject director = cadre(r.param("sptpsnId"));
        if (director == null) {
            return "<html><body><p>未找到帮扶人</p></body></html>";
        }
        StringBuilder rows = new StringBuilder();
        int[] sum = new int[4];
        for (JsonObject c : cadres) {
            if (str(c, "cityCode").equals(str(director, "cityCode"))) {
                int[] w = work(str(c, "servAcctId"));
                for (int i = 0; i < 4; i++) {
                    sum[i] += w[i];
                }
                rows.append(workRow(str(c, "sptpsnNm"), w));
            }
        }
        return "<html><head><meta charset=\"utf-8\"><title>区域工作报告</title></head><body><h1>区域工作报告</h1><table>"
                + HEAD + rows + workRow("合计", sum) + "</table></body></html>";
    }

    /** An applicant's loan applications, newest first. */
    private String loanList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject loan : loans) {
            if (str(loan, "applyPsnId").equals(r.param("applyPsnId"))) {
                rows.add(0, loan);
            }
        }
        JsonObject answer = com.google.gson.JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.getAsJsonObject("bean").addProperty("total", String.valueOf(rows.size()));
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    /** The applications of a helper's households, pending (inviewState 0) or handled (1), newest first. */
    private String helperLoanList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject loan : loans) {
            if (str(loan, "sptpsnId").equals(r.param("sptpsnId"))
                    && str(loan, "inviewState").equals(r.param("inviewState"))) {
                JsonObject item = new JsonObject();
                item.addProperty("type", str(loan, "crtTime"));
                item.addProperty("content", str(loan, "applyPsnNm"));
                item.addProperty("policyNumber", str(loan, "loanPlcyNm"));
                rows.add(0, item);
            }
        }
        JsonArray items = backend.page(rows, r);
        JsonObject basic = new JsonObject();
        basic.addProperty("resultCode", items.size() == 0 ? "0" : "1");
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        answer.add("basicInfo", basic);
        answer.add("items", items);
        return answer.toString();
    }

    private String policyPage(Backend.Request r) {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>贷款政策</title></head><body><h1>贷款政策</h1>");
        for (JsonObject p : policies) {
            page.append("<h2>").append(str(p, "loanPlcyNm")).append("</h2><p>").append(str(p, "dtlCntt"))
                    .append("</p><p>").append(str(p, "bgnTime")).append(" 至 ").append(str(p, "endTime")).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    /** The columns for the account's province; each icon opens its page for the account (thirdPartyAcct). */
    private String iconList(Backend.Request r) {
        String prov = r.account() == null ? "" : str(r.account(), "authCode");
        prov = prov.length() >= 2 ? prov.substring(0, 2) : "";
        JsonArray object = new JsonArray();
        for (JsonObject c : iconColumns) {
            if (str(c, "provCode").startsWith(prov) && !prov.isEmpty()) {
                JsonObject column = c.deepCopy();
                for (JsonElement e : column.getAsJsonArray("iconList")) {
                    JsonObject icon = e.getAsJsonObject();
                    icon.addProperty("iconUrl", backend.url() + "files/" + str(icon, "iconUrl"));
                    icon.addProperty("thirdPartyAcct", str(r.account(), "userName"));
                }
                object.add(column);
            }
        }
        JsonObject answer = com.google.gson.JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.add("object", object);
        return answer.toString();
    }

    /** Favourite news (infoTypeCd 08) in the shape "我的收藏" reads: object = [{ntcId, ntcTitleNm, ...}]. */
    public String newsFavourites(List<JsonObject> favourites, Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favourites) {
            JsonObject item = backend.news.item(str(f, "infoId"));
            if (item != null) {
                JsonObject row = new JsonObject();
                row.addProperty("ntcId", str(item, "tskId"));
                row.addProperty("ntcTitleNm", str(item, "tskNm"));
                row.addProperty("ntcDesc", str(item, "tskDesc"));
                row.addProperty("ntcCntt", str(item, "issueCntt"));
                row.addProperty("issueTime", str(item, "issueTime"));
                String type = str(item, "tskTypeCd");
                row.addProperty("nwsclmNm", "1004".equals(type) ? "新闻" : "1003".equals(type) ? "公告" : "政策法规");
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        answer.add("object", backend.page(rows, r));
        return answer.toString();
    }

    /** Favourite village profiles (infoTypeCd 09) as the village tab reads them: beans = [{vlgsituId, adminVllgNm, ...}]. */
    public String villageFavourites(List<JsonObject> favourites, Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : favourites) {
            JsonObject village = backend.village.village(str(f, "infoId"));
            if (village != null) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"vlgsituId", "adminVllgNm", "vlgsituDesc", "issueTime", "acctTypeCd", "fileUrl"}) {
                    row.addProperty(key, str(village, key));
                }
                row.addProperty("acctNm", str(village, "issuePrsnNm"));
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        JsonObject bean = new JsonObject();
        bean.addProperty("total", rows.size());
        answer.add("bean", bean);
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }
}
