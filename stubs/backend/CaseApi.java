// Backend stand-in, shared cases (案例, infoTypeCd 07): cases with their photos, listed per
// publisher and region, paged and searched by title; photo upload (stored in backend.files, so
// the photos download again); views; favourites of any info type per account (keyed by
// infoTypeCd + infoId + account); the publisher's profile and resident address; SMS to a
// publisher; the logged-in account's avatar.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

public class CaseApi {

    private static final String CASE_TYPE = "07";
    /** A 1x1 PNG, the seeded cases' photo. */
    private static final String SEED_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

    private final Backend backend;
    public final List<JsonObject> cases;
    /** Favourites: {account, infoTypeCd, infoId}. */
    public final List<JsonObject> favourites = new ArrayList<>();
    private int nextId = 8001;
    private int nextFile = 1;

    CaseApi(Backend backend) {
        this.backend = backend;
        cases = backend.seedRows("cases");
        for (JsonObject c : cases) {
            for (JsonElement pic : c.getAsJsonArray("pics")) {
                backend.files.put(pic.getAsJsonObject().get("fileStoPath").getAsString().substring(1),
                        Base64.getDecoder().decode(SEED_PNG));
            }
        }
        backend.endpoint("infoList", this::list);
        backend.endpoint("infoDetail", this::detail);
        backend.endpoint("infoStatVal", this::views);
        backend.endpoint("saveInfoShare", this::view);
        backend.endpoint("uploadInfoImg", this::upload);
        backend.endpoint("saveInfo", this::save);
        backend.endpoint("deleteInfo", this::delete);
        backend.endpoint("saveInfoFavrt", this::favourite);
        backend.endpoint("deleteInfoFavrt", this::unfavourite);
        backend.endpoint("isFavrtInfoIssue", this::isFavourite);
        backend.endpoint("infoIssueVillageList", this::favouriteList);
        backend.endpoint("cadreDetailSecond", this::profile);
    }

    public JsonObject find(String infoId) {
        return Backend.first(cases, "infoId", infoId);
    }

    private JsonObject profileOf(String field, String value) {
        return Backend.first(backend.stats.cadres, field, value);
    }


    private String account(Backend.Request r) {
        return r.account() == null ? "" : str(r.account(), "servAcctId");
    }

    /** The publisher's fields, from the profile of the publishing account (else the account itself). */
    private void addPublisher(JsonObject row, String servAcctId) {
        JsonObject profile = profileOf("servAcctId", servAcctId);
        JsonObject account = null;
        for (JsonObject a : backend.accounts.accounts) {
            if (str(a, "servAcctId").equals(servAcctId)) {
                account = a;
            }
        }
        row.addProperty("issuePrsnId", servAcctId);
        row.addProperty("acctNm", profile != null ? str(profile, "sptpsnNm") : str(account, "acctNm"));
        row.addProperty("acctTypeCd", profile != null ? str(profile, "acctTypeCd") : str(account, "acctTypeCd"));
        row.addProperty("acctAvtrAddr", str(profile, "filePath"));
        row.addProperty("sptprId", str(profile, "sptpsnId"));
    }

