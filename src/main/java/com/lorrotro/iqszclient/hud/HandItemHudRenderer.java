/*
 * Draws a small box at a movable HUD position that shows the main-hand item next to either its
 * remaining durability or its stack count. Everything inside the box is drawn in unscaled box
 * units, under a matrix that is first translated to the position and then scaled by the configured
 * factor. While chat is open, the box is drawn even with an empty hand and gets a drag handle, so
 * it can be placed.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public final class HandItemHudRenderer {

    private static final float PAD_X   = 5f;
    private static final float PAD_Y   = 4f;
    private static final float ICON_SZ = 16f;
    private static final float ROW_H   = ICON_SZ;
    /**
     * The box is 26 by 24 box units; its on-screen size is this multiplied by handItemHudScale.
     */
    public static final float BOX_W    = PAD_X + ICON_SZ + PAD_X;
    public static final float BOX_H    = PAD_Y + ROW_H + PAD_Y;
    private static final float RADIUS  = 4f;
    private static final float DUR_SZ  = 5f;

    private HandItemHudRenderer() {}

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.handItemHudEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_1799 main = mc.field_1724.method_6047();
        // A null stack is normalized to class_1799.field_8037, so later calls never receive null.
        class_1799 held = (main == null || main.method_7960()) ? class_1799.field_8037 : main;

        // With an empty hand, the box is only shown while chat is open, for positioning.
        if (held.method_7960() && !chatOpen) return;

        String durText = "";
        boolean hasDur = false;
        boolean isCountMode = false;

        if (!held.method_7960() && held.method_7963()) {
            int max = held.method_7936();
            // Damageable items show their remaining points, max minus damage; other items show
            // their count as "x" followed by the number, for example x64.
            int cur = max - held.method_7919();
            durText = String.valueOf(cur);
            hasDur = true;
        } else if (!held.method_7960()) {
            durText = "x" + held.method_7947();
            hasDur = true;
            isCountMode = true;
        }

        IqszRenderer.setHudFont(fs.handItemHudFont);
        float boxW = BOX_W;
        float boxH = BOX_H;
        float scale = fs.handItemHudScale;

        // The font was already set just above, so this early exit has to clear it as well.
        if (pos == null) { IqszRenderer.clearHudFont(); return; }
        // Clamping uses the scaled size because translation is applied before scaling; at scale 2
        // the box covers 52 by 48 pixels.
        pos.clamp(screenW, screenH, boxW * scale, boxH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.handItemHudBgColor);

        if (!held.method_7960()) {
            // The values 5 and 4 equal PAD_X and PAD_Y in box units, which places the icon just
            // inside the padding.
            ctx.method_51427(held, 5, 4);
        }

        if (hasDur) {
            if (!fs.handItemShimmerEnabled) TextShimmer.suppress();
            ctx.method_51448().pushMatrix();
            // Count mode uses the configured text color, while durability mode picks a color from
            // the remaining fraction.
            int durColor = isCountMode ? fs.handItemHudTextColor : durabilityColor(held.method_7919(), held.method_7936());
            float textR = BOX_W - 2f; // right-aligned near the box right edge
            float textY = BOX_H / 2f + 4f;
            IqszRenderer.text(ctx, durText, textR,
                    textY, DUR_SZ, durColor, 2, 0);
            ctx.method_51448().popMatrix();
            if (!fs.handItemShimmerEnabled) TextShimmer.resume();
        }

        if (chatOpen) {
            HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);
        }

        // The font is cleared after all drawing for this box is done and before the matrix is
        // popped.
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    /**
     * A remaining fraction above 0.66 gives white, above 0.33 gives yellow, and anything lower
     * gives red. For example, max 100 with damage 50 gives 0.5, which is yellow. A max of 0 or
     * less returns white before any division by zero can happen.
     */
    private static int durabilityColor(int damage, int max) {
        if (max <= 0) return 0xFFFFFFFF;
        float pct = 1f - (float) damage / max;
        if (pct > 0.66f) return 0xFFFFFFFF;
        if (pct > 0.33f) return 0xFFFFDD44;
        return 0xFFFF4444;
    }
}
