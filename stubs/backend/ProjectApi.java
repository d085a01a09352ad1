// Backend stand-in, projects: each account's projects (list paged and searched by name, detail,
// self-funded create, edit, delete), the towns and villages of a county, the code lists the
// project screens pick from (help types 1817, fund status 1834, help measures), the beneficiaries
// that can be chosen (counties, villages, households, persons; paged, searched by name), and a
// project's progress entries with their photos (list, detail, save, edit, delete). A progress
// entry saved with isShareCase "Y" is published as a shared case in CaseApi.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectApi {

    private final Backend backend;
    /** Projects, each with its owner "crtPrsnId" and the detail fields the app reads. */
    public final List<JsonObject> projects;
    /** Progress entries, each with "rltProjId" and its "picList". */
    public final List<JsonObject> progress;
    /** Regions by code: {regnCode, regnNm, parentCode}. */
    private final List<JsonObject> regions;
    private final JsonObject regionNames;
    /** Beneficiaries that can be picked: {lvl, regnCode, regnNm, x_nm, xz_nm, url}. */
    private final List<JsonObject> beneficiaries;
    private final JsonObject codes;
    private final List<JsonObject> measures;
    private int nextProject = 401;
    private int nextProgress = 601;

    ProjectApi(Backend backend) {
        this.backend = backend;
        projects = backend.seedRows("projects");
        progress = backend.seedRows("projectProgress");
        regions = backend.seedRows("villageRegions");
        regionNames = backend.seed.getAsJsonObject("villageRegionNames");
        beneficiaries = backend.seedRows("projectBeneficiaries");
        measures = backend.seedRows("projectMeasures");
        codes = backend.seed.getAsJsonObject("commonCodes");
        backend.endpoint("projById", this::detail);
        backend.endpoint("saveProj", r -> save(r, null));
        backend.endpoint("updateProj", r -> save(r, r.param("projId")));
        backend.endpoint("deleteProj", this::delete);
        backend.endpoint("supportMeasuresList", this::measureList);
        backend.endpoint("thirdRegnList", r -> beneficiaryList(r, "regnNm"));
        backend.endpoint("pvtpsnByRoleList", r -> beneficiaryList(r, "name"));
        backend.endpoint("projProgressList", this::progressList);
        backend.endpoint("projProgressDetail", this::progressDetail);
        backend.endpoint("saveProjProgress", r -> saveProgress(r, null));
        backend.endpoint("updateProjProgress", r -> saveProgress(r, r.param("stndbkId")));
        backend.endpoint("deleteProjProgress", this::deleteProgress);
    }


    private static String me(Backend.Request r) {
        return str(r.account(), "servAcctId");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String with(String answer, String key, JsonElement value) {
        JsonObject object = JsonParser.parseString(answer).getAsJsonObject();
        object.add(key, value);
        return object.toString();
    }

    private String rtnCd(String code) {
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", code);
        return backend.ok(bean);
    }

    private JsonObject project(String projId, Backend.Request r) {
        for (JsonObject p : projects) {
            if (str(p, "projId").equals(projId) && str(p, "crtPrsnId").equals(me(r))) {
                return p;
            }
        }
        return null;
    }

    private String regionName(String code) {
        if (regionNames.has(code)) {
            return regionNames.get(code).getAsString();
        }
        for (JsonObject region : regions) {
            if (str(region, "regnCode").equals(code)) {
                return str(region, "regnNm");
            }
        }
        return "";
    }

    /** The account's projects, searched by "projNm", newest first (used by ledger too). */
    public List<JsonObject> mine(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        String name = r.param("projNm").trim();
        for (int i = projects.size() - 1; i >= 0; i--) {
            JsonObject p = projects.get(i);
            if (str(p, "crtPrsnId").equals(me(r)) && str(p, "projNm").contains(name)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"projId", "projNm", "projTypeCd", "projStsCd", "projBrfDesc"}) {
                    row.addProperty(key, str(p, key));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** queryProjList (paged, bean.total) and projList (all, bean.downLoadIp). */
    public String list(Backend.Request r, boolean paged) {
        List<JsonObject> rows = mine(r);
        JsonObject bean = new JsonObject();
        JsonArray beans = new JsonArray();
        if (paged) {
            bean.addProperty("total", String.valueOf(rows.size()));
            beans = backend.page(rows, r);
        } else {
            bean.addProperty("downLoadIp", "");
            rows.forEach(beans::add);
        }
        return with(backend.ok(bean), "beans", beans);
    }

    private String detail(Backend.Request r) {
        JsonObject p = project(r.param("projId"), r);
        if (p == null) {
            return backend.fail("1", "项目不存在");
        }
        JsonObject bean = p.deepCopy();
        int count = 0;
        for (JsonObject entry : progress) {
            if (str(entry, "rltProjId").equals(str(p, "projId"))) {
                count++;
            }
        }
        bean.addProperty("count", String.valueOf(count));
        return backend.ok(bean);
    }

    /** Creates (projId null) or edits a self-funded project; a name and an amount are needed. */
    private String save(Backend.Request r, String projId) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        if (r.param("projNm").trim().isEmpty() || r.param("projBdgtTotalInvsAmt").trim().isEmpty()) {
            return rtnCd("02");
        }
        JsonObject p;
        if (projId == null) {
            p = new JsonObject();
            p.addProperty("projId", String.valueOf(nextProject++));
            p.addProperty("crtPrsnId", me(r));
            p.addProperty("projTypeCd", "4");
            p.addProperty("projStsCd", "1");
            p.addProperty("bgnDate", now());
            p.addProperty("projRspderNm", str(r.account(), "acctNm"));
            projects.add(p);
        } else {
            p = project(projId, r);
            if (p == null || !str(p, "projTypeCd").equals("4")) {
                return rtnCd("02");
            }
        }
        for (String key : new String[]{"projNm", "provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode",
                "projBdgtTotalInvsAmt", "projBrfDesc", "fundStsCd", "bnftTypeCd", "projChildTypeCd"}) {
            p.addProperty(key, r.param(key));
        }
        p.addProperty("provNm", regionName(r.param("provCode")));
        p.addProperty("cityNm", regionName(r.param("cityCode")));
        p.addProperty("cntyNm", regionName(r.param("cntyCode")));
        p.addProperty("townNm", regionName(r.param("townCode")));
        p.addProperty("adminVllgNm", regionName(r.param("adminVllgCode")));
        // help types come as [{"cuspvtRsnCd":"c1,c2"}] and are kept as their comma-joined names
        if (!r.param("hpsptTypeCd").isEmpty() || projId == null) {
            List<String> names = new ArrayList<>();
            if (!r.param("hpsptTypeCd").isEmpty()) {
                JsonArray sent = JsonParser.parseString(r.param("hpsptTypeCd")).getAsJsonArray();
                for (String code : str(sent.get(0).getAsJsonObject(), "cuspvtRsnCd").split(",")) {
                    for (JsonElement c : codes.has("1817") ? codes.getAsJsonArray("1817") : new JsonArray()) {
                        if (str(c.getAsJsonObject(), "cdVal").equals(code)) {
                            names.add(str(c.getAsJsonObject(), "cmnCdValNm"));
                        }
                    }
                }
            }
            p.addProperty("hpsptTypeCd", String.join(",", names));
        }
        p.addProperty("projChildTypeCdNm", "");
        for (JsonObject m : measures) {
            if (str(m, "sptmsDtlId").equals(r.param("projChildTypeCd"))) {
                p.addProperty("projChildTypeCdNm", str(m, "sptmsDtlDesc"));
            }
        }
        JsonArray objects = new JsonArray();
        if (r.param("bnftObj").startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(r.param("bnftObj")).getAsJsonArray()) {
                String code = str(e.getAsJsonObject(), "regnCode");
                for (JsonObject b : beneficiaries) {
                    if (str(b, "regnCode").equals(code)) {
                        JsonObject shouYi = new JsonObject();
                        shouYi.addProperty("regnCode", code);
                        shouYi.addProperty("regnName", str(b, "regnNm"));
                        shouYi.addProperty("url", str(b, "url"));
                        objects.add(shouYi);
                    }
                }
            }
        }
        p.add("bnftObj", objects);
        return rtnCd("00");
    }

    private String delete(Backend.Request r) {
        JsonObject p = project(r.param("projId"), r);
        if (p == null) {
            return rtnCd("02");
        }
        projects.remove(p);
        progress.removeIf(entry -> str(entry, "rltProjId").equals(str(p, "projId")));
        return rtnCd("00");
    }

    /** Towns of a county, villages of a town. */
    /** Code lists by queryType, answered under object.{queryType}. */
    private String measureList(Backend.Request r) {
        JsonArray beans = new JsonArray();
        measures.forEach(beans::add);
        return with(backend.ok(new JsonObject()), "beans", beans);
    }

    /** Counties (lvl 1), villages (2), households (3) or persons (4), searched by name, paged. */
    private String beneficiaryList(Backend.Request r, String nameParam) {
        List<JsonObject> rows = new ArrayList<>();
        String name = r.param(nameParam).trim();
        for (JsonObject b : beneficiaries) {
            if (str(b, "lvl").equals(r.param("lvl")) && str(b, "regnNm").contains(name)) {
                JsonObject row = b.deepCopy();
                row.remove("lvl");
                rows.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        return with(backend.ok(bean), "beans", backend.page(rows, r));
    }

    private JsonObject entry(String stndbkId) {
        return Backend.first(progress, "stndbkId", stndbkId);
    }

    private JsonObject progressRow(JsonObject e) {
        JsonObject row = e.deepCopy();
        row.addProperty("picCount", String.valueOf(e.getAsJsonArray("picList").size()));
        return row;
    }

    /** A project's progress entries, newest first. */
    private String progressList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        if (project(r.param("rltProjId"), r) != null) {
            for (int i = progress.size() - 1; i >= 0; i--) {
                if (str(progress.get(i), "rltProjId").equals(r.param("rltProjId"))) {
                    rows.add(progressRow(progress.get(i)));
                }
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        JsonArray page = backend.page(rows, r);
        return with(backend.ok(bean), "object", page);
    }

    private String progressDetail(Backend.Request r) {
        JsonObject e = entry(r.param("stndbkId"));
        if (e == null) {
            return backend.fail("1", "进展不存在");
        }
        return with(backend.ok(progressRow(e)), "beans", e.getAsJsonArray("picList").deepCopy());
    }

    /** Saves (stndbkId null) or edits a progress entry of one of the account's projects. */
    private String saveProgress(Backend.Request r, String stndbkId) {
        JsonObject p = project(r.param("rltProjId"), r);
        JsonObject e = stndbkId == null ? new JsonObject() : entry(stndbkId);
        if (p == null || e == null) {
            return rtnCd("02");
        }
        if (stndbkId == null) {
            e.addProperty("stndbkId", String.valueOf(nextProgress++));
            e.addProperty("rltProjId", str(p, "projId"));
            e.addProperty("projId", str(p, "projId"));
            e.addProperty("sdPrsnId", me(r));
            e.addProperty("acctNm", str(r.account(), "acctNm"));
            e.addProperty("crtTime", now());
            e.addProperty("infoId", "");
            progress.add(e);
        }
        e.addProperty("projNm", str(p, "projNm"));
        for (String key : new String[]{"thisPrFiWorkDesc", "projPrgssPcnt", "projStsCd", "projDsbrsAmt", "projtSubtitle"}) {
            e.addProperty(key, r.param(key));
        }
        e.addProperty("isSyn", r.param("isShareCase").equals("Y") ? "Y" : "N");
        JsonArray pics = new JsonArray();
        if (r.param("stndbkPicInfo").startsWith("[")) {
            for (JsonElement el : JsonParser.parseString(r.param("stndbkPicInfo")).getAsJsonArray()) {
                JsonObject sent = el.getAsJsonObject();
                JsonObject pic = new JsonObject();
                pic.addProperty("PIC_SEQNO", str(sent, "fileSeqno"));
                pic.addProperty("PIC_STO_PATH", str(sent, "fileStoPath"));
                pic.addProperty("PIC_NM", str(sent, "fileNm"));
                pic.addProperty("PIC_DESC", str(sent, "fileDesc"));
                pic.addProperty("CRT_TIME", now());
                pic.addProperty("PVRT_REGN_CODE", "0000");
                pics.add(pic);
            }
        }
        e.add("picList", pics);
        p.addProperty("projStsCd", r.param("projStsCd"));
        share(e, r);
        return rtnCd("00");
    }

    /** Keeps the entry's shared case in step with isSyn: published, updated or withdrawn. */
    private void share(JsonObject e, Backend.Request r) {
        JsonObject c = str(e, "infoId").isEmpty() ? null : backend.cases.find(str(e, "infoId"));
        if (!str(e, "isSyn").equals("Y")) {
            if (c != null) {
                backend.cases.cases.remove(c);
            }
            e.addProperty("infoId", "");
            return;
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("infoId", "P" + str(e, "stndbkId"));
            c.addProperty("issuePrsnId", me(r));
            c.addProperty("issueTime", now());
            c.addProperty("topFlag", "0");
            c.addProperty("browseStatVal", 0);
            backend.cases.cases.add(c);
            e.addProperty("infoId", str(c, "infoId"));
        }
        String title = str(e, "projtSubtitle").isEmpty() ? str(e, "projNm") : str(e, "projtSubtitle");
        c.addProperty("ntcTitleNm", title);
        c.addProperty("ntcDesc", str(e, "thisPrFiWorkDesc").isEmpty() ? title : str(e, "thisPrFiWorkDesc"));
        JsonArray pics = new JsonArray();
        for (JsonElement el : e.getAsJsonArray("picList")) {
            JsonObject pic = new JsonObject();
            pic.addProperty("fileNm", str(el.getAsJsonObject(), "PIC_NM"));
            pic.addProperty("fileStoPath", str(el.getAsJsonObject(), "PIC_STO_PATH"));
            pic.addProperty("fileDesc", str(el.getAsJsonObject(), "PIC_DESC"));
            pics.add(pic);
        }
        c.add("pics", pics);
    }

    private String deleteProgress(Backend.Request r) {
        JsonObject e = entry(r.param("stndbkId"));
        if (e == null || project(str(e, "rltProjId"), r) == null) {
            return rtnCd("02");
        }
        progress.remove(e);
        JsonObject c = str(e, "infoId").isEmpty() ? null : backend.cases.find(str(e, "infoId"));
        if (c != null) {
            backend.cases.cases.remove(c);
        }
        return rtnCd("00");
    }
}
