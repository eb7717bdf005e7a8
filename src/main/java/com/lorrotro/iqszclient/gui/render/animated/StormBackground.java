/*
 * Animates a storm backdrop from three sets of fixed-size arrays: rain streaks, cloud bands and
 * lightning bolt segments. update advances the wind, rain, clouds and flash timers. render draws
 * the clouds, then the flash glow, then rain from far to near, then the bolt on top. Both methods
 * call init lazily, so whichever runs first scatters the rain and clouds. render records the panel
 * size that update then uses for wrapping and respawning, with 400 by 240 assumed before any
 * render.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Heavy storm — dense angled rain across the whole panel, drifting cloud bands at
 * the top, and randomly-spawned forked lightning bolts that flash with a fading
 * glow. Rain is a particle pool of short streaks tilted by the wind; lightning is
 * a recursive midpoint-displaced fork regenerated on each flash.
 *
 * @see AnimatedBackground
 */
@Environment(EnvType.CLIENT)
public final class StormBackground implements AnimatedBackground {

    // ── Rain ─────────────────────────────────────────────────────────────────
    private static final int   RAIN_POOL  = 240;
    /**
     * Speed along the tilted fall direction; at the 22° base angle it splits into about 142 px/s
     * sideways and 352 px/s downward.
     */
    private static final float RAIN_SPEED = 380f;   // px/s along the fall axis
    private static final float BASE_ANGLE = 22f;    // degrees that rain leans

    private final float[] rpx    = new float[RAIN_POOL];
    private final float[] rpy    = new float[RAIN_POOL];
    private final float[] rlen   = new float[RAIN_POOL];
    /**
     * Set only by respawnRain from the index, so the pool always holds 80 drops per depth.
     */
    private final int[]   rdepth = new int[RAIN_POOL];   // 0 far .. 2 near

    // ── Lightning ────────────────────────────────────────────────────────────
    private static final int BOLT_SEGS = 32;            // recursion-bounded segment cap
    private final float[] bx1 = new float[BOLT_SEGS];
    private final float[] by1 = new float[BOLT_SEGS];
    private final float[] bx2 = new float[BOLT_SEGS];
    private final float[] by2 = new float[BOLT_SEGS];
    private int   boltCount  = 0;
    private float boltAlpha  = 0f;
    /**
     * Seconds until the next flash, counted down in update; the first flash comes 3.5 s after
     * construction or reset, and later ones every 2.8 to 5.8 s.
     */
    private float boltTimer  = 3.5f;
    private float boltGlow   = 0f;

    // ── Cloud bands ──────────────────────────────────────────────────────────
    private static final int   CLOUD_BANDS = 6;
    private final float[] cbx  = new float[CLOUD_BANDS];
    private final float[] cby  = new float[CLOUD_BANDS];
    private final float[] cbw  = new float[CLOUD_BANDS];
    private final float[] cbh  = new float[CLOUD_BANDS];
    private final float[] cbvx = new float[CLOUD_BANDS];

    // ── Wind gusts ───────────────────────────────────────────────────────────
    private float windAngle   = 0f;
    private float gustTimer   = 5f;
    /**
     * Gust angle in degrees, picked in [-9, 9) every 4 to 7 s; windAngle eases toward it and is
     * added to BASE_ANGLE.
     */
    private float gustTarget  = 0f;

    private final Random rng = new Random(5701632L);

    private float   panelW, panelH;
    private boolean initialized = false;
    /**
     * Cached direction of travel, recomputed on every update from the current total angle; render
     * uses the same pair so each streak points back along the path its drop moves.
     */
    private float   cosA = (float) Math.cos(Math.toRadians(BASE_ANGLE));
    private float   sinA = (float) Math.sin(Math.toRadians(BASE_ANGLE));

    // ── Lifecycle ────────────────────────────────────────────────────────────

