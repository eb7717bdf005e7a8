package com.lorrotro.iqszclient.world;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;

/**
 * Tracks chunk load timestamps so the chunk-rise animation can determine
 * how far each chunk section should be offset during the rising reveal.
 *
 * <p>Chunks are uniquely identified by their long position key via
 * {@link class_1923#method_8331(int, int)}.</p>
 */
@Environment(EnvType.CLIENT)
public final class ChunkFadeTracker {

    private ChunkFadeTracker() {}

    /** Global safety-net timeout: entries older than this are GC-ed. */
    private static final long MAX_ENTRY_MS = 10_000;

    // =========================================================================
    //  State
    // =========================================================================

    /**
     * Chunk key → System.currentTimeMillis() of load completion.
     * Uses ConcurrentHashMap for safe cross-thread access.
     */
    private static final ConcurrentHashMap<Long, Long> LOAD_TIMES = new ConcurrentHashMap<>();

    /** Maximum Y offset in blocks at the start of each chunk's animation. */
    private static final float RISE_BLOCKS = 16.0f;

    // =========================================================================
    //  Public API
    // =========================================================================

    /**
     * Records the load time of a chunk, starting its rise animation.
     */
    public static void onChunkLoaded(int cx, int cz) {
        // Loading the same chunk again overwrites its timestamp and restarts its rise.
        LOAD_TIMES.put(class_1923.method_8331(cx, cz), System.currentTimeMillis());
    }

    /**
     * Returns the Y-axis world offset for the given chunk at the current time.
     *
     * <ul>
     *   <li>Negative values mean "shift the section downward" (below original position).</li>
     *   <li>Returns 0 if the chunk isn't in the animation set or fade is complete.</li>
     *   <li>Animation uses a smoothstep curve: rises {@value #RISE_BLOCKS} blocks
     *       to the chunk's natural position, then self-cleans from the map.</li>
     * </ul>
     *
     * @param cx      chunk X
     * @param cz      chunk Z
     * @param speedFactor 速度倍率 (1.0 = 默认800ms)
     * @return blocks to offset the section along Y
     */
    public static float getChunkYOffset(int cx, int cz, float speedFactor) {
        final long key = class_1923.method_8331(cx, cz);
        final Long loadTime = LOAD_TIMES.get(key);
        if (loadTime == null) return 0.0f;

        // Speed is clamped at 0.1, so zero or negative factors give at most 8000 ms; 2.0 gives 400
        // ms.
        final float durationMs = 800.0f / Math.max(0.1f, speedFactor);
        // The long difference is converted to float, so a backwards clock step gives a negative
        // elapsed time and t below zero.
        final float elapsed = System.currentTimeMillis() - loadTime;
        // Entries clean themselves up on the first query after the animation ends; chunks never
        // queried wait for gc().
        if (elapsed >= durationMs) {
            LOAD_TIMES.remove(key);
            return 0.0f;
        }

        // Smoothstep: maps progress [0,1] → [0,1], easing in and out
        final float t = elapsed / durationMs;
        // At t = 0.5 smooth is 0.5, so the offset is -8 blocks; at t = 0 it is the full -16.
        final float smooth = t * t * (3.0f - 2.0f * t);  // Hermite smoothstep
        // The result goes from -16 up toward 0 and never turns positive while 0 <= t < 1.
        return -(1.0f - smooth) * RISE_BLOCKS;
    }

    /**
     * Removes entries older than {@link #MAX_ENTRY_MS}.
     */
    public static void gc() {
        // The 10 s cutoff is longer than the slowest clamped duration of 8 s, so gc() never
        // removes an entry that is still animating.
        final long cutoff = System.currentTimeMillis() - MAX_ENTRY_MS;
        final Iterator<Map.Entry<Long, Long>> it = LOAD_TIMES.entrySet().iterator();
        while (it.hasNext()) {
            // The ConcurrentHashMap iterator tolerates concurrent puts and removes, so this loop
            // cannot throw ConcurrentModificationException.
            if (it.next().getValue() < cutoff) it.remove();
        }
    }

    /** Clear all tracking data. */
    public static void clear() {
        LOAD_TIMES.clear();
    }
}
