// Backend stand-in, help requests: a poor household posts a request to chosen cadres; the cadres it was sent to
// and the cadres of its region see it; replies, state changes (1001 求助中 → 1002 已解决 → 1003 已评分) and the
// household's score of the help are stored and shown on both sides.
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

public class HelpApi {

    private final Backend backend;
    /** Requests, newest first; each keeps its receivers in "rcvPrsns" and its photos in "pics". */
    public final List<JsonObject> helps;
    public final List<JsonObject> replies;
    /** Score targets of each score type (Rating rows). */
    public final List<JsonObject> scoreTargets;
    /** One row per scored target: relObjectId, scoreTypeId, scoreTargetId, scoreDegreeId. */
    public final List<JsonObject> scores = new ArrayList<>();
    private int nextId = 1;

    HelpApi(Backend backend) {
        this.backend = backend;
        helps = backend.seedRows("seekHelps");
        replies = backend.seedRows("seekHelpReplies");
        scoreTargets = backend.seedRows("scoreTargets");
        backend.endpoint("seekHelpRecList", r -> list(r, received(r)));
        backend.endpoint("poorsSeekHelpList", r -> list(r, ofRegion(r)));
        backend.endpoint("poorsSeekHelpListApp", r -> list(r, postedBy(r.param("session_servAcctId"))));
        backend.endpoint("seekHelpDetail", this::detail);
        backend.endpoint("releaseForHelp", this::release);
        backend.endpoint("updateSeekHelp", this::update);
        backend.endpoint("deleteSeekHelp", this::delete);
        backend.endpoint("updateSeekHelpState", this::changeState);
        backend.endpoint("helpReplyCount", r -> {
            JsonObject bean = new JsonObject();
            bean.addProperty("total", String.valueOf(repliesOf(r.param("seekHelpId")).size()));
            return backend.ok(bean);
        });
        backend.endpoint("replyList", r -> withRows(total(repliesOf(r.param("seekHelpId")).size()),
                backend.page(repliesOf(r.param("seekHelpId")), r)));
        backend.endpoint("saveSeekHelpReply", this::saveReply);
        backend.endpoint("updateSeekHelpReply", this::updateReply);
        backend.endpoint("deleteSeekHelpReply", this::deleteReply);
        backend.endpoint("initializeScoreNews", this::scoreTargets);
        backend.endpoint("mark", this::mark);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }


    private JsonObject account(String servAcctId) {
        return Backend.first(backend.accounts.accounts, "servAcctId", servAcctId);
    }

    public JsonObject help(String seekHelpId) {
        return Backend.first(helps, "seekHelpId", seekHelpId);
    }

    private JsonObject reply(String replyId) {
        return Backend.first(replies, "replyId", replyId);
    }

