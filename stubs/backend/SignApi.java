// Backend stand-in, sign-in area: the cadre's profile for the sign-in screen and the work table,
// today's sign-in/leave state, sign-ins and leaves of a date range, the sign-in streak, saving a
// sign-in or a leave, and the residence coordinates of a person (query, save or update).
// Seed rows give their day as "daysAgo" (0 = today), so the seeded history stays recent.
package backend;

import static backend.Backend.str;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class SignApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Backend backend;
    /** Sign-ins: servAcctId, signdDate, signdTime, dtldAddr, lat, lngt, ht. */
    public final List<JsonObject> signIns;
    /** Leaves: servAcctId, leaveTime (a date), leaveReason, crtTime. */
    public final List<JsonObject> leaves;
    /** Residence coordinates: rltObjId, coordTypeCd, region names and codes, dtldAddr, lat, lngt, ht. */
    public final List<JsonObject> coords;

    SignApi(Backend backend) {
        this.backend = backend;
        signIns = backend.seedRows("signIns");
        for (JsonObject row : signIns) {
            LocalDate day = LocalDate.now().minusDays(row.remove("daysAgo").getAsInt());
            row.addProperty("signdDate", day.toString());
            row.addProperty("signdTime", day + " " + row.remove("time").getAsString());
        }
        leaves = backend.seedRows("leaves");
        for (JsonObject row : leaves) {
            LocalDate day = LocalDate.now().minusDays(row.remove("daysAgo").getAsInt());
            row.addProperty("leaveTime", day.toString());
            row.addProperty("crtTime", day + " 08:00:00");
        }
        coords = backend.seedRows("coords");
        backend.endpoint("loginInfoAndPerm", this::profile);
        backend.endpoint("isLeaved", this::dayState);
        backend.endpoint("leaveLgList", this::history);
        backend.endpoint("continuityDays", this::streak);
        backend.endpoint("saveSignInfo", this::signIn);
        backend.endpoint("saveLeaveInfo", this::leave);
        backend.endpoint("queryCoordInfo", this::queryCoord);
        backend.endpoint("saveOrUpdateCoordInfo", this::saveCoord);
    }

    private static String id(JsonObject account) {
        return account.get("servAcctId").getAsString();
    }


    private JsonObject signInOf(String servAcctId, String date) {
        for (JsonObject row : signIns) {
            if (str(row, "servAcctId").equals(servAcctId) && str(row, "signdDate").equals(date)) {
                return row;
            }
        }
        return null;
    }

    private JsonObject leaveOf(String servAcctId, String date) {
        for (JsonObject row : leaves) {
            if (str(row, "servAcctId").equals(servAcctId) && str(row, "leaveTime").equals(date)) {
                return row;
            }
        }
        return null;
    }

    private String loggedOut() {
        return backend.fail("9", "登录已失效,请重新登录");
    }

    /** The logged-in person's profile, as the sign-in screen and the work table read it. */
    private String profile(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("isPerm", 1);
        bean.addProperty("name", str(account, "acctNm"));
        bean.addProperty("telNum", str(account, "userName"));
        bean.addProperty("genNm", str(account, "genNm"));
        bean.addProperty("filePath", str(account, "filePath"));
        bean.addProperty("sptpsnTypeCd", str(account, "sptpsnTypeCd"));
        bean.addProperty("sptpsnId", str(account, "sptpsnId"));
        bean.addProperty("unReadCount", String.valueOf(backend.sms.unread(str(account, "servAcctId"))));
        return backend.ok(bean);
    }

    /** Whether the person signed in (isSignd 1/0) or took leave (rtnCd 02, else 00) on leaveTime. */
    private String dayState(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("isSignd", signInOf(id(account), r.param("leaveTime")) != null ? "1" : "0");
        bean.addProperty("rtnCd", leaveOf(id(account), r.param("leaveTime")) != null ? "02" : "00");
        return backend.ok(bean);
    }

    /** Sign-ins (dataType 0) and leaves (dataType 1) from startTime to endTime, newest first. */
    private String history(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        String from = r.param("startTime"), to = r.param("endTime");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : signIns) {
            String day = str(row, "signdDate");
            if (str(row, "servAcctId").equals(id(account)) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject out = row.deepCopy();
                out.addProperty("dataType", "0");
                out.addProperty("srvAcctId", id(account));
                out.addProperty("sortKey", str(row, "signdTime"));
                rows.add(out);
            }
        }
        for (JsonObject row : leaves) {
            String day = str(row, "leaveTime");
            if (str(row, "servAcctId").equals(id(account)) && (from.isEmpty() || day.compareTo(from) >= 0)
                    && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject out = row.deepCopy();
                out.addProperty("dataType", "1");
                out.addProperty("srvAcctId", id(account));
                out.addProperty("sortKey", str(row, "crtTime"));
                rows.add(out);
            }
        }
        rows.sort((a, b) -> str(b, "sortKey").compareTo(str(a, "sortKey")));
        for (JsonObject row : rows) {
            row.remove("sortKey");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        answer.addProperty("returnMessage", "成功");
        answer.add("beans", backend.page(rows, r));
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        answer.add("bean", bean);
        return answer.toString();
    }

    /** Days signed in one after another, up to today. */
    private String streak(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        int days = 0;
        for (LocalDate day = LocalDate.now(); signInOf(id(account), day.toString()) != null; day = day.minusDays(1)) {
            days++;
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("contSigndDayCnt", String.valueOf(days));
        return backend.ok(bean);
    }

    /** Today's sign-in at the place posted; once a day, and not on a day of leave. */
    private String signIn(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        String today = LocalDate.now().toString();
        if (signInOf(id(account), today) != null) {
            return backend.fail("1", "您今天已签到!");
        }
        if (leaveOf(id(account), today) != null) {
            return backend.fail("2", "您今天已请假");
        }
        if (r.param("dtldAddr").trim().isEmpty()) {
            return backend.fail("3", "请选择地址");
        }
        JsonObject row = new JsonObject();
        row.addProperty("servAcctId", id(account));
        row.addProperty("signdPrsnId", id(account));
        row.addProperty("signdDate", today);
        row.addProperty("signdTime", LocalDateTime.now().format(TIME));
        row.addProperty("dtldAddr", r.param("dtldAddr"));
        row.addProperty("lat", r.param("lat"));
        row.addProperty("lngt", r.param("lngt"));
        row.addProperty("ht", "10");
        signIns.add(row);
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", "00");
        return backend.ok(bean);
    }

    /** A leave for leaveTime; refused where that day has a sign-in or a leave already. */
    private String leave(Backend.Request r) {
        JsonObject account = r.account();
        if (account == null) {
            return loggedOut();
        }
        String day = r.param("leaveTime");
        if (signInOf(id(account), day) != null) {
            return backend.fail("1", "您今天已签到!");
        }
        if (leaveOf(id(account), day) != null) {
            return backend.fail("2", "您今天的请假已经提交!");
        }
        JsonObject row = new JsonObject();
        row.addProperty("servAcctId", id(account));
        row.addProperty("leaveTime", day);
        row.addProperty("leaveReason", r.param("leaveReason"));
        row.addProperty("crtTime", LocalDateTime.now().format(TIME));
        leaves.add(row);
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", "00");
        return backend.ok(bean);
    }

    public JsonObject coord(String rltObjId, String coordTypeCd) {
        for (JsonObject row : coords) {
            if (str(row, "rltObjId").equals(rltObjId) && str(row, "coordTypeCd").equals(coordTypeCd)) {
                return row;
            }
        }
        return null;
    }

    /** The coordinates kept for rltObjId and coordTypeCd (rtnCd 00), or rtnCd 01 where none are. */
    private String queryCoord(Backend.Request r) {
        JsonObject row = coord(r.param("rltObjId"), r.param("coordTypeCd"));
        JsonObject bean = row == null ? new JsonObject() : row.deepCopy();
        bean.addProperty("rtnCd", row == null ? "01" : "00");
        return backend.ok(bean);
    }

    private static final String[] COORD_FIELDS = {"provName", "provCode", "cityName", "cityCode", "cntyName",
            "cntyCode", "townName", "townCode", "adminVllgName", "adminVllgCode", "dtldAddr", "lngt", "lat", "ht"};

    /** Stores the posted address and coordinates for rltObjId and coordTypeCd, new or replacing. */
    private String saveCoord(Backend.Request r) {
        if (r.account() == null) {
            return loggedOut();
        }
        if (r.param("rltObjId").isEmpty() || r.param("coordTypeCd").isEmpty()) {
            return backend.fail("1", "缺少对象或坐标类型");
        }
        JsonObject row = coord(r.param("rltObjId"), r.param("coordTypeCd"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("coordId", String.valueOf(coords.size() + 1));
            row.addProperty("rltObjId", r.param("rltObjId"));
            row.addProperty("coordTypeCd", r.param("coordTypeCd"));
            row.addProperty("validStsCd", "1");
            coords.add(row);
        }
        for (String field : COORD_FIELDS) {
            row.addProperty(field, r.param(field));
        }
        row.addProperty("crtUserId", id(r.account()));
        row.addProperty("crtTime", LocalDateTime.now().format(TIME));
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", "00");
        return backend.ok(bean);
    }
}