    @Override
    public void reset() {
        // Clearing initialized makes the next update or render rebuild the rain and clouds at the
        // panel size known then; old bolt segments stay stored but are not drawn while boltAlpha
        // is zero.
        initialized = false;
        boltAlpha   = 0f;
        boltGlow    = 0f;
        boltTimer   = 3.5f;
        windAngle   = 0f;
        gustTimer   = 5f;
    }

    @Override
    public void update(float ds) {
        ds = Math.min(ds, 0.1f);
        if (!initialized) init();

        // Before the first render panelW and panelH are zero, so positions fall back to a 400 by
        // 240 panel.
        float w = panelW <= 0f ? 400f : panelW;
        float h = panelH <= 0f ? 240f : panelH;

        // Wind gust (smoothly lerped)
        gustTimer -= ds;
        if (gustTimer <= 0f) {
            gustTimer  = 4f + rng.nextFloat() * 3f;
            gustTarget = (rng.nextFloat() - 0.5f) * 18f;
        }
        // Exponential ease toward the target: with ds = 0.1 the factor is 0.25, closing a quarter
        // of the remaining gap, and the min stops the step from overshooting.
        windAngle += (gustTarget - windAngle) * Math.min(ds * 2.5f, 1f);

        float totalAngle = BASE_ANGLE + windAngle;
        cosA = (float) Math.cos(Math.toRadians(totalAngle));
        sinA = (float) Math.sin(Math.toRadians(totalAngle));

        // Rain drops
        float dx = sinA * RAIN_SPEED * ds;
        float dy = cosA * RAIN_SPEED * ds;
        for (int i = 0; i < RAIN_POOL; i++) {
            rpx[i] += dx;
            rpy[i] += dy;
            // A drop is recycled once its head is a full streak length past the bottom or right
            // edge, so its tail has left too; the total angle stays within 13° to 31°, so drops
            // only ever move right and down.
            if (rpy[i] > h + rlen[i] || rpx[i] > w + rlen[i]) respawnRain(i, w, h);
        }

        // Cloud bands — slow horizontal drift with wrap
        for (int i = 0; i < CLOUD_BANDS; i++) {
            cbx[i] += cbvx[i] * ds;
            // A band wraps once it is fully off one side and reappears fully off the other, so it
            // slides back in rather than popping.
            if (cbx[i] > w + cbw[i]) cbx[i] = -cbw[i];
            if (cbx[i] < -cbw[i])   cbx[i] = w + cbw[i];
        }

        // Lightning timer
        boltTimer -= ds;
        if (boltTimer <= 0f) {
            boltTimer = 2.8f + rng.nextFloat() * 3f;
            generateBolt(w, h);
            boltAlpha = 1f;
            // The core starts fully lit and fades to zero in 0.18 s; the glow starts at 0.55 and
            // drains at 1/0.6 per second, lasting about 0.33 s.
            boltGlow  = 0.55f;
        }

        // Fade bolt
        if (boltAlpha > 0f) { boltAlpha -= ds / 0.18f; if (boltAlpha < 0f) boltAlpha = 0f; }
        if (boltGlow  > 0f) { boltGlow  -= ds / 0.60f; if (boltGlow  < 0f) boltGlow  = 0f; }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        panelW = w;
        panelH = h;
        if (!initialized) init();

        ctx.method_44379((int) x, (int) y, (int) (x + w), (int) (y + h));

        int rgb   = tintArgb & 0x00FFFFFF;
        int baseA = (tintArgb >> 24) & 0xFF;

        // ── Cloud bands ──────────────────────────────────────────────────────
        for (int i = 0; i < CLOUD_BANDS; i++) {
            // Clouds use a fixed dark colour and ignore the tint, scaled only by the panel alpha.
            int ca = (int)(55f * alpha);
            IqszRenderer.fillRect(ctx, x + cbx[i], y + cby[i],
                cbw[i], cbh[i], (ca << 24) | 0x080810);
            // Feathered bottom edge
            for (int r = 0; r < 5; r++) {
                // Feathered strips step down in sixths, e.g. ca = 55 gives strip alphas 45, 36,
                // 27, 18 and 9.
                int ea = (int)(ca * (1f - (r + 1) / 6f));
                IqszRenderer.fillRect(ctx, x + cbx[i], y + cby[i] + cbh[i] + r * 3f,
                    cbw[i], 3f, (ea << 24) | 0x080810);
            }
        }

        // ── Lightning background glow ─────────────────────────────────────────
        if (boltGlow > 0.01f) {
            // Whole-panel wash peaks at alpha 33 (60 × 0.55) at full opacity and is drawn before
            // the rain, so the streaks stay visible over it.
            int ga = (int)(60 * boltGlow * alpha);
            IqszRenderer.fillRect(ctx, x, y, w, h, (ga << 24) | 0xBBCCFF);
        }

        // ── Rain streaks ──────────────────────────────────────────────────────
        float[] depthAlpha = { 0.28f, 0.52f, 0.80f };
        float[] depthThick = { 0.7f,  1.1f,  1.6f  };
        for (int depth = 0; depth < 3; depth++) {
            // With tint alpha 255 and alpha 1, far, mid and near drops get alpha 71, 132 and 204;
            // far drops are drawn first, so nearer, thicker streaks sit on top.
            int depthA = (int)(baseA * depthAlpha[depth] * alpha);
            if (depthA <= 0) continue;
            int col = (depthA << 24) | rgb;
            float t = depthThick[depth];
            for (int i = 0; i < RAIN_POOL; i++) {
                if (rdepth[i] != depth) continue;
                float x1 = x + rpx[i];
                float y1 = y + rpy[i];
                // The drop position is the streak's head, and the tail extends back against the
                // direction of travel.
                float x2 = x1 - sinA * rlen[i];
                float y2 = y1 - cosA * rlen[i];
                IqszRenderer.line(ctx, x1, y1, x2, y2, t, col);
            }
        }

        // ── Lightning bolt ────────────────────────────────────────────────────
        if (boltAlpha > 0.01f) {
            // Outer glow pass
            int glowA = (int)(180 * boltAlpha * alpha);
            // Drawn twice: a 4 px blue glow under a 1.5 px white core, both scaled by the same
            // boltAlpha.
            for (int i = 0; i < boltCount; i++) {
                IqszRenderer.line(ctx, x + bx1[i], y + by1[i],
                    x + bx2[i], y + by2[i], 4f, (glowA << 24) | 0x88AAFF);
            }
            // Core pass
            int coreA = (int)(255 * boltAlpha * alpha);
            for (int i = 0; i < boltCount; i++) {
                IqszRenderer.line(ctx, x + bx1[i], y + by1[i],
                    x + bx2[i], y + by2[i], 1.5f, (coreA << 24) | 0xFFFFFF);
            }
        }

        IqszRenderer.resetScissor(ctx);
    }

