/*
 * Applies a horizontal blur once per frame after the world is drawn, through the game renderer
 * cast to IGuiBlurApplicator. Each call reads the player's yaw, picks a target strength (the
 * intensity setting in mode 1, otherwise a value that grows with the wrapped yaw change since the
 * last frame), and eases a smoothed strength toward it. The singleton carries the previous angles
 * and that smoothed strength from frame to frame, so calls must come once per rendered frame.
 */
package com.lorrotro.iqszclient.blur;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.IGuiBlurApplicator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_310;

/**
 * Applies a directional motion blur at the end of world rendering. In mode 1
 * the blur is constant; otherwise it scales with how fast the player turns
 * the camera horizontally.
 */
@Environment(EnvType.CLIENT)
public final class MotionBlurManager {

    private static final MotionBlurManager INSTANCE = new MotionBlurManager();
    public static MotionBlurManager getInstance() { return INSTANCE; }
    private MotionBlurManager() {}

    /**
     * Float.MAX_VALUE marks that no angle has been seen yet; the first frame only stores the
     * angles and draws nothing.
     */
    private float prevYaw   = Float.MAX_VALUE;
    private float prevPitch = Float.MAX_VALUE;
    private float currentStrength = 0f;

    public void onWorldRenderEnd(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.motionBlurEnabled) { currentStrength = 0f; return; }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null || mc.field_1687 == null) return;

        float yaw   = mc.field_1724.method_36454();
        float pitch = mc.field_1724.method_36455();

        if (prevYaw == Float.MAX_VALUE) { prevYaw = yaw; prevPitch = pitch; return; }

        float targetStrength;
        if (fs.motionBlurMode == 1) {
            targetStrength = fs.motionBlurIntensity;
        } else {
            // The wrap keeps the turn in -180..180, so 170 to -170 reads as a 20 degree turn, not
            // -340.
            float dYaw = yaw - prevYaw;
            while (dYaw > 180f)   dYaw -= 360f;
            while (dYaw < -180f)  dYaw += 360f;
            float absYaw = Math.abs(dYaw);
            // Turns under 0.4 degrees give no blur; otherwise strength is linear up to 15 degrees,
            // e.g. 7.5 degrees at intensity 1 gives 0.5, and it caps at the intensity.
            targetStrength = absYaw < 0.4f ? 0f : Math.min(fs.motionBlurIntensity, (absYaw / 15f) * fs.motionBlurIntensity);
        }
        prevYaw = yaw; prevPitch = pitch;

        // Ramp up quickly, fade out slowly
        float lerpT = targetStrength > currentStrength ? 0.55f : 0.12f;
        // From 0 toward a target of 1 the strength jumps to 0.55 in one frame; from 1 toward 0 it
        // only falls to 0.88.
        currentStrength += (targetStrength - currentStrength) * lerpT;
        // Below 0.01 the blur is skipped entirely.
        if (currentStrength < 0.01f) return;

        try {
            IGuiBlurApplicator blur = (IGuiBlurApplicator) (Object) mc.field_1773;
            // Only the x component is set, so the blur runs sideways, scaled by coverage times the
            // smoothed strength.
            blur.iqsz$setBlurDirection(fs.motionBlurCoverage * currentStrength, 0.0f);
            blur.iqsz$applyBlur(class_310.method_1551().method_61966().method_60637(true));
        } catch (Throwable ignored) {}
    }
}
