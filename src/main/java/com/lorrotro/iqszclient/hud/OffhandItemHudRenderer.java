/*
 * Draws a small rounded box with the stack from the local player's offhand and, below and to the
 * right of the icon, its remaining durability or its stack count. render reads FeatureSettings,
 * builds the label, sets the HUD font, clamps and transforms to the stored HudPosition, then draws
 * the background, icon, label and, while chat is open, a drag handle. An empty hand hides the box
 * unless chat is open, so it can still be dragged.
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

/**
 * HUD-рендер предмета из левой руки.
 * Рисует иконку и справа снизу — прочность (или количество, если прочности нет).
 * Если в левой руке ничего, box рисуется только при открытом чате, чтобы было что двигать.
 */
@Environment(EnvType.CLIENT)
public final class OffhandItemHudRenderer {

    private static final float PAD_X      = 5f;
    private static final float PAD_Y      = 4f;
    private static final float ICON_SZ    = 16f;
    private static final float ROW_H      = ICON_SZ;
    /**
     * These are unscaled sizes; on screen the box is these times offhandItemHudScale, e.g. 39 by
     * 36 at scale 1.5.
     */
    public  static final float BOX_W      = PAD_X * 2 + ICON_SZ;   // 26
    public  static final float BOX_H      = PAD_Y * 2 + ROW_H;     // 24
    private static final float RADIUS     = 4f;

    // размер текста прочности
    private static final float DUR_SZ = 5f;

    /**
     * The class holds only static members.
     */
    private OffhandItemHudRenderer() {}

    public static void render(class_332 ctx, HudPosition pos,
                              boolean chatOpen, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.offhandItemHudEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        class_1799 offhand = mc.field_1724.method_6079();
        // A null stack is replaced by the empty constant so that later method_7960 calls never run
        // on null.
        class_1799 held = (offhand == null || offhand.method_7960()) ? class_1799.field_8037 : offhand;

        // Если в руке ничего и чат закрыт — не рисуем
        if (held.method_7960() && !chatOpen) return;

        String durText = "";
        boolean hasDur = false;
        boolean isCountMode = false;
        // Damageable stacks show max minus damage, so max 250 with damage 50 gives "200". Other
        // non-empty stacks show "x" and the count, like "x16". An empty stack leaves hasDur false
        // and draws no text.
        if (!held.method_7960() && held.method_7963()) {
            int max = held.method_7936();
            int cur = max - held.method_7919();
            durText = String.valueOf(cur);
            hasDur = true;
        } else if (!held.method_7960()) {
            durText = "x" + held.method_7947();
            hasDur = true;
            isCountMode = true;
        }

        // The font is set before the null-position check, so that early return has to clear it as
        // well.
        IqszRenderer.setHudFont(fs.offhandItemHudFont);

        float boxW   = BOX_W;
        float boxH   = BOX_H;
        float s      = fs.offhandItemHudScale;

        if (pos == null) { IqszRenderer.clearHudFont(); return; }
        // Clamping uses the scaled size because the scale is applied to the matrix only after this
        // call.
        pos.clamp(screenW, screenH, boxW * s, boxH * s);
        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(s, s);

        // ── Background ───────────────────────────────────────────────────────
        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.offhandItemHudBgColor);

        // ── Иконка предмета ──────────────────────────────────────────────────
        if (!held.method_7960()) {
            ctx.method_51427(held, (int) PAD_X, (int) PAD_Y);
        }

        // ── Durability value справа ───────────────────────────────────────────
        if (hasDur) {
            // Suppress is paired with resume after the text, so shimmer is off only for this
            // label.
            if (!fs.offhandItemShimmerEnabled) TextShimmer.suppress();
            ctx.method_51448().pushMatrix();
            // Count labels use the configured text color, and durability labels are tinted by the
            // share of durability left.
            int durColor = isCountMode
                    ? fs.offhandItemHudTextColor
                    : durabilityColor(held.method_7919(), held.method_7936());
            float textR = PAD_X + ICON_SZ + 3f;
            float textY = 16f;
            IqszRenderer.text(ctx, durText, textR, textY, DUR_SZ, durColor, 2, 0);
            ctx.method_51448().popMatrix();
            if (!fs.offhandItemShimmerEnabled) TextShimmer.resume();
        }
        // ── Drag handle ───────────────────────────────────────────────────────
        if (chatOpen) HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);

        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    // above 66% durability = white, above 33% = yellow, otherwise red
    private static int durabilityColor(int damage, int max) {
        // A non-positive max would divide by zero, so it falls back to white. Example: damage 40
        // of max 100 gives pct 0.6, which is yellow.
        if (max <= 0) return 0xFFFFFFFF;
        float pct = 1f - (float) damage / max;
        if (pct > 0.66f) return 0xFFFFFFFF;
        if (pct > 0.33f) return 0xFFFFDD44;
        return 0xFFFF4444;
    }
}
