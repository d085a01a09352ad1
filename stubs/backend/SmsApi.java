// Backend stand-in, SMS area: search system users to message (sbkAtPsn, the same search, is in
// LedgerApi), send a message to several users (also from a case publisher's page), each user's
// received and sent lists; people a help request can go to; the message centre's notices (one per
// receiver, each with its own read state): list with counts, mark one or all read, delete one or
// all. A message sent also gives each receiver a notice.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SmsApi {

    private final Backend backend;
    /**
     * Sent messages, oldest first: taskId, taskName, publishContent, sendPsn, sendingTime, isTimely,
     * receivePsns (as sent: "id@phone,"...) and receivers (their servAcctIds, comma-joined).
     */
    public final List<JsonObject> messages;
    /** Notices, one per receiver, oldest first: ntcLgId, ntcId, rcvPrsnId, tskNm, ntcCntt, ntcSdTime, readFlag. */
    public final List<JsonObject> notices;
    private int nextId = 100;

    SmsApi(Backend backend) {
        this.backend = backend;
        messages = backend.seedRows("smsMessages");
        notices = backend.seedRows("notices");
        backend.endpoint("sbkAtSmsPsn", this::searchUsers);
        backend.endpoint("sendSbkSms", this::send);
        backend.endpoint("sbkSmsList", this::list);
        backend.endpoint("listByNtcId", this::noticeList);
        backend.endpoint("editActivationPeoples", this::markRead);
        backend.endpoint("deleteNtcLg", this::deleteNotices);
        backend.endpoint("sendeeList", this::sendees);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String me(Backend.Request r) {
        return r.account() == null ? "" : r.account().get("servAcctId").getAsString();
    }

    private JsonObject user(String servAcctId) {
        return Backend.first(backend.accounts.accounts, "servAcctId", servAcctId);
    }

    private JsonObject profile(String field, String value) {
        return Backend.first(backend.stats.cadres, field, value);
    }

    /**
     * The servAcctId of a receiver "id@phone": a system user by servAcctId, or a cadre by profile
     * id sptpsnId (what a case publisher's page sends), with that phone; null for anyone else.
     */
    private String receiver(String idAtPhone) {
        String[] idPhone = idAtPhone.trim().split("@", 2);
        if (idPhone.length < 2) {
            return null;
        }
        JsonObject account = user(idPhone[0]);
        if (account != null && account.get("userName").getAsString().equals(idPhone[1])) {
            return idPhone[0];
        }
        JsonObject profile = profile("sptpsnId", idPhone[0]);
        if (profile != null && profile.get("telNum").getAsString().equals(idPhone[1])
                && !profile.get("servAcctId").getAsString().isEmpty()) {
            return profile.get("servAcctId").getAsString();
        }
        return null;
    }

    /** Users whose name or phone contains telOrName, other than the one asking. */
    private String searchUsers(Backend.Request r) {
        String key = r.param("telOrName").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject account : backend.accounts.accounts) {
            String phone = account.get("userName").getAsString();
            String name = account.get("acctNm").getAsString();
            if (!key.isEmpty() && (phone.contains(key) || name.contains(key))
                    && !account.get("servAcctId").getAsString().equals(me(r))) {
                JsonObject row = new JsonObject();
                row.addProperty("SRV_ACCT_ID", account.get("servAcctId").getAsString());
                row.addProperty("ACCT_NM", name);
                row.addProperty("CONC_TELNUM", phone);
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rtnCode", "0");
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    /** People a help request can go to: users whose name contains sendee, other than the asker seekHelpId. */
    private String sendees(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject account : backend.accounts.accounts) {
            String name = account.get("acctNm").getAsString();
            String id = account.get("servAcctId").getAsString();
            if (name.contains(r.param("sendee")) && !id.equals(r.param("seekHelpId"))) {
                JsonObject row = new JsonObject();
                row.addProperty("srvAcctId", id);
                row.addProperty("acctNm", name);
                row.addProperty("concTelnum", account.get("userName").getAsString());
                row.addProperty("acctAvtrAddr", account.has("acctAvtrAddr") ? account.get("acctAvtrAddr").getAsString() : "");
                rows.add(row);
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        JsonObject answer = com.google.gson.JsonParser.parseString(backend.ok(bean)).getAsJsonObject();
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    /** receivePsns is "id@phone," per receiver; every receiver must be a system user. */
    private String send(Backend.Request r) {
        JsonObject bean = new JsonObject();
        List<String> receivers = new ArrayList<>();
        for (String part : r.param("receivePsns").split(",")) {
            String id = receiver(part);
            if (id == null && !part.trim().isEmpty()) {
                receivers.clear();
                break;
            } else if (id != null && !receivers.contains(id)) {
                receivers.add(id);
            }
        }
        if (r.account() == null || receivers.isEmpty() || r.param("taskName").isEmpty()
                || r.param("publishContent").isEmpty()) {
            bean.addProperty("rtnCd", 1);
            bean.addProperty("rtnMsg", "发送失败");
            return backend.ok(bean);
        }
        send(me(r), r.param("taskName"), r.param("publishContent"), receivers).addProperty("receivePsns", r.param("receivePsns"));
        bean.addProperty("rtnCd", 0);
        bean.addProperty("rtnMsg", "发送成功");
        return backend.ok(bean);
    }

    /** Stores a message from the sender to the receivers, and gives each receiver a notice. */
    /** The receiver's unread notices, as the work table's bell shows them. */
    public int unread(String receiver) {
        int count = 0;
        for (JsonObject row : notices) {
            if (row.get("rcvPrsnId").getAsString().equals(receiver) && row.get("readFlag").getAsString().equals("0")) {
                count++;
            }
        }
        return count;
    }

    public JsonObject send(String sender, String taskName, String content, List<String> receivers) {
        JsonObject message = new JsonObject();
        message.addProperty("taskId", String.valueOf(nextId++));
        message.addProperty("taskName", taskName);
        message.addProperty("publishContent", content);
        message.addProperty("sendPsn", sender);
        message.addProperty("sendingTime", now());
        message.addProperty("isTimely", "1001");
        StringBuilder receivePsns = new StringBuilder();
        for (String receiver : receivers) {
            receivePsns.append(receiver).append('@').append(person(receiver).get("concTelnum").getAsString()).append(',');
        }
        message.addProperty("receivePsns", receivePsns.toString());
        message.addProperty("receivers", String.join(",", receivers));
        messages.add(message);
        for (String receiver : receivers) {
            JsonObject notice = new JsonObject();
            notice.addProperty("ntcLgId", String.valueOf(nextId++));
            notice.addProperty("ntcId", message.get("taskId").getAsString());
            notice.addProperty("rcvPrsnId", receiver);
            notice.addProperty("tskNm", taskName);
            notice.addProperty("ntcCntt", content);
            notice.addProperty("ntcSdTime", message.get("sendingTime").getAsString());
            notice.addProperty("readFlag", "0");
            notices.add(notice);
        }
        return message;
    }

    private JsonObject person(String servAcctId) {
        JsonObject account = user(servAcctId);
        JsonObject profile = profile("servAcctId", servAcctId);
        JsonObject person = new JsonObject();
        person.addProperty("arvAcctId", servAcctId);
        person.addProperty("acctNm", account != null ? account.get("acctNm").getAsString()
                : profile != null ? profile.get("sptpsnNm").getAsString() : "");
        person.addProperty("concTelnum", account != null ? account.get("userName").getAsString()
                : profile != null ? profile.get("telNum").getAsString() : "");
        return person;
    }

    /** typeCd 01: the messages I sent; 02: those sent to me. Newest first. */
    private String list(Backend.Request r) {
        String me = me(r);
        boolean sent = r.param("typeCd").equals("01");
        List<JsonObject> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i);
            List<String> receivers = List.of(message.get("receivers").getAsString().split(","));
            if (sent ? message.get("sendPsn").getAsString().equals(me) : receivers.contains(me)) {
                JsonObject row = message.deepCopy();
                row.add("sendPsnInfo", person(message.get("sendPsn").getAsString()));
                JsonArray infos = new JsonArray();
                for (String receiver : receivers) {
                    infos.add(person(receiver));
                }
                row.add("receivePsnsInfo", infos);
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rtnCode", "0");
        answer.add("object", backend.page(rows, r));
        return answer.toString();
    }

    private List<JsonObject> noticesOf(String receiver) {
        List<JsonObject> rows = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).get("rcvPrsnId").getAsString().equals(receiver)) {
                rows.add(notices.get(i));
            }
        }
        return rows;
    }

    /** My notices, newest first, with the counts of all, read and unread. */
    private String noticeList(Backend.Request r) {
        List<JsonObject> rows = noticesOf(me(r));
        int unread = 0;
        for (JsonObject row : rows) {
            if (row.get("readFlag").getAsString().equals("0")) {
                unread++;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("allCount", String.valueOf(rows.size()));
        bean.addProperty("readCount", String.valueOf(rows.size() - unread));
        bean.addProperty("unReadCount", String.valueOf(unread));
        bean.addProperty("rtnCd", "00");
        JsonObject answer = new JsonObject();
        answer.addProperty("rtnCode", "0");
        answer.add("bean", bean);
        answer.add("beans", backend.page(rows, r));
        return answer.toString();
    }

    /** The notices a request names: ntcLgId(s) of mine, or all of receiver rcvPrsnId (only mine). */
    private List<JsonObject> named(Backend.Request r, String idsParam) {
        String me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        if (!r.param("rcvPrsnId").isEmpty()) {
            if (r.param("rcvPrsnId").equals(me)) {
                rows.addAll(noticesOf(me));
            }
            return rows;
        }
        List<String> ids = List.of(r.param(idsParam).split(","));
        for (JsonObject row : noticesOf(me)) {
            if (ids.contains(row.get("ntcLgId").getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    private String markRead(Backend.Request r) {
        List<JsonObject> rows = named(r, "ntcLgId");
        if (rows.isEmpty() && r.param("rcvPrsnId").isEmpty()) {
            return backend.fail("1", "消息不存在");
        }
        for (JsonObject row : rows) {
            row.addProperty("readFlag", "1");
        }
        return backend.ok(new JsonObject());
    }

    private String deleteNotices(Backend.Request r) {
        List<JsonObject> rows = named(r, "ntcLgIds");
        JsonObject bean = new JsonObject();
        if (rows.isEmpty() && r.param("rcvPrsnId").isEmpty()) {
            bean.addProperty("rtnCd", "01");
            bean.addProperty("rtnMsg", "消息不存在");
            return backend.ok(bean);
        }
        notices.removeAll(rows);
        bean.addProperty("rtnCd", "00");
        bean.addProperty("rtnMsg", "删除成功");
        return backend.ok(bean);
    }
}
