// Backend stand-in, village-profile area (村情村貌): my and recommended profiles, detail with
// indicator templates, save / update / delete, search by village name, browse by region, the
// region tree below county level, the first secretary of a village. Photo upload (uploadInfoImg)
// and favourites (saveInfoFavrt / deleteInfoFavrt, profiles as infoTypeCd 09) are CaseApi's,
// shared by every kind of info; a profile's favStatus is read from there. The templates' first
// level (allCmnCd, queryType 1831) is served by WelfareApi from the seed's code table.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class VillageApi {

    private final Backend backend;
    /** Profiles; "datum" holds the indicator values, "fileUrl" the comma-joined photo paths. */
    public final List<JsonObject> villages;
    private final List<JsonObject> regions;
    private final JsonObject regionNames;
    private final List<JsonObject> templates;
    private final List<JsonObject> secretaries;
    private int nextId = 10001;
    /** Where the next "换一批" starts in the public profiles. */
    private int recommendStart = 0;

    VillageApi(Backend backend) {
        this.backend = backend;
        villages = backend.seedRows("villages");
        regions = backend.seedRows("villageRegions");
        regionNames = backend.seed.has("villageRegionNames")
                ? backend.seed.getAsJsonObject("villageRegionNames").deepCopy() : new JsonObject();
        templates = backend.seedRows("villageTemplates");
        secretaries = backend.seedRows("firstSecretaries");
        backend.endpoint("myVillageList", this::myList);
        backend.endpoint("recommendedVillageList", this::recommended);
        backend.endpoint("villageDetail", this::detail);
        backend.endpoint("memberFirScrtyInfo", this::secretary);
        backend.endpoint("saveVillage", r -> save(r, null));
        backend.endpoint("updateVillage", r -> save(r, r.param("vlgsituId")));
        backend.endpoint("deleteVillage", this::delete);
        backend.endpoint("searchVillage", this::search);
        backend.endpoint("villageList", this::regionList);
        backend.endpoint("regnCodeByPId", this::subRegions);
        backend.endpoint("villageLabCmnCd", this::templateList);
    }

    public JsonObject village(String vlgsituId) {
        return Backend.first(villages, "vlgsituId", vlgsituId);
    }


    private static String me(Backend.Request r) {
        return str(r.account(), "servAcctId");
    }

    /** Public profiles, and the private ones of the asking account. */
    private boolean visible(JsonObject row, Backend.Request r) {
        return !"1".equals(str(row, "vlgsituStsCd")) || str(row, "issuePrsnId").equals(me(r));
    }

    private List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject row) -> str(row, "issueTime")).reversed());
        return rows;
    }

    /** A list row in the shape of CunqingCunmaoShow.Beans. */
    private JsonObject listRow(JsonObject row) {
        JsonObject out = row.deepCopy();
        out.remove("datum");
        out.addProperty("acctNm", str(row, "issuePrsnNm"));
        out.addProperty("cntyNm", name(str(row, "cntyCode")));
        return out;
    }

    private String list(List<JsonObject> rows, Backend.Request r) {
        JsonObject bean = new JsonObject();
        bean.addProperty("total", rows.size());
        JsonArray beans = new JsonArray();
        for (JsonElement row : backend.page(rows, r)) {
            beans.add(listRow(row.getAsJsonObject()));
        }
        return with(backend.ok(bean), "beans", beans);
    }

    private static String with(String answer, String key, JsonElement value) {
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        json.add(key, value);
        return json.toString();
    }

    private String myList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : villages) {
            if (str(row, "issuePrsnId").equals(r.param("issuePrsnId"))) {
                rows.add(row);
            }
        }
        return list(newestFirst(rows), r);
    }

    /** Three public profiles; each call moves on to the next three (换一批). */
    private String recommended(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : villages) {
            if (!"1".equals(str(row, "vlgsituStsCd"))) {
                rows.add(row);
            }
        }
        newestFirst(rows);
        JsonArray beans = new JsonArray();
        if (recommendStart >= rows.size()) {
            recommendStart = 0;
        }
        for (int i = 0; i < 3 && i < rows.size(); i++) {
            JsonObject row = rows.get((recommendStart + i) % rows.size());
            JsonObject out = new JsonObject();
            for (String key : new String[]{"acctTypeCd", "adminVllgNm", "fileUrl", "issuePrsnNm", "vlgsituId"}) {
                out.addProperty(key, str(row, key));
            }
            beans.add(out);
        }
        recommendStart += 3;
        return with(backend.ok(new JsonObject()), "beans", beans);
    }

    private String name(String code) {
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

    /** Profiles are favourited with infoTypeCd "09". */
    public static final String VILLAGE_TYPE = "09";

    private boolean favourite(String account, String infoTypeCd, String infoId) {
        for (JsonObject fav : backend.cases.favourites) {
            if (str(fav, "account").equals(account) && str(fav, "infoTypeCd").equals(infoTypeCd)
                    && str(fav, "infoId").equals(infoId)) {
                return true;
            }
        }
        return false;
    }

    /** The profile (bean) and its indicators grouped by template (object), as CunQingBean. */
    private String detail(Backend.Request r) {
        JsonObject row = village(r.param("vlgsituId"));
        if (row == null || !visible(row, r)) {
            return backend.fail("1", "村情不存在或已删除");
        }
        JsonObject bean = row.deepCopy();
        bean.remove("datum");
        for (String level : new String[]{"prov", "city", "cnty"}) {
            bean.addProperty(level + "Nm", name(str(row, level + "Code")));
        }
        bean.addProperty("crtTime", str(row, "issueTime"));
        bean.addProperty("favStatus", favourite(me(r), VILLAGE_TYPE, str(row, "vlgsituId")) ? "1" : "0");
        JsonArray object = new JsonArray();
        JsonObject group = null;
        int seq = 1;
        for (JsonElement element : row.getAsJsonArray("datum")) {
            JsonObject datum = element.getAsJsonObject();
            String type = str(datum, "datumTypeCd");
            if (group == null || !str(group, "datumTypeCd").equals(type)) {
                group = new JsonObject();
                group.addProperty("datumTypeCd", type);
                group.addProperty("firstLblNm", templateName(type));
                group.add("children", new JsonArray());
                object.add(group);
            }
            JsonObject child = datum.deepCopy();
            child.addProperty("vlgsituDatumId", str(row, "vlgsituId") + "-" + seq++);
            child.addProperty("vlgsituId", str(row, "vlgsituId"));
            child.addProperty("firstLblNm", templateName(type));
            group.getAsJsonArray("children").add(child);
        }
        return with(backend.ok(bean), "object", object);
    }

    private String templateName(String cdVal) {
        for (JsonObject template : templates) {
            if (str(template, "cdVal").equals(cdVal)) {
                return str(template, "cmnCdValNm");
            }
        }
        return "";
    }

    private String secretary(Backend.Request r) {
        JsonArray beans = new JsonArray();
        for (JsonObject row : secretaries) {
            if (str(row, "adminVllgCode").equals(r.param("adminVllgCode"))) {
                beans.add(row.deepCopy());
            }
        }
        return with(backend.ok(new JsonObject()), "beans", beans);
    }

    private static String result(String code, String message) {
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", code);
        bean.addProperty("rtnMsg", message);
        return bean.toString();
    }

    /** Saves a new profile (id null) or updates the asker's own one. One profile per village. */
    private String save(Backend.Request r, String id) {
        JsonObject account = r.account();
        if (account == null) {
            return backend.fail("9", "请先登录");
        }
        JsonObject row = id == null ? new JsonObject() : village(id);
        if (row == null || (id != null && !str(row, "issuePrsnId").equals(me(r)))) {
            return backend.ok(JsonParser.parseString(result("03", "只能修改自己的村情")));
        }
        String code = r.param("adminVllgCode");
        if (code.isEmpty()) {
            return backend.ok(JsonParser.parseString(result("01", "请选择村庄")));
        }
        for (JsonObject other : villages) {
            if (other != row && str(other, "adminVllgCode").equals(code)) {
                return backend.ok(JsonParser.parseString(result("02", "该村已有村情, 请勿重复添加")));
            }
        }
        for (String key : new String[]{"provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode", "vlgsituDesc",
                "dtldAddr", "vlgsituStsCd", "pvrtVllgFlag"}) {
            row.addProperty(key, r.param(key));
        }
        row.addProperty("townNm", name(r.param("townCode")));
        row.addProperty("adminVllgNm", name(code));
        List<String> paths = new ArrayList<>();
        if (!r.param("infoAtachPic").isEmpty()) {
            List<JsonObject> pics = new ArrayList<>();
            for (JsonElement pic : JsonParser.parseString(r.param("infoAtachPic")).getAsJsonArray()) {
                pics.add(pic.getAsJsonObject());
            }
            pics.sort(Comparator.comparingInt(pic -> Integer.parseInt(str(pic, "fileSeqno"))));
            for (JsonObject pic : pics) {
                paths.add(str(pic, "fileStoPath").replaceFirst("^/", ""));
            }
        }
        row.addProperty("fileUrl", String.join(",", paths));
        JsonArray datum = new JsonArray();
        if (!r.param("vllgSituDatum").isEmpty()) {
            for (JsonElement element : JsonParser.parseString(r.param("vllgSituDatum")).getAsJsonArray()) {
                datum.add(element);
            }
        }
        row.add("datum", datum);
        row.addProperty("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (id == null) {
            row.addProperty("vlgsituId", String.valueOf(nextId++));
            row.addProperty("issuePrsnId", me(r));
            row.addProperty("issuePrsnNm", str(account, "acctNm"));
            row.addProperty("acctTypeCd", str(account, "acctTypeCd"));
            villages.add(row);
        }
        return backend.ok(JsonParser.parseString(result("00", "操作成功")));
    }

    private String delete(Backend.Request r) {
        JsonObject row = village(r.param("vlgsituId"));
        if (row == null) {
            return backend.ok(JsonParser.parseString(result("01", "村情不存在")));
        }
        if (!str(row, "issuePrsnId").equals(me(r))) {
            return backend.ok(JsonParser.parseString(result("03", "只能删除自己的村情")));
        }
        villages.remove(row);
        backend.cases.favourites.removeIf(fav -> str(fav, "infoTypeCd").equals(VILLAGE_TYPE)
                && str(fav, "infoId").equals(str(row, "vlgsituId")));
        return backend.ok(JsonParser.parseString(result("00", "删除成功")));
    }

    /** By village name; cityCode (the asker's area code) limits it to profiles in that area. */
    private String search(Backend.Request r) {
        String area = r.param("cityCode");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : villages) {
            boolean inArea = area.isEmpty();
            for (String key : new String[]{"provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode"}) {
                inArea |= str(row, key).equals(area);
            }
            if (inArea && visible(row, r) && str(row, "adminVllgNm").contains(r.param("adminVllgNm"))) {
                rows.add(row);
            }
        }
        return list(newestFirst(rows), r);
    }

    /** Profiles in a region: each region code sent must match. */
    private String regionList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : villages) {
            boolean match = visible(row, r);
            for (String key : new String[]{"provCode", "cityCode", "cntyCode", "townCode", "adminVllgCode"}) {
                match &= r.param(key).isEmpty() || r.param(key).equals(str(row, key));
            }
            if (match) {
                rows.add(row);
            }
        }
        return list(newestFirst(rows), r);
    }

    /** Towns of a county, villages of a town. */
    private String subRegions(Backend.Request r) {
        JsonArray beans = new JsonArray();
        for (JsonObject region : regions) {
            if (str(region, "parentCode").equals(r.param("regnCode"))) {
                JsonObject out = new JsonObject();
                out.addProperty("regnCode", str(region, "regnCode"));
                out.addProperty("regnNm", str(region, "regnNm"));
                beans.add(out);
            }
        }
        return with(backend.ok(new JsonObject()), "beans", beans);
    }

    /** The indicator templates of the first-level codes in cdVals, with their labels. */
    private String templateList(Backend.Request r) {
        List<String> wanted = java.util.Arrays.asList(r.param("cdVals").split(","));
        JsonArray list = new JsonArray();
        for (JsonObject template : templates) {
            if (wanted.contains(str(template, "cdVal"))) {
                JsonObject out = template.deepCopy();
                out.addProperty("cmnCd", r.param("queryType"));
                list.add(out);
            }
        }
        JsonObject object = new JsonObject();
        object.add(r.param("queryType"), list);
        return with(backend.ok(new JsonObject()), "object", object);
    }
}
