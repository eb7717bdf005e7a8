package com.lorrotro.iqszclient.registry;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client of the Worker's password store, at {@code /passwords} on the same Worker and with the
 * same key as {@link GistClient}.
 *
 * <p>{@code GET /passwords} returns the whole {@code {"username": "password", ...}} map,
 * {@code PUT /passwords} writes the whole map back.</p>
 */
@Environment(EnvType.CLIENT)
public final class PasswordClient {

    /**
     * Static methods only.
     */
    private PasswordClient() {}

    private static final String PATH = "/passwords";
    private static final String TAG  = "[PasswordClient]";

    /**
     * Fetches username → password. Completes with {@code null} on any error, which
     * PasswordSystem treats as "no password".
     */
    public static CompletableFuture<Map<String, String>> fetchPasswords() {
        return GistClient.fetchMap(PATH, TAG);
    }

    /**
     * Stores or overwrites one player's password: reads the current map, sets the entry and writes
     * the whole map back. If the read fails nothing is written, so an error never replaces the
     * store with a single entry; the future then completes exceptionally.
     */
    public static CompletableFuture<Void> savePassword(String username, String password) {
        return GistClient.fetchMap(PATH, TAG)
                .thenCompose(passwords -> {
                    // Null stands for every read error, because fetchMap never completes
                    // exceptionally.
                    if (passwords == null) {
                        return CompletableFuture.<Void>failedFuture(
                                new IllegalStateException("current password store could not be read, nothing written"));
                    }
                    // fetchMap hands back a new mutable map, so the entry can be set in place. An
                    // existing password for the same username is replaced.
                    passwords.put(username, password);
                    return GistClient.putMap(PATH, passwords, TAG);
                })
                .whenComplete((ok, e) -> {
                    if (e != null) System.err.println(TAG + " Save error for '" + username + "': " + e.getMessage());
                });
    }
}
