package com.lorrotro.iqszclient.registry;

import com.lorrotro.iqszclient.gui.settings.PlayerIdentity;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Orchestrates the password lock/unlock flow.
 *
 * Lifecycle:
 *   1. checkPlayer(nick) starts the background fetch of passwords if the player is premium.
 *   2. getRequiredMode(nick) is polled to decide which screen, if any, is needed.
 *   3. verifyPassword() or createPassword() advance the state.
 */
@Environment(EnvType.CLIENT)
public final class PasswordSystem {

    private PasswordSystem() {}

    /** One-time guard; ensures fetchPasswords() is called at most once per session. */
    private static final AtomicBoolean fetchStarted = new AtomicBoolean(false);

    // ── Entry point ────────────────────────────────────────────────────────

    /**
     * Starts the background fetch for the password list.
     * No-op if the player is not premium or fetch already started.
     */
    public static void checkPlayer(String username) {
        // Only premium players have passwords
        if (!PlayerIdentity.isPremium(username)) return;
        // Runs after the premium test, so a call for a non-premium name does not use up the
        // one-time guard.
        if (!fetchStarted.compareAndSet(false, true)) return;

        PasswordStore store = PasswordStore.getInstance();
        PasswordClient.fetchPasswords()
                .thenAccept(passwords -> {
                    // A null map is handled like an absent entry, so a failed fetch leads to
                    // CREATE rather than ENTER.
                    if (passwords == null) {
                        // Fetch error — treat as "no password" to avoid locking out
                        System.err.println("[PasswordSystem] Fetch failed for '" + username + "' — treating as no password");
                        store.setHasPassword(false);
                    } else {
                        boolean has = passwords.containsKey(username);
                        store.setHasPassword(has);
                        if (has) store.setExpectedPassword(passwords.get(username));
                    }
                    // Set last so that hasPassword and expectedPassword are written before fetched
                    // becomes true. A reader that sees fetched also sees them.
                    store.setFetched(true);
                })
                .exceptionally(e -> {
                    System.err.println("[PasswordSystem] Unexpected error: " + e.getMessage());
                    // Error paths also mark fetched, so getRequiredMode does not return NONE
                    // forever. hasPassword stays false.
                    store.setFetched(true);
                    return null;
                });
    }

    // ── Query ──────────────────────────────────────────────────────────────

    /**
     * Returns the screen mode the game should enforce, or {@link PasswordScreenMode#NONE} if
     * no screen is needed. This is safe to call every frame — all heavy work is in checkPlayer().
     */
    public static PasswordScreenMode getRequiredMode(String username) {
        // Checked on every call, so a non-premium name always gets NONE whatever the store holds.
        if (!PlayerIdentity.isPremium(username)) return PasswordScreenMode.NONE;

        PasswordStore store = PasswordStore.getInstance();
        PasswordCache cache = PasswordCache.getInstance();

        // Wait until the password data has arrived
        if (!store.isFetched())           return PasswordScreenMode.NONE;
        if (store.isVerified())           return PasswordScreenMode.NONE;
        // Checked before hasPassword, so exhaustion wins over both ENTER and CREATE.
        if (store.isAttemptsExhausted())  return PasswordScreenMode.EXHAUSTED;

        if (store.hasPassword()) {
            // Player has a password — skip screen if device is remembered
            if (cache.isDeviceRemembered(username)) {
                // Marking verified makes later calls stop at the verified check above.
                store.setVerified(true);
                return PasswordScreenMode.NONE;
            }
            return PasswordScreenMode.ENTER;
        }

        // No password set — check suppression flags
        if (cache.isNoRemind(username))      return PasswordScreenMode.NONE;
        if (store.isCreationSkipped())       return PasswordScreenMode.NONE;
        // Reached only when there is no password, no active no-remind window and creation was not
        // skipped.
        return PasswordScreenMode.CREATE;
    }

    // ── Mutations ──────────────────────────────────────────────────────────

    /**
     * Checks a plaintext password entry. Returns true on success and updates the store.
     * Decrements attempts on failure.
     */
    public static boolean verifyPassword(String username, String input) {
        PasswordStore store = PasswordStore.getInstance();
        String expected = store.getExpectedPassword();
        // Without an expected password every input fails and no attempt is used.
        if (expected == null) return false;

        if (expected.equals(input)) {
            store.setVerified(true);
            return true;
        } else {
            // The return value is ignored. Exhaustion shows up on the next getRequiredMode call.
            store.useAttempt();
            return false;
        }
    }

    /**
     * Marks the player as verified with the new password in the store, then saves it remotely.
     */
    public static CompletableFuture<Void> createPassword(String username, String password) {
        PasswordStore store = PasswordStore.getInstance();
        // Local state is set before the remote save and stays set whatever the returned future
        // reports.
        store.setHasPassword(true);
        store.setExpectedPassword(password);
        store.setVerified(true);
        return PasswordClient.savePassword(username, password);
    }

    /** Resets session state. */
    public static void resetSession() {
        // Clearing the guard lets the next checkPlayer fetch again.
        fetchStarted.set(false);
        PasswordStore.getInstance().reset();
    }
}
