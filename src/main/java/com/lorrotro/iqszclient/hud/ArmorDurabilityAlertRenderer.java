package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Shows alerts when remaining armor durability drops through configured thresholds (25, 20, 15, 10, 5, 1).
 * Each threshold fires once per item. Resets when the item is removed or changes.
 */
@Environment(EnvType.CLIENT)
public final class ArmorDurabilityAlertRenderer {

    private static final ArmorDurabilityAlertRenderer INSTANCE = new ArmorDurabilityAlertRenderer();
    public static ArmorDurabilityAlertRenderer getInstance() { return INSTANCE; }

    // 4 armor slots: head, chest, legs, feet
    private static final int SLOT_COUNT = 4;

    // Remaining-durability thresholds in order from highest to lowest
    private static final int[] THRESHOLDS = {25, 20, 15, 10, 5, 1};
    /**
     * Each alert lives 4 s, including a 400 ms fade in and a 400 ms fade out.
     */
    private static final long DISPLAY_MS = 4_000L;
    private static final float ALERT_H = 22f;
    private static final float ALERT_W = 220f;
    private static final float ALERT_PAD_Y = 3f;
    private static final float RADIUS = 4f;

    // Per-slot: durability seen last tick (-1 = uninitialized)
    private final int[] prevDurability = new int[SLOT_COUNT];
    // Per-slot: bitmask of thresholds already fired (bit i = threshold THRESHOLDS[i] already shown)
    private final int[] firedMask = new int[SLOT_COUNT];
    // Per-slot: item key (item + max durability) to detect item swap
    private final String[] prevItemKey = new String[SLOT_COUNT];

    private final Deque<Alert> queue = new ArrayDeque<>();

