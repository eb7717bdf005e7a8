package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Rising smoke plumes. Sprite-free, layered-soft-blob technique: each puff is
 * drawn as a stack of concentric filled circles (opaque core fading to a
 * transparent tail) so it reads as a soft gaussian wisp rather than a hard disc.
 * Drift is a gentle sinusoidal wander.
 *
 * @see AnimatedBackground
 */
@Environment(EnvType.CLIENT)
public final class SmokeBackground implements AnimatedBackground {

    /**
     * Hard cap on live puffs; the settings count is clamped to this in spawn().
     */
    private static final int POOL = 110;
    private static final float SPAWN_INTERVAL = 0.08f; // base seconds between spawn attempts

    /**
     * Fixed seed, so every run produces the same sequence of puffs.
     */
    private final Random rng = new Random(12587358L);

    // ── SoA pool ────────────────────────────────────────────────────────────
    private final float[] px     = new float[POOL];
    private final float[] py     = new float[POOL];
    private final float[] baseX  = new float[POOL];
    private final float[] vy     = new float[POOL];   // negative = rising
    private final float[] wobbleAmp  = new float[POOL];
    private final float[] wobbleSpd  = new float[POOL];
    private final float[] wobblePh   = new float[POOL];
    private final float[] radius = new float[POOL];
    private final float[] maxR   = new float[POOL];
    private final float[] life   = new float[POOL];
    private final float[] maxLife = new float[POOL];
    private final int[]   layer  = new int[POOL];
    private final boolean[] alive = new boolean[POOL];

    // ── Layer params: {speed scale, radius scale, alpha scale} ──────────────
    // Width comes from each wisp's gaussian falloff, so the alpha scale is low
    // and summed overlap is what builds the plume.
    private static final float[][] LAYER_PARAMS = {
        {0.50f, 0.70f, 0.22f},  // far     — faint distant haze
        {0.70f, 0.85f, 0.30f},  // mid
        {0.90f, 1.00f, 0.36f},  // near
        {1.10f, 1.10f, 0.40f},  // extra — front wisps
        {1.30f, 1.20f, 0.45f},  // extra — closest wisps
    };

    // Gaussian wisp rings, outer → inner: normalised radius + alpha fraction.
    // Kept gentle so overlapping puffs accumulate into a dense plume.
    private static final float[] GAUSS_R = { 1.00f, 0.80f, 0.62f, 0.46f, 0.32f, 0.20f, 0.10f };
    private static final float[] GAUSS_A = { 0.28f, 0.42f, 0.55f, 0.65f, 0.72f, 0.78f, 0.82f };

    // ── State ────────────────────────────────────────────────────────────────
    private float spawnTimer = 0f;
    private float panelW, panelH;

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void reset() {
        for (int i = 0; i < POOL; i++) alive[i] = false;
        spawnTimer = 0f;
    }

