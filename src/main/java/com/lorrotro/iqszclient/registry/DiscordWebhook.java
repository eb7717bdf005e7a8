package com.lorrotro.iqszclient.registry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Notification sender for new player registrations, posted to the worker's /notify endpoint.
 */
@Environment(EnvType.CLIENT)
public final class DiscordWebhook {

    private DiscordWebhook() {}

    /**
     * One client is shared by all notifications. HTTP/2 is requested, and the client falls back to
     * HTTP/1.1 if the server does not offer it.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(8))
            .version(HttpClient.Version.HTTP_2)
            .build();

    /**
     * Sends a notification about a newly registered player.
     *
     * @param nickname  the Minecraft username that just registered
     * @param playerId  the newly assigned player ID
     * @return completed future when the request is sent (errors are logged, not propagated)
     */
    public static CompletableFuture<Void> notifyNewPlayer(String nickname, String playerId) {
        // Both values are escaped because the JSON body below is built by string concatenation,
        // and raw quotes or backslashes would break it.
        String safeNick = GistClient.escapeJson(nickname);
        String safeId   = GistClient.escapeJson(playerId);

        String body = "{" +
                "\"nickname\":\""  + safeNick + "\"," +
                "\"playerId\":\"" + safeId + "\"" +
                "}";

        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(GistClient.getWorkerUrl() + "/notify"))
                .header("X-Krave-Key", GistClient.getWorkerKey())
                .header("Content-Type", "application/json; charset=utf-8")
                .header("User-Agent", "KraveClient/1.0")
                .timeout(Duration.ofSeconds(10))
                .POST(HttpRequest.BodyPublishers.ofString(body))
                .build();

        return HTTP.sendAsync(req, HttpResponse.BodyHandlers.ofString())
                .thenAccept(resp -> {
                    // A non-2xx status is only logged, and the returned future still completes
                    // normally.
                    if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                        System.err.println("[KraveRegistry] Worker notify failed: " + resp.statusCode());
                    }
                })
                .exceptionally(e -> {
                    // Turns a network error into a normal null completion, so code chained on this
                    // future never sees a failure.
                    System.err.println("[KraveRegistry] Worker notify error: " + e.getMessage());
                    return null;
                });
    }
}
