package com.lorrotro.iqszclient.registry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client of the Worker that fronts the gist holding the canonical player store.
 *
 * <p>The Worker's base URL and key are deployment settings, not part of the mod: they come from
 * the system properties {@code iqsz.workerUrl} and {@code iqsz.workerKey}. With no URL set, every
 * call fails the way its caller expects (fetch → {@code null}, update → exceptional).</p>
 *
 * <p>Endpoints: {@code GET /players} returns the whole {@code {"username": "playerId", ...}} map,
 * {@code PUT /players} writes the whole map back. Every request carries {@code X-Krave-Key}.</p>
 */
@Environment(EnvType.CLIENT)
public final class GistClient {

    /**
     * Static methods only.
     */
    private GistClient() {}

    /** System property holding the Worker base URL, e.g. {@code https://worker.example}. */
    private static final String URL_PROPERTY = "iqsz.workerUrl";
    /** System property holding the value of the {@code X-Krave-Key} header. */
    private static final String KEY_PROPERTY = "iqsz.workerKey";

    /**
     * One shared client. The connect timeout is 8 s and each request also has its own 10 s limit.
     * HTTP/2 is offered, and the client falls back to HTTP/1.1 if the server does not take it.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .version(HttpClient.Version.HTTP_2)
            .build();

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ── Settings ─────────────────────────────────────────────────────────────

    /**
     * Worker base URL without trailing slash, or "" when not configured. Read on every call and
     * never throws, since RoleSystem uses it in a static initializer.
     */
    public static String getWorkerUrl() {
        try {
            String url = System.getProperty(URL_PROPERTY, "").trim();
            while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
            return url;
        } catch (Exception e) {
            return "";
        }
    }

    /** Value for the {@code X-Krave-Key} header, or "" when not configured. */
    public static String getWorkerKey() {
        try {
            return System.getProperty(KEY_PROPERTY, "").trim();
        } catch (Exception e) {
            return "";
        }
    }

    // ── Players ──────────────────────────────────────────────────────────────

    /**
     * Fetches the player store (username → playerId). Completes with a mutable map, or with
     * {@code null} on any error: callers must never take an error for an empty store.
     */
    public static CompletableFuture<Map<String, String>> fetchPlayers() {
        return fetchMap("/players", "[GistClient]");
    }

    /**
     * Writes the whole player map back. Completes exceptionally unless the Worker answers 2xx,
     * so nothing chained after it (the new-player notification) runs on failure.
     */
    public static CompletableFuture<Void> updatePlayers(Map<String, String> players) {
        return putMap("/players", players, "[GistClient]");
    }

    /**
     * Returns a new numeric player ID that is not among the existing ones: six digits, or eight
     * if six keep colliding.
     */
    public static String generateUniqueId(Collection<String> existingIds) {
        // A null collection counts as no existing IDs. The copy into a set keeps each lookup
        // constant-time.
        Set<String> taken = existingIds == null ? Set.of() : new HashSet<>(existingIds);
        // After 64 collisions among six-digit IDs it moves to 10000000..99999999. It never returns
        // an ID that is in the set.
        for (int attempt = 0; ; attempt++) {
            // 100000..999999, so the ID never starts with 0 and has a fixed width.
            String id = attempt < 64
                    ? String.valueOf(100_000 + RANDOM.nextInt(900_000))
                    : String.valueOf(10_000_000 + RANDOM.nextInt(90_000_000));
            if (!taken.contains(id)) return id;
        }
    }

    // ── JSON ─────────────────────────────────────────────────────────────────

