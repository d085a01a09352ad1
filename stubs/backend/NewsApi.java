// Backend stand-in, news area: notices (1003), news (1004) and policies (1022) stored per region,
// listed by type and region and searched by title, paged by start/limit; the open cities of the
// region picker; the detail page shown in the app's WebView. Favourites (infoTypeCd 08 for news)
// are CaseApi's, which keeps those of every info type per account.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsApi {

    private final Backend backend;
    /** Items: tskId, tskTypeCd, regnCode, tskNm, tskDesc, issueCntt, issueTime. */
    public final List<JsonObject> items;
    /** Region codes of the cities opened to the news service. */
    public final List<String> openCities = new ArrayList<>();

    NewsApi(Backend backend) {
        this.backend = backend;
        items = backend.seedRows("news");
        for (JsonElement code : backend.seed.getAsJsonArray("newsOpenCities")) {
            openCities.add(code.getAsString());
        }
        backend.endpoint("noticeList", this::list);
        backend.endpoint("openStateList", this::openStates);
        backend.endpoint("newsDetailPage", this::detailPage);
    }

    /** Publishes an item (newest first in the lists); returns its tskId. */
    public String publish(String regnCode, String tskTypeCd, String tskNm, String tskDesc, String issueCntt) {
        JsonObject item = new JsonObject();
        item.addProperty("tskId", String.valueOf(9000 + items.size()));
        item.addProperty("tskTypeCd", tskTypeCd);
        item.addProperty("regnCode", regnCode);
        item.addProperty("tskNm", tskNm);
        item.addProperty("tskDesc", tskDesc);
        item.addProperty("issueCntt", issueCntt);
        item.addProperty("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        items.add(item);
        return item.get("tskId").getAsString();
    }

    public JsonObject item(String tskId) {
        return Backend.first(items, "tskId", tskId);
    }

    /** "returnCode" 0 with the rows under "beans", the shape the news lists and search parse. */
    private String rows(JsonArray beans) {
        JsonObject answer = JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.add("beans", beans);
        return answer.toString();
    }

    /** By type (tskTypeCd, if sent), region (regnCode; empty = every region) and title (ntcTitleNm). */
    private String list(Backend.Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            if ((r.param("tskTypeCd").isEmpty() || item.get("tskTypeCd").getAsString().equals(r.param("tskTypeCd")))
                    && (r.param("regnCode").isEmpty() || item.get("regnCode").getAsString().equals(r.param("regnCode")))
                    && item.get("tskNm").getAsString().contains(r.param("ntcTitleNm"))) {
                found.add(item);
            }
        }
        found.sort((a, b) -> b.get("issueTime").getAsString().compareTo(a.get("issueTime").getAsString()));
        return rows(backend.page(found, r));
    }

    /** The open cities inside the region pvrtRegnCode ("-1": all of them). */
    private String openStates(Backend.Request r) {
        String prefix = r.param("pvrtRegnCode").equals("-1") ? "" : r.param("pvrtRegnCode").replaceAll("(00)+$", "");
        JsonArray beans = new JsonArray();
        for (String code : openCities) {
            if (code.startsWith(prefix)) {
                JsonObject row = new JsonObject();
                row.addProperty("cityCode", code);
                beans.add(row);
            }
        }
        return rows(beans);
    }

    /** An HTML page with the item, for the WebView. */
    private String detailPage(Backend.Request r) {
        JsonObject item = item(r.param("tskId"));
        if (item == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>内容不存在或已删除</p></body></html>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(item.get("tskNm").getAsString())
                + "</title></head><body><h3>" + escape(item.get("tskNm").getAsString()) + "</h3><p>"
                + escape(item.get("issueTime").getAsString()) + "</p><div>" + escape(item.get("issueCntt").getAsString())
                + "</div></body></html>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
