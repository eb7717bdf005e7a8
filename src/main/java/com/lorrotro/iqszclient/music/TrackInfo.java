/*
 * Immutable snapshot of one track's playback, with text fields that are never null and helpers
 * that turn the millisecond position into a bar fraction and a clock string.
 */
package com.lorrotro.iqszclient.music;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class TrackInfo {

    public final String  title;
    public final String  artist;
    public final String  artUrl;    // empty = no art
    public final boolean isPlaying;
    public final long    progressMs;
    public final long    durationMs;

    public TrackInfo(String title, String artist, String artUrl,
                     boolean isPlaying, long progressMs, long durationMs) {
        // Null strings become "", so callers can skip null checks.
        this.title      = title   != null ? title   : "";
        this.artist     = artist  != null ? artist  : "";
        this.artUrl     = artUrl  != null ? artUrl  : "";
        this.isPlaying  = isPlaying;
        this.progressMs = progressMs;
        this.durationMs = durationMs;
    }

    /** Progress as a fraction 0..1. */
    public float progress() {
        if (durationMs <= 0) return 0f;
        // With progress 90,000 ms of 180,000 the result is 0.5. 200,000 ms of 180,000 is capped at
        // 1, and a duration of 0 or less gives 0.
        return Math.min(1f, (float) progressMs / (float) durationMs);
    }

    /** "1:23 / 3:45" */
    public String formatTime() {
        return formatMs(progressMs) + " / " + formatMs(durationMs);
    }

    private static String formatMs(long ms) {
        // Milliseconds are truncated to whole seconds: 83,500 ms becomes 83 s, shown as "1:23",
        // and 225,000 ms as "3:45".
        long s = ms / 1000;
        return (s / 60) + ":" + String.format("%02d", s % 60);
    }

    /**
     * A shared placeholder with zero duration, so progress() is 0 and formatTime() gives "0:00 /
     * 0:00".
     */
    public static final TrackInfo EMPTY = new TrackInfo("Not playing", "", "", false, 0, 0);
}