    /**
     * Escapes a string for use inside a JSON string literal (the quotes are not added).
     * Null gives "".
     */
    public static String escapeJson(String s) {
        if (s == null) return "";
        // Eight extra chars leave room for a few escapes before the builder has to grow.
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"'  -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    // ── Shared with PasswordClient ───────────────────────────────────────────

    /**
     * GETs a flat {@code {"name": "value", ...}} map from the Worker. Completes with a mutable map,
     * or with {@code null} on a missing URL, a non-200 answer, or a body that is not such a map
     * (a partial map could later be written back over the full one).
     */
    static CompletableFuture<Map<String, String>> fetchMap(String path, String tag) {
        // The URL is read on every call, so changing the property takes effect on the next
        // request.
        String base = getWorkerUrl();
        if (base.isEmpty()) {
            System.err.println(tag + " Worker URL not set (-D" + URL_PROPERTY + "); GET " + path + " skipped");
            return CompletableFuture.completedFuture(null);
        }
        HttpRequest req;
        try {
            // URI.create throws on a malformed base URL; that is caught below, so the caller gets
            // null rather than an exception.
            req = HttpRequest.newBuilder()
                    .uri(URI.create(base + path))
                    .header("X-Krave-Key", getWorkerKey())
                    .header("User-Agent", "KraveClient/1.0")
                    .header("Cache-Control", "no-cache")
                    .timeout(Duration.ofSeconds(10))
                    .GET()
                    .build();
        } catch (Exception e) {
            System.err.println(tag + " Bad Worker URL: " + e.getMessage());
            return CompletableFuture.completedFuture(null);
        }
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenApply(resp -> {
                    // GET accepts exactly 200 and nothing else, while putMap accepts any 2xx.
                    if (resp.statusCode() != 200) {
                        System.err.println(tag + " GET " + path + " failed: HTTP " + resp.statusCode());
                        return null;
                    }
                    Map<String, String> map = parseFlatMap(resp.body());
                    if (map == null) System.err.println(tag + " GET " + path + " returned an unreadable body");
                    return map;
                })
                .exceptionally(e -> {
                    System.err.println(tag + " GET " + path + " error: " + e.getMessage());
                    return null;
                });
    }

    /** PUTs the whole map as JSON. Completes exceptionally on a missing URL or a non-2xx answer. */
    static CompletableFuture<Void> putMap(String path, Map<String, String> map, String tag) {
        String base = getWorkerUrl();
        if (base.isEmpty()) {
            System.err.println(tag + " Worker URL not set (-D" + URL_PROPERTY + "); PUT " + path + " skipped");
            // A failed future rather than null, so stages chained with thenCompose or thenRun are
            // skipped.
            return CompletableFuture.failedFuture(new IllegalStateException("Worker URL not set"));
        }
        HttpRequest req;
        try {
            req = HttpRequest.newBuilder()
                    .uri(URI.create(base + path))
                    .header("X-Krave-Key", getWorkerKey())
                    .header("Content-Type", "application/json; charset=utf-8")
                    .header("User-Agent", "KraveClient/1.0")
                    .timeout(Duration.ofSeconds(10))
                    .PUT(HttpRequest.BodyPublishers.ofString(GSON.toJson(map)))
                    .build();
        } catch (Exception e) {
            System.err.println(tag + " Bad Worker URL: " + e.getMessage());
            return CompletableFuture.failedFuture(e);
        }
        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenAccept(resp -> {
                    if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                        System.err.println(tag + " PUT " + path + " failed: HTTP " + resp.statusCode());
                        // Throwing inside thenAccept completes the returned future exceptionally,
                        // wrapped in a CompletionException.
                        throw new IllegalStateException("PUT " + path + " returned HTTP " + resp.statusCode());
                    }
                });
    }

    /** Parses {@code {"k": "v", ...}}; null if the body is not an object of primitive values. */
    private static Map<String, String> parseFlatMap(String json) {
        try {
            // A null or empty body does not parse to an object, so it ends in null either way.
            JsonElement root = JsonParser.parseString(json == null ? "" : json);
            if (!root.isJsonObject()) return null;
            JsonObject obj = root.getAsJsonObject();
            Map<String, String> out = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                // A nested value rejects the whole body, not just that entry, and a JSON null does
                // the same. Numbers and booleans keep their text, e.g. 123456 becomes "123456".
                if (!e.getValue().isJsonPrimitive()) return null;
                out.put(e.getKey(), e.getValue().getAsString());
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
