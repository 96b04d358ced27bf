/*
 * Stand-in for the e-learning server behind /WebApi/mobile/* that the app talks to (the real one can't be had).
 * A small working replacement on the JDK's HTTP server and Gson: it keeps its data in memory, seeded from the
 * seed-*.json files beside this file, and does the real work of each endpoint on it. Each area's endpoints are
 * registered by its own class (AccountApi, CourseApi, ...); the helpers they share are here.
 * Envelope: {"Type":1|0|401,"Message":...,"Data":...}.
 * Run: java server.ElearningServer [port] [seedDir]  (no port: a free one).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ElearningServer {

    public static final String DEFAULT_SEED_DIR = "stubs/server";

    /** One endpoint: returns the envelope's Data (or a Raw body); throws Refused for Type 0, Unauthorized for 401. */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** Type 0 answer with a message. */
    public static class Refused extends Exception {
        public Refused(String message) {
            super(message);
        }
    }

    /** Type 401 answer. */
    public static class Unauthorized extends Exception {
        public Unauthorized() {
            super("登录已失效，请重新登录");
        }
    }

    /** A successful answer with a message of its own. */
    public static class Ok {
        final Object data;
        final String message;

        public Ok(Object data, String message) {
            this.data = data;
            this.message = message;
        }
    }

    /** A body that is not the envelope: a page, a file, a text. */
    public static class Raw {
        final String contentType;
        final byte[] body;
        /** the status: 200, or 206 for a part */
        int code = 200;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request. */
    public class Call {
        public final String path;
        /** the part of the path behind a prefix route */
        public final String rest;
        public final Map<String, String> params;
        public final JsonElement json;
        final HttpExchange exchange;
        public final Map<String, String> responseHeaders = new LinkedHashMap<>();

        Call(HttpExchange exchange, String path, String rest, Map<String, String> params, JsonElement json) {
            this.exchange = exchange;
            this.path = path;
            this.rest = rest;
            this.params = params;
            this.json = json;
        }

        /** a param, "" when missing */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String token() {
            return header("ASPXAUTH");
        }

        /** the signed-in user's record (from db "Users"), or 401 */
        public JsonObject user() throws Unauthorized {
            String account = token() == null ? null : sessions.get(token());
            if (account == null) {
                throw new Unauthorized();
            }
            JsonObject u = userByAccount(account);
            if (u == null) {
                throw new Unauthorized();
            }
            return u;
        }

        /** the signed-in user's record, or null when no one is signed in */
        public JsonObject optionalUser() {
            try {
                return user();
            } catch (Unauthorized e) {
                return null;
            }
        }

        public int userId() throws Unauthorized {
            return user().get("UserId").getAsInt();
        }
    }

    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** all data, merged from the seed files; each area keeps its own top-level arrays */
    public final JsonObject db = new JsonObject();
    /** token -> account */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** account -> newest token */
    public final Map<String, String> latestLogin = new ConcurrentHashMap<>();
    final Map<String, Endpoint> routes = new HashMap<>();
    final Map<String, Endpoint> prefixes = new LinkedHashMap<>();
    HttpServer http;

    public ElearningServer() throws IOException {
        this(DEFAULT_SEED_DIR);
    }

    public ElearningServer(String seedDir) throws IOException {
        File[] seeds = new File(seedDir).listFiles((d, n) -> n.startsWith("seed-") && n.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File f : seeds) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    db.add(e.getKey(), e.getValue());
                }
            }
        }
        AccountApi.register(this);
        CourseApi.register(this);
        ExamApi.register(this);
        TrainingApi.register(this);
        ArticleApi.register(this);
    }

    /** an endpoint at /WebApi/mobile/NAME */
    public void on(String name, Endpoint endpoint) {
        routes.put("/WebApi/mobile/" + name, endpoint);
    }

    /** an endpoint at an exact path */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** an endpoint for every path that starts with prefix; Call.rest holds what follows */
    public void prefix(String prefix, Endpoint endpoint) {
        prefixes.put(prefix, endpoint);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject userByAccount(String account) {
        for (JsonElement e : table("Users")) {
            if (e.getAsJsonObject().get("Account").getAsString().equalsIgnoreCase(account)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the next id for a table whose rows hold an int field idField */
    public int nextId(String tableName, String idField) {
        int max = 0;
        for (JsonElement e : table(tableName)) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && !id.isJsonNull()) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** whether the user's Collections hold the object (ObjType, ObjId) */
    public boolean collected(int userId, int objType, int objId) {
        for (JsonElement e : table("Collections")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("UserId").getAsInt() == userId && c.get("ObjType").getAsInt() == objType
                    && c.get("ObjId").getAsInt() == objId) {
                return true;
            }
        }
        return false;
    }

    /**
     * comment rows as GetCommentList answers them, newest first: CommontId, the author's UserName and HeadImg,
     * CommentComtent, Createtime, Star; idField, contentField and timeField name the rows' own fields
     */
    public JsonArray commentList(List<JsonObject> comments, String idField, String contentField, String timeField) {
        comments.sort(Comparator.comparing((JsonObject c) -> str(c, timeField)).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject c : comments) {
            JsonObject u = find(table("Users"), "UserId", c.get("UserId").getAsInt());
            JsonObject item = new JsonObject();
            item.add("CommontId", c.get(idField));
            item.addProperty("UserName", u == null ? "" : str(u, "Username"));
            item.add("CommentComtent", c.get(contentField));
            item.add("Createtime", c.get(timeField));
            item.add("Star", c.get("Star"));
            item.addProperty("HeadImg", u == null ? "" : str(u, "Img"));
            list.add(item);
        }
        return list;
    }

    public static JsonObject wrap(String key, JsonArray list) {
        JsonObject o = new JsonObject();
        o.add(key, list);
        return o;
    }

    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static JsonObject find(JsonArray table, String idField, int id) {
        for (JsonElement e : table) {
            JsonElement v = e.getAsJsonObject().get(idField);
            if (v != null && !v.isJsonNull() && v.getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the table's rows as a list */
    public static List<JsonObject> all(JsonArray table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** id and the ids of all rows below it in a table whose rows name their parent's id in ParentId */
    public static Set<Integer> subtree(JsonArray table, String idField, int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (JsonElement e : table) {
                JsonObject row = e.getAsJsonObject();
                if (ids.contains(row.get("ParentId").getAsInt()) && ids.add(row.get(idField).getAsInt())) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    /** page number page (from 1) of the rows, size rows a page */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.min(rows.size(), (page - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** whether one of the fields holds the keyword (already lower case), case aside; "" matches all */
    public static boolean matches(String keyword, JsonObject row, String... fields) {
        if (keyword.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (str(row, f).toLowerCase().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** the text as a number, 0 when it is none */
    public static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public JsonElement toJson(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : gson.toJsonTree(o);
    }

    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            JsonElement json = null;
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && !text.trim().isEmpty()) {
                json = JsonParser.parseString(text);
            } else {
                parseForm(text, params);
            }
            Endpoint endpoint = routes.get(path);
            String rest = "";
            if (endpoint == null) {
                for (Map.Entry<String, Endpoint> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        endpoint = e.getValue();
                        rest = path.substring(e.getKey().length());
                        break;
                    }
                }
            }
            if (endpoint == null) {
                send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(ex, path, rest, params, json);
            JsonObject envelope = new JsonObject();
            try {
                Object data;
                synchronized (this) {
                    data = endpoint.handle(call);
                }
                if (data instanceof Raw) {
                    ex.getResponseHeaders().putAll(headers(call));
                    send(ex, ((Raw) data).code, ((Raw) data).contentType, ((Raw) data).body);
                    return;
                }
                envelope.addProperty("Type", 1);
                if (data instanceof Ok) {
                    envelope.addProperty("Message", ((Ok) data).message);
                    data = ((Ok) data).data;
                } else {
                    envelope.addProperty("Message", "成功");
                }
                envelope.add("Data", data == null ? null : toJson(data));
            } catch (Unauthorized e) {
                envelope.addProperty("Type", 401);
                envelope.addProperty("Message", e.getMessage());
            } catch (Refused e) {
                envelope.addProperty("Type", 0);
                envelope.addProperty("Message", e.getMessage());
            }
            ex.getResponseHeaders().putAll(headers(call));
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, java.util.List<String>> headers(Call call) {
        Map<String, java.util.List<String>> h = new HashMap<>();
        for (Map.Entry<String, String> e : call.responseHeaders.entrySet()) {
            h.put(e.getKey(), java.util.Collections.singletonList(e.getValue()));
        }
        return h;
    }

    static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!k.isEmpty()) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** a new session for the account; the newest one is the account's online one */
    public String newSession(String account) {
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(token, account);
        latestLogin.put(account.toLowerCase(), token);
        return token;
    }

    public static void main(String[] args) throws IOException {
        ElearningServer server = new ElearningServer(args.length > 1 ? args[1] : DEFAULT_SEED_DIR);
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("e-learning server stand-in on http://127.0.0.1:" + port);
    }
}
