/*
 * Counts chosen resources across every inventory slot of the local player and shows them as one
 * row of item icons, each with its count, inside a rounded, draggable box. buildSlots keeps the
 * enabled resources whose count is positive, in a fixed order. render sizes the box from that
 * list, clamps it to the stored HudPosition at the configured scale, and draws the background,
 * icons, labels and, with chat open, a drag handle. With no slots the box is drawn only while chat
 * is open.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * HUD окошко с количеством PvP-ресурсов (зачарованные золотые яблоки, золотые яблоки,
 * перлы, заряды ветра, золотая морковь, тотемы, End Crystal, блоки, Chorus Fruit,
 * Firework Rocket).
 *
 * Render-pipeline:
 *  1. Проверяем enabled
 *  2. Считаем сколько каждого включённого ресурса есть в инвентаре
 *  3. Скипаем нулевые ресурсы; если ничего нет и chat закрыт — не рисуем
 *  4. Layout: горизонтальная строка, ширина = отступы + колонки * ширина колонки
 *  5. Rounded background, items + value над каждой иконкой
 *  6. Если chat открыт — draw drag handle
 */
@Environment(EnvType.CLIENT)
public final class PvpResourcesHudRenderer {

    // ── Layout constants ─────────────────────────────────────────────────────
    private static final float ROW_H      = 13f;
    private static final float ICON_SZ    = 12f;
    private static final float COL_W      = 17.5f;
    private static final float PAD_X      = 5f;
    private static final float PAD_Y      = 4f;
    public  static final float BOX_H      = 21f;
    private static final float RADIUS     = 4f;
    private static final float FONT_SZ    = 6f;

    /**
     * The class holds only static members.
     */
    private PvpResourcesHudRenderer() {}

    /** Computes box width from the enabled resource toggles. */
    public static float computeWidth(FeatureSettings fs) {
        // Counts enabled toggles whatever the inventory holds, whereas render sizes the box by the
        // slots actually shown. With no toggles on it still reserves one column: 10 + 17.5 = 27.5.
        int cols = 0;
        if (fs.pvpResShowEgap)           cols++;
        if (fs.pvpResShowGap)            cols++;
        if (fs.pvpResShowPearls)         cols++;
        if (fs.pvpResShowWind)           cols++;
        if (fs.pvpResShowGoldenCarrot)   cols++;
        if (fs.pvpResShowTotems)         cols++;
        if (fs.pvpResShowCrystals)       cols++;
        if (fs.pvpResShowBlocks)         cols++;
        if (fs.pvpResShowChorusFruit)    cols++;
        if (fs.pvpResShowFireworks)      cols++;
        int safeCols = Math.max(1, cols);
        return PAD_X * 2 + safeCols * COL_W;
    }

    public static void render(class_332 ctx, HudPosition pos,
                              boolean chatOpen, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.pvpResourcesEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // The font is set before the early returns, so each return path clears it.
        IqszRenderer.setHudFont(fs.pvpResourcesFont);

        List<Slot> slots = buildSlots(fs, mc);
        if (slots.isEmpty() && !chatOpen) {
            IqszRenderer.clearHudFont();
            return;
        }

        // At least one column is kept, so an empty box shown with chat open is still 27.5 wide;
        // three slots give 10 + 3 × 17.5 = 62.5.
        int   cols   = Math.max(1, slots.size());
        float boxW   = PAD_X * 2 + cols * COL_W;
        float boxH   = BOX_H;
        float s      = fs.pvpResourcesScale;

        if (pos == null) { IqszRenderer.clearHudFont(); return; }
        // Clamping uses the scaled size because the scale is applied to the matrix only after this
        // call.
        pos.clamp(screenW, screenH, boxW * s, boxH * s);
        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(s, s);

        // ── Background ───────────────────────────────────────────────────────
        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.pvpResourcesBgColor);

