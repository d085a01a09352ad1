// Backend stand-in, work reports (ledger): daily, weekly, monthly, quarterly and project reports
// saved with their photos and receivers; each account's received and sent lists (paged, filtered),
// the unread count and read state per receiver; a report's photos, readers and related objects;
// the people and projects a report can be related to; receiver search; picture uploads (the bytes
// kept in backend.files).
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

public class LedgerApi {

    private final Backend backend;
    /** Saved reports, newest last; each keeps its sender, receivers (with read flags) and pictures. */
    public final List<JsonObject> reports;
    /** The households each cadre helps (objects a report can be related to). */
    public final List<JsonObject> objects;
    private int nextId = 1;

    LedgerApi(Backend backend) {
        this.backend = backend;
        reports = backend.seedRows("ledgerReports");
        objects = backend.seedRows("ledgerObjects");
        nextId = reports.size() + 1;
        backend.endpoint("saveStandingbook", this::save);
        backend.endpoint("uploadImg", r -> upload(r, false));
        backend.endpoint("uploadInfoImg", r -> upload(r, true));
        backend.endpoint("sbkRelationPsn", this::relationPersons);
        backend.endpoint("queryProjList", r -> backend.projects.list(r, true));   // the projects of ProjectApi
        backend.endpoint("projList", r -> backend.projects.list(r, false));
        backend.endpoint("sbkAtPsn", this::searchPersons);
        backend.endpoint("sbkReceiveList", r -> list(r, true));
        backend.endpoint("sbkSendList", r -> list(r, false));
        backend.endpoint("sbkReceiveCount", this::receiveCount);
        backend.endpoint("updateReadFlag", this::markRead);
        backend.endpoint("sbkPicList", this::pictures);
        backend.endpoint("sbkReadPs", this::readers);
        backend.endpoint("rltStndbk", this::relatedObjects);
    }

