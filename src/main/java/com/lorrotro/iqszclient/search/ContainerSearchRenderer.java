/*
 * Draws a moving horizontal band around each position in the manager's cached list every world
 * render. After checking the feature flag, the list, the consumers and the matrices, it takes one
 * consumer from method_73477 for the whole pass. It then translates the matrix stack to each block
 * relative to the camera and emits halo and core strips through drawStripFace and fillQuad. Band
 * height follows getScanStripCenter, and colour is a grey level from a faster sine wave shared by
 * all blocks.
 */
package com.lorrotro.iqszclient.search;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * World-space quad renderer for containers on the cached searched-position list.
 * Layered fill only.
 *
 * <h3>Layers per container</h3>
 * <ol>
 *   <li><b>Outer halo fill</b>: grey-level wave colour, low alpha.</li>
 *   <li><b>Inner core fill</b>: same colour, higher alpha, thinner strip.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class ContainerSearchRenderer {

    private static final ContainerSearchRenderer INSTANCE = new ContainerSearchRenderer();
    public static ContainerSearchRenderer getInstance() { return INSTANCE; }
    private ContainerSearchRenderer() {}

    /**
     * Half-heights in block units: the core spans 0.08 of a block and the halo 0.18, both centred
     * on the scan strip.
     */
    private static final float CORE_HALF = 0.04f;
    private static final float HALO_HALF = 0.09f;

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.containerSearchEnabled) return;

        ContainerSearchManager csm = ContainerSearchManager.getInstance();
        List<class_2338> positions = csm.getCachedPositions();
        if (positions.isEmpty()) return;

        class_4597 vcp = ctx.consumers();
        if (vcp == null) return;

        class_4587 ms = ctx.matrices();
        if (ms == null) return;

        class_243 camPos = ctx.worldState().field_63082.field_63078;
        // Used as equal red, green and blue, so the strips cycle between black and white.
        float wave  = (float)(Math.sin(System.currentTimeMillis() * 0.005) * 0.5 + 0.5); // 0→1→0, ~1.3 s period
        float sc    = csm.getScanStripCenter();

        // Clamping keeps strips inside the block: with sc = 0.05 the halo spans 0 to 0.14 and the
        // core 0.01 to 0.09.
        float y1Halo = Math.max(0f, sc - HALO_HALF);
        float y2Halo = Math.min(1f, sc + HALO_HALF);
        float y1Core = Math.max(0f, sc - CORE_HALF);
        float y2Core = Math.min(1f, sc + CORE_HALF);

        class_4588 fillVC = vcp.method_73477(class_12249.method_76019());

        for (class_2338 bp : positions) {
            // Block corner minus camera position, so each block's unit cube is drawn in
            // camera-relative space.
            double bx = bp.method_10263() - camPos.field_1352;
            double by = bp.method_10264() - camPos.field_1351;
            double bz = bp.method_10260() - camPos.field_1350;

            try {
                // Each push is matched by the pop below, or by the pop in the catch if drawing
                // throws, keeping the stack balanced for later rendering.
                ms.method_22903();
                ms.method_22904(bx, by, bz);
                Matrix4f mat = ms.method_23760().method_23761();

                // Outer halo strip
                drawStripFace(fillVC, mat, y1Halo, y2Halo, wave, wave, wave, 0.25f);

                // Inner core strip
                drawStripFace(fillVC, mat, y1Core, y2Core, wave, wave, wave, 0.7f);

                ms.method_22909();
            } catch (Exception e) {
                try { ms.method_22909(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Draws a horizontal strip on all four side faces, one quad per face.
     */
    private static void drawStripFace(class_4588 vc, Matrix4f mat,
                                      float y1, float y2,
                                      float r, float g, float b, float a) {
        // Bottom and top edges of each face differ by eps along the face's normal, e.g. north runs
        // from z = 0 at y1 to z = 0.001 at y2, so each quad leans slightly.
        float eps = 0.001f;
        // Truncating casts: alpha 0.25 becomes 63 and 0.7 becomes 178.
        int ri = (int)(r * 255), gi = (int)(g * 255), bi = (int)(b * 255), ai = (int)(a * 255);
        // North (z=0)
        fillQuad(vc, mat, 0f, y1, 0f,   1f, y2, eps,  ri, gi, bi, ai);
        // South (z=1)
        fillQuad(vc, mat, 0f, y1, 1f-eps, 1f, y2, 1f, ri, gi, bi, ai);
        // East (x=1)
        vc.method_22918(mat, 1f-eps, y1, 0f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, 1f-eps, y1, 1f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, 1f, y2, 1f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, 1f, y2, 0f).method_1336(ri, gi, bi, ai);
        // West (x=0)
        vc.method_22918(mat, 0f, y1, 0f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, 0f, y1, 1f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, eps, y2, 1f).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, eps, y2, 0f).method_1336(ri, gi, bi, ai);
    }

    /**
     * Emits the four vertices of one coloured quad.
     */
    private static void fillQuad(class_4588 vc, Matrix4f mat,
                                  float x1, float y1, float z1,
                                  float x2, float y2, float z2,
                                  int r, int g, int b, int a) {
        // Width runs along x only, and z changes just between the bottom (z1) and top (z2) edges;
        // this fits the north and south faces, while drawStripFace writes the east and west
        // vertices itself.
        vc.method_22918(mat, x1, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(mat, x2, y1, z1).method_1336(r, g, b, a);
        vc.method_22918(mat, x2, y2, z2).method_1336(r, g, b, a);
        vc.method_22918(mat, x1, y2, z2).method_1336(r, g, b, a);
    }
}
