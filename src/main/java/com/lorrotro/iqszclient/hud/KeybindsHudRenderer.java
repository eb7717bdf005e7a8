package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_465;

import org.joml.Matrix3x2fStack;

/**
 * Keybinds HUD — WASD + SPACE + LMB/RMB.
 * Renders with no screen open, or over chat, the ClickGui or container screens.
 *
 * Style 0 (Simple):  standard keycap grid.
 * Style 1 (Pro):     keycap grid + optional CPS row + optional Speed row.
 *
 * All values (CPS, speed, scale, colors) are read live every frame.
 */
@Environment(EnvType.CLIENT)
public final class KeybindsHudRenderer {

    // Base key size and gap, before scaling.
    public static final float KEY_SIZE = 18f;
    public static final float GAP      = 2f;
    private static final float RADIUS  = 3f;

    private KeybindsHudRenderer() {}

    /** Total content height, including the Pro extra rows. */
    public static float computeHeight(FeatureSettings fs) {
        // Four rows of keys with three gaps: 18·4 + 2·3 = 78 before scaling; each enabled Pro row
        // adds 20.
        float h = KEY_SIZE * 4 + GAP * 3; // 3 key-rows + MB row
        if (fs.keybindsStyle == 1) {
            // Extra rows count only in Pro style, matching what render draws, so clamping uses the
            // real height.
            if (fs.keybindsCpsEnabled)   h += KEY_SIZE + GAP;
            if (fs.keybindsSpeedEnabled) h += KEY_SIZE + GAP;
        }
        return h;
    }

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen,
                              int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.keybindsEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        // Only draw with no screen open, or over chat, the ClickGui or
        // container screens.
        if (mc.field_1755 != null
                && !(mc.field_1755 instanceof class_408)
                && !(mc.field_1755 instanceof ClickGui)
                && !(mc.field_1755 instanceof class_465)) {
            return;
        }

        final float s   = fs.keybindsScale;
        final float ks  = KEY_SIZE;
        final float gap = GAP;

        boolean wDown     = mc.field_1690.field_1894.method_1434();
        boolean aDown     = mc.field_1690.field_1913.method_1434();
        boolean sDown     = mc.field_1690.field_1881.method_1434();
        boolean dDown     = mc.field_1690.field_1849.method_1434();
        boolean spaceDown = mc.field_1690.field_1903.method_1434();
        boolean lmbDown   = mc.field_1690.field_1886.method_1434();
        boolean rmbDown   = mc.field_1690.field_1904.method_1434();

        float gridW = ks * 3 + gap * 2;
        float gridH = computeHeight(fs);
        // Clamping uses the scaled size, so the HUD stays fully on screen at any scale.
        pos.clamp(screenW, screenH, gridW * s, gridH * s);

        Matrix3x2fStack matrices = ctx.method_51448();
        matrices.pushMatrix();
        matrices.translate(pos.getX(), pos.getY());
        matrices.scale(s, s);

        // Suppress and resume are guarded by the same flag, so they stay paired; the flag is read
        // twice, though, and a change within one frame would leave them unmatched.
        if (!fs.keybindsShimmerEnabled) TextShimmer.suppress();
        // The HUD font is set before drawing and cleared afterwards, so other HUD text is not
        // affected.
        IqszRenderer.setHudFont(fs.keybindsHudFont);

        // Base key rows
        drawKey(ctx, ks + gap,         0,           ks, "W", wDown,     fs);
        drawKey(ctx, 0,                ks + gap,    ks, "A", aDown,     fs);
        drawKey(ctx, ks + gap,         ks + gap,    ks, "S", sDown,     fs);
        drawKey(ctx, ks*2 + gap*2,     ks + gap,    ks, "D", dDown,     fs);
        drawKeyW(ctx, 0,               (ks+gap)*2,  gridW, ks, "SPACE", spaceDown, fs);

        // Two mouse buttons share the grid width with a single gap: (58 − 2) / 2 = 28 each.
        float mbW = (gridW - gap) / 2f;
        drawKeyW(ctx, 0,               (ks+gap)*3,         mbW, ks, "LMB", lmbDown, fs);
        drawKeyW(ctx, mbW + gap,       (ks+gap)*3,         mbW, ks, "RMB", rmbDown, fs);

        // Pro extras — always re-read from fs for live style changes
        if (fs.keybindsStyle == 1) {
            // Pro rows start below the four base rows; each enabled row moves the next down by one
            // key plus a gap.
            float rowY = (ks + gap) * 4;

            if (fs.keybindsCpsEnabled) {
                KeybindsPro pro = KeybindsPro.getInstance();
                String lLabel = "L: " + pro.getLmbCps();
                String rLabel = "R: " + pro.getRmbCps();
                drawKeyWColor(ctx, 0,           rowY, mbW, ks, lLabel, false, fs, fs.keybindsCpsColor);
                drawKeyWColor(ctx, mbW + gap,   rowY, mbW, ks, rLabel, false, fs, fs.keybindsCpsColor);
                rowY += ks + gap;
            }

            if (fs.keybindsSpeedEnabled) {
                float bps = KeybindsPro.getInstance().getSpeedBps();
                String speedLabel = String.format("%.1f b/s", bps);
                drawKeyWColor(ctx, 0, rowY, gridW, ks, speedLabel, false, fs, fs.keybindsSpeedColor);
            }
        }

        if (!fs.keybindsShimmerEnabled) TextShimmer.resume();
        IqszRenderer.clearHudFont();

        // The drag handle is drawn inside the scaled transform, using unscaled sizes.
        if (chatOpen) HudRenderer.getInstance().drawDragHandle(ctx, gridW, gridH);
        matrices.popMatrix();
    }

    private static void drawKey(class_332 ctx, float x, float y, float size,
                                 String label, boolean pressed, FeatureSettings fs) {
        drawKeyW(ctx, x, y, size, size, label, pressed, fs);
    }

    private static void drawKeyW(class_332 ctx, float x, float y, float w, float h,
                                  String label, boolean pressed, FeatureSettings fs) {
        drawKeyWColor(ctx, x, y, w, h, label, pressed, fs, fs.keybindsTextColor);
    }

    private static void drawKeyWColor(class_332 ctx, float x, float y, float w, float h,
                                       String label, boolean pressed,
                                       FeatureSettings fs, int textColor) {
        // Colors are read from the settings every frame
        int bg = pressed ? fs.keybindsPressedColor : fs.keybindsBgColor;
        IqszRenderer.roundedRect(ctx, x, y, w, h, RADIUS, bg);
        // Text size is unscaled here; the matrix scale that is already applied handles
        // keybindsScale.
        IqszRenderer.text(ctx, label, x + w / 2f, y + h / 2f, 7f, textColor, 1, 1);
    }
}
