package com.lorrotro.iqszclient.premium;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Thread-safe singleton that tracks which in-game usernames have Krave Premium.
 *
 * Data source: a plain-text file hosted in a public GitHub repo.
 * Format: newline-separated nicknames (case-sensitive), optionally with | or , separators.
 *
 * No API key is needed — just set the raw GitHub URL below.
 *
 * Caching: the list is cached in memory and refreshed at most once per
 * {@link #REFRESH_INTERVAL_MS} (5 minutes).
 *
 * Usage:
 *   PremiumSystem.getInstance().isPremium("someNick")  // → boolean
 */
@Environment(EnvType.CLIENT)
public final class PremiumSystem {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final PremiumSystem INSTANCE = new PremiumSystem();
    public static PremiumSystem getInstance() { return INSTANCE; }

    // ── Config ────────────────────────────────────────────────────────────────
    // Raw GitHub URL to the plain-text premium list.
    private static final String PREMIUM_URL =
            "https://raw.githubusercontent.com/sample-dev/client/refs/heads/main/premium.txt";

    /**
     * 5 * 60 * 1000 = 300,000 ms. The L suffix keeps the product in long arithmetic.
     */
    private static final long REFRESH_INTERVAL_MS = 5 * 60 * 1000L; // 5 minutes

    // ── State ─────────────────────────────────────────────────────────────────
    /** The current set of premium nicknames. Replaced atomically on each refresh. */
    private final AtomicReference<Set<String>> cache = new AtomicReference<>(Collections.emptySet());

    /** True while a fetch is in flight (prevents overlapping requests). */
    private final AtomicBoolean fetching = new AtomicBoolean(false);

    /** Timestamp (ms) of last successful fetch. 0 = never fetched. */
    private final AtomicLong lastFetchMs = new AtomicLong(0L);

    private final HttpClient httpClient = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(6))
            .build();

    private PremiumSystem() {}

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Returns true if the given nickname is in the premium list.
     * If the cache is stale (older than {@link #REFRESH_INTERVAL_MS}), a background
     * refresh is kicked off asynchronously. The result in THIS call always reflects
     * the most recent cached data — the fetch does not block.
     */
    public boolean isPremium(String username) {
        // Null or empty names return false without starting a fetch.
        if (username == null || username.isEmpty()) return false;
        maybeScheduleRefresh();
        // Reads whatever set is current and does not wait for a fetch started above. Until the
        // first fetch succeeds, every name reads as not premium.
        return cache.get().contains(username);
    }

    /**
     * Starts an immediate background fetch of the premium list.
     */
    public void initFetch() {
        fetchAsync(null, false);
    }

    /**
     * Resets the refresh timer and the in-flight flag, then fetches from raw GitHub
     * bypassing caches, invoking {@code onComplete} on the background thread when done.
     */
    public void forceRefresh(Runnable onComplete) {
        // Clearing the flag lets this fetch start even while another is in flight. Whichever of
        // the two finishes last sets the cache.
        lastFetchMs.set(0L);
        fetching.set(false);
        fetchAsync(onComplete, true);
    }

    /** True while a background premium fetch is in flight. */
    public boolean isFetching() { return fetching.get(); }

    // ── Internals ─────────────────────────────────────────────────────────────

    private void maybeScheduleRefresh() {
        long now = System.currentTimeMillis();
        // With lastFetchMs at 0 the difference is huge, so the first call always fetches. Only a
        // successful fetch moves lastFetchMs, so after a failure the next call retries once the
        // failed attempt has ended.
        if (!fetching.get() && now - lastFetchMs.get() > REFRESH_INTERVAL_MS) {
            fetchAsync(null, false);
        }
    }

    private void fetchAsync(Runnable onComplete, boolean noCache) {
        // Only the caller that wins the CAS fetches. Losers still get onComplete run right away,
        // so no caller waits forever.
        if (!fetching.compareAndSet(false, true)) {
            if (onComplete != null) onComplete.run();
            return;
        }
        CompletableFuture.runAsync(() -> {
            try {
                // The timestamp parameter makes each forced URL unique, which gets past
                // intermediate caches.
                String url = noCache
                        ? PREMIUM_URL + "?t=" + System.currentTimeMillis()
                        : PREMIUM_URL;
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .timeout(Duration.ofSeconds(10))
                        .header("User-Agent", "KraveClient/1.0")
                        .header("Cache-Control", noCache ? "no-cache, no-store" : "max-age=300")
                        .GET()
                        .build();

                HttpResponse<String> resp = httpClient.send(req, HttpResponse.BodyHandlers.ofString());
                // Any other status leaves both the cache and the timestamp unchanged.
                if (resp.statusCode() == 200) {
                    cache.set(parseNames(resp.body()));
                    lastFetchMs.set(System.currentTimeMillis());
                }
            } catch (Exception ignored) {
                // Keep the old cache on error
            } finally {
                // The flag is cleared on every path, including exceptions. Otherwise no later
                // fetch could ever start.
                fetching.set(false);
                if (onComplete != null) onComplete.run();
            }
        });
    }

    /**
     * Splits the raw file content into nicknames.
     * Accepts newline-separated, space-separated, pipe-separated, or comma-separated formats.
     * Blank tokens and tokens outside 3–16 chars are ignored.
     */
    private static Set<String> parseNames(String raw) {
        Set<String> names = new HashSet<>();
        if (raw == null || raw.isBlank()) return names;
        // Runs of separators collapse into one split, so blank lines and "a,,b" give no empty
        // tokens. A leading separator gives one empty token, which the length check drops.
        String[] tokens = raw.split("[|,\\s\n\r\t]+");
        for (String token : tokens) {
            // Everything outside letters, digits and underscore is stripped before the length
            // check, so "Nick-01!" becomes "Nick01".
            String t = token.trim().replaceAll("[^a-zA-Z0-9_]", "");
            if (t.length() >= 3 && t.length() <= 16) names.add(t);
        }
        // Read-only, so readers of cache.get() cannot change the shared set.
        return Collections.unmodifiableSet(names);
    }
}