    private ArmorDurabilityAlertRenderer() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // -1 marks no reading yet; the empty key never equals a real key, so the first
            // equipped item always resets tracking.
            prevDurability[i] = -1;
            prevItemKey[i] = "";
        }
    }

    /** Checks the equipped armor for durability changes. */
    public void tick(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.armorDurabilityAlertEnabled) return;
        if (mc.field_1724 == null) return;

        checkSlot(mc.field_1724.method_6118(class_1304.field_6169), 0, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6174), 1, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6172), 2, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6166), 3, fs);
    }

    private void checkSlot(class_1799 stack, int slot, FeatureSettings fs) {
        // Empty or undamageable slots clear all tracking, so re-equipping starts fresh.
        if (stack.method_7960() || !stack.method_7963()) {
            prevDurability[slot] = -1;
            firedMask[slot] = 0;
            prevItemKey[slot] = "";
            return;
        }

        // Detect item swap: different item or max durability → reset tracking
        String key = stack.method_7909().toString() + ":" + stack.method_7936();
        // A fired threshold is cleared only here, on swap or removal; durability rising again does
        // not re-arm it.
        if (!key.equals(prevItemKey[slot])) {
            prevDurability[slot] = -1;
            firedMask[slot] = 0;
            prevItemKey[slot] = key;
        }

        int maxDur = stack.method_7936();
        int curDur = maxDur - stack.method_7919();

        // The first reading after equip or swap only records, so putting on an already worn item
        // raises no alert.
        if (prevDurability[slot] < 0) {
            // First tick after equip — just record, don't alert
            prevDurability[slot] = curDur;
            return;
        }

        if (curDur == prevDurability[slot]) return; // no change this tick

        // Check each threshold
        for (int i = 0; i < THRESHOLDS.length; i++) {
            int threshold = THRESHOLDS[i];
            // Only fire if: this threshold is enabled, not already fired, durability crossed DOWN through it
            if ((fs.armorDurabilityAlertThresholdMask & (1 << i)) == 0) continue;
            if ((firedMask[slot] & (1 << i)) != 0) continue;
            // Only a downward crossing counts: 22 to 18 fires threshold 20. A single drop from 26
            // to 4 fires every enabled threshold from 25 to 5 in one tick.
            if (curDur <= threshold && prevDurability[slot] > threshold) {
                firedMask[slot] |= (1 << i);
                String itemName = stack.method_7964().getString();
                queue.addLast(new Alert(buildText(itemName, curDur, maxDur, fs.armorDurabilityAlertLang),
                    System.currentTimeMillis(), stack.method_7972()));
                // At most 8 alerts are kept; the oldest is dropped first.
                if (queue.size() > 8) queue.pollFirst();
            }
        }

        prevDurability[slot] = curDur;
    }

    public void render(class_332 ctx, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.armorDurabilityAlertEnabled) return;

        long now = System.currentTimeMillis();
        queue.removeIf(a -> now - a.birthMs > DISPLAY_MS);
        if (queue.isEmpty()) return;

        float s = fs.armorDurabilityAlertScale;
        float aw = ALERT_W * s;
        float ah = ALERT_H * s;
        float ax = (screenW - aw) / 2f;
        // Gaps fall only between alerts: two alerts at scale 1 give 2 × (22 + 3) − 3 = 47.
        float totalH = queue.size() * (ah + ALERT_PAD_Y * s) - ALERT_PAD_Y * s;
        // With screenH 480 and totalH 47, startY is 108.25 + 60 = 168.25.
        float startY = (screenH - totalH) / 4f + screenH / 8f;

        class_310 mc = class_310.method_1551();

        // icon size = font height (8px base)
        float iconPx = 8f * s;
        // Item icons are drawn at 16 px, so at scale 1 this is 0.5 and gives 8 px.
        float iconSc = iconPx / 16f;
        float gap = 2f * s;

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        int idx = 0;
        for (Alert a : queue) {
            float ay = startY + idx * (ah + ALERT_PAD_Y * s);
            long age = now - a.birthMs;
            // Linear ramps: age 200 gives 0.5 on the way in, age 3800 gives 0.5 on the way out.
            float fade = age < 400 ? age / 400f
                       : (age > DISPLAY_MS - 400) ? (float)(DISPLAY_MS - age) / 400f : 1.0f;
            fade = Math.max(0f, Math.min(1f, fade));

            int bgAlpha   = (int)((fs.armorDurabilityAlertBgColor   >>> 24 & 0xFF) * fade);
            // Text is always fully opaque before fading, whatever alpha the configured text color
            // holds.
            int textAlpha = (int)(255 * fade);
            int bg = (bgAlpha << 24) | (fs.armorDurabilityAlertBgColor & 0x00FFFFFF);
            int tc = (textAlpha << 24) | (fs.armorDurabilityAlertTextColor & 0x00FFFFFF);

            int rawTextW = mc.field_1772.method_1727(a.text);
            // Text is drawn at 7·s against the 8 px font, so the measured width is scaled by 7/8.
            float textPx = rawTextW * (7f * s / 8f);
            float totalPx = iconPx + gap + textPx;

            // center icon+text block within alert box
            float contentX = ax + aw / 2f - totalPx / 2f;
            float iconY = ay + (ah - iconPx) / 2f;
            // center of the text field
            float textCX = contentX + iconPx + gap + textPx / 2f;

            IqszRenderer.roundedRect(ctx, ax, ay, aw, ah, RADIUS * s, bg);

            // render item icon (8px = font size)
            ms.pushMatrix();
            ms.translate(contentX, iconY);
            ms.scale(iconSc, iconSc);
            ctx.method_51427(a.stack, 0, 0);
            ms.popMatrix();

            // text centered in remaining space — no shimmer on HUD elements
            TextShimmer.suppress();
            IqszRenderer.text(ctx, a.text, textCX, ay + ah / 2f, 7f * s, tc, 1, 1);
            TextShimmer.resume();
            idx++;
        }
        ms.popMatrix();
    }

    // Fills the per-language template with item name, current and max durability
    private static String buildText(String item, int cur, int max, int lang) {
        String tpl = switch (lang) {
            case 1  -> "{item}: {cur}/{max} ед.";
            case 2  -> "{item}: {cur}/{max} dur.";
            case 3  -> "{item}: {cur}/{max} \u8000\u4e45\u5024";
            case 4  -> "{item}: {cur}/{max} dur.";
            case 5  -> "{item}: {cur}/{max} dur.";
            default -> "{item}: {cur}/{max}";
        };
        return tpl.replace("{item}", item).replace("{cur}", String.valueOf(cur)).replace("{max}", String.valueOf(max));
    }

    /** Clears tracking state and pending alerts. */
    public void reset() {
        // Same state as the constructor sets, plus dropping queued alerts.
        for (int i = 0; i < SLOT_COUNT; i++) {
            prevDurability[i] = -1;
            firedMask[i] = 0;
            prevItemKey[i] = "";
        }
        queue.clear();
    }

    @Environment(EnvType.CLIENT)
    private static final class Alert {
        final String text;
        final long birthMs;
        final class_1799 stack;
        Alert(String text, long birthMs, class_1799 stack) { this.text = text; this.birthMs = birthMs; this.stack = stack; }
    }
}
