package com.lorrotro.iqszclient.registry;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Orchestrates the full global player-ID registration flow:
 *   1. Fetch the canonical player store (REQUIRED — no silent fallback)
 *   2. If the player already exists → restore their ID locally
 *   3. If new → generate a unique ID → store locally → update the store → send notification
 *
 * EXPLOIT PROTECTION:
 *   • If fetchPlayers() returns null → ABORT.
 *     We never assume "empty database" and silently overwrite the stored data.
 *   • Uses a CAS boolean (PlayerIdStore.tryBeginFetch) so concurrent calls collapse to one.
 *
 * All errors are logged to stderr; no crash is propagated to the game.
 */
@Environment(EnvType.CLIENT)
public final class GlobalPlayerRegistry {

    private GlobalPlayerRegistry() {}

    /**
     * Entry point for registration.
     * Returns silently (no-op) if a registration fetch was already started.
     */
    public static void checkAndRegister(String username) {
        // Blank names return before the guard, so they do not use up the one-time fetch.
        if (username == null || username.isBlank()) return;

        // The guard below is not reset anywhere in this class, so even an aborted registration is
        // not retried until PlayerIdStore.reset().
        PlayerIdStore store = PlayerIdStore.getInstance();

        // CAS guard — exactly one fetch; duplicates return instantly
        if (!store.tryBeginFetch()) return;

        GistClient.fetchPlayers()
                .thenCompose(players -> {
                    // ── EXPLOIT GUARD: never proceed on fetch error ───────────────────
                    if (players == null) {
                        // Assuming "empty database" here would overwrite the
                        // entire store with a single-entry file.
                        System.err.println("[KraveRegistry] Fetch failed for '" + username
                                + "' — registration aborted to protect existing data");
                        // Drop the loading marker, or the menu shows "•••" for the whole session.
                        store.setId(null);
                        // Completes normally, so a plain fetch failure does not reach the
                        // exceptionally handler below.
                        return CompletableFuture.completedFuture(null);
                    }
                    return handleRegistration(username, players);
                })
                .exceptionally(e -> {
                    // Catches exceptions from fetchPlayers and anything thrown inside
                    // handleRegistration.
                    System.err.println("[KraveRegistry] Unhandled error for '" + username + "': " + e.getMessage());
                    return null;
                });
    }

    /**
     * Decides whether to restore an existing ID or register a new player.
     * Sends the notification and saves the store ONLY after a verified fetch.
     */
    private static CompletableFuture<Void> handleRegistration(
            String username, Map<String, String> players) {

        PlayerIdStore store = PlayerIdStore.getInstance();

        // ── Already registered ────────────────────────────────────────────
        if (players.containsKey(username)) {
            String existingId = players.get(username);
            // If the map holds a null or blank value for this name, setId stores the empty ID.
            store.setId(existingId);
            // No notification for restored players — they already registered before
            return CompletableFuture.completedFuture(null);
        }

        // ── New player ────────────────────────────────────────────────────
        // Generate unique ID against the VERIFIED player map
        String newId = GistClient.generateUniqueId(players.values());

        // Changes the fetched map in place, so it must be mutable, and this same map is what
        // updatePlayers sends. The new ID is stored locally before the update is confirmed.
        players.put(username, newId);
        store.setId(newId);

        // Persist the updated map, then send the notification.
        // The notification is only sent if the update succeeds.
        return GistClient.updatePlayers(players)
                .thenCompose(ignored -> DiscordWebhook.notifyNewPlayer(username, newId))
                .exceptionally(e -> {
                    // When the update fails, thenCompose skips the notification and the failure
                    // ends up here.
                    System.err.println("[KraveRegistry] Post-registration error for '" + username + "': " + e.getMessage());
                    return null;
                });
    }
}
