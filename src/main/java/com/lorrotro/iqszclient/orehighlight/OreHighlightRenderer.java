package com.lorrotro.iqszclient.orehighlight;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9974;

/**
 * Renders outlines around the ore positions cached by {@link OreHighlightManager},
 * skipping blocks that have no non-opaque neighbour.
 */
@Environment(EnvType.CLIENT)
public final class OreHighlightRenderer {

    private static final OreHighlightRenderer INSTANCE = new OreHighlightRenderer();
    public static OreHighlightRenderer getInstance() { return INSTANCE; }

    /** Tiny outset so the outline doesn't z-fight with the block face. */
    private static final float PAD = 0.01f;

    private OreHighlightRenderer() {}

    // -------------------------------------------------------------------------
    // Entry point
    // -------------------------------------------------------------------------

    public void render(WorldRenderContext ctx) {
        if (!FeatureSettings.getInstance().oreHighlightEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        List<class_2338> positions = OreHighlightManager.getInstance().getCachedPositions();
        if (positions.isEmpty()) return;

        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;
        class_4587 matrices = ctx.matrices();
        if (matrices == null) return;

        // Camera position in world space.
        class_243 camPos = ctx.worldState().field_63082.field_63078;
        class_1937 world = mc.field_1687;
        int color        = FeatureSettings.getInstance().oreHighlightColor;

        // One buffer is fetched before the loop and shared by every outline.
        class_4588 buffer = consumers.method_73477(class_12249.field_64042);

        for (class_2338 pos : positions) {
            // Exposure is checked at render time, so a cached position can appear or disappear as
            // its neighbours change, without waiting for a rescan.
            if (!isExposed(world, pos)) continue;

            // Coordinates are made relative to the camera: a block at x 100 with the camera at
            // 98.5 is drawn at 1.5.
            double bx = pos.method_10263() - camPos.field_1352;
            double by = pos.method_10264() - camPos.field_1351;
            double bz = pos.method_10260() - camPos.field_1350;

            // Translate to the block origin relative to the camera.
            matrices.method_22903();
            // This push must be matched by the method_22909 call below, or the translation carries
            // into the next block.
            matrices.method_22904(bx, by, bz);

            // The box spans -0.01 to 1.01 on each axis, making it 1.02 wide.
            class_9974.method_62296(
                    matrices, buffer,
                    // Slightly expanded box (−PAD … 1+PAD) so the outline does not
                    // z-fight against the block's own faces.
                    class_259.method_1081(-PAD, -PAD, -PAD, 1f + PAD, 1f + PAD, 1f + PAD),
                    0.0, 0.0, 0.0,
                    color, 1.0f);

            matrices.method_22909();
        }
    }

    /**
     * Returns {@code true} if at least one face-neighbour of {@code pos} is non-opaque
     * — meaning the block is likely visible without breaking other blocks first.
     */
    private static boolean isExposed(class_1937 world, class_2338 pos) {
        for (class_2350 dir : class_2350.values()) {
            // All six face neighbours are checked, and the first one for which method_26225 is
            // false makes the block count as exposed. A block enclosed on every side is skipped.
            if (!world.method_8320(pos.method_10093(dir)).method_26225()) return true;
        }
        return false;
    }
}
