package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Floating bows — drawn with IqszRenderer.line() segments.
 * Bows drift upward, each with a gentle tilt rotation and size pulse.
 *
 * A bow shape is built from:
 *   left/right wings: vertical strips whose height grows towards the tips
 *   knot: thick short bar at the centre
 *   tails: two short thick segments beyond the wing tips
 */
@Environment(EnvType.CLIENT)
public final class BowsBackground implements AnimatedBackground {

    private static final int   POOL       = 55;
    private static final float SPAWN_INTERVAL = 0.25f;

    private final Random rng = new Random(0xB0BB1EL);

    private final float[] px     = new float[POOL];   // position x
    private final float[] py     = new float[POOL];   // position y (rises)
    private final float[] vx     = new float[POOL];   // horizontal drift
    private final float[] vy     = new float[POOL];   // vertical rise
    private final float[] angle  = new float[POOL];   // tilt angle rad
    private final float[] angSpeed  = new float[POOL]; // tilt rotation rate
    private final float[] pulsePh   = new float[POOL]; // size pulse phase
    private final float[] pulseSpd  = new float[POOL];
    private final float[] baseSize  = new float[POOL]; // half-bow width
    private final float[] life   = new float[POOL];
    private final float[] maxLife = new float[POOL];
    private final boolean[] alive = new boolean[POOL];

    private float spawnTimer = 0f;
    private float panelW, panelH;

    @Override
    public void reset() {
        for (int i = 0; i < POOL; i++) alive[i] = false;
        spawnTimer = 0f;
    }

