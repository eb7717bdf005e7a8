package com.lorrotro.iqszclient.gui.animation;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Accumulator for cursor-trail fading dots.
 *
 * Sampling:
 *  * {@link #update(float, float)} is called every frame with the current
 *    cursor position. Points are added only when the cursor has moved at
 *    least {@link #MIN_SAMPLE_DIST} pixels since the most recent recorded
 *    point, preventing a stationary cursor from flooding the history.
 *  * Points older than {@link #TRAIL_LIFETIME_SEC} are garbage-collected in
 *    the same update() call.
 *  * History caps at {@link #MAX_POINTS}, oldest dropped.
 *
 * Newest points are at the front of {@link #getPoints()}.
 */
@Environment(EnvType.CLIENT)
public class CursorTrail {

    /** Seconds after which a recorded trail point is garbage-collected. */
    public static final float TRAIL_LIFETIME_SEC = 0.45f;

    /** Hard cap on recorded points. Oldest dropped. */
    private static final int MAX_POINTS = 40;

    /**
     * Minimum cursor move distance (pixels) between consecutive points.
     */
    private static final float MIN_SAMPLE_DIST = 3f;

    @Environment(EnvType.CLIENT)
    public static final class TrailPoint {
        public final float x, y;
        public final long timeNano;

        public TrailPoint(float x, float y, long timeNano) {
            this.x = x;
            this.y = y;
            this.timeNano = timeNano;
        }

        /** Age in seconds relative to {@code nowNano}. */
        public float ageSeconds(long nowNano) {
            return (nowNano - timeNano) / 1_000_000_000f;
        }

        /** Normalised age 0..1 relative to the trail lifetime constant. */
        public float normalisedAge(long nowNano) {
            return Math.min(1f, ageSeconds(nowNano) / TRAIL_LIFETIME_SEC);
        }
    }

    private final Deque<TrailPoint> points = new ArrayDeque<>(MAX_POINTS);

    /**
     * Update the trail with the current cursor position and prune stale points.
     * Intended to be called once per render frame.
     */
    public void update(float mouseX, float mouseY) {
        long now = System.nanoTime();

        // Drop expired points.
        points.removeIf(p -> p.ageSeconds(now) >= TRAIL_LIFETIME_SEC);

        // Sample a new point only if we've moved far enough.
        if (points.isEmpty()) {
            points.addFirst(new TrailPoint(mouseX, mouseY, now));
        } else {
            TrailPoint head = points.peekFirst();
            float dx = mouseX - head.x, dy = mouseY - head.y;
            // Squared distances are compared to avoid a sqrt. A move of exactly 3 px counts.
            if (dx * dx + dy * dy >= MIN_SAMPLE_DIST * MIN_SAMPLE_DIST) {
                points.addFirst(new TrailPoint(mouseX, mouseY, now));
            }
        }

        while (points.size() > MAX_POINTS) points.pollLast();
    }

    /** Live view of the points (do not iterate from another thread). */
    public Deque<TrailPoint> getPoints() { return points; }

    public void clear() { points.clear(); }
}