    private static String withoutSlash(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private JsonObject listRow(JsonObject c) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"infoId", "ntcTitleNm", "issueTime", "topFlag"}) {
            row.add(key, c.get(key));
        }
        addPublisher(row, str(c, "issuePrsnId"));
        List<String> urls = new ArrayList<>();
        for (JsonElement pic : c.getAsJsonArray("pics")) {
            urls.add(withoutSlash(pic.getAsJsonObject().get("fileStoPath").getAsString()));
        }
        row.addProperty("fileUrl", String.join(",", urls));
        return row;
    }

    private String listAnswer(List<JsonObject> rows, Backend.Request r) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        answer.addProperty("returnMessage", "成功");
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        answer.add("bean", bean);
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    /** Cases newest first (pinned ones on top), by publisher, title words and the viewer's city. */
    private String list(Backend.Request r) {
        String city = r.param("currentCityCode");
        String cityPrefix = city.length() >= 4 ? city.substring(0, 4) : "";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : cases) {
            JsonObject publisher = profileOf("servAcctId", str(c, "issuePrsnId"));
            String region = publisher != null ? str(publisher, "cntyCode") : "";
            if ((r.param("issuePrsnId").isEmpty() || r.param("issuePrsnId").equals(str(c, "issuePrsnId")))
                    && str(c, "ntcTitleNm").contains(r.param("ntcTitleNm"))
                    && region.startsWith(cityPrefix)) {
                rows.add(c);
            }
        }
        rows.sort((a, b) -> {
            int top = str(b, "topFlag").compareTo(str(a, "topFlag"));
            return top != 0 ? top : str(b, "issueTime").compareTo(str(a, "issueTime"));
        });
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) {
            out.add(listRow(c));
        }
        return listAnswer(out, r);
    }

    private boolean isFavourite(String account, String infoId) {
        for (JsonObject f : favourites) {
            if (str(f, "account").equals(account) && str(f, "infoId").equals(infoId)) {
                return true;
            }
        }
        return false;
    }

    private String detail(Backend.Request r) {
        JsonObject c = find(r.param("infoId"));
        if (c == null) {
            return backend.fail("1", "案例不存在");
        }
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"infoId", "ntcTitleNm", "ntcDesc", "issueTime"}) {
            bean.add(key, c.get(key));
        }
        addPublisher(bean, str(c, "issuePrsnId"));
        bean.addProperty("favStatus", isFavourite(account(r), str(c, "infoId")) ? "1" : "0");
        bean.addProperty("downLoadIp", backend.url() + "files/");
        JsonArray beans = new JsonArray();
        for (JsonElement pic : c.getAsJsonArray("pics")) {
            beans.add(pic.deepCopy());
        }
        JsonObject answer = JsonParser.parseString(backend.ok(bean)).getAsJsonObject();
        answer.add("beans", beans);
        return answer.toString();
    }

    private String views(Backend.Request r) {
        JsonObject c = find(r.param("infoId"));
        if (c == null) {
            return backend.fail("1", "案例不存在");
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("browseStatVal", c.get("browseStatVal").getAsString());
        return backend.ok(bean);
    }

    /** opTypeCd 01: the case was opened, one more view. */
    private String view(Backend.Request r) {
        JsonObject c = find(r.param("infoId"));
        JsonObject bean = new JsonObject();
        if (c == null || !"01".equals(r.param("opTypeCd"))) {
            bean.addProperty("rtnCd", "02");
        } else {
            c.addProperty("browseStatVal", c.get("browseStatVal").getAsInt() + 1);
            bean.addProperty("rtnCd", "00");
        }
        return backend.ok(bean);
    }

    /** A base64 photo: stored under pic/info/, answered with its folder and name (returnCode "1"). */
    private String upload(Backend.Request r) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.param("data"));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        if (data.length == 0) {
            return backend.fail("0", "图片上传失败");
        }
        // no "-": the progress screens cut a stored name at its first "-", as the real server's names need
        String name = ((nextFile++) + "_" + (r.param("filename").isEmpty() ? "image.png" : r.param("filename"))).replace('-', '_');
        backend.files.put("pic/info/" + name, data);
        JsonObject bean = new JsonObject();
        bean.addProperty("contaxtPath", "/pic/info");
        bean.addProperty("fileName", name);
        JsonObject answer = JsonParser.parseString(backend.ok(bean)).getAsJsonObject();
        answer.addProperty("returnCode", "1");
        return answer.toString();
    }

    /** Publishes a case by the logged-in account, with the photos listed in infoAtachPic. */
    private String save(Backend.Request r) {
        if (r.account() == null) {
            return backend.fail("1", "请先登录");
        }
        JsonObject bean = new JsonObject();
        if (r.param("ntcTitleNm").trim().isEmpty() || r.param("ntcDesc").trim().isEmpty()
                || !CASE_TYPE.equals(r.param("infoTypeCd"))) {
            bean.addProperty("rtnCd", "02");
            return backend.ok(bean);
        }
        JsonArray pics = new JsonArray();
        if (!r.param("infoAtachPic").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("infoAtachPic")).getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                if (!backend.files.containsKey(withoutSlash(str(in, "fileStoPath")))) {
                    bean.addProperty("rtnCd", "02");
                    return backend.ok(bean);
                }
                JsonObject pic = new JsonObject();
                for (String key : new String[]{"fileNm", "fileStoPath", "fileDesc"}) {
                    pic.addProperty(key, str(in, key));
                }
                pics.add(pic);
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("infoId", String.valueOf(nextId++));
        c.addProperty("issuePrsnId", account(r));
        c.addProperty("ntcTitleNm", r.param("ntcTitleNm"));
        c.addProperty("ntcDesc", r.param("ntcDesc"));
        c.addProperty("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("topFlag", "0");
        c.addProperty("browseStatVal", 0);
        c.add("pics", pics);
        cases.add(c);
        bean.addProperty("rtnCd", "00");
        return backend.ok(bean);
    }

    /** Only the publisher may delete a case. */
    private String delete(Backend.Request r) {
        JsonObject c = find(r.param("infoId"));
        JsonObject bean = new JsonObject();
        if (c == null || !str(c, "issuePrsnId").equals(account(r))) {
            bean.addProperty("rtnCd", "02");
        } else {
            cases.remove(c);
            favourites.removeIf(f -> str(f, "infoId").equals(str(c, "infoId")));
            bean.addProperty("rtnCd", "00");
        }
        return backend.ok(bean);
    }

    private String favourite(Backend.Request r) {
        JsonObject bean = new JsonObject();
        String account = account(r);
        if (account.isEmpty() || r.param("infoId").isEmpty() || isFavourite(account, r.param("infoId"))) {
            bean.addProperty("flag", "0");
        } else {
            JsonObject f = new JsonObject();
            f.addProperty("account", account);
            f.addProperty("infoTypeCd", r.param("infoTypeCd"));
            f.addProperty("infoId", r.param("infoId"));
            favourites.add(f);
            bean.addProperty("flag", "1");
        }
        return backend.ok(bean);
    }

    private String unfavourite(Backend.Request r) {
        String account = account(r);
        boolean removed = favourites.removeIf(f -> str(f, "account").equals(account)
                && str(f, "infoId").equals(r.param("infoId")));
        JsonObject bean = new JsonObject();
        bean.addProperty("flag", removed ? "1" : "0");
        return backend.ok(bean);
    }

    private String isFavourite(Backend.Request r) {
        JsonObject bean = new JsonObject();
        bean.addProperty("flag", isFavourite(account(r), r.param("infoId")) ? "1" : "0");
        bean.add("favStatus", bean.get("flag"));     // the name the news detail reads
        return backend.ok(bean);
    }

    /** My favourites of one info type; cases (07) answer in the case-list shape, news (08) and villages (09) in theirs. */
    private String favouriteList(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        if ("08".equals(r.param("infoTypeCd"))) {            // news: StatsApi shapes them
            for (JsonObject f : favourites) {
                if (str(f, "account").equals(account(r)) && str(f, "infoTypeCd").equals("08")) {
                    rows.add(f);
                }
            }
            return backend.stats.newsFavourites(rows, r);
        }
        if ("09".equals(r.param("infoTypeCd"))) {            // village profiles: StatsApi shapes them
            for (JsonObject f : favourites) {
                if (str(f, "account").equals(account(r)) && str(f, "infoTypeCd").equals("09")) {
                    rows.add(f);
                }
            }
            return backend.stats.villageFavourites(rows, r);
        }
        for (JsonObject f : favourites) {
            if (str(f, "account").equals(account(r)) && str(f, "infoTypeCd").equals(r.param("infoTypeCd"))) {
                JsonObject c = CASE_TYPE.equals(str(f, "infoTypeCd")) ? find(str(f, "infoId")) : null;
                rows.add(c != null ? listRow(c) : f);
            }
        }
        return listAnswer(rows, r);
    }

    private String profile(Backend.Request r) {
        JsonObject profile = profileOf("sptpsnId", r.param("sptpsnId"));
        if (profile == null) {
            return backend.fail("1", "未找到帮扶人");
        }
        JsonObject bean = profile.deepCopy();
        bean.remove("servAcctId");
        bean.remove("dtldAddr");
        return backend.ok(bean);
    }
}
