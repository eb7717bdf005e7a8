/*
 * Drifts 60 textured sprites through a wrapping unit cube whose x and y map onto the panel and
 * whose depth sets size and opacity. update and render both call init on first use, and it seeds
 * every slot. update moves positions and wraps them. render processes the two textures once, clips
 * to the panel and draws each sprite through the matrix stack. removeWhiteBg loads an image,
 * clears the near-white region connected to its border, and registers the result as a dynamic
 * texture, falling back to the raw id on failure.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Energy drink background — textured sprites drifting in a pseudo-3D volume.
 *
 * Each sprite has a normalised position (x, y, depth) that wraps around;
 * depth drives scale and opacity (far sprites are small and dim), and a
 * tilt phase squashes the sprite vertically for a "flip/swing" feel.
 *
 * Implementation notes:
 *   - Only background-connected exterior near-white pixels are alpha-zeroed;
 *     interior highlights are kept.
 *   - The processed images are registered once as dynamic textures.
 */
@Environment(EnvType.CLIENT)
public final class EnergyDrinkBackground implements AnimatedBackground {

    /**
     * Every slot is always live and drawn each frame; there is no spawn or death cycle.
     */
    private static final int   POOL      = 60;
    /**
     * drawTexQuad truncates this to 12, so each quad is 24×24 before scaling.
     */
    private static final float SHAPE_R   = 12f;

    private static final class_2960 TEX1 =
        class_2960.method_60655("iqsz-client", "textures/custom/energy/energy1.png");
    private static final class_2960 TEX2 =
        class_2960.method_60655("iqsz-client", "textures/custom/energy/energy2.png");

    /**
     * The fixed seed makes the first layout repeat across runs; later resets draw further values,
     * so their layouts differ.
     */
    private final Random rng = new Random(0xE6E421L);

    // particle state
    private final float[] ox = new float[POOL], oy = new float[POOL], oz = new float[POOL];
    /**
     * Velocities are in panel fractions per second; vy in [0.01, 0.04) means a sprite takes 25 to
     * 100 seconds to cross the panel height.
     */
    private final float[] vx = new float[POOL], vy = new float[POOL], vz = new float[POOL];
    private final float[] angle = new float[POOL], angV = new float[POOL];
    private final float[] tiltPh = new float[POOL], tiltSp = new float[POOL];

    private boolean initialized = false;
    private boolean texProcessed = false;
    /**
     * These start as the raw ids, so render has a texture even if processing never succeeds.
     */
    private class_2960 procTex1 = TEX1, procTex2 = TEX2;

    // colour-key near-white pixels to transparent (flood from edges only)
    private static final int BG_THRESH = 228;

    /**
     * Only the particles are re-randomised; processed textures are kept and not reloaded.
     */
    @Override public void reset() {
        initialized = false;
    }

    @Override public void update(float dt) {
        dt = Math.min(dt, 0.1f);
        if (!initialized) init();

        for (int i = 0; i < POOL; i++) {
            ox[i] += vx[i] * dt; oy[i] += vy[i] * dt; oz[i] += vz[i] * dt;
            angle[i]  += angV[i]   * dt;
            tiltPh[i] += tiltSp[i] * dt;
            // wrap
            if (ox[i]<0) ox[i]+=1f; if (ox[i]>1) ox[i]-=1f;
            // A single ±1 correction suffices because dt is capped at 0.1 and speeds stay below
            // 0.04, so no step leaves [-1, 2]; for example -0.003 becomes 0.997.
            if (oy[i]<0) oy[i]+=1f; if (oy[i]>1) oy[i]-=1f;
            if (oz[i]<0) oz[i]+=1f; if (oz[i]>1) oz[i]-=1f;
        }
    }

    @Override public void render(class_332 ctx, float x, float y, float w, float h,
                                  float alpha, int tintArgb) {
        if (!initialized) init();
        ensureTextures();

        ctx.method_44379((int)x, (int)y, (int)(x+w), (int)(y+h));

        for (int i = 0; i < POOL; i++) {
            float dx = ox[i], dy = oy[i], dz = oz[i];

            // Depth drives scale and opacity
            float scale  = 0.35f + dz * 1.1f;
            // For dz = 0.5 the scale is 0.9 and the opacity is 0.625 times alpha; the range runs
            // from 0.35 and 0.25 at the back to 1.45 and 1.0 at the front.
            float pAlpha = (0.25f + dz * 0.75f) * alpha;

            // Tilt-based scaleY gives the "flip/swing" feel
            float tiltFactor = Math.abs((float)Math.cos(tiltPh[i]));
            // When cos is 0 the sprite is squashed to 30% height; at ±1 it is full height.
            float scaleY     = 0.30f + 0.70f * tiltFactor;

            int a      = (int)(pAlpha * 255f);
            // The tint is ignored; white with alpha leaves the texture colours unchanged.
            int argb   = (a << 24) | 0x00FFFFFF;
            float sx   = x + dx * w;
            float sy   = y + dy * h;

            // Even slots use the first image and odd slots the second, giving 30 of each.
            class_2960 tex = (i % 2 == 0) ? procTex1 : procTex2;

            Matrix3x2fStack ms = ctx.method_51448();
            ms.pushMatrix();
            ms.translate(sx, sy);
            ms.scale(scale, scale * scaleY);
            // The rotate is applied to the vertices first, then the non-uniform scale, so the
            // squash is along the screen vertical rather than the sprite's own axis.
            ms.rotate((float) Math.toRadians(angle[i]));
            drawTexQuad(ctx, tex, SHAPE_R, argb);
            ms.popMatrix();
        }

        IqszRenderer.resetScissor(ctx);
    }

