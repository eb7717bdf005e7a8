// Stand-in for the project's worker HTTP service (the Cloudflare Worker in front of the gist) that
// GistClient, PasswordClient, RoleSystem and DiscordWebhook talk to. It runs on loopback
// (127.0.0.1, a free port), keeps everything in memory and answers:
//   GET/PUT /players    the whole {"username": "playerId"} map
//   GET/PUT /passwords  the whole {"username": "password"} map
//   GET     /roles      {"roles": {"name": "label"}}, the wrapper format RoleSystem parses
//   POST    /notify     {"nickname": "...", "playerId": "..."}, recorded in order
// Every request must carry X-Krave-Key equal to the key given to start(key), or gets 401.
// It serves no premium list and never marks anyone premium or paid.
package worker;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WorkerStandIn {

    private static final Gson GSON = new Gson();

    private final String key;
    private final HttpServer server;
    private final ExecutorService executor;

    private final Map<String, String> players   = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> roles     = new LinkedHashMap<>();
    /** Each received notification as {nickname, playerId}. */
    private final List<String[]> notifications = new ArrayList<>();

    private WorkerStandIn(String key) throws IOException {
        this.key = key == null ? "" : key;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        this.executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "worker-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    /** Starts a stand-in on 127.0.0.1 with a free port that accepts only the given key. */
    public static WorkerStandIn start(String key) throws IOException {
        WorkerStandIn w = new WorkerStandIn(key);
        w.server.start();
        return w;
    }

    /** Base URL without trailing slash, e.g. http://127.0.0.1:41234 (for -Diqsz.workerUrl). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ── Seeding and reading back (for tests) ─────────────────────────────────

    public synchronized void putPlayer(String username, String playerId) { players.put(username, playerId); }
    public synchronized void putPassword(String username, String password) { passwords.put(username, password); }
    public synchronized void putRole(String username, String label) { roles.put(username, label); }

    public synchronized Map<String, String> players()   { return new LinkedHashMap<>(players); }
    public synchronized Map<String, String> passwords() { return new LinkedHashMap<>(passwords); }
    public synchronized List<String[]> notifications()  { return new ArrayList<>(notifications); }

    // ── HTTP ─────────────────────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!key.equals(ex.getRequestHeaders().getFirst("X-Krave-Key"))) {
                send(ex, 401, "{\"error\":\"unauthorized\"}");
                return;
            }
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            switch (path) {
                case "/players"   -> mapEndpoint(ex, method, body, players);
                case "/passwords" -> mapEndpoint(ex, method, body, passwords);
                case "/roles" -> {
                    if (!method.equals("GET")) { send(ex, 405, "{\"error\":\"method\"}"); return; }
                    JsonObject root = new JsonObject();
                    synchronized (this) { root.add("roles", GSON.toJsonTree(roles)); }
                    send(ex, 200, GSON.toJson(root));
                }
                case "/notify" -> {
                    if (!method.equals("POST")) { send(ex, 405, "{\"error\":\"method\"}"); return; }
                    JsonObject o = parseObject(body);
                    String nick = o == null ? null : stringField(o, "nickname");
                    String id   = o == null ? null : stringField(o, "playerId");
                    if (nick == null || id == null) { send(ex, 400, "{\"error\":\"bad body\"}"); return; }
                    synchronized (this) { notifications.add(new String[]{nick, id}); }
                    send(ex, 200, "{\"ok\":true}");
                }
                default -> send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":\"internal\"}");
        } finally {
            ex.close();
        }
    }

    /** GET returns the whole map; PUT replaces it with a flat object of string values. */
    private void mapEndpoint(HttpExchange ex, String method, String body, Map<String, String> map) throws IOException {
        switch (method) {
            case "GET" -> {
                String json;
                synchronized (this) { json = GSON.toJson(map); }
                send(ex, 200, json);
            }
            case "PUT" -> {
                JsonObject o = parseObject(body);
                if (o == null) { send(ex, 400, "{\"error\":\"bad body\"}"); return; }
                Map<String, String> next = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    if (!e.getValue().isJsonPrimitive() || !e.getValue().getAsJsonPrimitive().isString()) {
                        send(ex, 400, "{\"error\":\"values must be strings\"}");
                        return;
                    }
                    next.put(e.getKey(), e.getValue().getAsString());
                }
                synchronized (this) { map.clear(); map.putAll(next); }
                send(ex, 200, "{\"ok\":true}");
            }
            default -> send(ex, 405, "{\"error\":\"method\"}");
        }
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String stringField(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() ? e.getAsString() : null;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
