package com.lorrotro.iqszclient.gui.animation;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Renders the cursor trail using the style and colour from {@link AnimationSettings}.
 *
 * <p>When {@code trailEnabled} is {@code false} the renderer uses the default style
 * (tapered blobs) in opaque white.
 *
 * <p>When {@code trailEnabled} is {@code true} the chosen {@link AnimationSettings#trailStyle}
 * selects one of these effects (any other value uses the default style):
 * <ol>
 *   <li>Sparkle          — four-point star bursts that fade</li>
 *   <li>Hearts           — love hearts built from circles and bars</li>
 *   <li>Snowflakes       — six-armed flakes with side branches</li>
 *   <li>Smoke            — large translucent puffs that grow as they fade</li>
 *   <li>Line             — connected line between samples</li>
 *   <li>Dots             — widely-spaced square dots</li>
 *   <li>Solid            — hard rectangular blocks</li>
 *   <li>Comet            — bright head with a long dim tail</li>
 *   <li>Pixel            — pixel-aligned squares</li>
 *   <li>Rainbow          — hue spectrum along the trail</li>
 *   <li>Fire             — red/orange/yellow flame gradient</li>
 *   <li>Leaves           — elongated leaf shapes with veins that fade</li>
 *   <li>Rings            — expanding ring outlines (shockwave pulses)</li>
 *   <li>ParticleStreams  — quadratic curved-line streams between points</li>
 *   <li>Dust             — tiny scattered pixel specks</li>
 *   <li>Ribbons          — wide band following the cursor path</li>
 *   <li>Threads          — double parallel fine lines (stitched path)</li>
 *   <li>Chains           — ring links with small connectors</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class TrailRenderer {

    private TrailRenderer() {}

    // -------------------------------------------------------------------------
    //  Public entry point
    // -------------------------------------------------------------------------
    public static void render(class_332 ctx, CursorTrail trail, float guiAlpha) {
        AnimationSettings settings = AnimationSettings.getInstance();

        if (!settings.trailEnabled) {
            // With the trail setting off, this forces opaque white rather than the configured
            // trailColor. The opaque alpha byte matters, because renderDefault takes its base
            // alpha from the tint.
            renderDefault(ctx, trail, guiAlpha, 0xFFFFFFFF);
            return;
        }

        int   style = settings.trailStyle;
        int   color = settings.trailColor;

        switch (style) {
            case 1  -> renderSparkle(ctx, trail, guiAlpha, color);
            case 2  -> renderHearts(ctx, trail, guiAlpha, color);
            case 3  -> renderSnowflakes(ctx, trail, guiAlpha, color);
            case 4  -> renderSmokeTrail(ctx, trail, guiAlpha, color);
            case 5  -> renderLine(ctx, trail, guiAlpha, color);
            case 6  -> renderDots(ctx, trail, guiAlpha, color);
            case 7  -> renderSolid(ctx, trail, guiAlpha, color);
            case 8  -> renderComet(ctx, trail, guiAlpha, color);
            case 9  -> renderPixel(ctx, trail, guiAlpha, color);
            case 10 -> renderRainbow(ctx, trail, guiAlpha, color);
            case 11 -> renderFire(ctx, trail, guiAlpha, color);
            case 12 -> renderLeaves(ctx, trail, guiAlpha, color);
            case 13 -> renderRings(ctx, trail, guiAlpha, color);
            case 14 -> renderCurvedLines(ctx, trail, guiAlpha, color);
            case 15 -> renderDust(ctx, trail, guiAlpha, color);
            case 16 -> renderRibbons(ctx, trail, guiAlpha, color);
            case 17 -> renderThreads(ctx, trail, guiAlpha, color);
            case 18 -> renderChains(ctx, trail, guiAlpha, color);
            // Style 0 and any unknown value fall back to the blobs, but here in the configured
            // colour, unlike the disabled path.
            default -> renderDefault(ctx, trail, guiAlpha, color);
        }
    }

    // =========================================================================
    //  0 — DEFAULT: tapered-blob sequence
    // =========================================================================
    private static void renderDefault(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        // ARGB packing: the top byte of tint is the base alpha and the low 24 bits are the colour,
        // so 0x80FF0000 gives baseA 128 over red. The mask keeps a negative tint from
        // sign-extending into baseA.
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            // normalisedAge runs from 0 for a fresh sample upward, so life is 1 when fresh and
            // falls toward 0. Squaring it makes the fade ease out: at life 0.5 the alpha is 0.25
            // of full.
            float life   = 1.0f - pt.normalisedAge(now);
            float eased  = life * life;
            float r      = 1.5f + 3.0f * eased;
            // With baseA 255, eased 0.25 and ga 1, this gives a of 63. Truncation to int means
            // faint points reach 0 and draw nothing visible.
            int   a      = (int) (baseA * eased * ga);
            IqszRenderer.circle(ctx, pt.x, pt.y, r, (a << 24) | rgb);
        }
    }

    // =========================================================================
    //  1 — SPARKLE: 4-point star (+) bursts
    // =========================================================================
    private static void renderSparkle(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        Deque<CursorTrail.TrailPoint> pts = trail.getPoints();
        for (CursorTrail.TrailPoint pt : pts) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            float size  = 2.0f + 5.0f * eased;
            int   a     = (int) (baseA * eased * ga);
            int   color = (a << 24) | rgb;
            // Horizontal + vertical bars
            IqszRenderer.fillRect(ctx, pt.x - size, pt.y - 1f, size * 2f, 2f, color);
            IqszRenderer.fillRect(ctx, pt.x - 1f, pt.y - size, 2f, size * 2f, color);
            // Diagonal corner dots
            float d = size * 0.6f;
            IqszRenderer.fillRect(ctx, pt.x - d, pt.y - d, 1f, 1f, color);
            IqszRenderer.fillRect(ctx, pt.x + d, pt.y - d, 1f, 1f, color);
            IqszRenderer.fillRect(ctx, pt.x - d, pt.y + d, 1f, 1f, color);
            IqszRenderer.fillRect(ctx, pt.x + d, pt.y + d, 1f, 1f, color);
        }
    }

    // =========================================================================
    //  2 — HEARTS: heart shapes
    // =========================================================================
    private static void renderHearts(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            float sz    = 5.0f + 4.0f * eased;
            drawHeart(ctx, pt.x, pt.y, sz, (a << 24) | rgb);
        }
    }

    private static void drawHeart(class_332 ctx, float cx, float cy, float sz, int color) {
        // Two circles on top, V shape below
        float r = sz * 0.34f;
        IqszRenderer.circle(ctx, cx - sz * 0.22f, cy - sz * 0.12f, r, color);
        IqszRenderer.circle(ctx, cx + sz * 0.22f, cy - sz * 0.12f, r, color);
        // V body
        float w = sz * 0.7f;
        for (int row = 0; row < 5; row++) {
            // Each row shrinks by 21% of the full width, so row 4 is 16% wide and the max is never
            // needed at 5 rows.
            float rowW = w * Math.max(0f, 1f - row * 0.21f);
            float rowY = cy + row * sz * 0.14f;
            IqszRenderer.fillRect(ctx, cx - rowW / 2f, rowY, rowW, sz * 0.13f, color);
        }
    }

    // =========================================================================
    //  3 — SNOWFLAKES: 6-arm flakes with side branches
    // =========================================================================
    private static void renderSnowflakes(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            float sz    = 5.0f + 4.0f * eased;
            drawSnowflake(ctx, pt.x, pt.y, sz, (a << 24) | rgb);
        }
    }

    private static void drawSnowflake(class_332 ctx, float cx, float cy, float sz, int color) {
        // Rotations go on the context's matrix stack. Every push is matched by a pop so the
        // transform does not leak into later drawing.
        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(cx, cy);
        float arm = sz * 0.5f;
        float thickness = Math.max(1f, sz * 0.11f);
        float half = thickness / 2f;

        // Three bars through the centre at 0°, 60° and 120° give six arms.
        for (int arm_i = 0; arm_i < 3; arm_i++) {
            ms.pushMatrix();
            // Each arm rotation is pushed on its own, so the angles do not accumulate.
            ms.rotate((float) Math.toRadians(arm_i * 60.0));
            // Main arm through the center, rotation gives 60° steps for 6 total
            IqszRenderer.fillRect(ctx, -arm, -half, arm * 2f, thickness, color);
            // Side branches on both halves of the arm
            float branchOffset = arm * 0.42f;
            float branchLen    = arm * 0.32f;
            // The branches sit at 42% of the arm on both sides, above and below the bar.
            IqszRenderer.fillRect(ctx, branchOffset, -thickness, thickness, branchLen, color);
            IqszRenderer.fillRect(ctx, branchOffset, -branchLen, thickness, branchLen, color);
            IqszRenderer.fillRect(ctx, -branchOffset - thickness, -thickness, thickness, branchLen, color);
            IqszRenderer.fillRect(ctx, -branchOffset - thickness, -branchLen, thickness, branchLen, color);
            ms.popMatrix();
        }
        ms.popMatrix();
    }

    // =========================================================================
    //  4 — SMOKE: large expanding translucent puffs
    // =========================================================================
    private static void renderSmokeTrail(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            // Smoke grows as it fades
            float r = 2.0f + 10.0f * (1.0f - life);
            // A further 0.4 factor means even a fresh puff with baseA 255 tops out at alpha 102.
            int   a = (int) (baseA * eased * ga * 0.4f); // very translucent
            IqszRenderer.circle(ctx, pt.x, pt.y, r, (a << 24) | rgb);
        }
    }

    // =========================================================================
    //  5 — LINE: connected line between consecutive samples
    // =========================================================================
    private static void renderLine(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        CursorTrail.TrailPoint prev = null;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            // This fade is linear, not squared, so the line stays visible longer than the eased
            // styles.
            int   a     = (int) (baseA * life * ga);
            int   color = (a << 24) | rgb;
            if (prev != null) {
                float dx = pt.x - prev.x;
                float dy = pt.y - prev.y;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                // Segments under half a pixel skip the bar, which also avoids dividing by a zero
                // length. The dot at the point is still drawn.
                if (len > 0.5f) {
                    // Normal to the line
                    float nx = -dy / len;
                    float ny = dx / len;
                    float hw = 1.2f; // half-width
                    // Corners of the thick segment; filled as their axis-aligned bounding box
                    float[] xs = {prev.x + nx * hw, prev.x - nx * hw, pt.x - nx * hw, pt.x + nx * hw};
                    float[] ys = {prev.y + ny * hw, prev.y - ny * hw, pt.y - ny * hw, pt.y + ny * hw};
                    float minX = xs[0];
                    float maxX = xs[0];
                    float minY = ys[0];
                    float maxY = ys[0];
                    for (int k = 1; k < 4; k++) {
                        minX = Math.min(minX, xs[k]);
                        maxX = Math.max(maxX, xs[k]);
                        minY = Math.min(minY, ys[k]);
                        maxY = Math.max(maxY, ys[k]);
                    }
                    IqszRenderer.fillRect(ctx, minX, minY, maxX - minX, maxY - minY, color);
                }
            }
            IqszRenderer.circle(ctx, pt.x, pt.y, 1.5f, color);
            prev = pt;
        }
    }

    // =========================================================================
    //  6 — DOTS: sparse, widely-spaced square dots
    // =========================================================================
    private static void renderDots(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        Deque<CursorTrail.TrailPoint> pts = trail.getPoints();
        // This value is not used in this method.
        int n   = pts.size();
        int idx = 0;
        for (CursorTrail.TrailPoint pt : pts) {
            // Only draw every 3rd point to create gaps
            if (idx % 3 != 0) { idx++; continue; }
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            float sz    = 1.5f + 1.5f * eased;
            IqszRenderer.fillRect(ctx,
                pt.x - sz, pt.y - sz, sz * 2f, sz * 2f,
                (a << 24) | rgb);
            idx++;
        }
    }

    // =========================================================================
    //  7 — SOLID: hard rectangular blocks that shrink and fade
    // =========================================================================
    private static void renderSolid(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life = 1.0f - pt.normalisedAge(now);
            float a    = baseA * life * ga;
            // Size and alpha both fall linearly to 0 with life.
            float size = 4.0f * life;
            IqszRenderer.fillRect(ctx,
                pt.x - size / 2f, pt.y - size / 2f,
                size, size,
                ((int) a << 24) | rgb);
        }
    }

    // =========================================================================
    //  8 — COMET: bright head + long tapering dim tail
    // =========================================================================
    private static void renderComet(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        Deque<CursorTrail.TrailPoint> pts = trail.getPoints();
        int n   = pts.size();
        int idx = 0;
        for (CursorTrail.TrailPoint pt : pts) {
            float life  = 1.0f - pt.normalisedAge(now);
            // Position along tail: 0 = first point / tail, 1 = last point / head
            float posF  = n > 1 ? (float) idx / (n - 1) : 1f;
            // Brightness and size increase towards the head
            float alpha = posF * posF * life;
            int   a     = (int) (baseA * alpha * ga);
            float r     = 0.8f + 3.5f * posF * life;
            IqszRenderer.circle(ctx, pt.x, pt.y, r, (a << 24) | rgb);
            // Bright white core at the very head
            if (posF > 0.85f) {
                // The 1.8 boost can push past 255 when a is above about 141, so the clamp keeps it
                // inside one byte.
                int core = Math.min(255, (int)(a * 1.8f));
                IqszRenderer.circle(ctx, pt.x, pt.y, r * 0.45f, (core << 24) | 0xFFFFFF);
            }
            idx++;
        }
    }

    // =========================================================================
    //  9 — PIXEL: pixel-aligned squares
    // =========================================================================
    private static void renderPixel(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            // Round size to integer pixels for crisp pixel-art look
            float sz    = Math.round(1.0f + 3.0f * eased);
            float px    = (float) Math.floor(pt.x - sz / 2f);
            float py    = (float) Math.floor(pt.y - sz / 2f);
            IqszRenderer.fillRect(ctx, px, py, sz, sz, (a << 24) | rgb);
        }
    }

    // =========================================================================
    // 10 — RAINBOW: hue spectrum along trail (uses only the alpha of trailColor)
    // =========================================================================
    private static void renderRainbow(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now   = System.nanoTime();
        int baseA  = (tint >> 24) & 0xFF;
        Deque<CursorTrail.TrailPoint> pts = trail.getPoints();
        int n   = pts.size();
        int idx = 0;
        for (CursorTrail.TrailPoint pt : pts) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            // Hue based on position along trail (first=0, last=360)
            float hue   = (n > 1 ? (float) idx / (n - 1) : 0f) * 360f;
            // Only the alpha byte of the configured colour survives here. Its RGB is replaced by
            // the hue.
            int   rgb   = hsvToRgb(hue, 1.0f, 1.0f);
            int   a     = (int) (baseA * eased * ga);
            float r     = 1.5f + 3.0f * eased;
            IqszRenderer.circle(ctx, pt.x, pt.y, r, (a << 24) | rgb);
            idx++;
        }
    }

    /** Convert HSV (h 0–360, s & v 0–1) to RGB int */
    private static int hsvToRgb(float h, float s, float v) {
        float c  = v * s;
        // This is the standard HSV chroma step. For example, at h = 90 the value h/60 % 2 is 1.5,
        // so x = c * 0.5 and sector 1 gives RGB (0.5c, c, 0) before m is added.
        float x  = c * (1f - Math.abs((h / 60f) % 2f - 1f));
        float m  = v - c;
        float r, g, b;
        // The mod wraps sector 6 back to 0, so h = 360 behaves like h = 0. A negative h would give
        // a negative sector and fall into each switch's default.
        int sector = (int)(h / 60f) % 6;
        r = switch (sector) { case 0 -> c; case 1 -> x; case 2, 3 -> 0; case 4 -> x; default -> c; };
        g = switch (sector) { case 0 -> x; case 1 -> c; case 2 -> c; case 3 -> x; default -> 0; };
        b = switch (sector) { case 0 -> 0; case 1 -> 0; case 2 -> x; case 3 -> c; case 4 -> c; default -> x; };
        int ri = (int)((r + m) * 255);
        int gi = (int)((g + m) * 255);
        int bi = (int)((b + m) * 255);
        return (ri << 16) | (gi << 8) | bi;
    }

    // =========================================================================
    // 11 — FIRE: red/orange/yellow flame gradient along the trail
    // =========================================================================
    private static void renderFire(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int baseA = (tint >> 24) & 0xFF;
        Deque<CursorTrail.TrailPoint> pts = trail.getPoints();
        int n   = pts.size();
        int idx = 0;
        for (CursorTrail.TrailPoint pt : pts) {
            float life  = 1.0f - pt.normalisedAge(now);
            // t=1 at the first point, 0 at the last
            float t = n > 1 ? 1f - (float) idx / (n - 1) : 1f;
            int rgb;
            if (t > 0.75f) {
                // Hot yellow/white
                float frac = (t - 0.75f) / 0.25f;
                int r = 255;
                int g = (int)(255f * Math.min(1f, frac * 0.3f + 0.7f));
                int b = 0;
                rgb = (r << 16) | (g << 8) | b;
                // Above frac 0.5, the blend runs from pure yellow to white, scaled back to 0..1.
                // At frac 0.75 it sits halfway.
                if (frac > 0.5f) { // white hot tip
                    rgb = lerpRgb(0xFFFF00, 0xFFFFFF, (frac - 0.5f) * 2f);
                }
            } else if (t > 0.45f) {
                // Orange
                float frac = (t - 0.45f) / 0.3f;
                rgb = lerpRgb(0xFF4400, 0xFFFF00, frac);
            } else if (t > 0.15f) {
                // Dark red
                float frac = (t - 0.15f) / 0.3f;
                rgb = lerpRgb(0xAA0000, 0xFF4400, frac);
            } else {
                // Dim ember red
                rgb = 0x660000;
            }
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            float r     = 1.5f + 5.0f * t * eased;
            IqszRenderer.circle(ctx, pt.x, pt.y, r, (a << 24) | rgb);
            // white hot core on the hottest points
            if (t > 0.8f && a > 10) {
                int core = Math.min(255, (int)(a * 1.4f));
                IqszRenderer.circle(ctx, pt.x, pt.y, r * 0.35f, (core << 24) | 0xFFFFFF);
            }
            idx++;
        }
    }

    // =========================================================================
    // 12 — LEAVES: elongated leaf shapes, pseudo-randomly rotated
    // =========================================================================
    private static void renderLeaves(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        int idx   = 0;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            // Fully faded points are skipped, but idx still advances so the angles of later leaves
            // stay stable.
            if (a <= 0) { idx++; continue; }
            // Pseudo-random but stable rotation based on index and position
            float angleRad = (idx * 0.55f + pt.x * 0.013f);
            float len  = 3.5f + 4.5f * eased;
            int color  = (a << 24) | rgb;
            drawLeaf(ctx, pt.x, pt.y, len, angleRad, color);
            idx++;
        }
    }

    /** Draw one leaf using circles stacked along the rotated axis. */
    private static void drawLeaf(class_332 ctx, float cx, float cy, float halfLen, float angleRad, int argb) {
        float cosA  = (float) Math.cos(angleRad);
        float sinA  = (float) Math.sin(angleRad);
        float maxW  = halfLen * 0.4f;
        // At least 5 steps of growing then shrinking radius
        int strips = Math.max(5, (int)(halfLen * 2.2f));
        for (int i = 0; i <= strips; i++) {
            float t = (float) i / strips;
            float posAlongX = cosA * (t - 0.5f) * halfLen * 2f;
            float posAlongY = sinA * (t - 0.5f) * halfLen * 2f;
            // Width is a sine-arch so leaf looks like a real leaf shape
            float w = (float) Math.sin(t * Math.PI) * maxW;
            // The sine width is 0 at both ends, so the end circles would be tiny. Skipping them
            // gives pointed tips.
            if (w < 0.4f) continue;
            IqszRenderer.circle(ctx, cx + posAlongX, cy + posAlongY, w, argb);
        }
        // Thin vein line down the middle — single column of pixels
        int veinColor = ((argb >> 24) & 0xFF) / 2 << 24 | 0xFFFFFF;
        int veinSteps = Math.max(3, (int)(halfLen * 1.4f));
        // The first and last steps are skipped so the vein stops short of the tips. With veinSteps
        // = 3 only the centre pixel is drawn.
        for (int i = 1; i < veinSteps - 1; i++) {
            float t = (float) i / (veinSteps - 1);
            float px = cx + cosA * (t - 0.5f) * halfLen * 2f;
            float py = cy + sinA * (t - 0.5f) * halfLen * 2f;
            IqszRenderer.fillRect(ctx, px - 0.5f, py - 0.5f, 1f, 1f, veinColor);
        }
    }

    // =========================================================================
    // 13 — RINGS: expanding ring outlines (shockwave pulses)
    // =========================================================================
    private static void renderRings(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            // Ring expands as it fades
            float age   = 1f - life;
            // The radius grows linearly from 2 to 14 px over the point's lifetime.
            float radius = 2.0f + age * 12.0f;
            int   a      = (int) (baseA * eased * ga);
            if (a <= 0) continue;
            IqszRenderer.circleStroke(ctx, pt.x, pt.y, radius, 1.2f, (a << 24) | rgb);
        }
    }

    // =========================================================================
    // 14 — PARTICLE STREAMS: curved QUADRATIC bezier connected streams
    // =========================================================================
    private static void renderCurvedLines(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;

        // The deque is copied to a list for indexed access to neighbours. Fewer than 3 points
        // draws nothing.
        List<CursorTrail.TrailPoint> pts = new ArrayList<>(trail.getPoints());

        // Draw quadratic bezier curves between triplets of consecutive points
        for (int i = 1; i < pts.size() - 1; i++) {
            CursorTrail.TrailPoint p0 = pts.get(i - 1);
            CursorTrail.TrailPoint p1 = pts.get(i);
            CursorTrail.TrailPoint p2 = pts.get(i + 1);

            float life  = 1.0f - p1.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            if (a <= 0) continue;

            // Midpoints as bezier start and end, p1 as control point
            float mx1 = (p0.x + p1.x) * 0.5f;
            float my1 = (p0.y + p1.y) * 0.5f;
            float mx2 = (p1.x + p2.x) * 0.5f;
            float my2 = (p1.y + p2.y) * 0.5f;

            // Sample the bezier curve
            int STEPS = 6;
            for (int s = 0; s <= STEPS; s++) {
                float t  = (float) s / STEPS;
                float it = 1f - t;
                // This is the quadratic Bezier B(t) = (1-t)^2 M1 + 2(1-t)t P1 + t^2 M2. At t = 0.5
                // it is 0.25 M1 + 0.5 P1 + 0.25 M2.
                float bx = it * it * mx1 + 2f * it * t * p1.x + t * t * mx2;
                float by = it * it * my1 + 2f * it * t * p1.y + t * t * my2;
                float wt = 1.5f * eased; // dot size scales with brightness
                IqszRenderer.fillRect(ctx, bx - wt * 0.5f, by - wt * 0.5f, wt, wt,
                    (a << 24) | rgb);
            }
        }
    }

    // =========================================================================
    // 15 — DUST: tiny scattered pixel specks that drift and fade quickly
    // =========================================================================
    private static void renderDust(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;
        int idx   = 0;
        for (CursorTrail.TrailPoint pt : trail.getPoints()) {
            float life  = 1.0f - pt.normalisedAge(now);
            float age   = 1f - life;
            float eased = life * life * life; // cubic — fades fast
            int   a     = (int) (baseA * eased * ga);
            if (a <= 0) { idx++; continue; }
            // Each point spawns 3 micro-dots that spread outward with age
            for (int p = 0; p < 3; p++) {
                // This is a cheap stable scatter in the range -4..4 taken from idx and p. Because
                // it is deterministic, the dots do not flicker between frames.
                float scatterX = (idx * 7 + p * 3) % 9 - 4; // pseudo-random spread
                float ox = scatterX * 1.2f * age;
                // The offset term spans -2..4, and age * 6 adds a steady downward drift of up to 6
                // px as the point ages. Screen y grows downward.
                float oy = ((idx * 5 + p * 11) % 7 - 2) * 1.0f * age + age * 6f; // gravity drift
                float sz = 0.8f + eased;
                IqszRenderer.fillRect(ctx,
                    pt.x + ox - sz * 0.5f, pt.y + oy - sz * 0.5f,
                    sz, sz, (a << 24) | rgb);
            }
            idx++;
        }
    }

    // =========================================================================
    // 16 — RIBBONS: wide band following the cursor (two edge lines + dim centre)
    // =========================================================================
    private static void renderRibbons(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;

        List<CursorTrail.TrailPoint> pts = new ArrayList<>(trail.getPoints());

        for (int i = 1; i < pts.size(); i++) {
            CursorTrail.TrailPoint p0 = pts.get(i - 1);
            CursorTrail.TrailPoint p1 = pts.get(i);
            float life  = 1.0f - p1.normalisedAge(now);
            float eased = life * life;
            int   a     = (int) (baseA * eased * ga);
            if (a <= 0) continue;

            // Direction + normal
            float dx  = p1.x - p0.x;
            float dy  = p1.y - p0.y;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // Near-duplicate samples are skipped because dividing by a near-zero length would blow
            // up the normal.
            if (len < 0.1f) continue;
            float nx  = -dy / len;
            float ny  = dx / len;

            // Width scales with eased freshness: wider when fresh
            float w  = 3.0f + 3.0f * eased;
            // Halving ai for the centre keeps the value inside a byte, since a is at most 255.
            int   ai = a;

            // Draw both edges and the centre as 1-px samples along the segment
            for (float t = 0f; t <= 1f; t += 0.15f) {
                float px0 = p0.x + dx * t;
                float py0 = p0.y + dy * t;
                IqszRenderer.fillRect(ctx,
                    px0 + nx * w - 0.5f, py0 + ny * w - 0.5f, 1f, 1f,
                    (ai << 24) | rgb);
                IqszRenderer.fillRect(ctx,
                    px0 - nx * w - 0.5f, py0 - ny * w - 0.5f, 1f, 1f,
                    (ai << 24) | rgb);
                // Centre dim
                IqszRenderer.fillRect(ctx,
                    px0 - 0.5f, py0 - 0.5f, 1f, 1f,
                    ((ai / 2) << 24) | rgb);
            }
        }
    }

    // =========================================================================
    // 17 — THREADS: two fine parallel lines (stitched/thread-like)
    // =========================================================================
    private static void renderThreads(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;

        List<CursorTrail.TrailPoint> pts = new ArrayList<>(trail.getPoints());

        // Two parallel strands, offset perpendicular by ±2.5px
        for (int strand = 0; strand < 2; strand++) {
            float offset = strand == 0 ? -2.5f : 2.5f;
            for (int i = 1; i < pts.size(); i++) {
                CursorTrail.TrailPoint p0 = pts.get(i - 1);
                CursorTrail.TrailPoint p1 = pts.get(i);
                float life  = 1.0f - p1.normalisedAge(now);
                float eased = life * life;
                int   a     = (int)(baseA * eased * ga);
                if (a <= 0) continue;

                float dx  = p1.x - p0.x;
                float dy  = p1.y - p0.y;
                float len = (float) Math.sqrt(dx * dx + dy * dy);
                if (len < 0.1f) continue;

                // The normal is scaled directly by the signed offset, so one pass puts a strand
                // 2.5 px to one side and the other pass 2.5 px to the opposite side.
                float nx  = -dy / len * offset;
                float ny  = dx  /  len * offset;

                // Each strand marked by small squares at the segment ends
                IqszRenderer.fillRect(ctx, p0.x + nx - 0.5f, p0.y + ny - 0.5f, 1.5f, 1.5f, (a << 24) | rgb);
                IqszRenderer.fillRect(ctx, p1.x + nx - 0.5f, p1.y + ny - 0.5f, 1.5f, 1.5f, (a << 24) | rgb);
            }
        }
    }

    // =========================================================================
    // 18 — CHAINS: small ring links with a dot between them (link-chain look)
    // =========================================================================
    private static void renderChains(class_332 ctx, CursorTrail trail, float ga, int tint) {
        long now  = System.nanoTime();
        int rgb   = tint & 0x00FFFFFF;
        int baseA = (tint >> 24) & 0xFF;

        List<CursorTrail.TrailPoint> pts = new ArrayList<>(trail.getPoints());

        // Draw every third point as a ring link, with a connector dot towards the next link
        for (int i = 0; i < pts.size(); i += 3) {
            CursorTrail.TrailPoint pt = pts.get(i);
            float life  = 1.0f - pt.normalisedAge(now);
            float eased = life * life;
            int   a     = (int)(baseA * eased * ga);
            // A faded link is skipped, and so is its connector.
            if (a <= 0) continue;
            float r = 2.5f + eased * 1.5f;
            // Stroke circle (ring outline, not filled)
            IqszRenderer.circleStroke(ctx, pt.x, pt.y, r, 1.5f, (a << 24) | rgb);
            // Connector: single dot midway to the next link
            if (i + 3 < pts.size()) {
                CursorTrail.TrailPoint next = pts.get(i + 3);
                float cx = (pt.x + next.x) * 0.5f;
                float cy = (pt.y + next.y) * 0.5f;
                IqszRenderer.fillRect(ctx, cx - 0.5f, cy - 0.5f, 1f, 1f, (a << 24) | rgb);
            }
        }
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    private static int lerpRgb(int c0, int c1, float t) {
        // Channel-wise linear blend. t = 0 gives c0 and t = 1 gives c1. For 0xFF4400 to 0xFFFF00
        // at 0.5 the green is 0xA1.
        int r = (int)(((c0 >> 16) & 0xFF) * (1f - t) + ((c1 >> 16) & 0xFF) * t);
        int g = (int)(((c0 >>  8) & 0xFF) * (1f - t) + ((c1 >>  8) & 0xFF) * t);
        int b = (int)(( c0        & 0xFF) * (1f - t) + ( c1        & 0xFF) * t);
        return (r << 16) | (g << 8) | b;
    }
}
