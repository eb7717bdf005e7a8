package com.lorrotro.iqszclient.strafe;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Shared state between the client tick thread (target computation)
 * and the render thread (frame-rate independent lerp).
 *
 * Client tick:  setTargetTilt(targetDeg)  — called every tick
 * Render:       computeAndGetTilt(speed)  — called every frame, returns smoothed angle
 */
@Environment(EnvType.CLIENT)
public final class StrafeTiltState {

    private StrafeTiltState() {}

    /** Target tilt angle written at tick rate. */
    private static volatile float targetTilt = 0f;

    /** Current visual tilt angle, only touched on the render thread. */
    private static float currentTilt = 0f;

    /**
     * Zero marks "no previous frame"; reset() restores it so the next frame skips interpolation.
     */
    private static long lastRenderNs = 0;

    /** Called from the client tick thread. */
    public static void setTargetTilt(float v) {
        targetTilt = v;
    }

    /**
     * Called once per frame from the render thread.
     *
     * @param speed  lerp speed
     * @return       smoothed tilt angle
     */
    public static float computeAndGetTilt(float speed) {
        long now = System.nanoTime();
        if (lastRenderNs == 0) {
            lastRenderNs = now;
            return currentTilt;
        }
        // Elapsed nanoseconds to seconds; the first frame after reset only records the timestamp
        // so dt is never measured from zero.
        float dt = (now - lastRenderNs) / 1_000_000_000f;
        lastRenderNs = now;
        dt = Math.min(dt, 0.1f); // cap to avoid snap after lag spike

        // Exponential smoothing keeps convergence frame-rate independent; e.g. speed 10, dt 0.016
        // gives factor about 0.15. Speed is floored at 0.1 so the tilt never freezes.
        float lerpFactor = 1f - (float) Math.exp(-Math.max(0.1f, speed) * dt);
        currentTilt += (targetTilt - currentTilt) * lerpFactor;
        return currentTilt;
    }

    /**
     * Clears both angles and the frame clock so the next frame starts from zero tilt without a
     * catch-up step.
     */
    public static void reset() {
        targetTilt = 0f;
        currentTilt = 0f;
        lastRenderNs = 0;
    }
}
