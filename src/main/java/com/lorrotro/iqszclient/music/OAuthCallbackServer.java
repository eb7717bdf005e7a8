package com.lorrotro.iqszclient.music;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * One-shot local listener for the OAuth redirect of the music services' "Authorize" flow.
 *
 * Listens on http://localhost:8888/callback (the default redirect URI in MusicSettings),
 * takes the {@code ?code=} the browser brings, answers with a short page and stops.
 * Usage: {@code startAsync()} before opening the browser, then {@code waitForCode()} on the
 * caller's background thread.
 */
@Environment(EnvType.CLIENT)
public final class OAuthCallbackServer {

    /**
     * This must match the port in the redirect URI the browser is sent to, or the redirect never
     * arrives here.
     */
    private static final int    PORT = 8888;
    private static final String PATH = "/callback";

    /** How long waitForCode blocks for the user to finish in the browser. */
    private static final long TIMEOUT_SECONDS = 180;

    /**
     * Completed at most once, with the code or with null. Later completions are ignored, so the
     * first redirect that settles it wins.
     */
    private final CompletableFuture<String> result = new CompletableFuture<>();

    private HttpServer server;
    private ExecutorService executor;
    /**
     * Never reset, so each instance binds at most once and a second startAsync does nothing.
     */
    private boolean started = false;

    public OAuthCallbackServer() {}

    /**
     * Binds and starts listening, then returns at once. If the port is taken (say a second
     * authorize is running) the error is logged and waitForCode returns null.
     */
    public synchronized void startAsync() {
        if (started) return;
        started = true;
        try {
            // Bound to the loopback address, so only connections from this machine reach it. A
            // backlog of 0 leaves the queue length to the system default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext(PATH, this::handle);
            // A daemon thread, so a pending listener does not keep the JVM from exiting.
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "krave-oauth-callback");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
        } catch (BindException e) {
            System.err.println("[OAuthCallbackServer] Port " + PORT + " is busy: " + e.getMessage());
            // Releases whatever was created before the failure.
            stop();
            // Completing with null lets waitForCode return at once rather than wait out the full
            // timeout.
            result.complete(null);
        } catch (Exception e) {
            System.err.println("[OAuthCallbackServer] Could not start: " + e.getMessage());
            stop();
            result.complete(null);
        }
    }

    /**
     * Blocks until the redirect brings a code and returns it; returns null on timeout, on an
     * {@code error=} redirect, or if the server could not start. The server is stopped either way.
     */
    public String waitForCode() {
        // Without a running server nothing would ever complete the future.
        if (!started) {
            System.err.println("[OAuthCallbackServer] waitForCode called before startAsync");
            return null;
        }
        try {
            return result.get(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            System.err.println("[OAuthCallbackServer] No redirect within " + TIMEOUT_SECONDS + " s");
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
            return null;
        } catch (Exception e) {
            System.err.println("[OAuthCallbackServer] Wait failed: " + e.getMessage());
            return null;
        } finally {
            stop();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        // The raw query is split before decoding, so an encoded "&" (%26) inside a value does not
        // split the pair.
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        String code  = q.get("code");
        String error = q.get("error");
        try {
            // An empty code counts as no code.
            if (code != null && !code.isEmpty()) {
                respond(ex, 200, "Authorization complete",
                        "You can close this tab and return to the game.");
                // Completed after the page is sent, so stopping the server cannot cut it off.
                result.complete(code);
            } else if (error != null) {
                respond(ex, 400, "Authorization failed", error);
                result.complete(null);
            } else {
                // Neither code nor error: not the redirect we wait for, keep listening.
                respond(ex, 400, "Missing code", "The redirect carried no authorization code.");
            }
        } finally {
            ex.close();
        }
    }

    /**
     * The body is built in full first, so the response goes out with its exact length rather than
     * chunked.
     */
    private static void respond(HttpExchange ex, int status, String title, String message) throws IOException {
        String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;text-align:center;margin-top:15%\">"
                + "<h2>" + esc(title) + "</h2><p>" + esc(message) + "</p></body></html>";
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        // For example, "code=a%2Bb&flag" gives {code: "a+b", flag: ""}. A plain "+" decodes to a
        // space, and for a repeated key the first value is kept.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException ignored) {
                // Malformed %-escape: skip the pair.
            }
        }
        return out;
    }

    /**
     * "&" is replaced first, so the entities added by the later replacements are not escaped a
     * second time.
     */
    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Shares its lock with startAsync. Nulling the fields makes repeated calls no-ops; shutdownNow
     * interrupts a handler that is still running.
     */
    private synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
