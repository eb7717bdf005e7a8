package com.lorrotro.iqszclient.role;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrotro.iqszclient.registry.GistClient;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fetches user role labels from the Worker and keeps them in an in-memory cache.
 *
 * <p>The Worker must serve a {@code /roles} endpoint returning:</p>
 * <pre>{@code {"roles": {"PlayerName": "Developer", "AnotherPlayer": "Beta Tester"}}}</pre>
 *
 * <p>All fetches are non-blocking and run on a background thread.</p>
 */
@Environment(EnvType.CLIENT)
public final class RoleSystem {

    /**
     * Eagerly created singleton; it shares one cache and one HTTP client across all callers.
     */
    private static final RoleSystem INSTANCE = new RoleSystem();
    public static RoleSystem getInstance() { return INSTANCE; }

    /** Worker endpoint — returns {@code {"roles": {name: label, ...}}}. */
    private static final String ROLES_URL = GistClient.getWorkerUrl() + "/roles";

    /** Minimum age of the cache (5 minutes) before {@link #maybeScheduleRefresh()} fetches again. */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1_000L;

    /** Thread-safe single-entry cache. Empty = not yet loaded or failed. */
    private final AtomicReference<Map<String, String>> cache =
            new AtomicReference<>(Collections.emptyMap());

    /** Set while a fetch is running. */
    private final AtomicBoolean fetching       = new AtomicBoolean(false);
    /**
     * Zero means never fetched, so the first time check always passes.
     */
    private final AtomicLong    lastFetchMs    = new AtomicLong(0);

    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();

    private RoleSystem() {}

    /**
     * Returns the role label for the given player name, or {@code null} if none
     * is configured. The exact name is tried first, then its lower-cased form.
     *
     * <p>This is always fast and synchronous — it only reads the in-memory cache.</p>
     */
    public String getRoleLabel(String username) {
        // Null or empty names return null before the cache is read.
        if (username == null || username.isEmpty()) return null;
        Map<String, String> map = cache.get();
        // Exact match first
        String label = map.get(username);
        if (label != null) return label;
        // Case-insensitive fallback
        String lower = username.toLowerCase(Locale.ROOT);
        // Parsing stores a lower-cased key only when no earlier entry took it, so two names
        // differing only in case share the first label.
        return map.get(lower); // lower-cased keys are also stored at parse time
    }

    /**
     * Eagerly starts a background fetch. Safe to call once on client init
     * so the first {@link #getRoleLabel} call already has data.
     */
    public void initFetch() {
        fetchAsync(null, /*bustCache=*/ false);
    }

    /**
     * Forces an immediate refresh from the Worker, bypassing the TTL.
     * {@code onComplete} is invoked on a background thread after the fetch
     * resolves (success or failure). Safe to call from the client thread.
     */
    public void forceRefresh(Runnable onComplete) {
        // Clearing the timestamp and the flag lets the compare-and-set below succeed even while an
        // older fetch is running; both fetches may then finish and the later one overwrites the
        // cache.
        lastFetchMs.set(0);
        fetching.set(false); // allow a new fetch even if one is in flight
        fetchAsync(onComplete, /*bustCache=*/ true);
    }

    /** Returns {@code true} if a fetch is currently in progress. */
    public boolean isFetching() {
        return fetching.get();
    }

    // ------------------------------------------------------------------
    // Internal
    // ------------------------------------------------------------------

    private void maybeScheduleRefresh() {
        long now = System.currentTimeMillis();
        // The interval is measured from the last attempt, including failures, so errors also wait
        // five minutes before the next try.
        if (!fetching.get() && (now - lastFetchMs.get()) > REFRESH_INTERVAL_MS) {
            fetchAsync(null, /*bustCache=*/ false);
        }
    }

    private void fetchAsync(Runnable onComplete, boolean bustCache) {
        // Only one fetch starts at a time; a caller that loses the race still gets its callback,
        // right away on its own thread.
        if (!fetching.compareAndSet(false, true)) {
            if (onComplete != null) onComplete.run();
            return;
        }
        CompletableFuture.runAsync(() -> {
            try {
                // Append a cache-busting query param so intermediate CDNs/proxies
                // never serve a cached version of the roles response.
                String url = bustCache
                        ? ROLES_URL + "?t=" + System.currentTimeMillis()
                        : ROLES_URL;
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .timeout(Duration.ofSeconds(10))
                        .header("User-Agent", "KraveClient/1.0")
                        .header("X-Krave-Key", GistClient.getWorkerKey())
                        .header("Cache-Control", bustCache ? "no-cache, no-store" : "max-age=300")
                        .GET()
                        .build();

                HttpResponse<String> resp = httpClient.send(req, HttpResponse.BodyHandlers.ofString());
                if (resp.statusCode() == 200) {
                    Map<String, String> parsed = parseRoles(resp.body());
                    // The whole map is swapped atomically, so readers see either the old map or
                    // the new one.
                    cache.set(parsed);
                    lastFetchMs.set(System.currentTimeMillis());
                    System.out.println("[RoleSystem] Loaded " + parsed.size() + " role(s) from Worker.");
                } else {
                    System.err.println("[RoleSystem] Worker /roles returned HTTP " + resp.statusCode()
                            + ". Add a /roles route to your Cloudflare Worker that serves roles.json from the gist.");
                    lastFetchMs.set(System.currentTimeMillis()); // back off next retry
                }
            } catch (Exception e) {
                System.err.println("[RoleSystem] Fetch error: " + e.getMessage());
                lastFetchMs.set(System.currentTimeMillis()); // back off next retry
            } finally {
                // The flag clears before the callback runs, so the callback can start another
                // fetch.
                fetching.set(false);
                if (onComplete != null) onComplete.run();
            }
        });
    }

    /**
     * Parses the roles JSON. Accepts two formats:
     * <ol>
     *   <li><b>Wrapper format</b>: {@code {"roles": {"Name": "Label", ...}}}</li>
     *   <li><b>Flat format</b>: {@code {"Name": "Label", ...}} — top-level primitive values only.</li>
     * </ol>
     * Non-primitive values and entries with a blank name or label are skipped.
     */
    private static Map<String, String> parseRoles(String json) {
        Map<String, String> result = new HashMap<>();
        // Blank input returns an empty mutable map; the other paths return unmodifiable ones.
        if (json == null || json.isBlank()) return result;
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            // Prefer the "roles" sub-object if present
            JsonObject roles = root.has("roles")
                    ? root.getAsJsonObject("roles")
                    : root;
            // A "roles" value that is not an object makes getAsJsonObject throw; the catch below
            // then returns whatever was parsed so far, which is nothing.
            if (roles == null) return Collections.unmodifiableMap(result);
            for (Map.Entry<String, JsonElement> entry : roles.entrySet()) {
                if (!entry.getValue().isJsonPrimitive()) continue;
                String name  = entry.getKey().trim();
                String label = entry.getValue().getAsString().trim();
                if (name.isEmpty() || label.isEmpty()) continue;
                // Store both as-is (for exact match) and lower-cased (for fallback)
                result.put(name, label);
                result.putIfAbsent(name.toLowerCase(Locale.ROOT), label);
            }
        } catch (Exception ignored) {}
        return Collections.unmodifiableMap(result);
    }
}