    private static String answer(String code, String message, JsonObject bean, JsonArray beans) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", code);
        answer.addProperty("returnMessage", message);
        answer.add("bean", bean == null ? new JsonObject() : bean);
        if (beans != null) {
            answer.add("beans", beans);
        }
        return answer.toString();
    }


    private String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
    }

    /** "2024-3-5", "2024-3" or "2024-03-05 ..." as "2024-03-05 00:00:00"; "" stays "". */
    static String day(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "";
        }
        String[] parts = text.trim().split("[ T]")[0].split("-");
        int year = Integer.parseInt(parts[0]);
        int month = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        int dayOfMonth = parts.length > 2 ? Integer.parseInt(parts[2]) : 1;
        return String.format("%04d-%02d-%02d 00:00:00", year, month, dayOfMonth);
    }

    private JsonObject account(String servAcctId) {
        return Backend.first(backend.accounts.accounts, "servAcctId", servAcctId);
    }

    private String save(Backend.Request r) {
        JsonObject me = r.account();
        if (me == null) {
            return backend.fail("2", "请先登录");
        }
        if (r.param("stndbkTypeCd").isEmpty() || r.param("thisPrFiWorkDesc").isEmpty()) {
            return backend.fail("1", "台账类型和完成工作不能为空");
        }
        JsonObject report = new JsonObject();
        report.addProperty("STNDBK_ID", String.valueOf(nextId++));
        report.addProperty("STNDBK_TYPE_CD", r.param("stndbkTypeCd"));
        report.addProperty("STNDBK_BGN_DATE", day(r.param("stndbkBgnDate")));
        report.addProperty("STNDBK_FINISH_DATE", day(r.param("stndbkFinishDate")));
        report.addProperty("STNDBK_MONTH", r.param("stndbkBgnDate"));
        report.addProperty("STNDBK_RMK", r.param("stndbkRmk"));
        report.addProperty("THIS_PRID_FINISH_WORK_DESC", r.param("thisPrFiWorkDesc"));
        report.addProperty("NEXT_PRID_WORK_PLAN_DESC", r.param("nextPrWorkPlDesc"));
        report.addProperty("NEED_CNCRT_RS_DESC", r.param("needCncrtRsDesc"));
        report.addProperty("PROJ_PRGSS_PCNT", r.param("projPrgssPcnt"));
        report.addProperty("DTLD_ADDR", r.param("dtldAddr"));
        report.addProperty("LNGT", r.param("lngt"));
        report.addProperty("LAT", r.param("lat"));
        report.addProperty("SENDER_ID", str(me, "servAcctId"));
        report.addProperty("ACCT_NM", str(me, "acctNm"));
        report.addProperty("SPTPSN_NM", str(me, "acctNm"));
        report.addProperty("SD_PRSN_TELNUM", str(me, "userName"));
        String time = now();
        report.addProperty("CRT_TIME", time);
        report.addProperty("SD_TIME", time);
        // related project (one id) and related objects (comma-joined household ids)
        report.addProperty("PROJ_NM", str(Backend.first(backend.projects.projects, "projId", r.param("rltProjId")), "projNm"));
        JsonArray related = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String id : r.param("rltObjId").split(",")) {
            for (JsonObject object : objects) {
                if (!id.isEmpty() && str(object, "POOR_SRV_ACCT_ID").equals(id)) {
                    JsonObject rlt = new JsonObject();
                    rlt.addProperty("rltObjId", id);
                    rlt.addProperty("rltObjNm", str(object, "POOR_ACCT_NM"));
                    rlt.addProperty("rltTypeCd", "01");
                    rlt.addProperty("stndbkId", str(report, "STNDBK_ID"));
                    rlt.addProperty("stndbkRltId", str(report, "STNDBK_ID") + "-" + id);
                    related.add(rlt);
                    names.add(str(object, "POOR_ACCT_NM"));
                }
            }
        }
        report.add("RELATED", related);
        report.addProperty("RLT_OBJ_NM", String.join(",", names));
        report.addProperty("PVTPSN_NAME", String.join(",", names));
        // receivers as the app serialised them: [{acct_nm, srv_acct_id, count_number}, ...]
        JsonArray receivers = new JsonArray();
        if (!r.param("stndbkRcvInfo").isEmpty()) {
            for (JsonElement element : JsonParser.parseString(r.param("stndbkRcvInfo")).getAsJsonArray()) {
                JsonObject person = element.getAsJsonObject();
                JsonObject receiver = new JsonObject();
                receiver.addProperty("id", str(person, "srv_acct_id"));
                receiver.addProperty("acctNm", str(person, "acct_nm"));
                receiver.addProperty("rdFlag", "0");
                receivers.add(receiver);
            }
        }
        report.add("RECEIVERS", receivers);
        // pictures as sent: [{fileSeqno, fileStoPath, fileNm, ...}]
        JsonArray pictures = new JsonArray();
        if (!r.param("stndbkPicInfo").isEmpty()) {
            for (JsonElement element : JsonParser.parseString(r.param("stndbkPicInfo")).getAsJsonArray()) {
                JsonObject picture = new JsonObject();
                picture.addProperty("PIC_STO_PATH", str(element.getAsJsonObject(), "fileStoPath"));
                pictures.add(picture);
            }
        }
        report.add("PICTURES", pictures);
        reports.add(report);
        return answer("0", "", new JsonObject(), null);
    }

    private String upload(Backend.Request r, boolean info) throws Exception {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.param("data"));
        } catch (IllegalArgumentException e) {
            return backend.fail("0", "图片数据有误");
        }
        if (bytes.length == 0) {
            return backend.fail("0", "图片数据为空");
        }
        String dir = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        String name = System.nanoTime() + ".jpg";
        backend.files.put(dir + "/" + name, bytes);
        JsonObject bean = new JsonObject();
        bean.addProperty("contaxtPath", dir);
        bean.addProperty("smallImgName", name);
        bean.addProperty("bigImgName", name);
        bean.addProperty("fileName", name);
        return answer("1", "上传成功", bean, null);
    }

    private String relationPersons(Backend.Request r) {
        JsonObject me = r.account();
        JsonArray beans = new JsonArray();
        for (JsonObject object : objects) {
            if (me != null && str(object, "cadreId").equals(str(me, "servAcctId"))) {
                JsonObject row = object.deepCopy();
                row.remove("cadreId");
                beans.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("downLoadIp", "");
        return answer("0", "成功", bean, beans);
    }

    private String searchPersons(Backend.Request r) {
        String key = r.param("telOrName").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject account : backend.accounts.accounts) {
            if (!key.isEmpty() && (str(account, "acctNm").contains(key) || str(account, "userName").contains(key))) {
                JsonObject row = new JsonObject();
                row.addProperty("ACCT_NM", str(account, "acctNm"));
                row.addProperty("SRV_ACCT_ID", str(account, "servAcctId"));
                row.addProperty("CONC_TELNUM", str(account, "userName"));
                rows.add(row);
            }
        }
        return answer("0", "成功", new JsonObject(), backend.page(rows, r));
    }

    private JsonObject receiver(JsonObject report, String servAcctId) {
        for (JsonElement element : report.getAsJsonArray("RECEIVERS")) {
            if (str(element.getAsJsonObject(), "id").equals(servAcctId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private String list(Backend.Request r, boolean received) {
        JsonObject me = r.account();
        if (me == null) {
            return backend.fail("2", "请先登录");
        }
        String myId = str(me, "servAcctId");
        String type = r.param("stndbkTypeCd");
        String projNm = r.param("projNm").trim();
        String tel = r.param("sdPrsnTelnum").trim();
        String from = day(r.param("beginTime"));
        String to = day(r.param("endTime"));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = reports.size() - 1; i >= 0; i--) {
            JsonObject report = reports.get(i);
            JsonObject receiver = receiver(report, myId);
            if (received ? receiver == null : !str(report, "SENDER_ID").equals(myId)) {
                continue;
            }
            if (!type.isEmpty() && !str(report, "STNDBK_TYPE_CD").equals(type)
                    || !projNm.isEmpty() && !str(report, "PROJ_NM").contains(projNm)
                    || !tel.isEmpty() && !str(report, "SD_PRSN_TELNUM").equals(tel)
                    || !from.isEmpty() && str(report, "STNDBK_BGN_DATE").compareTo(from) < 0
                    || !to.isEmpty() && str(report, "STNDBK_BGN_DATE").compareTo(to) > 0) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String key : report.keySet()) {
                if (report.get(key).isJsonPrimitive()) {
                    row.add(key, report.get(key));
                }
            }
            int unread = 0;
            for (JsonElement element : report.getAsJsonArray("RECEIVERS")) {
                unread += "0".equals(str(element.getAsJsonObject(), "rdFlag")) ? 1 : 0;
            }
            row.addProperty("RD_FLAG", receiver == null ? "" : str(receiver, "rdFlag"));
            row.addProperty("WRDCOUNT", String.valueOf(unread));
            row.addProperty("YRDFLAG", unread == 0 ? "0" : "1");
            rows.add(row);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        return answer("0", "成功", bean, backend.page(rows, r));
    }

    private String receiveCount(Backend.Request r) {
        JsonObject me = r.account();
        if (me == null) {
            return backend.fail("2", "请先登录");
        }
        String flag = r.param("rdFlag");
        int count = 0;
        for (JsonObject report : reports) {
            JsonObject receiver = receiver(report, str(me, "servAcctId"));
            if (receiver != null && (flag.isEmpty() || str(receiver, "rdFlag").equals(flag))) {
                count++;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("count", String.valueOf(count));
        return answer("0", "成功", bean, null);
    }

    private JsonObject report(String stndbkId) {
        return Backend.first(reports, "STNDBK_ID", stndbkId);
    }

    private String markRead(Backend.Request r) {
        JsonObject me = r.account();
        JsonObject report = report(r.param("stndbkId"));
        if (me == null || report == null) {
            return backend.fail("1", "台账不存在");
        }
        JsonObject receiver = receiver(report, str(me, "servAcctId"));
        if (receiver != null) {
            receiver.addProperty("rdFlag", "1");
        }
        return answer("0", "成功", new JsonObject(), null);
    }

    private String pictures(Backend.Request r) {
        JsonObject report = report(r.param("stndbkId"));
        return report == null ? backend.fail("1", "台账不存在")
                : answer("0", "成功", new JsonObject(), report.getAsJsonArray("PICTURES"));
    }

    private String readers(Backend.Request r) {
        JsonObject report = report(r.param("stndbkId"));
        if (report == null) {
            return backend.fail("1", "台账不存在");
        }
        JsonArray beans = new JsonArray();
        for (JsonElement element : report.getAsJsonArray("RECEIVERS")) {
            if ("1".equals(str(element.getAsJsonObject(), "rdFlag"))) {
                JsonObject reader = new JsonObject();
                reader.addProperty("acctNm", str(element.getAsJsonObject(), "acctNm"));
                beans.add(reader);
            }
        }
        return answer("0", "成功", new JsonObject(), beans);
    }

    private String relatedObjects(Backend.Request r) {
        JsonObject report = report(r.param("stndbkId"));
        return report == null ? backend.fail("1", "台账不存在")
                : answer("0", "成功", new JsonObject(), report.getAsJsonArray("RELATED"));
    }
}
