package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Gently scrolling cloud formations.
 * Each cloud is drawn as 6 overlapping circles blended into a fluffy mass,
 * drifting horizontally and wrapping around the panel.
 */
@Environment(EnvType.CLIENT)
public final class CloudsBackground implements AnimatedBackground {

    private static final int CLOUD_COUNT = 7;
    private static final int PUFFS       = 6;  // circles per cloud
    private static final float DRIFT_SPEED = 18f; // px/s

    private final Random rng = new Random(0xC10D5L);

    /** Each cloud: x, y, total width */
    private final float[] cloudX     = new float[CLOUD_COUNT];
    private final float[] cloudY     = new float[CLOUD_COUNT];
    private final float[] cloudW     = new float[CLOUD_COUNT]; // total span

    /** Sub-puff offsets relative to cloud centre: [cloud][puff] → dx, dy, r */
    private final float[] puffDx = new float[CLOUD_COUNT * PUFFS];
    private final float[] puffDy = new float[CLOUD_COUNT * PUFFS];
    private final float[] puffR  = new float[CLOUD_COUNT * PUFFS];

    private float panelW, panelH;
    private boolean initialized = false;

    @Override
    public void reset() { initialized = false; }

    @Override
    public void update(float dt) {
        dt = Math.min(dt, 0.1f);
        if (!initialized) init();

        float w = panelW <= 0 ? 400f : panelW;

        for (int i = 0; i < CLOUD_COUNT; i++) {
            cloudX[i] += DRIFT_SPEED * dt;
            // Wrap: when cloud exits right, re-enter from left
            if (cloudX[i] > w + cloudW[i]) {
                cloudX[i] = -cloudW[i];
            }
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        this.panelW = w; this.panelH = h;
        if (!initialized) init();

        ctx.method_44379((int) x, (int) y, (int)(x + w), (int)(y + h));

        int rgb = tintArgb & 0x00FFFFFF;

        for (int i = 0; i < CLOUD_COUNT; i++) {
            // Opacity varies per cloud depth slot (back slots = more transparent)
            float depth = (float) i / CLOUD_COUNT; // 0=back, towards 1=front
            // Alpha goes from 18% of the tint's alpha for slot 0 up to about 37% for slot 6. Later
            // slots are drawn on top, so they count as the front.
            int a = (int)((tintArgb >> 24 & 0xFF) * (0.18f + 0.22f * depth) * alpha);
            int color = (a << 24) | rgb;

            for (int p = 0; p < PUFFS; p++) {
                int idx = i * PUFFS + p;
                float cx = x + cloudX[i] + puffDx[idx];
                float cy = y + cloudY[i] + puffDy[idx];
                IqszRenderer.circle(ctx, cx, cy, puffR[idx], color);
            }
        }

        IqszRenderer.resetScissor(ctx);
    }

    private void init() {
        // init may run from update before any render has set the panel size, so the 400x240
        // fallback sets the first layout.
        float w = panelW <= 0 ? 400f : panelW;
        float h = panelH <= 0 ? 240f : panelH;

        for (int i = 0; i < CLOUD_COUNT; i++) {
            // Each cloud has its own base radius scale
            float baseR = 18f + rng.nextFloat() * 22f;

            cloudX[i] = rng.nextFloat() * w;
            cloudY[i] = 10f + rng.nextFloat() * (h * 0.5f);

            // Generate PUFFS sub-circles with random offsets around cloud centre
            float maxX = 0f;
            for (int p = 0; p < PUFFS; p++) {
                int idx = i * PUFFS + p;
                // Horizontal spread: puffs spread along X, random Y offset
                puffDx[idx] = (p - PUFFS / 2f) * (baseR * 1.1f)
                            + (rng.nextFloat() - 0.5f) * 10f;
                puffDy[idx] = (rng.nextFloat() - 0.5f) * baseR * 0.4f;
                puffR[idx]  = baseR * (0.7f + rng.nextFloat() * 0.6f);
                float right = Math.abs(puffDx[idx]) + puffR[idx];
                if (right > maxX) maxX = right;
            }
            // cloudW is twice the furthest puff edge from the centre, so it is a generous width
            // used only for the wrap test.
            cloudW[i] = maxX * 2f; // total half-span → total width estimate
        }

        initialized = true;
    }
}