    @Override
    public void update(float dt) {
        // This second clamp matches the renderer's cap, so the step stays bounded even if update
        // is called directly.
        dt = Math.min(dt, 0.1f);
        spawnTimer -= dt;
        // At most one bow spawns per update, every 0.25 to 0.40 s. If all 55 slots are alive,
        // spawn() finds no free slot and the spawn is lost.
        if (spawnTimer <= 0f) {
            spawnTimer = SPAWN_INTERVAL + rng.nextFloat() * 0.15f;
            spawn();
        }
        for (int i = 0; i < POOL; i++) {
            if (!alive[i]) continue;
            life[i] += dt;
            // A bow that reaches its lifetime is freed before it moves, which makes its slot
            // available to spawn() on the next tick.
            if (life[i] >= maxLife[i]) { alive[i] = false; continue; }
            px[i]     += vx[i] * dt;
            py[i]     += vy[i] * dt;
            angle[i]  += angSpeed[i] * dt;
            pulsePh[i] += pulseSpd[i] * dt;
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        // The panel size is stored here for spawn(), which is driven by update(). Before the first
        // render, spawn() falls back to 400x240.
        this.panelW = w; this.panelH = h;

        ctx.method_44379((int) x, (int) y, (int)(x + w), (int)(y + h));

        int rgb   = tintArgb & 0x00FFFFFF;
        int baseA = (tintArgb >> 24) & 0xFF;

        for (int i = 0; i < POOL; i++) {
            if (!alive[i]) continue;

            float t    = life[i] / maxLife[i];
            // Fades in over the first 12% of life and out over the last 18%. For example, t = 0.91
            // gives (1 - 0.91) / 0.18 = 0.5.
            float fade = t < 0.12f ? (t / 0.12f) : t > 0.82f ? ((1f - t) / 0.18f) : 1f;
            // The tint's alpha is scaled by fade, gui alpha and 0.8. With an opaque tint at full
            // fade this gives (int)(255 * 0.8) = 204.
            int   a    = (int)(baseA * fade * alpha * 0.80f);
            if (a <= 0) continue;

            // The size swings between 0.72 and 1.28 times the base size.
            float pulse = 1f + 0.28f * (float) Math.sin(pulsePh[i]);
            float sz    = baseSize[i] * pulse;
            float cos   = (float) Math.cos(angle[i]);
            float sin   = (float) Math.sin(angle[i]);
            int   color = (a << 24) | rgb;

            drawBow(ctx, x + px[i], y + py[i], sz, cos, sin, color);
        }

        IqszRenderer.resetScissor(ctx);
    }

    private static void drawBow(class_332 ctx, float cx, float cy, float sz,
                                 float cos, float sin, int color) {
        float wingH = sz * 0.55f; // max wing height

        // Wings: vertical strips growing taller towards each tip
        int steps = Math.max(3, (int)(sz * 0.7f));
        for (int k = 0; k <= steps; k++) {
            float frac = (float)k / steps;
            float rh = wingH * frac;
            // Left strip at (-sz*frac) spanning [-rh, rh]
            float lx = -sz * frac;
            float lx1r = cx + rx(lx, -rh, cos, sin), ly1r = cy + ry(lx, -rh, cos, sin);
            float lx2r = cx + rx(lx,  rh, cos, sin), ly2r = cy + ry(lx,  rh, cos, sin);
            IqszRenderer.line(ctx, lx1r, ly1r, lx2r, ly2r, 1.3f, color);

            // Right strip at (sz*frac) spanning [-rh, rh]
            float rx2 = sz * frac;
            float rx1r = cx + rx(rx2, -rh, cos, sin), ry1r = cy + ry(rx2, -rh, cos, sin);
            float rx2r = cx + rx(rx2,  rh, cos, sin), ry2r = cy + ry(rx2,  rh, cos, sin);
            IqszRenderer.line(ctx, rx1r, ry1r, rx2r, ry2r, 1.3f, color);
        }

        // Knot: short thick bar
        float kw = sz * 0.18f, kh = wingH * 0.55f;
        float kx1r = cx + rx(-kw,-kh, cos, sin), ky1r = cy + ry(-kw,-kh, cos, sin);
        float kx2r = cx + rx( kw, kh, cos, sin), ky2r = cy + ry( kw, kh, cos, sin);
        // The knot is one diagonal line whose stroke width is the full knot height, so it looks
        // like a filled bar.
        IqszRenderer.line(ctx, kx1r, ky1r, kx2r, ky2r, kh*2f, color);

        // Tails: two short thick segments beyond the wing tips
        float tailLen = sz * 0.28f;
        float tailH   = wingH * 0.22f;
        // Left tail
        float ltx1 = cx + rx(-sz-tailLen, -tailH, cos, sin), lty1 = cy + ry(-sz-tailLen, -tailH, cos, sin);
        float ltx2 = cx + rx(-sz,          tailH, cos, sin), lty2 = cy + ry(-sz,          tailH, cos, sin);
        IqszRenderer.line(ctx, ltx1, lty1, ltx2, lty2, tailH*2f, color);
        // Right tail
        float rtx1 = cx + rx( sz,          -tailH, cos, sin), rty1 = cy + ry( sz,          -tailH, cos, sin);
        float rtx2 = cx + rx( sz+tailLen,   tailH, cos, sin), rty2 = cy + ry( sz+tailLen,   tailH, cos, sin);
        IqszRenderer.line(ctx, rtx1, rty1, rtx2, rty2, tailH*2f, color);
    }

    /** Rotate a local-space point (lx, ly) by the cos/sin rotation → world x */
    private static float rx(float lx, float ly, float cos, float sin) {
        // This is a standard 2D rotation by angle, built from the cos/sin already computed in
        // render, so each call avoids any trig.
        return lx * cos - ly * sin;
    }
    private static float ry(float lx, float ly, float cos, float sin) {
        return lx * sin + ly * cos;
    }

    private void spawn() {
        for (int i = 0; i < POOL; i++) {
            if (alive[i]) continue;
            float w = panelW <= 0 ? 400f : panelW;
            float h = panelH <= 0 ? 240f : panelH;
            px[i]         = rng.nextFloat() * w;
            // New bows start 10 px below the panel so they rise into view. vy is always negative,
            // which means upward in screen space.
            py[i]         = h + 10f;
            vx[i]         = (rng.nextFloat() - 0.5f) * 18f;
            vy[i]         = -(10f + rng.nextFloat() * 22f);
            angle[i]      = rng.nextFloat() * 6.28f;
            angSpeed[i]   = (rng.nextFloat() - 0.5f) * 1.5f;
            pulsePh[i]    = rng.nextFloat() * 6.28f;
            pulseSpd[i]   = 1.2f + rng.nextFloat() * 2.0f;
            baseSize[i]   = 6f + rng.nextFloat() * 10f;
            life[i]       = 0f;
            maxLife[i]    = 4f + rng.nextFloat() * 4f;
            alive[i]      = true;
            break;
        }
    }
}