    // draw a textured quad centred at (0,0) spanning [-hw, +hw]
    private static void drawTexQuad(class_332 ctx, class_2960 tex, float hw, int argb) {
        int ihw = (int) hw;
        int size = 2 * ihw;
        ctx.method_25291(class_10799.field_56883, tex,
            -ihw, -ihw,
            0f, 0f,
            size, size,
            size, size,
            argb);
    }

    // colour-key background pixels to transparent, upload as dynamic textures (once)
    private void ensureTextures() {
        if (texProcessed) return;
        // The flag is set before processing, so a failure is not retried every frame.
        texProcessed = true;
        procTex1 = removeWhiteBg(TEX1, "energy1");
        procTex2 = removeWhiteBg(TEX2, "energy2");
    }

    private static class_2960 removeWhiteBg(class_2960 raw, String cacheName) {
        try {
            class_310 mc = class_310.method_1551();
            Optional<class_3298> optRes = mc.method_1478().method_14486(raw);
            if (optRes.isEmpty()) return raw;

            class_1011 img = class_1011.method_4309(optRes.get().method_14482());
            int w = img.method_4307(), h = img.method_4323();

            // Flood-fill from edges — only remove connected near-white background,
            // preserve interior highlights (which are disconnected)
            boolean[] visited = new boolean[w * h];
            // Corner pixels are seeded twice; the visited check drops the duplicates.
            ArrayDeque<Integer> queue = new ArrayDeque<>(w*2 + h*2);
            // Seed all border pixels
            for (int x = 0; x < w; x++) { queue.add(x); queue.add((h-1)*w+x); }
            // Rows 0 and h-1 are skipped here because the loop above already seeded them.
            for (int y = 1; y < h-1; y++) { queue.add(y*w); queue.add(y*w+w-1); }

            while (!queue.isEmpty()) {
                int idx = queue.poll();
                if (visited[idx]) continue;
                visited[idx] = true;
                int px = idx % w, py = idx / w;
                int argb = img.method_61940(px, py);
                int r = (argb>>16)&0xFF, g = (argb>>8)&0xFF, b = argb&0xFF;
                // A pixel below the threshold in any channel stops the fill, so white areas
                // enclosed by it stay opaque.
                if (r >= BG_THRESH && g >= BG_THRESH && b >= BG_THRESH) {
                    img.method_61941(px, py, 0); // transparent
                    if (px>0)   queue.add(idx-1);
                    if (px<w-1) queue.add(idx+1);
                    if (py>0)   queue.add(idx-w);
                    if (py<h-1) queue.add(idx+w);
                }
            }

            class_2960 id = class_2960.method_60655("iqsz-client", "dynamic/energy_" + cacheName);
            mc.method_1531().method_4616(id,
                new class_1043(() -> "iqsz_energy_" + cacheName, img));
            return id;
        } catch (Throwable t) {
            // Catching Throwable keeps rendering alive with the unprocessed image.
            System.err.println("[EnergyBg] texture processing failed: " + t.getMessage());
            return raw;
        }
    }

    private void init() {
        for (int i = 0; i < POOL; i++) {
            ox[i]=rng.nextFloat(); oy[i]=rng.nextFloat(); oz[i]=rng.nextFloat();
            vx[i]=(rng.nextFloat()-.5f)*.040f;
            vy[i]=rng.nextFloat()*.030f+.010f;
            vz[i]=(rng.nextFloat()-.5f)*.015f;
            angle[i]   = rng.nextFloat()*360f;
            angV[i]    = (rng.nextFloat()-.5f)*90f;
            tiltPh[i]  = rng.nextFloat()*6.2831855f;
            tiltSp[i]  = .5f + rng.nextFloat()*1.5f;
        }
        initialized = true;
    }

}