        // ── Items + values ──────────────────────────────────────────────────
        if (!fs.pvpResShimmerEnabled) TextShimmer.suppress();
        // Columns start at the left padding and step by 17.5 units, so a 16-unit icon leaves 1.5
        // units of space.
        float cx = PAD_X;
        for (Slot s2 : slots) {
            // The y of 2.5 is cut to 2 when passed to the integer icon draw.
            float iconY = 2.5f;
            if (s2.iconItem() != null) {
                ctx.method_51427(s2.iconItem(), (int) cx, (int) iconY);
            }
            if (s2.count() >= 0) {
                String label = String.valueOf(s2.count());
                // The label anchor is 15 units right of the column start and 11.5 down, over the
                // lower right of the icon.
                IqszRenderer.text(ctx, label,
                        cx + 16f - 1f,
                        iconY + 16f - 7f,
                        5f, fs.pvpResourcesTextColor,
                        2, 0);
            }
            cx += COL_W;
        }
        // This resume pairs with the suppress before the loop.
        if (!fs.pvpResShimmerEnabled) TextShimmer.resume();

        // ── Drag handle ───────────────────────────────────────────────────────
        if (chatOpen) {
            HudRenderer hr = HudRenderer.getInstance();
            hr.drawDragHandle(ctx, boxW, boxH);
        }
        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    // ── Slot list ────────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private record Slot(class_1799 iconItem, int count) {}

    /**
     * The order of checks sets the left-to-right column order. Because && short-circuits, a
     * disabled resource is never counted, and a zero count adds no slot.
     */
    private static List<Slot> buildSlots(FeatureSettings fs, class_310 mc) {
        List<Slot> slots = new ArrayList<>();
        int n;
        if (fs.pvpResShowEgap && (n = countItem(mc, class_1802.field_8367)) > 0) {
            slots.add(new Slot(class_1802.field_8367.method_7854(), n));
        }
        if (fs.pvpResShowGap && (n = countItem(mc, class_1802.field_8463)) > 0) {
            slots.add(new Slot(class_1802.field_8463.method_7854(), n));
        }
        if (fs.pvpResShowPearls && (n = countItem(mc, class_1802.field_8634)) > 0) {
            slots.add(new Slot(class_1802.field_8634.method_7854(), n));
        }
        if (fs.pvpResShowWind && (n = countItem(mc, class_1802.field_49098)) > 0) {
            slots.add(new Slot(class_1802.field_49098.method_7854(), n));
        }
        if (fs.pvpResShowGoldenCarrot && (n = countItem(mc, class_1802.field_8071)) > 0) {
            slots.add(new Slot(class_1802.field_8071.method_7854(), n));
        }
        if (fs.pvpResShowTotems && (n = countItem(mc, class_1802.field_8288)) > 0) {
            slots.add(new Slot(class_1802.field_8288.method_7854(), n));
        }
        if (fs.pvpResShowCrystals && (n = countItem(mc, class_1802.field_8301)) > 0) {
            slots.add(new Slot(class_1802.field_8301.method_7854(), n));
        }
        // Blocks are totalled across all block items but shown under one fixed item icon.
        if (fs.pvpResShowBlocks && (n = countBlocks(mc)) > 0) {
            slots.add(new Slot(class_1802.field_20412.method_7854(), n));
        }
        if (fs.pvpResShowChorusFruit && (n = countItem(mc, class_1802.field_8233)) > 0) {
            slots.add(new Slot(class_1802.field_8233.method_7854(), n));
        }
        if (fs.pvpResShowFireworks && (n = countItem(mc, class_1802.field_8639)) > 0) {
            slots.add(new Slot(class_1802.field_8639.method_7854(), n));
        }
        return slots;
    }

    /**
     * Sums the stack sizes of every slot whose item is exactly target, so pearl stacks of 16 and 8
     * give 24. Returns 0 when there is no player.
     */
    private static int countItem(class_310 mc, class_1792 target) {
        if (mc.field_1724 == null) return 0;
        int total = 0;
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() == target) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /**
     * Uses the same scan as countItem but matches any stack whose item is a class_1747 and adds
     * all such counts together.
     */
    private static int countBlocks(class_310 mc) {
        if (mc.field_1724 == null) return 0;
        int total = 0;
        for (int i = 0; i < mc.field_1724.method_31548().method_5439(); i++) {
            class_1799 stack = mc.field_1724.method_31548().method_5438(i);
            if (!stack.method_7960() && stack.method_7909() instanceof class_1747) {
                total += stack.method_7947();
            }
        }
        return total;
    }
}
