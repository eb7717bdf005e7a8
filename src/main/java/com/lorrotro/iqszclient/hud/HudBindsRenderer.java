/*
 * Draws a HUD box with one row per module whose bind key is set (value of 0 or more), showing a
 * key badge, a localized label and a filled or hollow dot for the module's enabled flag. buildRows
 * turns FeatureSettings into BindRow records. render measures those rows to size the box, clamps
 * the caller's HudPosition with the scaled size, then draws in box-local space under a pushed,
 * scaled matrix. computeHeight and computeWidth give estimates from countRows alone, without
 * measuring text. Once setHudFont has run, every exit path clears it again.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Renders the "Binds" HUD overlay: a key badge, then the module label,
 * then a status dot showing module state.
 */
@Environment(EnvType.CLIENT)
public final class HudBindsRenderer {

    /**
     * Layout sizes are in unscaled box units; hudBindsScale is applied later through the matrix,
     * not to these values.
     */
    private static final float ROW_H = 14f;
    private static final float ROW_GAP = 2f;
    private static final float PAD_X = 6f;
    private static final float PAD_Y = 5f;
    private static final float RADIUS = 4f;
    private static final float FONT_SZ = 6f;
    private static final float KEY_SZ = 6f;
    private static final float DOT_GAP = 4f;

    private HudBindsRenderer() {}

    /**
     * With 3 rows this gives 10 + 42 + 4 = 56. With 0 rows it still reserves one row, giving 10 +
     * 14 = 24, which matches the box render draws in edit mode.
     */
    public static float computeHeight(FeatureSettings fs) {
        int count = countRows(fs);
        return PAD_Y * 2 + Math.max(1, count) * ROW_H + Math.max(0, count - 1) * ROW_GAP;
    }

    /**
     * Returns 80 when no binds are set and 120 otherwise, whatever the label lengths.
     */
    public static float computeWidth(FeatureSettings fs) {
        // ~80px base; the actual width grows with the longest label during rendering
        return 80f + 40f * Math.min(1, countRows(fs));
    }

    /**
     * Uses the same nine fields and the same test as the addRow calls in buildRows, so this count
     * matches the list render draws; adding a bind means changing both.
     */
    private static int countRows(FeatureSettings fs) {
        int n = 0;
        if (fs.bindStats       >= 0) n++;
        if (fs.bindArmor       >= 0) n++;
        if (fs.bindChat        >= 0) n++;
        if (fs.bindEffects     >= 0) n++;
        if (fs.bindKeybinds    >= 0) n++;
        if (fs.bindInventory   >= 0) n++;
        if (fs.bindNotify      >= 0) n++;
        if (fs.bindPvpResources >= 0) n++;
        if (fs.bindHandItem    >= 0) n++;
        return n;
    }

