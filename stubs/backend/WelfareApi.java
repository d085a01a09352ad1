// Backend stand-in, public-welfare and ten-major projects: public-welfare projects listed for the
// account's region, filtered by class and means and searched by name, paged; the common codes of
// the filters; the households paired with the account, their poverty causes counted; pushes of a
// project to chosen households, kept per household. Ten major projects: the items of the account's
// region per project (paged), their yearly targets with the amount finished (from the latest
// progress record of the year), the year's results; progress records listed, shown, saved, edited
// and deleted (by their author), with photos and related projects.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WelfareApi {

    private final Backend backend;
    public final JsonObject codes;
    public final List<JsonObject> projects;
    public final List<JsonObject> households;
    public final List<JsonObject> tenProjects;
    public final List<JsonObject> items;
    public final List<JsonObject> evolves;
    public final List<JsonObject> relateProjects;
    /** Pushes: {newsId, tskNm, tskDesc, pvtpsnId, senderId, crtTime}, one per household. */
    public final List<JsonObject> pushes = new ArrayList<>();
    private int nextEvolve = 7001;

    WelfareApi(Backend backend) {
        this.backend = backend;
        codes = backend.seed.getAsJsonObject("commonCodes").deepCopy();
        projects = backend.seedRows("pubProjects");
        households = backend.seedRows("welfareHouseholds");
        tenProjects = backend.seedRows("tenProjects");
        items = backend.seedRows("tenProjectItems");
        evolves = backend.seedRows("tenEvolves");
        relateProjects = backend.seedRows("tenRelateProjects");
        backend.endpoint("allCmnCd", this::commonCodes);
        backend.endpoint("pubproject", this::publicProjects);
        backend.endpoint("helpRlPsns", this::pairedHouseholds);
        backend.endpoint("helpRlPsnStatCount", this::causeCounts);
        backend.endpoint("saveMsgPush", this::push);
        backend.endpoint("tenProjectList", this::tenProjectList);
        backend.endpoint("projectList", this::itemList);
        backend.endpoint("tenprojectResult", this::tenProjectResult);
        backend.endpoint("tenprojectProjResult", this::itemResult);
        backend.endpoint("projectEvolveList", this::evolveList);
        backend.endpoint("projectEvolveDetail", this::evolveDetail);
        backend.endpoint("saveProjectEvolve", r -> saveEvolve(r, false));
        backend.endpoint("updateProjectEvolve", r -> saveEvolve(r, true));
        backend.endpoint("deleteProjectEvolve", this::deleteEvolve);
        backend.endpoint("relateProjList", this::relateProjectList);
    }


    private static String answer(String code, String message, JsonObject bean, String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", code);
        answer.addProperty("returnMessage", message);
        answer.add("bean", bean == null ? new JsonObject() : bean);
        if (key != null) {
            answer.add(key, value);
        }
        return answer.toString();
    }

    private static JsonObject total(int total) {
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(total));
        return bean;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String thisYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /** A region code less its trailing "00" pairs: 341100000000 is "3411". */
    private static String region(String code) {
        String region = code;
        while (region.length() >= 2 && region.endsWith("00")) {
            region = region.substring(0, region.length() - 2);
        }
        return region;
    }

    /** Whether a row of the given region concerns the account: one region lies within the other. */
    private static boolean sameArea(JsonObject account, String code) {
        String mine = region(str(account, "authCode"));
        String theirs = region(code);
        return mine.startsWith(theirs) || theirs.startsWith(mine);
    }

    private static boolean listed(String commaList, String value) {
        for (String part : commaList.split(",")) {
            if (part.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    // ---- public-welfare projects ----

    /** The codes of one kind (queryType), under that kind's key in "object". */
    private String commonCodes(Backend.Request r) {
        String type = r.param("queryType");
        JsonObject codes = this.codes.has(type) || backend.households == null ? this.codes : backend.households.codes;
        if (!codes.has(type)) {
            return backend.fail("1", "无此代码类型");
        }
        JsonObject object = new JsonObject();
        object.add(type, codes.get(type).deepCopy());
        return answer("0", "成功", null, "object", object);
    }

    private List<JsonObject> pairedWith(JsonObject account) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : households) {
            if (str(h, "helperId").equals(str(account, "servAcctId"))) {
                rows.add(h);
            }
        }
        return rows;
    }

    /** The region's projects, by class (clfcTypecd), means (hpMeansTypecd) and name, paged. */
    private String publicProjects(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("1", "请先登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : projects) {
            if (sameArea(account, str(p, "regnCode"))
                    && (r.param("clfcTypecd").isEmpty() || listed(r.param("clfcTypecd"), str(p, "clfcTypecd")))
                    && (r.param("hpMeansTypecd").isEmpty() || listed(r.param("hpMeansTypecd"), str(p, "hpMeansTypecd")))
                    && str(p, "pwProjNm").contains(r.param("pwProjNm").trim())) {
                rows.add(p);
            }
        }
        JsonObject bean = total(rows.size());
        bean.addProperty("twinCount", String.valueOf(pairedWith(account).size()));
        return answer("0", "成功", bean, "beans", backend.page(rows, r));
    }

    /** The households paired with the account, by poverty causes (cuspvtRsnCdVals) and name. */
    private String pairedHouseholds(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject h : pairedWith(r.account())) {
            if ((r.param("cuspvtRsnCdVals").isEmpty() || listed(r.param("cuspvtRsnCdVals"), str(h, "cuspvtRsnCd")))
                    && str(h, "pvtpsnName").contains(r.param("pvtpsnName").trim())) {
                rows.add(backend.households == null ? h : backend.households.listRow(h));
            }
        }
        return answer("0", "成功", total(rows.size()), "beans", rows);
    }

    /** How many paired households each poverty cause has. */
    private String causeCounts(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        Map<String, JsonObject> counts = new LinkedHashMap<>();
        for (JsonObject h : pairedWith(r.account())) {
            JsonObject reason = counts.get(str(h, "cuspvtRsnCd"));
            if (reason == null) {
                reason = new JsonObject();
                reason.addProperty("cnVal", str(h, "cuspvtRsnCd"));
                reason.addProperty("valNm", str(h, "cuspvtRsnNm"));
                reason.addProperty("count", "0");
                counts.put(str(h, "cuspvtRsnCd"), reason);
            }
            reason.addProperty("count", String.valueOf(Integer.parseInt(str(reason, "count")) + 1));
        }
        JsonArray rows = new JsonArray();
        counts.values().forEach(rows::add);
        return answer("0", "成功", null, "beans", rows);
    }

    /** Pushes a project (newsId) to the households listed in poorHouseIds, one record each. */
    private String push(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("1", "请先登录");
        }
        JsonObject project = null;
        for (JsonObject p : projects) {
            if (str(p, "pwProjId").equals(r.param("newsId"))) {
                project = p;
            }
        }
        if (project == null) {
            return backend.fail("1", "项目不存在");
        }
        List<String> ids = new ArrayList<>();
        List<JsonObject> paired = pairedWith(account);
        for (String id : r.param("poorHouseIds").split(",")) {
            boolean found = false;
            for (JsonObject h : paired) {
                found |= str(h, "pvtpsnId").equals(id.trim());
            }
            if (!found) {
                return backend.fail("1", "推送对象不是您的结对贫困户");
            }
            ids.add(id.trim());
        }
        for (String id : ids) {
            JsonObject push = new JsonObject();
            push.addProperty("newsId", r.param("newsId"));
            push.addProperty("tskNm", r.param("tskNm"));
            push.addProperty("tskDesc", r.param("tskDesc"));
            push.addProperty("pvtpsnId", id);
            push.addProperty("senderId", str(account, "servAcctId"));
            push.addProperty("crtTime", now());
            pushes.add(push);
        }
        return backend.ok(new JsonObject());
    }

    // ---- ten major projects ----

    private String tenProjectList(Backend.Request r) {
        JsonArray rows = new JsonArray();
        tenProjects.forEach(rows::add);
        return answer("0", "成功", total(rows.size()), "beans", rows);
    }

    private JsonObject item(String projectId) {
        return Backend.first(items, "projectId", projectId);
    }

    private JsonObject evolve(String evolveId) {
        return Backend.first(evolves, "evolveId", evolveId);
    }

    /** The latest progress record of the item in the year, or null. */
    private JsonObject latest(String projectId, String year) {
        JsonObject latest = null;
        for (JsonObject e : evolves) {
            if (str(e, "projectId").equals(projectId) && str(e, "year").equals(year)
                    && (latest == null || str(e, "crtTime").compareTo(str(latest, "crtTime")) >= 0)) {
                latest = e;
            }
        }
        return latest;
    }

    /** An item as the app reads it: targets with the finished amount, edit right for cadres. */
    private JsonObject itemView(JsonObject item, JsonObject account) {
        JsonObject view = item.deepCopy();
        for (JsonElement t : view.getAsJsonArray("targetList")) {
            JsonObject target = t.getAsJsonObject();
            JsonObject latest = latest(str(item, "projectId"), str(target, "year"));
            target.addProperty("finished", latest == null ? "0" : str(latest, "finished"));
        }
        view.addProperty("evolveEditAuth", account != null && "5001".equals(str(account, "acctTypeCd"))
                && sameArea(account, str(item, "cntyCode")) ? "1" : "0");
        return view;
    }

    private List<JsonObject> itemsOf(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject i : items) {
            if (str(i, "tenprojectCode").equals(r.param("tenProCode")) && sameArea(r.account(), str(i, "cntyCode"))) {
                rows.add(itemView(i, r.account()));
            }
        }
        return rows;
    }

    /** The items of a ten-major project (tenProCode) in the account's region, paged. */
    private String itemList(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        List<JsonObject> rows = itemsOf(r);
        JsonObject object = new JsonObject();
        object.add("projList", backend.page(rows, r));
        return answer("0", "成功", total(rows.size()), "object", object);
    }

    /** This year's result of a ten-major project: targets set, met and not met, up to year end. */
    private String tenProjectResult(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        int all = 0;
        int met = 0;
        for (JsonObject view : itemsOf(r)) {
            for (JsonElement t : view.getAsJsonArray("targetList")) {
                JsonObject target = t.getAsJsonObject();
                if (str(target, "year").equals(thisYear())) {
                    all++;
                    if (Double.parseDouble(str(target, "finished")) >= Double.parseDouble(str(target, "target"))) {
                        met++;
                    }
                }
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("allTargets", String.valueOf(all));
        bean.addProperty("finished", String.valueOf(met));
        bean.addProperty("remanent", String.valueOf(all - met));
        bean.addProperty("endDate", thisYear() + "-12-31");
        return answer("0", "成功", bean, null, null);
    }

    private String itemResult(Backend.Request r) {
        JsonObject item = item(r.param("projectId"));
        if (item == null) {
            return backend.fail("1", "项目不存在");
        }
        return answer("0", "成功", null, "object", itemView(item, r.account()));
    }

    private String accountName(String servAcctId) {
        for (JsonObject a : backend.accounts.accounts) {
            if (str(a, "servAcctId").equals(servAcctId)) {
                return str(a, "acctNm");
            }
        }
        return "";
    }

    /** A record as the app reads it: author's name, photos, related projects, edit right. */
    private JsonObject evolveView(JsonObject e, JsonObject account) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"evolveId", "projectId", "year", "finished", "evolveSituation", "crtTime", "modfTime"}) {
            view.addProperty(key, str(e, key));
        }
        view.addProperty("crtUser", accountName(str(e, "crtUserId")));
        view.addProperty("editAble", account != null && str(account, "servAcctId").equals(str(e, "crtUserId")) ? "1" : "0");
        view.add("imgUrlList", e.getAsJsonArray("pics").deepCopy());
        JsonArray related = new JsonArray();
        for (JsonElement id : e.getAsJsonArray("relateProIds")) {
            for (JsonObject p : relateProjects) {
                if (str(p, "projId").equals(id.getAsString())) {
                    JsonObject proj = new JsonObject();
                    proj.addProperty("projId", str(p, "projId"));
                    proj.addProperty("projName", str(p, "projNm"));
                    related.add(proj);
                }
            }
        }
        view.add("relatePrjList", related);
        return view;
    }

    /** An item's progress records (projectId), newest first, paged. */
    private String evolveList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : evolves) {
            if (str(e, "projectId").equals(r.param("projectId"))) {
                rows.add(evolveView(e, r.account()));
            }
        }
        rows.sort((a, b) -> str(b, "crtTime").compareTo(str(a, "crtTime")));
        JsonObject object = new JsonObject();
        object.add("evolveList", backend.page(rows, r));
        return answer("0", "成功", total(rows.size()), "object", object);
    }

    private String evolveDetail(Backend.Request r) {
        JsonObject e = evolve(r.param("evolveId"));
        if (e == null) {
            return backend.fail("1", "进展不存在");
        }
        JsonObject object = new JsonObject();
        object.add("projInfo", itemView(item(str(e, "projectId")), r.account()));
        object.add("evolve", evolveView(e, r.account()));
        return answer("0", "成功", null, "object", object);
    }

    private static JsonObject rtnCode(String code) {
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCode", code);
        return bean;
    }

    /** Saves a new record of an item, or updates the account's own record (evolveId). */
    private String saveEvolve(Backend.Request r, boolean update) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("1", "请先登录");
        }
        JsonObject item = item(r.param("projectId"));
        if (item == null || !"1".equals(str(itemView(item, account), "evolveEditAuth"))) {
            return backend.fail("1", "无权录入该项目的进展");
        }
        JsonObject e;
        if (update) {
            e = evolve(r.param("evolveId"));
            if (e == null || !str(e, "crtUserId").equals(str(account, "servAcctId"))) {
                return answer("0", "成功", rtnCode("1"), null, null);
            }
        } else {
            e = new JsonObject();
            e.addProperty("evolveId", String.valueOf(nextEvolve++));
            e.addProperty("projectId", r.param("projectId"));
            e.addProperty("crtUserId", str(account, "servAcctId"));
            e.addProperty("crtTime", now());
        }
        if (r.param("finished").trim().isEmpty() || r.param("evolveSituation").trim().isEmpty()) {
            return answer("0", "成功", rtnCode("1"), null, null);
        }
        try {
            Double.parseDouble(r.param("finished").trim());
        } catch (NumberFormatException ex) {
            return answer("0", "成功", rtnCode("1"), null, null);
        }
        JsonArray pics = new JsonArray();
        if (!r.param("infoAtachPic").isEmpty()) {
            for (JsonElement p : JsonParser.parseString(r.param("infoAtachPic")).getAsJsonArray()) {
                JsonObject in = p.getAsJsonObject();
                String path = str(in, "fileStoPath").replaceFirst("^/", "");
                if (!backend.files.containsKey(path)) {
                    return answer("0", "成功", rtnCode("1"), null, null);
                }
                JsonObject pic = new JsonObject();
                pic.addProperty("fileStoPath", path);
                pic.addProperty("fileNm", str(in, "fileNm"));
                pic.addProperty("fileDesc", str(in, "fileDesc"));
                pic.addProperty("fileSeqno", str(in, "fileSeqno"));
                pics.add(pic);
            }
        }
        JsonArray related = new JsonArray();
        if (!r.param("relateProIds").isEmpty()) {
            for (String id : r.param("relateProIds").split(",")) {
                related.add(id.trim());
            }
        }
        e.addProperty("year", r.param("year"));
        e.addProperty("finished", r.param("finished").trim());
        e.addProperty("evolveSituation", r.param("evolveSituation"));
        e.add("pics", pics);
        e.add("relateProIds", related);
        if (update) {
            e.addProperty("modfTime", now());
        } else {
            evolves.add(e);
        }
        return answer("0", "成功", rtnCode("0"), null, null);
    }

    /** Deletes the account's own record. */
    private String deleteEvolve(Backend.Request r) {
        JsonObject e = evolve(r.param("evolveId"));
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        if (e == null || !str(e, "crtUserId").equals(str(r.account(), "servAcctId"))) {
            return answer("0", "成功", rtnCode("1"), null, null);
        }
        evolves.remove(e);
        return answer("0", "成功", rtnCode("0"), null, null);
    }

    /** Projects of the province (provCode) that a record can be related to, by name, paged. */
    private String relateProjectList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : relateProjects) {
            if (str(p, "provCode").equals(r.param("provCode")) && str(p, "projNm").contains(r.param("projNm").trim())) {
                JsonObject row = new JsonObject();
                row.addProperty("projId", str(p, "projId"));
                row.addProperty("projNm", str(p, "projNm"));
                rows.add(row);
            }
        }
        return answer("0", "成功", total(rows.size()), "beans", backend.page(rows, r));
    }
}
