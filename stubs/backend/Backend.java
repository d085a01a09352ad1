// Stand-in for the app's backend server, which can't be had here: a small working replacement on
// the JDK's HTTP server, with an in-memory store seeded from seed.json beside this file. Each area
// of the app has its own file here that registers its endpoints; endpoints are named after the
// last part of their ApiUrls address. The request "sign" is not checked.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {

    /** One endpoint: answers a request with the JSON text it returns. */
    public interface Endpoint {
        String answer(Request request) throws Exception;
    }

    /** A request's parameters (query, form or multipart), files and session. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        String sessionId;
        String newSessionId;
        final Backend backend;

        Request(Backend backend) {
            this.backend = backend;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The account logged in on this request's session, or null. */
        public JsonObject account() {
            return sessionId == null ? null : backend.sessions.get(sessionId);
        }

        /** Starts a new session for the account; its cookie goes out with the answer. */
        public void logIn(JsonObject account) {
            newSessionId = UUID.randomUUID().toString();
            sessionId = newSessionId;
            backend.sessions.put(newSessionId, account);
        }
    }

    public final Gson gson = new Gson();
    public final JsonObject seed;
    public final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Files served under /files/, by path. */
    public final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public AccountApi accounts;
    public StatsApi stats;
    public HelpApi helpreq;
    public HouseholdApi households;
    public WelfareApi welfare;
    public FeedbackApi feedback;
    public SignApi signin;
    public SmsApi sms;
    public ProjectApi projects;
    public LedgerApi ledger;
    public NewsApi news;
    public CaseApi cases;
    public RecordApi records;
    public VillageApi village;

    public Backend() {
        seed = JsonParser.parseReader(new InputStreamReader(
                Backend.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        reset();
    }

    /** Drops every change and session: the store is as seeded again. */
    public synchronized void reset() {
        sessions.clear();
        files.clear();
        endpoints.clear();
        accounts = new AccountApi(this);
        feedback = new FeedbackApi(this);
        signin = new SignApi(this);
        sms = new SmsApi(this);
        ledger = new LedgerApi(this);
        news = new NewsApi(this);
        cases = new CaseApi(this);
        records = new RecordApi(this);
        welfare = new WelfareApi(this);
        projects = new ProjectApi(this);
        village = new VillageApi(this);
        stats = new StatsApi(this);
        helpreq = new HelpApi(this);
        households = new HouseholdApi(this);
    }

    public void endpoint(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Starts on 127.0.0.1 at the port given, or a free one for 0. */
    public Backend start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's setting "fupin.server" is pointed at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] file = files.get(path.replaceFirst("^/files/+", ""));   // also files//pic/..., as the progress screens ask
                reply(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
                return;
            }
            Request request = new Request(this);
            readParams(exchange, request);
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) {
                        request.sessionId = kv[1];
                    }
                }
            }
            Endpoint endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
            String answer;
            synchronized (this) {
                answer = endpoint == null ? null : endpoint.answer(request);
            }
            if (answer == null) {
                reply(exchange, 404, new byte[0], "text/plain");
                return;
            }
            if (request.newSessionId != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSessionId + "; Path=/");
            }
            reply(exchange, 200, answer.getBytes(StandardCharsets.UTF_8),
                    answer.startsWith("<") ? "text/html;charset=UTF-8" : "application/json;charset=UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } catch (Exception ignored) {
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void readParams(HttpExchange exchange, Request request) throws Exception {
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        }
    }

    private static void parseForm(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String part : text.split(delimiter)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.put(name, bytes);
                request.params.put(name, fileName);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** A row's field as text: "" where the row or the field is missing or null. */
    public static String str(JsonObject row, String key) {
        return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** The first row whose field is the value, or null. */
    public static JsonObject first(List<JsonObject> rows, String key, String value) {
        for (JsonObject row : rows) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    // ---- answers in the shape the app parses ----

    public String ok(Object bean) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", "0");
        answer.addProperty("returnMessage", "成功");
        answer.add("bean", bean instanceof JsonElement ? (JsonElement) bean : gson.toJsonTree(bean));
        return answer.toString();
    }

    public String fail(String code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("returnCode", code);
        answer.addProperty("returnMessage", message);
        answer.add("bean", new JsonObject());
        return answer.toString();
    }

    /** The rows from "start", at most "limit" of them. */
    public JsonArray page(List<JsonObject> rows, Request request) {
        int start = Math.max(0, request.intParam("start", 0));
        int limit = request.intParam("limit", rows.size());
        JsonArray page = new JsonArray();
        for (int i = start; i < rows.size() && i < start + limit; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    /** The seed's rows of one kind, copied so that changes stay in this run. */
    public List<JsonObject> seedRows(String kind) {
        List<JsonObject> rows = new ArrayList<>();
        if (seed.has(kind)) {
            for (JsonElement row : seed.getAsJsonArray(kind)) {
                rows.add(row.getAsJsonObject().deepCopy());
            }
        }
        return rows;
    }

    /** Starts the stand-in alone: java backend.Backend [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + backend.url());
    }
}