    /**
     * @param pos    drag position (null → skip)
     * @param chatOpen  when true draws the drag handle and shows the box even without rows (edit mode)
     */
    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen, int screenW, int screenH) {
        com.lorrotro.iqszclient.feature.FeatureSettings fs = FeatureSettings.getInstance();
        // These early returns come before setHudFont, so they have no font to clear.
        if (!fs.hudBindsEnabled) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        com.lorrotro.iqszclient.gui.render.IqszRenderer.setHudFont(fs.hudBindsFont);

        List<BindRow> rows = buildRows(fs);
        // The font is already set here, so it must be cleared before returning.
        if (rows.isEmpty() && !chatOpen) { com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont(); return; }

        // Treating at least one row keeps an empty edit-mode box the same height as computeHeight
        // reports.
        int count = Math.max(1, rows.size());
        float boxH = PAD_Y * 2 + count * ROW_H + Math.max(0, count - 1) * ROW_GAP;
        // Measured at 7, the same size as FONT_SZ + 1 used to draw the dot.
        float dotW = com.lorrotro.iqszclient.gui.render.IqszRenderer.textWidth("●", 7f);
        // 80 is the minimum width; wider rows raise it.
        float maxW = 80f;
        for (BindRow r : rows) {
            float kw = keyWidth(r.keyName()) + 4f;
            // Badge width (text + 8), two gaps, the label and the dot, plus padding on both sides.
            // For key text 5, label 30 and dot 5 this gives 6 + 13 + 4 + 30 + 4 + 5 + 6 = 68, so
            // the box stays 80 wide.
            float rw = PAD_X + kw + DOT_GAP + com.lorrotro.iqszclient.gui.render.IqszRenderer.textWidth(r.label(), FONT_SZ) + DOT_GAP + dotW + PAD_X;
            if (rw > maxW) maxW = rw;
        }
        float boxW = maxW;
        float scale = fs.hudBindsScale;
        // The null check comes after measuring but before any drawing, and it clears the font on
        // the way out.
        if (pos == null) { com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont(); return; }
        // Clamping with the scaled size keeps the visible box on screen. If the box is larger than
        // the screen, the inner min goes negative and the outer max pins the box at 0.
        pos.clamp(screenW, screenH, boxW * scale, boxH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        // Translating before scaling keeps the screen position unscaled while everything drawn
        // after it uses box units.
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.hudBindsBgColor);

        // Paired with the resume after the loop, so shimmer is off only for this box's text.
        if (!fs.hudBindsShimmerEnabled) TextShimmer.suppress();

        float rowY = PAD_Y;
        for (BindRow r : rows) {
            float midY = rowY + ROW_H / 2f;
            // ---- key badge ----
            String key = r.keyName();
            float kw = keyWidth(key) + 4f;
            // The badge is inset 2 at top and bottom, so it is ROW_H - 4 = 10 high. Inactive rows
            // use a translucent white badge.
            IqszRenderer.roundedRect(ctx, PAD_X, rowY + 2f, kw, ROW_H - 4f, 2f,
                    r.active() ? fs.hudBindsOutlineColor : 0x55FFFFFF);
            IqszRenderer.text(ctx, key, PAD_X + 2f, midY, KEY_SZ,
                    r.active() ? 0xFFFFFFFF : 0xAAFFFFFF, 0, 1);

            // ---- label ----
            IqszRenderer.text(ctx, r.label(), PAD_X + kw + 4f, midY, FONT_SZ,
                    r.active() ? fs.hudBindsTextColor : adjustAlpha(fs.hudBindsTextColor, 0.6f),
                    0, 1);

            // ---- status dot ----
            String dot = r.active() ? "●" : "○";
            int dotCol = r.active() ? fs.hudBindsOutlineColor : adjustAlpha(fs.hudBindsTextColor, 0.4f);
            // The label starts at PAD_X + kw + 4, so the dot sits DOT_GAP after the label's
            // measured end, the same layout as the width loop above.
            float dotX = PAD_X + kw + 4f + IqszRenderer.textWidth(r.label(), FONT_SZ) + DOT_GAP;
            IqszRenderer.text(ctx, dot, dotX, midY, FONT_SZ + 1f, dotCol,
                    0, 1);

            // Each row advances 16 units: row height 14 plus a gap of 2.
            rowY += ROW_H + ROW_GAP;
        }

        if (!fs.hudBindsShimmerEnabled) TextShimmer.resume();

        if (chatOpen) {
            // Drawn inside the scaled matrix, so the handle uses box units.
            HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);
        }
        com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont();
        // The pop matches the push; the font is cleared first so the next element starts without
        // this box's font.
        ms.popMatrix();
    }

    // ---- row model ----
    @Environment(EnvType.CLIENT)
    private record BindRow(String keyName, String label, boolean active) {}

    /**
     * The row order here sets the display order. Lang.tl picks one of the five label strings using
     * the resolved language index.
     */
    private static List<BindRow> buildRows(FeatureSettings fs) {
        int l = resolvedHudLang(fs.hudBindsLang);
        List<BindRow> rows = new ArrayList<>();
        addRow(rows, fs.bindStats, Lang.tl(l, "Стат.", "Stats", "統計", "Stats", "Stats"), fs.statsEnabled);
        addRow(rows, fs.bindArmor, Lang.tl(l, "Броня", "Armor", "アーマー", "Armure", "Armadura"), fs.armorEnabled);
        addRow(rows, fs.bindChat, Lang.tl(l, "Чат", "Chat", "チャット", "Chat", "Chat"), fs.chatHudEnabled);
        addRow(rows, fs.bindEffects, Lang.tl(l, "Эффект", "Effects", "エフェクト", "Effets", "Efectos"), fs.effectsHudEnabled);
        addRow(rows, fs.bindKeybinds, Lang.tl(l, "Клав", "Keys", "キー", "Touches", "Teclas"), fs.keybindsEnabled);
        addRow(rows, fs.bindInventory, Lang.tl(l, "Инвент.", "Inventory", "インベン", "Inv.", "Invent."), fs.inventoryHudEnabled);
        addRow(rows, fs.bindNotify, Lang.tl(l, "Увед.", "Notify", "通知", "Notif.", "Notif."), fs.notifyEnabled);
        addRow(rows, fs.bindPvpResources, Lang.tl(l, "PvP", "PvP Res", "PvP", "PvP Res", "PvP Res"), fs.pvpResourcesEnabled);
        addRow(rows, fs.bindHandItem, Lang.tl(l, "В руке", "Hand Item", "手に持つ", "En main", "En mano"), fs.handItemHudEnabled);
        return rows;
    }

    /** 0 follows the GUI language; otherwise maps the 1-based hud lang index to a 0-based Lang index. */
    private static int resolvedHudLang(int hudLang) {
        // For example, hudLang 2 gives index 1, and hudLang 0 uses the GUI's current language.
        return hudLang == 0 ? GuiSettings.getInstance().getLanguage() : hudLang - 1;
    }

    private static void addRow(List<BindRow> rows, int key, String label, boolean active) {
        // A negative key means no bind is set, so no row is added.
        if (key < 0) return;
        rows.add(new BindRow(keyName(key), label, active));
    }

    private static String keyName(int glfwKey) {
        if (glfwKey < 0) return "?";
        // Scancode 0 asks GLFW to look up the name by key code; a null or blank result falls
        // through to the fixed labels below.
        String n = GLFW.glfwGetKeyName(glfwKey, 0);
        if (n != null && !n.isBlank()) return n.toUpperCase();
        // Keys without a printable name — use dedicated labels
        return switch (glfwKey) {
            case GLFW.GLFW_KEY_TAB -> "TAB";
            case GLFW.GLFW_KEY_CAPS_LOCK -> "CAPS";
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> "SHIFT"; // left/right shift
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> "CTRL";  // left/right ctrl
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> "ALT";   // left/right alt
            // Any other unnamed key shows as "K" followed by its numeric code.
            default -> "K" + glfwKey;
        };
    }

    /**
     * Callers add another 4, so the badge is text width + 8 and the key text is drawn 2 units
     * inside its left edge.
     */
    private static float keyWidth(String keyName) {
        return IqszRenderer.textWidth(keyName, KEY_SZ) + 4f;
    }

    private static int adjustAlpha(int argb, float factor) {
        // Scales only the alpha byte and clamps it to 0–255. For example, alpha 0xFF with factor
        // 0.6 becomes 153, and with 0.4 it becomes 102; RGB is unchanged.
        int a = Math.max(0, Math.min(255, (int)((argb >> 24 & 0xFF) * factor)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