    public List<JsonObject> repliesOf(String seekHelpId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : replies) {
            if (str(reply, "seekHelpId").equals(seekHelpId)) {
                rows.add(reply);
            }
        }
        return rows;
    }

    private List<JsonObject> received(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject help : helps) {
            for (JsonElement rcv : help.getAsJsonArray("rcvPrsns")) {
                if (str(rcv.getAsJsonObject(), "rcvPrsnId").equals(r.param("rcvPrsnId"))) {
                    rows.add(help);
                    break;
                }
            }
        }
        return rows;
    }

    /** Region code without its trailing "00" levels: 431100000000 → 4311. */
    private static String regionPrefix(String authCode) {
        String prefix = authCode;
        while (prefix.endsWith("00")) {
            prefix = prefix.substring(0, prefix.length() - 2);
        }
        return prefix;
    }

    /** Requests of the households in the cadre's region. */
    private List<JsonObject> ofRegion(Backend.Request r) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject cadre = account(r.param("rcvPrsnId"));
        if (cadre == null) {
            return rows;
        }
        String prefix = regionPrefix(str(cadre, "authCode"));
        for (JsonObject help : helps) {
            if (str(help, "pvrtRegnCode").startsWith(prefix)) {
                rows.add(help);
            }
        }
        return rows;
    }

    private List<JsonObject> postedBy(String servAcctId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject help : helps) {
            if (str(help, "shPrsnId").equals(servAcctId)) {
                rows.add(help);
            }
        }
        return rows;
    }

    private static JsonObject total(int total) {
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(total));
        return bean;
    }

    private String withRows(JsonObject bean, JsonElement beans) {
        JsonObject answer = JsonParser.parseString(backend.ok(bean)).getAsJsonObject();
        answer.add("beans", beans);
        return answer.toString();
    }

    /** A request as the lists and details show it: its fields and the names of its receivers. */
    private static JsonObject row(JsonObject help) {
        JsonObject row = help.deepCopy();
        row.remove("rcvPrsns");
        row.remove("pics");
        return row;
    }

    /** The rows whose subject holds shSubject (when sent), a page of them from start/limit. */
    private String list(Backend.Request r, List<JsonObject> rows) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject help : rows) {
            if (str(help, "shSubject").contains(r.param("shSubject").trim())) {
                found.add(row(help));
            }
        }
        return withRows(total(found.size()), backend.page(found, r));
    }

    private String detail(Backend.Request r) {
        JsonObject help = help(r.param("seekHelpId"));
        if (help == null) {
            return backend.fail("1", "该求助已删除");
        }
        JsonObject answer = JsonParser.parseString(backend.ok(row(help))).getAsJsonObject();
        JsonArray object = new JsonArray();
        for (JsonObject reply : repliesOf(str(help, "seekHelpId"))) {
            object.add(reply);
        }
        answer.add("object", object);
        answer.add("beans", help.getAsJsonArray("pics"));
        return answer.toString();
    }

    private static JsonObject flag(String flag, String message) {
        JsonObject bean = new JsonObject();
        bean.addProperty("flag", flag);
        bean.addProperty("rtnMsg", message);
        return bean;
    }

    /** The photos of AttachmentPic ([{fileDesc, fileStoPath, fileNm}…]), numbered. */
    private JsonArray pics(Backend.Request r, String seekHelpId) {
        JsonArray pics = new JsonArray();
        if (!r.param("AttachmentPic").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.param("AttachmentPic")).getAsJsonArray()) {
                JsonObject pic = e.getAsJsonObject();
                pic.addProperty("fileSeqno", "P" + (nextId++));
                pic.addProperty("seekHelpId", seekHelpId);
                pics.add(pic);
            }
        }
        return pics;
    }

    /** Copies the editable fields that were sent onto the request. */
    private static void fill(JsonObject help, Backend.Request r) {
        String[][] keys = {{"shPvtNm", "shPvtNm"}, {"shPvtTelnum", "shPvtTelNum"}, {"shSubject", "shSubject"},
                {"shContent", "shContent"}, {"shValidStsCd", "shValidStsCd"}, {"adminVllgCode", "adminVllgCode"},
                {"pwprojId", "pwprojId"}, {"pwprojNm", "pwprojNm"}};
        for (String[] key : keys) {
            String value = r.param(key[0]).trim();
            if (!value.isEmpty() && !"null".equals(value)) {
                help.addProperty(key[1], value);
            }
        }
        help.addProperty("imgStoPath", r.param("imgStoPath"));
    }

    /** A household posts a request to the receivers in rcvPvtInfo ([{rcvPrsnId, rcvPrsnNm, rcvPvtTelnum}…]). */
    private String release(Backend.Request r) {
        if (r.param("shSubject").trim().isEmpty() || r.param("shContent").trim().isEmpty()) {
            return backend.ok(flag("0", "求助标题和内容不能为空"));
        }
        if (r.param("rcvPvtInfo").isEmpty()) {
            return backend.ok(flag("0", "接受人员信息不能为空"));
        }
        JsonObject asker = r.account() != null ? r.account() : account(r.param("shPrsnId"));
        JsonObject help = new JsonObject();
        String id = "SH" + System.currentTimeMillis() % 100000 + (nextId++);
        help.addProperty("seekHelpId", id);
        help.addProperty("shPrsnId", r.param("shPrsnId"));
        help.addProperty("shPvtId", r.param("shPvtId"));
        help.addProperty("shTypeCd", r.param("shTypeCd"));
        help.addProperty("dataSrcCd", r.param("dataSrcCd"));
        help.addProperty("shValidStsCd", "1001");
        help.addProperty("crtTime", now());
        help.addProperty("lastReplyTime", "");
        help.addProperty("pvrtRegnCode", asker == null ? "" : str(asker, "authCode"));
        help.addProperty("regnNM", asker == null ? "" : str(asker, "regnNm"));
        fill(help, r);
        JsonArray rcvPrsns = JsonParser.parseString(r.param("rcvPvtInfo")).getAsJsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement rcv : rcvPrsns) {
            names.add(str(rcv.getAsJsonObject(), "rcvPrsnNm"));
        }
        help.addProperty("rcvPrsnNms", String.join("、", names));
        help.add("rcvPrsns", rcvPrsns);
        help.add("pics", pics(r, id));
        helps.add(0, help);
        return backend.ok(flag("1", "发布成功"));
    }

    private String update(Backend.Request r) {
        JsonObject help = help(r.param("seekHelpId"));
        if (help == null) {
            return backend.ok(flag("0", "该求助已删除"));
        }
        if (!repliesOf(str(help, "seekHelpId")).isEmpty()) {
            return backend.ok(flag("0", "该求助已有回复，无法编辑"));
        }
        fill(help, r);
        help.add("pics", pics(r, str(help, "seekHelpId")));
        return backend.ok(flag("1", "编辑成功"));
    }

    private String delete(Backend.Request r) {
        JsonObject help = help(r.param("seekHelpId"));
        if (help == null || !repliesOf(str(help, "seekHelpId")).isEmpty()) {
            return backend.ok(flag("0", "删除失败"));
        }
        helps.remove(help);
        return backend.ok(flag("1", "删除成功"));
    }

    /** Moves a request from oldState to newState; it must still be in oldState. */
    private String changeState(Backend.Request r) {
        JsonObject help = help(r.param("seekHelpId"));
        if (help == null) {
            return backend.fail("1", "该求助已删除");
        }
        if (!str(help, "shValidStsCd").equals(r.param("oldState"))) {
            return backend.fail("1", "求助状态已变更");
        }
        help.addProperty("shValidStsCd", r.param("newState"));
        help.addProperty("shFinishDate", now());
        return backend.ok(new JsonObject());
    }

    private String saveReply(Backend.Request r) {
        JsonObject help = help(r.param("seekHelpId"));
        if (help == null) {
            return backend.ok(flag("0", "该求助已删除"));
        }
        if (!"1001".equals(str(help, "shValidStsCd"))) {
            return backend.ok(flag("0", "该求助已解决"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("replyId", "R" + (nextId++));
        reply.addProperty("seekHelpId", str(help, "seekHelpId"));
        reply.addProperty("replyPrsnId", r.param("replyPrsnId"));
        reply.addProperty("replyPrsnNm", r.param("replyPrsnNm"));
        reply.addProperty("replyTypeCd", r.param("replyTypeCd"));
        reply.addProperty("replyTime", now());
        reply.addProperty("shContent", r.param("shContent"));
        replies.add(reply);
        help.addProperty("lastReplyTime", str(reply, "replyTime"));
        return backend.ok(flag("1", "回复成功"));
    }

    private String updateReply(Backend.Request r) {
        JsonObject reply = reply(r.param("replyId"));
        if (reply == null || r.param("shContent").trim().isEmpty()) {
            return backend.ok(flag("0", "修改回复失败"));
        }
        reply.addProperty("shContent", r.param("shContent"));
        return backend.ok(flag("1", "修改回复成功"));
    }

    private String deleteReply(Backend.Request r) {
        JsonObject reply = reply(r.param("replyId"));
        if (reply == null) {
            return backend.ok(flag("0", "删除失败"));
        }
        replies.remove(reply);
        JsonObject help = help(str(reply, "seekHelpId"));
        if (help != null) {
            List<JsonObject> left = repliesOf(str(help, "seekHelpId"));
            help.addProperty("lastReplyTime", left.isEmpty() ? "" : str(left.get(left.size() - 1), "replyTime"));
        }
        return backend.ok(flag("1", "删除成功"));
    }

    private String scoreTargets(Backend.Request r) {
        JsonArray rows = new JsonArray();
        for (JsonObject target : scoreTargets) {
            if (str(target, "scoreTypeId").equals(r.param("scoreTypeId"))) {
                rows.add(target);
            }
        }
        return withRows(total(rows.size()), rows);
    }

    /** Scores a resolved request: every target of the type needs one of its own degrees. */
    private String mark(Backend.Request r) {
        JsonObject help = help(r.param("relObjectId"));
        if (help == null || !"1002".equals(str(help, "shValidStsCd"))) {
            return backend.fail("1", "该求助不能评分");
        }
        List<JsonObject> given = new ArrayList<>();
        JsonArray sent = JsonParser.parseString(r.param("scoreJson").isEmpty() ? "[]" : r.param("scoreJson"))
                .getAsJsonArray();
        for (JsonObject target : scoreTargets) {
            if (!str(target, "scoreTypeId").equals(r.param("scoreTypeId"))) {
                continue;
            }
            String degree = "";
            for (JsonElement e : sent) {
                if (str(e.getAsJsonObject(), "scoreTargetId").equals(str(target, "scoreTargetId"))) {
                    degree = str(e.getAsJsonObject(), "scoreDegreeId");
                }
            }
            if (degree.isEmpty() || !("," + str(target, "scoreDegreeIds") + ",").contains("," + degree + ",")) {
                return backend.fail("1", "请为每一项打分");
            }
            JsonObject score = new JsonObject();
            score.addProperty("relObjectId", str(help, "seekHelpId"));
            score.addProperty("scoreTypeId", r.param("scoreTypeId"));
            score.addProperty("scoreTargetId", str(target, "scoreTargetId"));
            score.addProperty("scoreDegreeId", degree);
            given.add(score);
        }
        scores.addAll(given);
        help.addProperty("shValidStsCd", "1003");
        return backend.ok(new JsonObject());
    }
}