    @Override
    public void update(float ds) {
        // Clamps long frames to 0.1 s so a stall doesn't jump puffs far along their path or skip
        // several spawns.
        ds = Math.min(ds, 0.1f);

        spawnTimer -= ds;
        if (spawnTimer <= 0f) {
            // At most one puff per frame; the next attempt comes 0.08 to 0.12 s later.
            spawnTimer = SPAWN_INTERVAL + rng.nextFloat() * 0.04f;
            spawn();
        }

        for (int i = 0; i < POOL; i++) {
            if (!alive[i]) continue;
            life[i] += ds;
            // A freed slot isn't advanced, so it keeps its stale values until spawn() overwrites
            // them.
            if (life[i] >= maxLife[i]) { alive[i] = false; continue; }

            wobblePh[i] += wobbleSpd[i] * ds;
            float wobble = wobbleAmp[i] * (float) Math.sin(wobblePh[i]);
            float lsp = LAYER_PARAMS[layer[i]][0];

            // Wobble is applied around the fixed spawn column rather than accumulated, so puffs
            // never wander off sideways.
            px[i] = baseX[i] + wobble;
            py[i] += vy[i] * lsp * ds;

            // Expand radius over lifetime
            float t = life[i] / maxLife[i];
            // Radius grows from the 8 px spawn size to maxR; with maxR 60 and t 0.5, easeInOut
            // gives 0.5, so the radius is 34.
            radius[i] = 8f + (maxR[i] - 8f) * easeInOut(t);
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        // Panel size is cached here so spawn() can place puffs in panel space; before the first
        // render it uses 400 by 240.
        panelW = w;
        panelH = h;

        ctx.method_44379((int) x, (int) y, (int) (x + w), (int) (y + h));

        int rgb   = tintArgb & 0x00FFFFFF;
        int baseA = (tintArgb >> 24) & 0xFF;

        // Layers are drawn far to near so nearer wisps blend over farther ones.
        for (int l = 0; l < 5; l++) {
            float alphaScale = LAYER_PARAMS[l][2];
            for (int i = 0; i < POOL; i++) {
                if (!alive[i] || layer[i] != l) continue;

                float t = life[i] / maxLife[i];
                // Quick fade-in, then a long gradual dissipation.
                float fade = t < 0.15f ? (t / 0.15f) : (1f - (t - 0.15f) / 0.85f);
                float particleA = baseA * fade * alpha * alphaScale;
                // Puffs whose alpha would be under 1 are skipped, since they would truncate to
                // zero anyway.
                if (particleA < 1f) continue;

                float r  = radius[i];
                float cx = x + px[i];
                float cy = y + py[i];

                // Rings go outer to inner, so each smaller and more opaque circle stacks on the
                // ones drawn before it.
                for (int g = 0; g < GAUSS_R.length; g++) {
                    int ga = (int) (particleA * GAUSS_A[g]);
                    if (ga <= 0) continue;
                    IqszRenderer.circle(ctx, cx, cy, r * GAUSS_R[g], (ga << 24) | rgb);
                }
            }
        }

        IqszRenderer.resetScissor(ctx);
    }

    // ── Spawn ────────────────────────────────────────────────────────────────

    private void spawn() {
        // Counts live puffs on each attempt; if the setting is lowered, existing puffs still
        // finish their lives and only new spawns stop.
        int maxCount = Math.min(POOL, AnimationSettings.getInstance().animBgElementCount);
        int live = 0;
        for (int i = 0; i < POOL; i++) if (alive[i]) live++;
        if (live >= maxCount) return;

        // Takes the first free slot, then leaves the loop with break.
        for (int i = 0; i < POOL; i++) {
            if (alive[i]) continue;
            float w = panelW <= 0f ? 400f : panelW;
            float h = panelH <= 0f ? 240f : panelH;

            int l = rng.nextInt(5);
            float lRadMult = LAYER_PARAMS[l][1];

            baseX[i] = rng.nextFloat() * w;
            px[i]    = baseX[i];
            // Starts 12 to 32 px below the panel bottom so the puff rises into view instead of
            // popping in.
            py[i]    = h + 12f + rng.nextFloat() * 20f;
            vy[i]    = -(12f + rng.nextFloat() * 22f);  // 12-34 px/s upward
            wobbleAmp[i] = 8f + rng.nextFloat() * 18f;
            wobbleSpd[i] = 0.5f + rng.nextFloat() * 1.0f;
            wobblePh[i]  = rng.nextFloat() * 6.28f;
            radius[i] = 8f;
            // Per-layer max radius scale (far = small puffs, near = large ones).
            maxR[i]   = (30f + rng.nextFloat() * 40f) * lRadMult;
            life[i]   = 0f;
            maxLife[i] = 5.0f + rng.nextFloat() * 4.0f;
            layer[i]  = l;
            alive[i]  = true;
            break;
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static float easeInOut(float t) {
        return t < 0.5f ? 2f * t * t : 1f - 2f * (1f - t) * (1f - t);
    }
}
