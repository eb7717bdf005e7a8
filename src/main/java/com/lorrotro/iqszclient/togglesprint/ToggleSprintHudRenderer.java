/*
 * Draws rounded pill indicators for toggled sprint and sneak at a stored HUD position, and lets
 * the user drag them with the left mouse button. Each frame, render reads the toggle flags from
 * ToggleSprintManager and seeds the position from the screen size when the stored coordinates are
 * negative. It then calls handleDrag, which may move the position, and draws the sprint pill above
 * the sneak pill. The position lives in FeatureSettings fields, so a drag writes to them directly.
 * The prevLMB and dragging fields persist across frames on the single instance, so press detection
 * relies on render being called every frame.
 */
package com.lorrotro.iqszclient.togglesprint;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

/**
 * Draggable HUD renderer for Toggle Sprint module.
 * Shows "SPRINT" and/or "SNEAK" indicators as rounded rectangles.
 */
@Environment(EnvType.CLIENT)
public final class ToggleSprintHudRenderer {

    private static final ToggleSprintHudRenderer INSTANCE = new ToggleSprintHudRenderer();
    public static ToggleSprintHudRenderer getInstance() { return INSTANCE; }
    private ToggleSprintHudRenderer() {}

    // Color scheme - ARGB format
    private static final int COL_SPRINT_BG  = 0xCC0D3B0D;   // semi-transparent dark green
    private static final int COL_SPRINT_TEXT = 0xFF66FF66;
    private static final int COL_SNEAK_BG   = 0xCC3B3B00;   // semi-transparent dark yellow
    private static final int COL_SNEAK_TEXT  = 0xFFFFFF44;

    // Size & layout
    private static final int PILL_W = 56;
    private static final int PILL_H = 12;
    private static final int GAP    = 3;  // vertical gap between SPRINT and SNEAK
    private static final int MARGIN = 6;
    private static final float RADIUS = 4.0f;

    // Labels per language: 0=EN,1=RU,2=JP,3=FR,4=ES
    private static final String[][] LABELS = {
        {"SPRINT",      "SNEAK"},        // EN
        {"БЕЖАТЬ",      "ПРИСЕД"},       // RU
        {"ダッシュ",      "スニーク"},      // JP
        {"SPRINT",      "ACCROUPI"},     // FR
        {"SPRINT",      "AGACHADO"},      // ES
    };

    // ── Drag ───────────────────────────────────────────────────────────
    private boolean dragging = false;
    private float dragOffX = 0, dragOffY = 0;
    private boolean prevLMB = false;

