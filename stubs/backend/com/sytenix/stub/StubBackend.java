/*
 * Stand-in for the app's HTTP backend (the real one cannot be had here): a small HTTP server on
 * loopback that serves the paths the app calls. It keeps in memory what the app sends and answers
 * from that and from the data file it is seeded with (stubs/backend/data.json): the accounts it
 * accepts, and the records lists start with. The tests start it in-process; alone it runs with
 * `mvn -Pbackend test -DskipTests`. The app finds it through SytenixConfig (system property
 * clink2.backend).
 */
package com.sytenix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubBackend {

    public static final int DEFAULT_PORT = 18080;
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** What one area of the app calls; each area registers its paths. */
    public interface Routes {
        void register(StubBackend backend);
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One request the app sent. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, List<String>> headers;
        public final byte[] body;
        /** The account of the session the request carries, or null. */
        public JsonObject account;

        Request(String method, String path, String rawQuery, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            parseForm(rawQuery, query);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The body as JSON (an empty object when there is none or it is not JSON). */
        public JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(text());
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (Exception e) {
                return new JsonObject();
            }
        }

        /** The body as a JSON array (empty when it is none). */
        public JsonArray jsonArray() {
            try {
                JsonElement element = JsonParser.parseString(text());
                return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
            } catch (Exception e) {
                return new JsonArray();
            }
        }

        /** A query parameter, else a form field of the body, else a JSON field of the body. */
        public String param(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            String contentType = header("Content-Type");
            if (contentType != null && contentType.contains("x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text(), form);
                return form.get(name);
            }
            JsonElement value = json().get(name);
            return value == null || value.isJsonNull() ? null
                    : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
            return null;
        }

        public String var(String name) {
            return vars.get(name);
        }
    }

    /** One answer. */
    public static class Reply {
        final int code;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        /** When set, sent as it is (e.g. a WebSocket upgrade) instead of code, type and body. */
        MockResponse raw;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method;
            this.open = open;
            this.handler = handler;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final JsonObject data;
    /** The accounts as the data file gives them; a reset undoes what the app changed (passwords). */
    private final JsonArray accounts;
    private final Map<String, JsonArray> collections = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicLong ids = new AtomicLong(1000);
    private MockWebServer server;
    /** The code of the last captcha image handed out; a log-in must repeat it. */
    private volatile String captcha;

    public StubBackend(JsonObject data) {
        this.data = data;
        this.accounts = data.getAsJsonArray("accounts").deepCopy();
        reset();
        for (Routes area : new Routes[]{new StartupRoutes(), new MainRoutes(), new MineRoutes(), new TelRoutes(),
                new CustomerRoutes(), new WorkOrderRoutes(), new SessionRoutes()}) {
            area.register(this);
        }
    }

    /**
     * Back to the state of the data file: seeded records only, nothing received. Open sessions
     * stay, as on a server that keeps running (expireSessions ends them).
     */
    public void reset() {
        data.add("accounts", accounts.deepCopy());
        collections.clear();
        JsonObject seeds = data.has("collections") ? data.getAsJsonObject("collections") : new JsonObject();
        for (Map.Entry<String, JsonElement> entry : seeds.entrySet()) {
            collections.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
        }
        received.clear();
        captcha = null;
    }

    /**
     * Reads the data file, and beside it each seed-*.json, whose "collections" add records to the
     * data file's.
     */
    public static StubBackend fromFile(File file) throws IOException {
        JsonObject data = read(file);
        JsonObject collections = data.has("collections") ? data.getAsJsonObject("collections") : new JsonObject();
        data.add("collections", collections);
        File[] seeds = file.getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File seed : seeds) {
                JsonObject more = read(seed).getAsJsonObject("collections");
                for (Map.Entry<String, JsonElement> entry : more.entrySet()) {
                    if (!collections.has(entry.getKey())) {
                        collections.add(entry.getKey(), new JsonArray());
                    }
                    collections.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
                }
            }
        }
        return new StubBackend(data);
    }

    private static JsonObject read(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Serves on a loopback port (0: a free one) with okhttp's MockWebServer, which keeps header names as written. */
    public StubBackend start(int port) throws IOException {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest recorded) {
                return serve(recorded);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    public void stop() throws IOException {
        if (server != null) {
            server.shutdown();
        }
    }

    public int port() {
        return server.getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Args: the port or the URL to serve (default 18080), the data file; serves until stopped. */
    public static void main(String[] args) throws Exception {
        String where = args.length > 0 ? args[0] : String.valueOf(DEFAULT_PORT);
        int port = where.contains("://") ? URI.create(where).getPort() : Integer.parseInt(where);
        File file = new File(args.length > 1 ? args[1] : "stubs/backend/data.json");
        StubBackend backend = fromFile(file).start(port);
        System.out.println("stub backend on " + backend.url());
        Thread.currentThread().join();
    }

    // ---- registration, used by the Routes of each area ----

    /** A path that needs a logged-in session (401 without one). */
    public void on(String method, String template, Handler handler) {
        routes.add(new Route(method, template, false, handler));
    }

    /** A path anybody may call (captcha, log-in). */
    public void open(String method, String template, Handler handler) {
        routes.add(new Route(method, template, true, handler));
    }

    // ---- state, for routes and tests ----

    public JsonObject data() {
        return data;
    }

    /** A collection of records (seeded from the data file, then changed by the app). */
    public JsonArray collection(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    /** Adds a record, giving it an id when it has none. */
    public JsonObject add(String collection, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", ids.incrementAndGet());
        }
        collection(collection).add(record);
        return record;
    }

    public JsonObject find(String collection, String field, String value) {
        for (JsonElement element : collection(collection)) {
            JsonObject record = element.getAsJsonObject();
            JsonElement v = record.get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    public JsonObject find(String collection, String id) {
        return find(collection, "id", id);
    }

    /** Copies every field of changes into record. */
    public static JsonObject merge(JsonObject record, JsonObject changes) {
        for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
            record.add(entry.getKey(), entry.getValue());
        }
        return record;
    }

    /** The records from offset, at most limit of them. */
    public static JsonArray page(JsonArray all, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < all.size() && page.size() < limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    /** Opens a session for an account; its token goes out as cookie and header. */
    public String openSession(JsonObject account) {
        String token = "T" + nextId() + Long.toHexString(System.nanoTime());
        sessions.put(token, account);
        return token;
    }

    public void closeSession(Request request) {
        String token = token(request);
        if (token != null) {
            sessions.remove(token);
        }
    }

    /** The soft phone's gateway (set by TelRoutes). */
    JanusGateway gateway;

    /** Restarts the soft phone's gateway: its open connections are closed. */
    public void restartGateway() {
        gateway.restart();
    }

    /** The called party of the soft phone's calls to this number hangs up. */
    public void farEndHangsUp(String number) {
        gateway.farEndHangsUp(number);
    }

    /** Ends every session, as a server does when they expire. */
    public void expireSessions() {
        sessions.clear();
    }

    public String captcha() {
        return captcha;
    }

    void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    /** Every request received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Keeps a message that came another way than HTTP (e.g. over the Janus WebSocket). */
    void record(String method, String path, String body) {
        received.add(new Request(method, path, null, Collections.emptyMap(), body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The last request to a path, or null. */
    public Request last(String method, String path) {
        List<Request> all = received();
        for (int i = all.size() - 1; i >= 0; i--) {
            Request r = all.get(i);
            if (r.method.equals(method) && r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    // ---- replies ----

    /** The app's common envelope: status and code 200, the result. */
    public static Reply ok(Object result) {
        return ok(result, "OK");
    }

    /** The envelope with the message a caller compares ("OK" on the old paths, "成功" on RAM). */
    public static Reply ok(Object result, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("code", 200);
        body.addProperty("message", message);
        body.add("result", result instanceof JsonElement ? (JsonElement) result
                : result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
        return json(200, body);
    }

    /** The envelope with a refusal: HTTP 200, the given status and code, the message. */
    public static Reply refuse(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("code", status);
        body.addProperty("message", message);
        return json(200, body);
    }

    /** An HTTP error; 4xx carry "message", 5xx "error" as the app reads them. */
    public static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty(code >= 500 ? "error" : "message", message);
        return json(code, body);
    }

    public static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    // ---- serving ----

    /** The session token the request carries (header or TSESSIONID cookie). */
    static String token(Request request) {
        for (String name : new String[]{"tsessionid", "authToken"}) {
            String value = request.header(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        String cookies = request.header("Cookie");
        if (cookies != null) {
            for (String part : cookies.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("TSESSIONID")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private MockResponse serve(RecordedRequest recorded) {
        Reply reply;
        try {
            URI uri = URI.create(recorded.getPath());
            Buffer body = recorded.getBody();
            Request request = new Request(recorded.getMethod(), uri.getPath(), uri.getRawQuery(),
                    recorded.getHeaders().toMultimap(), body.readByteArray());
            try {
                reply = dispatch(request);
            } finally {
                // Listed once answered: whoever sees a request here sees what it changed.
                received.add(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        if (reply.raw != null) {
            return reply.raw;
        }
        MockResponse response = new MockResponse().setResponseCode(reply.code)
                .setHeader("Content-Type", reply.contentType).setBody(new Buffer().write(reply.body));
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            response.addHeader(header.getKey(), header.getValue());
        }
        return response;
    }

    Reply dispatch(Request request) throws Exception {
        String token = token(request);
        request.account = token == null ? null : sessions.get(token);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(request.path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(request.method)) {
                continue;
            }
            if (!route.open && request.account == null) {
                return error(401, "登录已过期");
            }
            for (int i = 0; i < route.names.size(); i++) {
                request.vars.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
            }
            return route.handler.handle(request);
        }
        return error(pathKnown ? 405 : 404, "no such path: " + request.method + " " + request.path);
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            } catch (Exception e) {
                into.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
    }
}
