package com.lorrotro.iqszclient.registry;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Thread-safe holder for the local player's global ID.
 * Lives for the entire JVM session.
 *
 * State semantics:
 *   • ""        — nothing registered / tryBeginFetch not yet called
 *   • "•••"     — registration fetch in-flight (show loading indicator in menu)
 *   • any other — registered and ready
 */
@Environment(EnvType.CLIENT)
public final class PlayerIdStore {

    /**
     * Created when the class loads, so every caller shares one ID and one guard.
     */
    private static final PlayerIdStore INSTANCE = new PlayerIdStore();
    public static PlayerIdStore getInstance() { return INSTANCE; }

    /** Shown in the menu while the registry fetch is in progress. */
    public static final String ID_LOADING = "•••";

    /** Empty string means nothing is registered. */
    private static final String ID_NONE = "";

    /** Never null — defaults to ID_NONE. */
    private final AtomicReference<String> id = new AtomicReference<>(ID_NONE);

    /**
     * One-time guard. tryBeginFetch() sets this to true exactly once;
     * every subsequent call returns false until reset().
     */
    private final AtomicBoolean fetchStarted = new AtomicBoolean(false);

    private PlayerIdStore() {}

    // ── Read ──────────────────────────────────────────────────────────────────

    /** Returns the current ID, loading indicator, or empty string. Never null. */
    public String getId() { return id.get(); }

    /** True while registration is in-flight. */
    public boolean isLoading() { return fetchStarted.get() && id.get().equals(ID_LOADING); }

    /** True when a real player ID (not loading, not empty) is stored. */
    public boolean hasId() {
        // Reads once, so both checks see the same value.
        String v = id.get();
        return !v.isEmpty() && !v.equals(ID_LOADING);
    }

    // ── Write ─────────────────────────────────────────────────────────────────

    /** Stores the final resolved player ID. Null or blank clears it. */
    public void setId(String playerId) {
        // Null or blank becomes ID_NONE, so id never holds null. This also replaces ID_LOADING.
        id.set((playerId != null && !playerId.isBlank()) ? playerId : ID_NONE);
    }

    /**
     * Marks a registration fetch as in-flight.
     * Sets the ID to ID_LOADING if it is empty and returns true only on the first call.
     * All subsequent calls return false — this is the CAS guard against duplicates.
     */
    public boolean tryBeginFetch() {
        // Only the first caller since construction or reset() gets past this line.
        if (!fetchStarted.compareAndSet(false, true)) return false;
        // CAS on id as well so we don't clobber a real value that arrived first
        id.compareAndSet(ID_NONE, ID_LOADING);
        return true;
    }

    /** Resets to initial state. */
    public void reset() {
        // After this, the next tryBeginFetch succeeds and starts a new registration.
        id.set(ID_NONE);
        fetchStarted.set(false);
    }
}