    // ── Bolt generation ──────────────────────────────────────────────────────

    private void generateBolt(float w, float h) {
        boltCount = 0;
        // The bolt starts on the top edge within the middle 60% of the width and ends 70 to 95% of
        // the way down, shifted by up to 15% of the width either way.
        float startX = w * (0.2f + rng.nextFloat() * 0.6f);
        buildBoltSegment(startX, 0f,
            startX + (rng.nextFloat() - 0.5f) * w * 0.3f,
            h * (0.7f + rng.nextFloat() * 0.25f),
            4, 1f, w, h);
    }

    private void buildBoltSegment(float x1, float y1, float x2, float y2,
                                   int depth, float branchProb, float w, float h) {
        // Each leaf adds one segment, so an unforked bolt at depth 4 has 16; stopping at 30 keeps
        // headroom, and addBoltSeg refuses anything past 32.
        if (boltCount >= BOLT_SEGS - 2 || depth <= 0) {
            addBoltSeg(x1, y1, x2, y2);
            return;
        }
        // Midpoint displacement: the split point moves up to 10 px sideways and 4 px vertically,
        // and each half then recurses one level shallower.
        float mx = (x1 + x2) * 0.5f + (rng.nextFloat() - 0.5f) * 20f;
        float my = (y1 + y2) * 0.5f + (rng.nextFloat() - 0.5f) * 8f;
        buildBoltSegment(x1, y1, mx, my, depth - 1, branchProb, w, h);

        // A fork needs 4 free slots; its chance is branchProb * 45%, and a fork halves branchProb for its sub-forks.
        if (rng.nextFloat() < branchProb * 0.45f && boltCount < BOLT_SEGS - 4) {
            float fx = mx + (rng.nextFloat() - 0.5f) * w * 0.18f;
            float fy = my + (y2 - y1) * (0.3f + rng.nextFloat() * 0.3f);
            // The fork runs from the midpoint down by 30 to 60% of the parent's vertical span,
            // drifting up to 9% of the width sideways; being two levels shallower, it is a single
            // segment when called at depth 1 or 2.
            buildBoltSegment(mx, my, fx, fy, depth - 2, branchProb * 0.5f, w, h);
        }

        buildBoltSegment(mx, my, x2, y2, depth - 1, branchProb, w, h);
    }

