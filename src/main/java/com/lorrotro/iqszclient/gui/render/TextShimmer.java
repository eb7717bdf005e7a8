package com.lorrotro.iqszclient.gui.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// Shimmer: a phase-offset color blend over text colors.
//
// Mechanism:
//   1. Call update() once per frame with the time delta.
//   2. Text drawing calls apply(color, absX) to modify its ARGB color.
//   3. suppress() / resume() bracket text that should keep its normal colors.
//
// The shimmer sweeps a highlight left-to-right across the GUI width.
@Environment(EnvType.CLIENT)
public final class TextShimmer {

    /**
     * All state is static and shared, so one shimmer exists for the whole client.
     */
    private static boolean enabled    = false;
    private static boolean suppressed = false;
    private static float   phase      = 0f;
    private static int     color1     = 0x60FFFFFF;  // highlight (first color)
    private static int     color2     = 0x00FFFFFF;  // base (second color)
    private static float   guiX       = 0f;
    private static float   guiW       = 400f;

    private TextShimmer() {}

    /**
     * Advance the shimmer sweep; call once per frame.
     *
     * @param delta frame delta
     * @param speed sweep speed multiplier (0.5 = slow, 2.0 = fast)
     */
    public static void update(float delta, float speed) {
        float speedScale = Math.max(0.05f, speed);
        // Phase stays in [0,1); at speed 1 and delta 1 it moves 0.5, so one sweep takes two units
        // of delta.
        phase = (phase + delta * speedScale * 0.5f) % 1.0f;
    }

    /**
     * Push current theme and GUI bounds into the shimmer state.
     *
     * @param firstColor  highlight ARGB color
     * @param secondColor base ARGB color
     * @param originX     GUI panel left X in logical coordinates
     * @param width       GUI panel width used for horizontal progress
     */
    public static void setParams(boolean enabled, int firstColor, int secondColor, float originX, float width) {
        TextShimmer.enabled = enabled;
        color1 = firstColor;
        color2 = secondColor;
        guiX   = originX;
        guiW   = Math.max(1f, width);
    }

    /** Stop applying shimmer to draw calls until resume() is called. */
    public static void suppress() { suppressed = true; }

    /** Resume applying shimmer after a suppression block. */
    public static void resume()   { suppressed = false; }

    /**
     * Reset the phase to 0 so the wave starts from the left edge.
     */
    public static void reset() { phase = 0.0f; }

    /**
     * Blend {@code originalArgb} toward the shimmer highlight based on the text X position.
     *
     * @param originalArgb original 32-bit ARGB color of the text
     * @param textX        left edge of the string in GUI logical coordinates
     * @return modified ARGB color with shimmer applied, or the original if inactive
     */
    public static int apply(int originalArgb, float textX) {
        if (!enabled || suppressed) return originalArgb;

        float relX    = Math.max(0f, Math.min(1f, (textX - guiX) / guiW));
        // Adding 2 keeps the value positive before taking the remainder, e.g. relX 0.1 with phase
        // 0.6 gives t = 0.5.
        float t       = (relX - phase + 2f) % 1f;
        // sin(t*pi) peaks at t=0.5, so the highlight sits half a panel width to the right of the
        // phase position.
        float wave    = (float) Math.max(0.0, Math.sin(t * Math.PI));
        int   shimAr  = lerpArgb(color2, color1, wave);
        float shimA   = ((shimAr >> 24) & 0xFF) / 255f;

        // Below about one 255th the blend would change nothing, so the original colour is
        // returned.
        if (shimA < 0.004f) return originalArgb;

        int origA = (originalArgb >> 24) & 0xFF;
        int r     = blend((originalArgb >> 16) & 0xFF, (shimAr >> 16) & 0xFF, shimA);
        int g     = blend((originalArgb >>  8) & 0xFF, (shimAr >>  8) & 0xFF, shimA);
        int b     = blend( originalArgb        & 0xFF,  shimAr        & 0xFF, shimA);
        // The text keeps its own alpha; only RGB moves toward the shimmer colour.
        return (origA << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(int base, int over, float t) {
        return Math.min(255, (int)(base + (over - base) * t));
    }

    private static int lerpArgb(int a, int b, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int aA = (a >> 24) & 0xFF, rA = (a >> 16) & 0xFF, gA = (a >> 8) & 0xFF, bA = a & 0xFF;
        int aB = (b >> 24) & 0xFF, rB = (b >> 16) & 0xFF, gB = (b >> 8) & 0xFF, bB = b & 0xFF;
        return ((int)(aA + (aB - aA) * t) << 24)
             | ((int)(rA + (rB - rA) * t) << 16)
             | ((int)(gA + (gB - gA) * t) <<  8)
             |  (int)(bA + (bB - bA) * t);
    }
}
