/*
 * Holds the pink palette and draws the GUI background, either by handing off to SakuraPainter for
 * the procedural tree or by drawing one texture stretched over the given rectangle. The texture
 * path turns the float alpha into the alpha byte of a white tint, so the image keeps its own
 * colours and only fades.
 */
package com.lorrotro.iqszclient.gui.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Sakura palette and GUI-space background drawing. */
@Environment(EnvType.CLIENT)
public final class SakuraTheme {

    private SakuraTheme() {}

    /**
     * Fifteen ARGB colours picked by position, so reordering entries changes every caller's index;
     * some values repeat at different slots.
     */
    public static final int[] COLORS = {
            0xFFFAECF4, 0xFFF2D5E8, 0xFFF2D5E8, 0xD2E8B4CE,
            0xFFCC3380, 0xFF1A0A12, 0xFFE5B0CC, 0xFFE5B0CC,
            0xFFCC3380, 0xFF1A0A12, 0xFF8B1A46, 0xFF7A3558,
            0xFFF0C8DC, 0xD2E8B4CE, 0xFFDD8CB8,
    };

    private static final class_2960 BG_TEXTURE = class_2960.method_60655("iqsz-client", "textures/sakura_bg.png");

    /** Draws the procedural tree (bgType=1) or otherwise the image texture. */
    public static void drawTree(
            class_332 ctx,
            float guiX,
            float guiY,
            float guiW,
            float guiH,
            float alpha,
            int bgType
    ) {
        // Nearly transparent backgrounds are skipped so neither branch spends a draw call on them.
        if (alpha <= 0.01f) {
            return;
        }
        if (bgType == 1) {
            SakuraPainter.draw(ctx, guiX, guiY, guiW, guiH, alpha);
        } else {
            // Clamps to 0..255 so alpha above 1 or below 0 cannot overflow the byte; for example
            // alpha 0.5 gives 127 and a tint of 0x7FFFFFFF.
            int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
            IqszRenderer.drawTexturedRect(ctx, BG_TEXTURE, guiX, guiY, guiW, guiH, (a << 24) | 0xFFFFFF);
        }
    }

    /** Overload that defaults to the texture background. */
    public static void drawTree(
            class_332 ctx,
            float guiX,
            float guiY,
            float guiW,
            float guiH,
            float alpha
    ) {
        drawTree(ctx, guiX, guiY, guiW, guiH, alpha, 0);
    }
}
