package com.lorrotro.iqszclient.zoom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Simple static state for zoom.
 *
 * — zooming: whether zoom is currently active
 * — prevMult / currentMult: previous and current zoom factors
 *
 * <p>The fields are volatile so writes are visible across threads.
 */
@Environment(EnvType.CLIENT)
public final class ZoomState {

    private ZoomState() {}

    // ------------------------------------------------------------------
    //  Fields — accessed from multiple threads; volatile guarantees visibility.
    // ------------------------------------------------------------------
    private static volatile boolean zooming = false;
    /**
     * Both multipliers start at 1.0, meaning no zoom, until a setter changes them.
     */
    private static volatile float prevMult = 1.0f;
    private static volatile float currentMult = 1.0f;

    // ------------------------------------------------------------------
    //  Zoom state
    // ------------------------------------------------------------------
    public static boolean isZooming() {
        return zooming;
    }

    /**
     * This only sets the flag; the multipliers are not reset here.
     */
    public static void setZooming(boolean value) {
        zooming = value;
    }

    // ------------------------------------------------------------------
    //  Zoom multipliers
    // ------------------------------------------------------------------
    public static float getPrevMult() {
        return prevMult;
    }

    /**
     * Each field is volatile on its own, so a reader may see a new prevMult alongside an old
     * currentMult; there is no atomic pair update.
     */
    public static void setPrevMult(float value) {
        prevMult = value;
    }

    public static float getCurrentMult() {
        return currentMult;
    }

    public static void setCurrentMult(float value) {
        currentMult = value;
    }
}
