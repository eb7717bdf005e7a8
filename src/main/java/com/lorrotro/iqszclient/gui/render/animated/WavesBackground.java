/*
 * Draws four translucent sine waves, each filled from its curve down to the panel bottom, that
 * scroll sideways at their own speeds. update only advances one phase per wave. render combines
 * that phase with fixed per-wave amplitude, frequency and baseline tables, drawing the back wave
 * first.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Gentle water ripples — four translucent sine waves stacked on top of each other
 * and scrolling at different phases/speeds.
 *
 * @see AnimatedBackground
 */
@Environment(EnvType.CLIENT)
public final class WavesBackground implements AnimatedBackground {

    private static final int LAYERS = 4;

    private static final float BAND_H = 12f;

    private static final float[] AMP    = { 14f, 10f,  7f,  4f };
    /**
     * Wavelength is 2π / FREQ, about 286 px for the first wave and 90 px for the last.
     */
    private static final float[] FREQ   = { 0.022f, 0.035f, 0.050f, 0.070f };
    /**
     * Phase gains SPD px per second and is added to the column index, so it shifts the wave
     * horizontally; negative values scroll the other way.
     */
    private static final float[] SPD    = { 55f, -40f, 30f, -20f };
    /**
     * Baseline as a fraction of panel height, e.g. 0.55 on a 240 px panel centres that wave 132 px
     * from the top.
     */
    private static final float[] BASE   = { 0.55f, 0.65f, 0.45f, 0.72f };

    private final float[] phase = new float[LAYERS];

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void reset() {
        for (int i = 0; i < LAYERS; i++) phase[i] = 0f;
    }

    @Override
    public void update(float ds) {
        ds = Math.min(ds, 0.1f);
        for (int i = 0; i < LAYERS; i++) {
            phase[i] += SPD[i] * ds;
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        ctx.method_44379((int) x, (int) y, (int) (x + w), (int) (y + h));

        int rgb = tintArgb & 0x00FFFFFF;

        for (int layer = LAYERS - 1; layer >= 0; layer--) {
            // Opacity rises with index: wave 3, at 0.36, is drawn first, and wave 0, at 0.12, is
            // drawn last, on top.
            float layerAlpha = (0.12f + 0.08f * layer) * alpha;
            int colorA = (int)((tintArgb >> 24 & 0xFF) * layerAlpha);
            int color = (colorA << 24) | rgb;

            float baseY = y + h * BASE[layer];
            float amp   = AMP[layer];

            // Draw the sine wave as a series of 1-pixel-wide columns
            int iw = (int) w;
            for (int col = 0; col <= iw; col++) {
                float waveY = baseY + amp * (float) Math.sin(FREQ[layer] * (col + phase[layer]));
                // Each one-pixel column spans from the wave's height to the panel bottom, so the
                // waves read as filled water rather than lines; col runs through iw inclusive, one
                // column past the width.
                ctx.method_25294((int) (x + col), (int) waveY, (int) (x + col + 1), (int) (y + h), color);
            }
        }

        IqszRenderer.resetScissor(ctx);
    }
}
