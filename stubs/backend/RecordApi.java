// Backend stand-in, work-record area: each account's work records (list by label, paged and
// searched; save with photos and sound clips; move; delete) and its record labels (list with
// counts, add, rename and reorder, delete with their records).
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
import java.util.TreeMap;

public class RecordApi {

    private final Backend backend;
    public final List<JsonObject> labels;
    public final List<JsonObject> records;
    private int nextId = 100;

    RecordApi(Backend backend) {
        this.backend = backend;
        labels = backend.seedRows("workLabels");
        records = backend.seedRows("workRecords");
        backend.endpoint("workRecList", this::list);
        backend.endpoint("saveWorkRec", this::save);
        backend.endpoint("deleteWorkRec", this::delete);
        backend.endpoint("moveWorkRecClfc", this::move);
        backend.endpoint("recClfcList", this::labelList);
        backend.endpoint("addRecClfc", this::addLabel);
        backend.endpoint("updateRecClfc", this::updateLabels);
        backend.endpoint("deleteRecClfc", this::deleteLabels);
    }

    public JsonObject record(String workRecId) {
        return Backend.first(records, "workRecId", workRecId);
    }

    /** The account's labels in their stored order. */
    public List<JsonObject> labels(String owner) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject label : labels) {
            if (label.get("ownerId").getAsString().equals(owner)) {
                own.add(label);
            }
        }
        own.sort((a, b) -> Integer.compare(a.get("argeSeqno").getAsInt(), b.get("argeSeqno").getAsInt()));
        return own;
    }

    private static String owner(Backend.Request request) {
        return request.account() == null ? null : request.account().get("servAcctId").getAsString();
    }

    private String notLoggedIn() {
        return backend.fail("-1", "请先登录");
    }

    private JsonObject ownRecord(String owner, String workRecId) {
        JsonObject record = record(workRecId);
        return record != null && record.get("recPrsnId").getAsString().equals(owner) ? record : null;
    }

    private JsonObject ownLabel(String owner, String clfcId) {
        for (JsonObject label : labels(owner)) {
            if (label.get("clfcId").getAsString().equals(clfcId)) {
                return label;
            }
        }
        return null;
    }

    private String rtnCd(String code) {
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", code);
        return backend.ok(bean);
    }

    // ---- records ----

    /** clfcId (empty: all), searchNm (in title or text), start, limit; newest first. */
    private String list(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        String clfcId = request.param("clfcId");
        String searchNm = request.param("searchNm").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : records) {
            if (!record.get("recPrsnId").getAsString().equals(owner)) {
                continue;
            }
            if (!clfcId.isEmpty() && !record.get("clfcId").getAsString().equals(clfcId)) {
                continue;
            }
            if (!searchNm.isEmpty() && !record.get("workRecTitleNm").getAsString().contains(searchNm)
                    && !record.get("workRecCntt").getAsString().contains(searchNm)) {
                continue;
            }
            rows.add(record);
        }
        rows.sort((a, b) -> b.get("issueTime").getAsString().compareTo(a.get("issueTime").getAsString()));
        JsonObject bean = new JsonObject();
        bean.addProperty("total", String.valueOf(rows.size()));
        JsonObject answer = JsonParser.parseString(backend.ok(bean)).getAsJsonObject();
        answer.add("object", backend.page(rows, request));
        return answer.toString();
    }

    /**
     * A new record (empty workRecId) goes to the label sent, or the account's default label; a
     * changed one keeps its label and attachments. Files posted (file0, file1 ...) are added as
     * attachments: images as type 01, anything else as a sound clip, 02.
     */
    private String save(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        JsonObject record;
        if (request.param("workRecId").isEmpty()) {
            JsonObject label = ownLabel(owner, request.param("clfcId"));
            if (label == null) {
                for (JsonObject own : labels(owner)) {
                    if (label == null && own.get("configTypeCd").getAsString().equals("01")) {
                        label = own;
                    }
                }
            }
            record = new JsonObject();
            record.addProperty("workRecId", "r" + nextId++);
            record.addProperty("recPrsnId", owner);
            record.addProperty("clfcId", label.get("clfcId").getAsString());
            record.addProperty("clfcNm", label.get("clfcNm").getAsString());
            record.addProperty("issueTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            record.add("atachList", new JsonArray());
            records.add(record);
        } else {
            record = ownRecord(owner, request.param("workRecId"));
            if (record == null) {
                return rtnCd("02");
            }
        }
        record.addProperty("workRecTitleNm", request.param("workRecTitleNm"));
        record.addProperty("workRecCntt", request.param("workRecCntt"));
        JsonArray atachList = record.getAsJsonArray("atachList");
        for (String name : new TreeMap<>(request.files).keySet()) {
            String fileNm = request.param(name);
            String path = "workrec/" + record.get("workRecId").getAsString() + "/" + fileNm;
            backend.files.put(path, request.files.get(name));
            JsonObject file = new JsonObject();
            file.addProperty("fileSeqno", String.valueOf(atachList.size() + 1));
            file.addProperty("fileStoPath", path);
            file.addProperty("fileNm", fileNm);
            file.addProperty("fileTypeCd", fileNm.matches("(?i).*\\.(jpe?g|png)") ? "01" : "02");
            file.addProperty("picMgtTypeCd", "");
            file.addProperty("fileDesc", "");
            atachList.add(file);
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("rtnCd", "00");
        bean.addProperty("workRecId", record.get("workRecId").getAsString());
        return backend.ok(bean);
    }

    /** workRecIds "a,b": every id must name one of the account's records, else nothing is deleted. */
    private String delete(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        List<JsonObject> doomed = new ArrayList<>();
        for (String id : request.param("workRecIds").split(",", -1)) {
            JsonObject record = ownRecord(owner, id);
            if (record == null) {
                return rtnCd("02");
            }
            doomed.add(record);
        }
        records.removeAll(doomed);
        return rtnCd("00");
    }

    /** recCllist [{clfcId, mdyclfcId, workRecId}]: each record to the label mdyclfcId. */
    private String move(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        JsonArray moves = JsonParser.parseString(request.param("recCllist")).getAsJsonArray();
        for (JsonElement move : moves) {
            JsonObject m = move.getAsJsonObject();
            if (ownRecord(owner, m.get("workRecId").getAsString()) == null
                    || ownLabel(owner, m.get("mdyclfcId").getAsString()) == null) {
                return rtnCd("02");
            }
        }
        for (JsonElement move : moves) {
            JsonObject m = move.getAsJsonObject();
            JsonObject label = ownLabel(owner, m.get("mdyclfcId").getAsString());
            JsonObject record = ownRecord(owner, m.get("workRecId").getAsString());
            record.addProperty("clfcId", label.get("clfcId").getAsString());
            record.addProperty("clfcNm", label.get("clfcNm").getAsString());
        }
        return rtnCd("00");
    }

    // ---- labels ----

    /** The account's labels in order, each with cnnt, its number of records. */
    private String labelList(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        JsonArray beans = new JsonArray();
        for (JsonObject label : labels(owner)) {
            int count = 0;
            for (JsonObject record : records) {
                if (record.get("clfcId").getAsString().equals(label.get("clfcId").getAsString())) {
                    count++;
                }
            }
            JsonObject row = label.deepCopy();
            row.addProperty("cnnt", String.valueOf(count));
            beans.add(row);
        }
        JsonObject answer = JsonParser.parseString(backend.ok(new JsonObject())).getAsJsonObject();
        answer.add("beans", beans);
        return answer.toString();
    }

    /** clfcNm, argeSeqno: a new label of the account's own (type 02); names are unique. */
    private String addLabel(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        String name = request.param("clfcNm").trim();
        JsonObject bean = new JsonObject();
        for (JsonObject label : labels(owner)) {
            if (label.get("clfcNm").getAsString().equals(name)) {
                name = "";
            }
        }
        if (name.isEmpty()) {
            bean.addProperty("inRows", "0");
            bean.addProperty("clfcId", "");
            return backend.ok(bean);
        }
        JsonObject label = new JsonObject();
        label.addProperty("clfcId", "c" + nextId++);
        label.addProperty("clfcNm", name);
        label.addProperty("ownerId", owner);
        label.addProperty("configTypeCd", "02");
        label.addProperty("argeSeqno", String.valueOf(request.intParam("argeSeqno", labels(owner).size() + 1)));
        labels.add(label);
        bean.addProperty("inRows", "1");
        bean.addProperty("clfcId", label.get("clfcId").getAsString());
        return backend.ok(bean);
    }

    /** recCllist [{clfcNm, clfcId, configTypeCd, argeSeqno}]: new names and order; inRows counts the labels changed. */
    private String updateLabels(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        int rows = 0;
        for (JsonElement item : JsonParser.parseString(request.param("recCllist")).getAsJsonArray()) {
            JsonObject sent = item.getAsJsonObject();
            JsonObject label = ownLabel(owner, sent.get("clfcId").getAsString());
            if (label != null) {
                label.addProperty("clfcNm", sent.get("clfcNm").getAsString());
                label.addProperty("argeSeqno", sent.get("argeSeqno").getAsString());
                for (JsonObject record : records) {
                    if (record.get("clfcId").getAsString().equals(label.get("clfcId").getAsString())) {
                        record.addProperty("clfcNm", label.get("clfcNm").getAsString());
                    }
                }
                rows++;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("inRows", String.valueOf(rows));
        return backend.ok(bean);
    }

    /** clfcId "a,b,": the account's own labels (type 02) go, with their records; sucNum counts them. */
    private String deleteLabels(Backend.Request request) {
        String owner = owner(request);
        if (owner == null) {
            return notLoggedIn();
        }
        int count = 0;
        for (String id : request.param("clfcId").split(",")) {
            JsonObject label = ownLabel(owner, id);
            if (label != null && label.get("configTypeCd").getAsString().equals("02")) {
                labels.remove(label);
                records.removeIf(record -> record.get("clfcId").getAsString().equals(id));
                count++;
            }
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("sucNum", String.valueOf(count));
        return backend.ok(bean);
    }
}
