/*
 * Draws a diagonal light band that sweeps left to right across a rectangle, split into horizontal
 * strips. update advances a phase shared with render, and reset puts the band back at its starting
 * edge. Each strip is clipped to the rectangle and filled with two horizontal gradients that meet
 * at the band's bright centre.
 */
package com.lorrotro.iqszclient.gui.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/** Diagonal light sweep drawn in GUI space. */
@Environment(EnvType.CLIENT)
public final class ShimmerRenderer {

    private static final float TAN_15 = 0.2679f;
    private static final float STRIDE = 8f;
    private static final float HALF_W_F = 0.13f;

    private float phase;

    public void update(float delta, float speed) {
        // Phase wraps in [0, 2); the 0.05 floor keeps the band moving even at zero or negative
        // speed.
        this.phase = (this.phase + delta * Math.max(0.05f, speed)) % 2f;
    }

    /** Paints the shimmer band over the region [gx, gx+gw] x [gy, gy+gh]. */
    public void render(
            class_332 ctx,
            float gx,
            float gy,
            float gw,
            float gh,
            float alpha,
            int color1,
            int color2
    ) {
        float halfW = gw * HALF_W_F;
        // With gw 100, halfW is 13, so phase 0 puts the centre at gx-13 and phase 1 at gx+100;
        // phases 1 to 2 leave it off the right side, pausing between sweeps.
        float centerX = gx - halfW + this.phase * (gw + halfW);
        int c1 = IqszRenderer.mulA(color1, alpha);
        int c2 = IqszRenderer.mulA(color2, alpha);

        for (float dy = 0f; dy < gh; dy += STRIDE) {
            // Each strip shifts right by 0.2679 per pixel down, leaning the band about 15 degrees.
            float cx = centerX + dy * TAN_15;
            float lx = cx - halfW;
            float rx = cx + halfW;
            float visL = Math.max(gx, lx);
            float visR = Math.min(gx + gw, rx);
            if (visR <= visL) {
                continue;
            }
            float bandY = gy + dy;
            // The last strip is cut short so it never draws below gy+gh.
            float bandH = Math.min(STRIDE, gh - dy);
            // Clamping the centre into the visible span lets a half-clipped band draw only one
            // gradient.
            float midX = Math.max(visL, Math.min(visR, cx));
            if (midX > visL) {
                IqszRenderer.gradientRect(ctx, visL, bandY, midX - visL, bandH, 0f, c2, c1);
            }
            if (visR > midX) {
                IqszRenderer.gradientRect(ctx, midX, bandY, visR - midX, bandH, 0f, c1, c2);
            }
        }
    }

    public void reset() {
        this.phase = 0f;
    }
}
