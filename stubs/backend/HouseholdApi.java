// Backend stand-in, helping households: the poor households (detail, members, edits, audits), the pairs
// of helpers and households, who helps whom, and the profiles' edits. Pairs live in WelfareApi's
// households list (rows with helperId, the helper's account, sptpsnId and rlTypeCd), which also
// answers helpRlPsns and StatsApi's poorHjdpmList; pairing here adds and removes its rows.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseholdApi {

    private final Backend backend;
    /** Households: pvtpsnId, names and codes of region, address, reasons, exit flag, bank, photos ... */
    public final List<JsonObject> households;
    /** Members: pvtpsnId (member), hshldPvtpsnId, name, idno, codes of gender/ethnicity/schooling ... */
    public final List<JsonObject> members;
    /** Audited edits waiting: {kind "house"|"person", credNum, personId, fields}. */
    public final List<JsonObject> audits = new ArrayList<>();
    /** Reviewers by region: personId, personName, townCode, adminVllgCode. */
    public final List<JsonObject> auditors;
    /** Code names by kind (queryType). */
    public final JsonObject codes;

    HouseholdApi(Backend backend) {
        this.backend = backend;
        households = backend.seedRows("households");
        members = backend.seedRows("householdMembers");
        auditors = backend.seedRows("householdAuditors");
        codes = backend.seed.getAsJsonObject("householdCodes").deepCopy();
        for (JsonObject h : households) {
            JsonObject coord = new JsonObject();
            coord.addProperty("rltObjId", str(h, "pvtpsnId"));
            coord.addProperty("coordTypeCd", "200101");
            for (String k : new String[]{"provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode"}) {
                coord.addProperty(k, str(h, k));
            }
            coord.addProperty("provName", str(h, "provNm"));
            coord.addProperty("cityName", str(h, "cityNm"));
            coord.addProperty("cntyName", str(h, "cntyNm"));
            coord.addProperty("townName", str(h, "townNm"));
            coord.addProperty("adminVllgName", str(h, "adminVllgNm"));
            coord.addProperty("dtldAddr", str(h, "cntyNm") + str(h, "townNm") + str(h, "adminVllgNm") + str(h, "pvtAddress"));
            backend.signin.coords.add(coord);
        }
        backend.endpoint("homeDetail", this::homeDetail);
        backend.endpoint("poorHouseDetails", this::myHousehold);
        backend.endpoint("poorHomeList", this::findHouseholds);
        backend.endpoint("poorHomeBeHelp", this::pairState);
        backend.endpoint("partyMPoorTwinning", r -> pair(r, true));
        backend.endpoint("removeMembersPoor", r -> pair(r, false));
        backend.endpoint("poorHouseHelperScore", this::score);
        backend.endpoint("houseIsAudit", r -> pending(r, "house", r.param("credNum")));
        backend.endpoint("personIsAudit", r -> pending(r, "person", r.param("credNum")));
        backend.endpoint("auditRegn", this::auditRegion);
        backend.endpoint("auditPersonList", this::auditPeople);
        backend.endpoint("partyHomeUpdate", this::updateHousehold);
        backend.endpoint("povertyCmnCd", this::povertyCodes);
        backend.endpoint("commend", this::memberList);
        backend.endpoint("token", this::token);
        backend.endpoint("objectDetail", this::memberDetail);
        backend.endpoint("poorPersonUpdate", this::updateMember);
        backend.endpoint("addPoorPersonToFm", this::addMember);
        backend.endpoint("poorOdybfList", this::helpedBy);
        backend.endpoint("cadreInfoUpdate", this::updateProfile);
    }


    public JsonObject find(String pvtpsnId) {
        return Backend.first(households, "pvtpsnId", pvtpsnId);
    }

    private JsonObject member(String pvtpsnId) {
        return Backend.first(members, "pvtpsnId", pvtpsnId);
    }

    private List<JsonObject> membersOf(String household) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : members) {
            if (str(m, "hshldPvtpsnId").equals(household)) {
                rows.add(m);
            }
        }
        return rows;
    }

    private String codeName(String kind, String code) {
        if (codes.has(kind)) {
            for (JsonElement e : codes.getAsJsonArray(kind)) {
                if (str(e.getAsJsonObject(), "cdVal").equals(code)) {
                    return str(e.getAsJsonObject(), "cmnCdValNm");
                }
            }
        }
        return "";
    }

    private JsonObject accountBy(String key, String value) {
        for (JsonElement e : backend.seed.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject profile(String sptpsnId) {
        return backend.stats.cadre(sptpsnId);
    }

    /** The pair rows (WelfareApi's) of one household. */
    private List<JsonObject> pairsOf(String pvtpsnId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : backend.welfare.households) {
            if (str(p, "pvtpsnId").equals(pvtpsnId)) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** A pair row filled with the household's current fields (for helpRlPsns). */
    public JsonObject listRow(JsonObject pair) {
        JsonObject row = pair.deepCopy();
        JsonObject h = find(str(pair, "pvtpsnId"));
        if (h != null) {
            for (Map.Entry<String, JsonElement> e : h.entrySet()) {
                if (!e.getKey().equals("rlTypeCd") || !pair.has("rlTypeCd")) {
                    row.add(e.getKey(), e.getValue().deepCopy());
                }
            }
        }
        row.addProperty("cuspvtRsnNm", codeName("1801", str(row, "cuspvtRsnCd")));
        if (!row.has("rlTypeCd")) {
            row.addProperty("rlTypeCd", "1001");
        }
        return row;
    }

    private String answer(String code, String message, JsonObject bean, String key, JsonElement value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", code);
        answer.addProperty("returnMessage", message);
        answer.add("bean", bean == null ? new JsonObject() : bean);
        if (key != null) {
            answer.add(key, value);
        }
        return answer.toString();
    }

    private JsonObject detailOf(JsonObject h) {
        JsonObject d = h.deepCopy();
        List<String> names = new ArrayList<>();
        for (JsonObject m : membersOf(str(h, "pvtpsnId"))) {
            names.add(str(m, "pvtpsnName"));
        }
        d.addProperty("memberNm", String.join("、", names));
        d.addProperty("memberNmNum", String.valueOf(names.size()));
        List<String> helpers = new ArrayList<>();
        for (JsonObject p : pairsOf(str(h, "pvtpsnId"))) {
            helpers.add(str(backend.stats.cadre(str(p, "sptpsnId")), "sptpsnNm"));
        }
        d.addProperty("twinning", String.join("、", helpers));
        d.addProperty("twinningNum", String.valueOf(helpers.size()));
        d.addProperty("cuspvtRsnNm", codeName("1801", str(h, "cuspvtRsnCd")));
        return d;
    }

    private String homeDetail(Backend.Request r) {
        JsonObject h = find(r.param("pvtpsnId"));
        if (h == null) {
            return backend.fail("1", "未找到贫困户");
        }
        return answer("0", "成功", null, "object", detailOf(h));
    }

    /** The logged-in poor household's own record. */
    private String myHousehold(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        for (JsonObject h : households) {
            if (str(h, "servAcctId").equals(str(r.account(), "servAcctId"))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("unReadCount", String.valueOf(backend.sms.unread(str(h, "servAcctId"))));
                JsonObject d = detailOf(h);
                d.addProperty("basePvtpsnId", str(h, "pvtpsnId"));
                return answer("0", "成功", bean, "object", d);
            }
        }
        return backend.fail("1", "未找到贫困户");
    }

    /** Households of the account's region not yet paired with it, filtered by the fields sent, paged. */
    private String findHouseholds(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("1", "请先登录");
        }
        String[] exact = {"credNum", "provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode", "cuspvtRsnCd",
                "pvtpsnAttrCd", "idntifStdTypeCd", "ovcpvtFlag", "fmlyPrsnCnt"};
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject h : households) {
            boolean keep = str(h, "pvtpsnName").contains(r.param("pvtpsnName").trim())
                    && str(h, "telnum").contains(r.param("telnum").trim());
            for (String k : exact) {
                keep &= r.param(k).isEmpty() || r.param(k).equals(str(h, k));
            }
            for (JsonObject p : pairsOf(str(h, "pvtpsnId"))) {
                keep &= !str(p, "helperId").equals(str(account, "servAcctId"));
            }
            if (keep) {
                rows.add(h);
            }
        }
        JsonArray page = backend.page(rows, r);
        JsonObject bean = new JsonObject();
        bean.addProperty("currentPage", String.valueOf(page.size()));
        bean.addProperty("total", String.valueOf(rows.size()));
        return answer("0", "成功", bean, "beans", page);
    }

    /** "1" paired with the account, "2" not; the message carries the account's helper id. */
    private String pairState(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("0", "请先登录");
        }
        boolean paired = false;
        for (JsonObject p : pairsOf(r.param("pvtpsnId"))) {
            paired |= str(p, "helperId").equals(str(account, "servAcctId"));
        }
        return backend.fail(paired ? "1" : "2", str(account, "sptpsnId"));
    }

    private String pair(Backend.Request r, boolean on) {
        JsonObject helper = accountBy("sptpsnId", r.param("sptpsnId"));
        JsonObject h = find(r.param("pvtpsnId"));
        JsonObject bean = new JsonObject();
        if (helper == null || h == null) {
            bean.addProperty("rtnCd", "1");
            bean.addProperty("rtnMsg", "帮扶人或贫困户不存在");
            return backend.ok(bean);
        }
        JsonObject existing = null;
        for (JsonObject p : pairsOf(str(h, "pvtpsnId"))) {
            if (str(p, "helperId").equals(str(helper, "servAcctId"))) {
                existing = p;
            }
        }
        if (on == (existing != null)) {
            bean.addProperty("rtnCd", "1");
            bean.addProperty("rtnMsg", on ? "已结对" : "未结对");
            return backend.ok(bean);
        }
        if (on) {
            JsonObject p = new JsonObject();
            p.addProperty("pvtpsnId", str(h, "pvtpsnId"));
            p.addProperty("pvtpsnName", str(h, "pvtpsnName"));
            p.addProperty("cuspvtRsnCd", str(h, "cuspvtRsnCd"));
            p.addProperty("cuspvtRsnNm", codeName("1801", str(h, "cuspvtRsnCd")));
            p.addProperty("helperId", str(helper, "servAcctId"));
            p.addProperty("sptpsnId", str(helper, "sptpsnId"));
            p.addProperty("filePath", str(h, "filePath"));
            p.addProperty("rlTypeCd", "1006");
            backend.welfare.households.add(p);
        } else {
            backend.welfare.households.remove(existing);
        }
        bean.addProperty("rtnCd", "0");
        bean.addProperty("rtnMsg", "成功");
        return backend.ok(bean);
    }

    /** The helpers' score of a household: 60 plus 10 for each helper, at most 100. */
    private String score(Backend.Request r) {
        if (find(r.param("relObjectId")) == null) {
            return backend.fail("1", "未找到贫困户");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("finalScore", String.valueOf(Math.min(100, 60 + 10 * pairsOf(r.param("relObjectId")).size())));
        return backend.ok(bean);
    }

    /** "00" and object "1" when an edit of this kind for this id number waits for audit. */
    private String pending(Backend.Request r, String kind, String credNum) {
        boolean waiting = false;
        for (JsonObject a : audits) {
            waiting |= str(a, "kind").equals(kind) && str(a, "credNum").equals(credNum);
        }
        return answer("00", "成功", null, "object", new com.google.gson.JsonPrimitive(waiting ? "1" : "0"));
    }

    /** Whether edits in a town go to audit: towns listed in the seed's "householdAuditTowns". */
    private String auditRegion(Backend.Request r) {
        boolean audited = false;
        for (JsonElement e : backend.seed.getAsJsonArray("householdAuditTowns")) {
            audited |= e.getAsString().equals(r.param("townCode"));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("regnCode", audited ? "1" : "0");
        bean.addProperty("isFlag", audited ? "1" : "0");
        return backend.ok(bean);
    }

    private String auditPeople(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : auditors) {
            if (str(a, "townCode").equals(r.param("townCode")) && str(a, "personNm").contains(r.param("personNm").trim())) {
                rows.add(a);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        return answer("0", "成功", bean, "beans", backend.page(rows, r));
    }

    /** Saves the posted household fields, or keeps them for audit when a reviewer (personId) is named. */
    private String updateHousehold(Backend.Request r) {
        JsonObject h = find(r.param("pvtpsnId"));
        JsonObject bean = new JsonObject();
        if (h == null) {
            bean.addProperty("flag", "0");
            return backend.ok(bean);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getKey().equals("currtState") && !e.getKey().equals("personId")
                    && !e.getKey().equals("personName") && !e.getKey().equals("regnId")) {
                fields.addProperty(e.getKey().equals("telNum") ? "telnum" : e.getKey(), e.getValue());   // as updateMember
            }
        }
        return auditOrApply(r, "house", str(h, "credNum"), fields, h, bean);
    }

    /** With an auditor chosen (personId) the fields wait for audit; else they are applied to the row at once. */
    private String auditOrApply(Backend.Request r, String kind, String credNum, JsonObject fields, JsonObject row, JsonObject bean) {
        if (!r.param("personId").isEmpty()) {
            JsonObject a = new JsonObject();
            a.addProperty("kind", kind);
            a.addProperty("credNum", credNum);
            a.addProperty("personId", r.param("personId"));
            a.add("fields", fields);
            audits.add(a);
            bean.addProperty("Auditflag", "1");
            return backend.ok(bean);
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            row.add(e.getKey(), e.getValue());
        }
        bean.addProperty("flag", "1");
        return backend.ok(bean);
    }

    /** Poverty attributes (1817) with their causes under each. */
    private String povertyCodes(Backend.Request r) {
        JsonObject object = new JsonObject();
        object.add("1817", codes.has("1817") ? codes.get("1817").deepCopy() : new JsonArray());
        return answer("0", "成功", null, "object", object);
    }

    /** A household's members, each with the names of its codes. */
    private String memberList(Backend.Request r) {
        JsonArray rows = new JsonArray();
        for (JsonObject m : membersOf(r.param("pvtpsnId"))) {
            JsonObject row = named(m);
            row.addProperty("memberNm", str(m, "pvtpsnName"));
            row.addProperty("credNum", str(m, "idno"));
            row.addProperty("townCode", str(find(r.param("pvtpsnId")), "townCode"));
            row.addProperty("adminVllgCode", str(find(r.param("pvtpsnId")), "adminVllgCode"));
            rows.add(row);
        }
        return answer("0", "成功", null, "beans", rows);
    }

    private JsonObject named(JsonObject m) {
        JsonObject b = m.deepCopy();
        b.addProperty("genNm", codeName("1805", str(m, "genCd")));
        b.addProperty("ethnicNm", codeName("1808", str(m, "ethnicCd")));
        b.addProperty("cltrExtentNm", codeName("1809", str(m, "cltrExtentCd")));
        b.addProperty("healthStateNm", codeName("1811", str(m, "healthStateCd")));
        b.addProperty("labrAbltNm", codeName("1812", str(m, "labrAbltCd")));
        b.addProperty("wrkrsStateNm", codeName("1813", str(m, "wrkrsStateCd")));
        b.addProperty("subalwPopltnNm", "1".equals(str(m, "subalwPopltnFlag")) ? "是" : "否");
        b.addProperty("attdNwtpRcmsNm", "1".equals(str(m, "attdNwtpRcmsFlag")) ? "是" : "否");
        b.addProperty("attdUrboisNm", "1".equals(str(m, "attdUrboisFlag")) ? "是" : "否");
        return b;
    }

    private String token(Backend.Request r) {
        JsonObject bean = new JsonObject();
        bean.addProperty("token", r.account() == null ? "" : "t" + str(r.account(), "servAcctId"));
        return backend.ok(bean);
    }

    /** One member with the names of its codes. */
    private String memberDetail(Backend.Request r) {
        JsonObject m = member(r.param("pvtpsnId"));
        if (m == null) {
            return backend.fail("1", "未找到人员");
        }
        JsonObject b = named(m);
        b.addProperty("hshldName", str(find(str(m, "hshldPvtpsnId")), "pvtpsnName"));
        return backend.ok(b);
    }

    /** Saves the posted member fields, or keeps them for audit when a reviewer is named. */
    private String updateMember(Backend.Request r) {
        JsonObject m = member(r.param("pvtpsnId"));
        JsonObject bean = new JsonObject();
        if (m == null) {
            bean.addProperty("flag", "0");
            return backend.ok(bean);
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey().equals("telNum") ? "telnum" : e.getKey().equals("credNum") ? "idno" : e.getKey();
            if (!k.equals("sign") && !k.equals("currtState") && !k.equals("personId") && !k.equals("personName")
                    && !k.equals("regnId")) {
                fields.addProperty(k, e.getValue());
            }
        }
        return auditOrApply(r, "person", str(m, "idno"), fields, m, bean);
    }

    /** Links a person (pvtpsnId) to the family of household pvtFmId: an existing member moves there. */
    private String addMember(Backend.Request r) {
        JsonObject m = member(r.param("pvtpsnId"));
        if (find(r.param("pvtFmId")) == null || m == null) {
            return backend.fail("1", "关联失败");
        }
        m.addProperty("hshldPvtpsnId", r.param("pvtFmId"));
        return backend.ok(new JsonObject());
    }

    /** The households a helper (sptpsnId) is paired with, account or not. */
    private String helpedBy(Backend.Request r) {
        JsonArray rows = new JsonArray();
        for (JsonObject p : backend.welfare.households) {
            if (str(p, "sptpsnId").equals(r.param("sptpsnId"))) {
                JsonObject row = listRow(p);
                row.addProperty("sptpsnId", r.param("sptpsnId"));
                row.addProperty("concatAddress", str(row, "cntyNm") + str(row, "townNm") + str(row, "adminVllgNm"));
                rows.add(row);
            }
        }
        return answer("0", "成功", null, "beans", rows);
    }

    /** Saves the posted fields of a helper's profile (sptpsnId); codes also set their names; flag "1" is success. */
    private String updateProfile(Backend.Request r) {
        JsonObject p = profile(r.param("sptpsnId"));
        if (p == null) {
            return backend.fail("1", "未找到帮扶人");
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey().equals("telnum") ? "telNum" : e.getKey();
            if (!k.equals("sign") && !k.equals("sptpsnId")) {
                p.addProperty(k, e.getValue());
            }
        }
        if (!r.param("genCd").isEmpty()) {
            p.addProperty("genNm", codeName("1805", r.param("genCd")));
        }
        if (!r.param("ethnicCd").isEmpty()) {
            p.addProperty("ethnicNm", codeName("1808", r.param("ethnicCd")));
        }
        if (!r.param("cltrExtentCd").isEmpty()) {
            p.addProperty("cltrExtentNm", codeName("1809", r.param("cltrExtentCd")));
        }
        if (!r.param("brnchNtrCd").isEmpty()) {
            p.addProperty("brnchNtrNm", codeName("1004", r.param("brnchNtrCd")));
        }
        if (!r.param("brnchSubdnRlCd").isEmpty()) {
            p.addProperty("brnchSubdnRlNm", codeName("1003", r.param("brnchSubdnRlCd")));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("flag", "1");
        return backend.ok(bean);
    }
}