    private void addBoltSeg(float x1, float y1, float x2, float y2) {
        if (boltCount >= BOLT_SEGS) return;
        bx1[boltCount] = x1; by1[boltCount] = y1;
        bx2[boltCount] = x2; by2[boltCount] = y2;
        boltCount++;
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    private void init() {
        float w = panelW <= 0f ? 400f : panelW;
        float h = panelH <= 0f ? 240f : panelH;
        for (int i = 0; i < RAIN_POOL; i++) {
            respawnRain(i, w, h);
            // Replaces the edge position set by respawnRain, so the first frame shows rain spread
            // over the panel instead of one entering front.
            rpx[i] = rng.nextFloat() * (w + 80f) - 40f;
            rpy[i] = rng.nextFloat() * h;
        }
        for (int i = 0; i < CLOUD_BANDS; i++) {
            cbw[i]  = w * (0.35f + rng.nextFloat() * 0.45f);
            cbh[i]  = h * (0.06f + rng.nextFloat() * 0.06f);
            cbx[i]  = rng.nextFloat() * w;
            cby[i]  = rng.nextFloat() * (h * 0.28f);
            // Bands are 35 to 80% of the panel wide and 6 to 12% tall, with tops in the upper 28%,
            // moving at 3 to 9 px/s in a random direction.
            cbvx[i] = (rng.nextBoolean() ? 1f : -1f) * (3f + rng.nextFloat() * 6f);
        }
        initialized = true;
    }

    private void respawnRain(int i, float w, float h) {
        // Depth follows the index, not chance: index 0 mod 3 is near, 1 is mid and 2 is far.
        int depth = (i % 3 == 0) ? 2 : (i % 3 == 1) ? 1 : 0;
        rdepth[i] = depth;
        float lengthMult = (depth == 2) ? 1.2f : (depth == 1) ? 1.0f : 0.8f;
        // Streaks are 6 to 22 px before scaling, so near drops reach 26.4 px and far ones run from
        // 4.8 to 17.6 px.
        rlen[i] = (6f + rng.nextFloat() * 16f) * lengthMult;
        // Half the drops enter above the top edge and half left of the left edge, each one streak
        // length outside, because the tilt carries drops in from both sides.
        if (rng.nextBoolean()) {
            rpx[i] = rng.nextFloat() * (w + 80f) - 40f;
            rpy[i] = -rlen[i];
        } else {
            rpx[i] = -rlen[i];
            rpy[i] = rng.nextFloat() * h;
        }
    }
}
