/*
 * Stand-in for the app's own backend server, which can't be had: a small working replacement on the JDK's
 * com.sun.net.httpserver, started in the same JVM by the tests and the start command on the address that
 * src/main/assets/hostconfig.json gives. It keeps records in memory in named collections of JSON objects, loaded
 * at start from a JSON data file ({"collection": [ {...}, ... ], ...}) and changed by the app's writes. Each module's
 * routes are in their own file (*Routes.java); an unknown route answers 404.
 */
package com.synero.stub.server;

import com.google.gson.Gson;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18080;
    public static final Gson GSON = new Gson();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A request as a route sees it. */
    public static class Req {
        public String method, path;
        public final Map<String, String> params = new LinkedHashMap<>();   // path, query and form values
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();     // multipart parts with a file name
        public final Map<String, String> fileNames = new LinkedHashMap<>();
        public final Map<String, String> signed = new LinkedHashMap<>();   // query and url-encoded form values, which the signature covers
        public byte[] body = new byte[0];
        public JsonObject user;                                             // the signed-in user, from the token

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key, String.valueOf(def)));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
        }
    }

    /** A raw answer: status, content type and bytes. */
    public static class Raw {
        final int status;
        final String type;
        final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{([a-zA-Z_]+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer("/?");
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.toString().replaceFirst("^/\\?/", "/?"));
        }
    }

    public final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    public final Map<String, byte[]> blobs = new ConcurrentHashMap<>();     // uploaded bytes by file id
    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;
    private long ids = 100000;

    public static Backend start(File dataFile) throws IOException {
        return start(JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public static Backend start(JsonObject data) throws IOException {
        Backend b = new Backend();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            List<JsonObject> list = b.coll(e.getKey());
            for (JsonElement o : e.getValue().getAsJsonArray()) {
                list.add(o.getAsJsonObject());
            }
        }
        CoreRoutes.register(b);
        ShortVideoRoutes.register(b);
        MasterShowRoutes.register(b);
        BbsRoutes.register(b);
        ShaiBarRoutes.register(b);
        TvRoutes.register(b);
        NewsRoutes.register(b);
        PersonalRoutes.register(b);
        PersonalMoreRoutes.register(b);
        MainRoutes.register(b);
        RoomSocketPeer.start(b);
        b.server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        b.pool = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.pool);
        b.server.createContext("/", b::serve);
        b.server.start();
        return b;
    }

    public void stop() {
        server.stop(0);
        RoomSocketPeer.stop();
        pool.shutdownNow();
    }

    public static String baseUrl() {
        return "http://" + HOST + ":" + PORT + "/";
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public List<JsonObject> coll(String name) {
        return store.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    public synchronized String newId() {
        return String.valueOf(++ids);
    }

    public JsonObject find(String coll, String key, String value) {
        if (value == null) {
            return null;
        }
        synchronized (coll(coll)) {
            for (JsonObject o : coll(coll)) {
                if (o.has(key) && value.equals(o.get(key).getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    public List<JsonObject> filter(String coll, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (coll(coll)) {
            for (JsonObject o : coll(coll)) {
                if (value == null || (o.has(key) && value.equals(o.get(key).getAsString()))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** The envelope every answer of the app's API has. */
    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** One page of a list in the shape MetaData reads: items and _meta with the paging. */
    public static JsonObject page(List<JsonObject> all, Req req) {
        int size = Math.max(1, req.getInt("per-page", req.getInt("pagesize", req.getInt("page_size", req.getInt("limit", 20)))));
        int page = Math.max(1, req.getInt("page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            items.add(all.get(i));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("current_page", page);
        meta.addProperty("page_count", Math.max(1, (all.size() + size - 1) / size));
        meta.addProperty("total_count", all.size());
        meta.addProperty("per_page", size);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("_meta", meta);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            parseForm(ex.getRequestURI().getRawQuery(), req);
            req.body = readAll(ex.getRequestBody());
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req);
            }
            req.signed.putAll(req.params);
            if (type.startsWith("multipart/form-data")) {
                Multipart.parse(req, type);
            }
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(req.path);
                if (r.method.equals(req.method) && m.matches()) {
                    for (int i = 0; i < r.names.size(); i++) {
                        req.params.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                    }
                    Object answer = Users.checkSignature(this, req);
                    req.user = Users.current(this, req);
                    if (answer == null) {
                        answer = r.handler.handle(req);
                    }
                    if (answer instanceof Raw) {
                        send(ex, (Raw) answer);
                    } else {
                        send(ex, new Raw(200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8)));
                    }
                    return;
                }
            }
            send(ex, new Raw(404, "application/json; charset=utf-8", GSON.toJson(fail(404, "no route " + req.method + " " + req.path)).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            send(ex, new Raw(500, "application/json; charset=utf-8", GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void parseForm(String s, Req req) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            req.params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.bytes);
        }
    }
}