    public void render(class_332 ctx, class_9779 tickCounter) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.toggleSprintEnabled) return;

        ToggleSprintManager mgr = ToggleSprintManager.getInstance();
        boolean sprint = mgr.isSprintToggled();
        boolean sneak  = mgr.isSneakToggled();
        if (!sprint && !sneak) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();

        // Calculate total height: pills + gap between them
        int totalH = 0;
        if (sprint) totalH += PILL_H;
        if (sneak)  totalH += PILL_H;
        // Example: with both pills the stack is 12 + 12 + 3 = 27 px tall; with one pill it is 12
        // px.
        if (sprint && sneak) totalH += GAP;

        // Initialize position if needed (bottom-right by default)
        if (fs.toggleSprintX < 0) fs.toggleSprintX = sw - PILL_W - MARGIN;
        // A negative coordinate means no position is set yet, so the stack is placed MARGIN px in
        // from the bottom-right corner; a screen width of 480 gives x = 480 - 56 - 6 = 418.
        if (fs.toggleSprintY < 0) fs.toggleSprintY = sh - totalH - MARGIN;

        handleDrag(mc, fs, sw, sh, totalH);

        int px = (int) fs.toggleSprintX;
        int drawY = (int) fs.toggleSprintY;

        // Clamps the language index into the table's row range, so an out-of-range setting picks
        // the nearest row instead of throwing.
        int lang = Math.max(0, Math.min(LABELS.length - 1, fs.toggleSprintLang));
        String[] labels = LABELS[lang];

        // The font override set here is undone by clearHudFont in the finally block, so it does
        // not carry over to other HUD drawing even if drawing throws.
        IqszRenderer.setHudFont(fs.toggleSprintFont.isBlank() ? null : fs.toggleSprintFont);
        try {
            class_11719.class_11721 font = new class_11719.class_11721(resolveFont(fs.toggleSprintFont));

            // ── SPRINT pill ─────────────────────────────────────────────
            if (sprint) {
                IqszRenderer.roundedRect(ctx, px, drawY, PILL_W, PILL_H, RADIUS, COL_SPRINT_BG);
                ctx.method_51439(mc.field_1772, class_2561.method_43470(labels[0]).method_27694(s -> s.method_27704(font)), px + 4, drawY + 2, COL_SPRINT_TEXT, false);
                // Moves down past the sprint pill so the sneak pill sits GAP px below it; when
                // only sneak is on, the sneak pill starts at the stored Y.
                drawY += PILL_H + GAP;
            }

            // ── SNEAK pill ──────────────────────────────────────────────
            if (sneak) {
                IqszRenderer.roundedRect(ctx, px, drawY, PILL_W, PILL_H, RADIUS, COL_SNEAK_BG);
                ctx.method_51439(mc.field_1772, class_2561.method_43470(labels[1]).method_27694(s -> s.method_27704(font)), px + 4, drawY + 2, COL_SNEAK_TEXT, false);
            }
        } finally {
            IqszRenderer.clearHudFont();
        }
    }

    // ── Drag ────────────────────────────────────────────────────────────
    private void handleDrag(class_310 mc, FeatureSettings fs, int sw, int sh, int totalH) {
        boolean chatOpen = mc.field_1755 instanceof class_408;
        // Dragging works only with no screen or the chat screen open; any other screen leaves the
        // pills where they are.
        if (mc.field_1755 != null && !chatOpen) return;
        long win = mc.method_22683().method_4490();
        double[] cx = {0}, cy = {0};
        GLFW.glfwGetCursorPos(win, cx, cy);
        float gs = mc.method_22683().method_4495();
        // GLFW reports the cursor in window pixels, and dividing by the GUI scale gives the scaled
        // coordinates the HUD is drawn in; for example, 900 px at scale 3 becomes 300.
        float mx = (float)(cx[0] / gs), my = (float)(cy[0] / gs);
        boolean lmb = GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // A drag starts only on the press edge, so holding the button while moving the cursor onto
        // the pills does not grab them.
        boolean justPressed = lmb && !prevLMB; prevLMB = lmb;
        if (justPressed) {
            float px = fs.toggleSprintX, py = fs.toggleSprintY;
            // Hit area extends one pill height below the indicators
            if (mx >= px && mx < px + PILL_W && my >= py && my < py + (totalH + PILL_H)) {
                // Stores where inside the stack the cursor grabbed it, so the pills keep that
                // offset from the cursor instead of snapping their corner to it.
                dragging = true; dragOffX = mx - px; dragOffY = my - py;
            }
        }
        if (!lmb) dragging = false;
        if (dragging) {
            // Keeps the top-left corner within 0..sw-PILL_W horizontally and 0..sh-PILL_H
            // vertically.
            fs.toggleSprintX = Math.max(0, Math.min(sw - PILL_W, mx - dragOffX));
            fs.toggleSprintY = Math.max(0, Math.min(sh - PILL_H, my - dragOffY));
        }
    }

    private static class_2960 resolveFont(String id) {
        // A blank or unparsable id falls back to the default Minecraft font, so the labels still
        // render.
        if (id == null || id.isBlank()) return class_2960.method_60654("minecraft:default");
        try { return class_2960.method_60654(id); }
        catch (Exception e) { return class_2960.method_60654("minecraft:default"); }
    }
}
