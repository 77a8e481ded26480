/*
 * Backend stand-in (not the real server): a small HTTP + socket.io server for the app's REST paths
 * and socket events. State lives in memory, seeded from seed.json; every answer is computed from
 * that state and the request. Run: BackendServer [httpPort] [socketPort].
 */
package com.torleto.pt.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** the whole state, from seed.json */
    public final JsonObject db;
    /** captcha, SMS codes and login: other routes use its checks */
    public final AccountRoutes account;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    /** OSS objects by "bucket/key" */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<Integer, List<SocketIOClient>> clients = new ConcurrentHashMap<>();
    private HttpServer http;
    private SocketIOServer socket;
    private int nextId = 10000;

    public interface Route {
        Object handle(Call call);
    }

    public BackendServer() {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("seed.json");
        db = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        account = new AccountRoutes(this);
        account.register();
        new WorkbenchRoutes(this).register();
        new ApprovalRoutes(this).register();
        new ProjectRoutes(this).register();
        new ChatRoutes(this).register();
        new ContactRoutes(this).register();
        new AttendanceRoutes(this).register();
        new SettingsRoutes(this).register();
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("backend stand-in: http://127.0.0.1:" + server.httpPort() + "/ socket http://127.0.0.1:" + server.socketPort() + "/");
    }

    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    public void start(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        // a port that an earlier server closed may still hold TIME_WAIT connections
        config.getSocketConfig().setReuseAddress(true);
        socket = new SocketIOServer(config);
        socket.addConnectListener(client -> {
            Integer userId = userOf(client.getHandshakeData().getSingleUrlParam("token"));
            if (userId == null) {
                client.disconnect();
                return;
            }
            client.set("userId", userId);
            clients.computeIfAbsent(userId, k -> new ArrayList<>()).add(client);
        });
        socket.addDisconnectListener(client -> {
            Integer userId = client.get("userId");
            if (userId != null && clients.containsKey(userId)) {
                clients.get(userId).remove(client);
            }
        });
        new SocketEvents(this).register(socket);
        socket.start();
    }

    public void stop() {
        if (socket != null) {
            socket.stop();
        }
        if (http != null) {
            http.stop(0);
        }
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return socket.getConfiguration().getPort();
    }

    /** adds the top-level lists of another seed file (an area's own data) to the state */
    public void loadSeed(String resource) {
        InputStream in = BackendServer.class.getClassLoader().getResourceAsStream(resource);
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            db.add(e.getKey(), e.getValue());
        }
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public synchronized int newId() {
        return ++nextId;
    }

    /** sends a socket event to every connection of a user */
    public void emitTo(int userId, String event, Object data) {
        for (SocketIOClient client : clients.getOrDefault(userId, new ArrayList<>())) {
            client.sendEvent(event, data);
        }
    }

    // ---- tokens and users

    public String newToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** drops every token of a user: later calls with them answer 10014 */
    public void dropTokens(int userId) {
        tokens.values().removeIf(id -> id == userId);
    }

    public Integer userOf(String authorization) {
        if (authorization == null) {
            return null;
        }
        String token = authorization.trim();
        int space = token.lastIndexOf(' ');
        return tokens.get(space < 0 ? token : token.substring(space + 1));
    }

    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    public JsonObject find(String list, String key, Object value) {
        for (JsonElement e : list(list)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject user(int userId) {
        return find("users", "userId", userId);
    }

    /** a page of rows as the app's paged beans read it: records, total, pages, current, size */
    public static JsonObject page(List<JsonObject> rows, int current, int size) {
        JsonObject page = new JsonObject();
        JsonArray records = new JsonArray();
        int from = Math.max(0, (current - 1) * size);
        for (int i = from; i < Math.min(rows.size(), from + size); i++) {
            records.add(rows.get(i));
        }
        page.add("records", records);
        page.addProperty("total", rows.size());
        page.addProperty("pages", (rows.size() + size - 1) / size);
        page.addProperty("current", current);
        page.addProperty("size", size);
        return page;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if ("PUT".equals(ex.getRequestMethod())) {
                boolean stored = ossPut(ex, path, body);
                reply(ex, stored ? 200 : 403, stored ? "" : "<Error><Code>AccessDenied</Code></Error>", "application/xml");
                return;
            }
            byte[] object = "GET".equals(ex.getRequestMethod()) ? objects.get(path) : null;
            if (object != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                reply(ex, 200, object, type == null ? "application/octet-stream" : type);
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
            JsonObject params = new JsonObject();
            readForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.contains("json") && !text.isEmpty()) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    params.add(e.getKey(), e.getValue());
                }
            } else if (type != null && type.contains("form-urlencoded")) {
                readForm(text, params);
            }
            Route route = routes.get(path);
            if (route == null) {
                reply(ex, 404, "{\"code\":404,\"msg\":\"no such path: " + path + "\"}", "application/json");
                return;
            }
            Integer userId = userOf(headers.get("Authorization"));
            Call call = new Call(path, params, headers, userId == null ? null : user(userId));
            JsonObject answer = new JsonObject();
            try {
                Object result;
                synchronized (this) {
                    if (call.user == null && !AccountRoutes.OPEN.contains(path)) {
                        throw new Call.Fail(10014, "登录已失效，请重新登录");
                    }
                    result = route.handle(call);
                }
                if (result instanceof Raw) {
                    reply(ex, 200, GSON.toJson(((Raw) result).body), "application/json");
                    return;
                }
                answer.addProperty("code", 200);
                answer.addProperty("msg", "操作成功");
                answer.add("data", GSON.toJsonTree(result));
            } catch (Call.Fail f) {
                answer.addProperty("code", f.code);
                answer.addProperty("msg", f.getMessage());
            }
            reply(ex, 200, GSON.toJson(answer), "application/json");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "{\"code\":500,\"msg\":\"" + e + "\"}", "application/json");
        }
    }

    /** a reply sent as it is, not wrapped in {code, msg, data} */
    public static class Raw {
        final Object body;

        public Raw(Object body) {
            this.body = body;
        }
    }

    private boolean ossPut(HttpExchange ex, String path, byte[] body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        JsonObject key = auth == null ? null : find("stsKeys", "accessKeyId", auth.replaceFirst("^OSS ", "").split(":")[0]);
        if (key == null || !key.get("securityToken").getAsString().equals(token)) {
            return false;
        }
        objects.put(path, body);
        return true;
    }

    private static void readForm(String text, JsonObject into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String text, String type) throws IOException {
        reply(ex, status, text.getBytes(StandardCharsets.UTF_8), type + "; charset=utf-8");
    }

    private static void reply(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }
}
