package com.lorrotro.iqszclient.altcamera;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Global state holder for the alt-camera feature.
 */
@Environment(EnvType.CLIENT)
public final class FreelookState {

    private FreelookState() {}

    /**
     * Volatile so a write on one thread is visible to readers on another. Each field is read
     * separately, so yaw and pitch can come from different updates.
     */
    private static volatile boolean active      = false;
    private static volatile double  yawOffset   = 0.0;
    private static volatile double  pitchOffset = 0.0;

    // ── Accessors ─────────────────────────────────────────────────────────────

    public static boolean isActive()      { return active; }
    public static double  getYawOffset()  { return yawOffset; }
    public static double  getPitchOffset(){ return pitchOffset; }

    // ── Mutators ──────────────────────────────────────────────────────────────

    public static void setActive(boolean value) {
        active = value;
    }

    /**
     * Accumulates mouse movement into the camera offset.
     *
     * @param deltaYaw   yaw   delta from the mouse
     * @param deltaPitch pitch delta from the mouse
     */
    public static void addOffset(double deltaYaw, double deltaPitch) {
        // Yaw is never wrapped and can grow without bound. Only pitch is clamped, to -90..90:
        // pitch 85 plus a delta of 10 ends at 90.
        yawOffset   += deltaYaw;
        pitchOffset += deltaPitch;
        // Clamp pitch to prevent flipping upside-down
        pitchOffset = Math.max(-90.0, Math.min(90.0, pitchOffset));
    }

    /**
     * Mouse look while freelook is active swings the camera instead of turning the player: the
     * cursor delta, at the game's 0.15 degrees per count and scaled by the sensitivity setting,
     * goes to the offsets. Returns true when the movement was taken.
     */
    public static boolean consumeMouseLook(double cursorDeltaX, double cursorDeltaY) {
        if (!active) return false;
        double scale = 0.15 * FeatureSettings.getInstance().altCameraSensitivity;
        addOffset(cursorDeltaX * scale, cursorDeltaY * scale);
        return true;
    }

    /**
     * Leaves the active flag unchanged.
     */
    public static void resetOffsets() {
        yawOffset   = 0.0;
        pitchOffset = 0.0;
    }
}
