package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Block highlight renderer — draws the block the crosshair targets in place of the vanilla
 * outline that BlockHighlightCancelMixin turns off, with HitboxRenderer's box drawing. The outline
 * is always drawn; the fill is skipped when the fill colour's alpha is 0.
 */
@Environment(EnvType.CLIENT)
public final class BlockHighlightRenderer {

    /**
     * One shared instance; it holds no state of its own, so the settings are read again on every
     * frame.
     */
    private static final BlockHighlightRenderer INSTANCE = new BlockHighlightRenderer();
    public static BlockHighlightRenderer getInstance() { return INSTANCE; }
    private BlockHighlightRenderer() {}

    public void render(WorldRenderContext context) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.blockHighlightEnabled) return;

        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a local player and world, without a block under the crosshair,
        // or without render buffers and a matrix stack from the context.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // A ray that misses is a block hit result too; its type tells whether a block is targeted.
        if (!(mc.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) return;
        class_4597 consumers = context.consumers();
        if (consumers == null) return;
        class_4587 ms = context.matrices();
        if (ms == null) return;

        // The camera position of the frame being drawn, which is the origin the world is drawn
        // around.
        class_243 camPos = context.worldState().field_63082.field_63078;
        class_2338 pos = hit.method_17777();

        // The world is drawn relative to the camera, so the translation is the block's offset
        // from the camera position. The box is the block's unit cube, grown slightly so the fill
        // does not flicker against the block's own faces.
        class_238 bb = new class_238(0, 0, 0, 1, 1, 1).method_1014(0.002);
        // Pushed here and popped after the fill, so the block's translation never leaks into the
        // matrix stack other renderers use.
        ms.method_22903();
        // For example, a block at (10, 64, -3) seen from a camera at (10.5, 65.6, -2.5) gives a
        // translation of (-0.5, -1.6, -0.5).
        ms.method_22904(pos.method_10263() - camPos.field_1352, pos.method_10264() - camPos.field_1351,
                pos.method_10260() - camPos.field_1350);
        // The outline is drawn whatever the fill colour is.
        HitboxRenderer.drawBoxOutline(ms, consumers, bb, fs.blockHighlightOutlineColor);
        // The mask undoes the sign extension from the shift, so a colour with alpha 0 skips the
        // fill entirely.
        if ((fs.blockHighlightFillColor >> 24 & 0xFF) > 0) {
            HitboxRenderer.drawBoxFill(ms, consumers, bb, fs.blockHighlightFillColor);
        }
        ms.method_22909();
    }
}
