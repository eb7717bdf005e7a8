/*
 * Watches the durability of six equipment slots each tick and, when a slot's remaining durability
 * crosses downward through an enabled threshold, queues a timed alert that render later draws as a
 * stack of centered panels. tick reads the player's gear and passes each stack to checkSlot, which
 * keeps per-slot history in three parallel arrays indexed by slot. render only reads and purges
 * the shared queue. Both return early when the feature is disabled, and reset clears history and
 * queue together.
 */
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
 * Shows a small center-screen alert when a gear item's remaining durability drops
 * to or below one of the configured thresholds. E.g.:
 * "Iron Pickaxe: 25/250"
 *
 * Each threshold fires once per item.
 */
@Environment(EnvType.CLIENT)
public final class DurabilityAlertRenderer {

    private static final DurabilityAlertRenderer INSTANCE = new DurabilityAlertRenderer();
    public static DurabilityAlertRenderer getInstance() { return INSTANCE; }

    /** Fixed-length durability history keyed by equipment slot:
     *  0=mainhand, 1=offhand, 2=head, 3=chest, 4=legs, 5=feet */
    private static final int SLOT_COUNT = 6;
    /**
     * Holds -1 when the slot has no baseline yet; otherwise it is the remaining durability seen at
     * the last change.
     */
    private final int[]    prevDurability = new int[SLOT_COUNT];
    private final int[]    firedMask      = new int[SLOT_COUNT];  // bit0=25, bit1=20, bit2=15, bit3=10, bit4=5, bit5=1
    /**
     * Identity string for the stack last seen in each slot; a mismatch wipes that slot's
     * durability history and fired bits.
     */
    private final String[] prevItemKey    = new String[SLOT_COUNT];

    /** Remaining-durability thresholds matching bit positions in firedMask */
    private static final int[] THRESHOLDS = {25, 20, 15, 10, 5, 1};

    /**
     * Lifetime of an alert in milliseconds, including a 400 ms fade-in at the start and a 400 ms
     * fade-out at the end.
     */
    private static final long DISPLAY_MS = 4000L;

    // ── Layout ─────────────────────────────────────────────────────────────
    private static final float ALERT_H        = 22f;
    private static final float ALERT_W        = 220f;
    private static final float ALERT_PAD_Y    = 3f;
    private static final float RADIUS         = 4f;

    @Environment(EnvType.CLIENT)
    private static final class Alert {
        final String text;
        final long birthMs;
        final class_1799 stack; // snapshot of the item for icon rendering

        Alert(String text, long birthMs, class_1799 stack) {
            this.text    = text;
            this.birthMs = birthMs;
            this.stack   = stack;
        }
    }

    /**
     * Oldest alert first: checkSlot appends and caps the queue at 8 by dropping the head, and
     * render removes alerts older than DISPLAY_MS.
     */
    private final Deque<Alert> queue = new ArrayDeque<>();

    private DurabilityAlertRenderer() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            // Starting at -1 makes the first real reading in each slot a baseline only.
            prevDurability[i] = -1;
            prevItemKey[i]    = "";
        }
    }

    // ── Tick ────────────────────────────────────────────────────────────────

    public void tick(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.durabilityAlertEnabled) return;
        // Without a player there is nothing to read, and checkSlot's main-hand key also
        // dereferences field_1724.
        if (mc.field_1724 == null) return;

        // Mainhand
        checkSlot(mc.field_1724.method_6047(), 0, fs);
        // Offhand
        checkSlot(mc.field_1724.method_6079(), 1, fs);
        // Armor
        checkSlot(mc.field_1724.method_6118(class_1304.field_6169), 2, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6174), 3, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6172), 4, fs);
        checkSlot(mc.field_1724.method_6118(class_1304.field_6166), 5, fs);
    }

    private void checkSlot(class_1799 stack, int slot, FeatureSettings fs) {
        // Empty stacks and stacks that fail method_7963 clear the slot, so an item equipped later
        // starts from a fresh baseline.
        if (stack.method_7960() || !stack.method_7963()) {
            // Reset history when item removed
            prevDurability[slot] = -1;
            firedMask[slot]      = 0;
            prevItemKey[slot]    = "";
            return;
        }

        // Reset fired mask if item changed; in the main hand, picking another hotbar slot changes it
        String key = stack.method_7909().toString() + ":" + stack.method_7936()
                + (slot == 0 ? ":" + class_310.method_1551().field_1724.method_31548().method_67532() : "");
        if (!key.equals(prevItemKey[slot])) {
            prevDurability[slot] = -1;
            firedMask[slot]      = 0;
            prevItemKey[slot]    = key;
        }

        int maxDur = stack.method_7936();
        // Remaining durability is max minus method_7919, e.g. 250 - 225 = 25.
        int curDur = maxDur - stack.method_7919();

        int prev = prevDurability[slot];
        // A fresh baseline never alerts, so an item equipped already below a threshold only alerts
        // when it later crosses a lower threshold from above.
        if (prev < 0) {
            // First tick — just record
            prevDurability[slot] = curDur;
            return;
        }

        // A rise in durability still updates prev, but fired bits stay set while the key is
        // unchanged.
        if (curDur == prev) return;
        prevDurability[slot] = curDur;

        for (int i = 0; i < THRESHOLDS.length; i++) {
            int thresholdDur = THRESHOLDS[i];
            // Respect the enabled-thresholds bitmask from FeatureSettings
            boolean thresholdEnabled = (fs.durabilityAlertThresholdMask & (1 << i)) != 0;
            if (!thresholdEnabled) continue;
            if ((firedMask[slot] & (1 << i)) != 0) continue;

            // Fires only on a downward crossing. Going from prev 26 to cur 24 trips 25 alone,
            // while a single drop from 30 to 4 trips 25, 20, 15, 10 and 5 in one pass and queues
            // five alerts with the same text.
            if (curDur <= thresholdDur && prev > thresholdDur) {
                firedMask[slot] |= (1 << i);
                String displayName = stack.method_7964().getString();
                String msg = buildText(displayName, curDur, maxDur, fs.durabilityAlertLang);
                queue.addLast(new Alert(msg, System.currentTimeMillis(), stack.method_7972()));
                if (queue.size() > 8) queue.pollFirst();
            }
        }
    }

    // ── Render ──────────────────────────────────────────────────────────────

    public void render(class_332 ctx, int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.durabilityAlertEnabled) return;

        long now = System.currentTimeMillis();

        // Purge expired
        queue.removeIf(a -> (now - a.birthMs) > DISPLAY_MS);
        if (queue.isEmpty()) return;

        // Scale and colors from settings
        float s  = fs.durabilityAlertScale;
        float aW = ALERT_W * s;
        float aH = ALERT_H * s;
        float aX = (screenW - aW) / 2f;
        // Height of the whole stack is n panels plus n - 1 gaps; with s = 1 and two alerts this is
        // 2 * 25 - 3 = 47.
        float totalH = queue.size() * (aH + ALERT_PAD_Y * s) - ALERT_PAD_Y * s;
        // Dividing the free space by 4 places the stack above center; a 480-high screen gives (480
        // - 47) / 4 = 108.25.
        float startY = (screenH - totalH) / 4f;

        class_310 mc = class_310.method_1551();
        float iconSize  = 8f * s;
        float iconScale = iconSize / 16f;
        float iconGap   = 2f * s;

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();

        int idx = 0;
        for (Alert a : queue) {
            float aY   = startY + idx * (aH + ALERT_PAD_Y * s);
            long  age  = now - a.birthMs;
            // Linear ramp over the first and last 400 ms: age 200 gives 0.5, age 3800 gives (4000
            // - 3800) / 400 = 0.5, and anything in between gives 1.
            float fade = age < 400 ? age / 400f
                    : age > (DISPLAY_MS - 400) ? (DISPLAY_MS - age) / 400f
                    : 1f;
            // Keeps fade within 0..1, for example when the clock has moved backward and age is
            // negative.
            fade = Math.max(0f, Math.min(1f, fade));

            // Colors from settings (alpha modulated by fade)
            int bgAlpha   = (int)(((fs.durabilityAlertBgColor >>> 24) & 0xFF) * fade);
            int textAlpha = (int)(0xFF * fade);
            int bg  = (bgAlpha   << 24) | (fs.durabilityAlertBgColor  & 0x00FFFFFF);
            int tc  = (textAlpha << 24) | (fs.durabilityAlertTextColor & 0x00FFFFFF);

            // ── Pre-compute widths for centering ──
            int rawTextW = mc.field_1772.method_1727(a.text);
            // Converts the measured width to the same 7 * s scale that is passed to
            // IqszRenderer.text, so the centering below uses the drawn size.
            float textPx = rawTextW * (7f * s / 8f);
            float totalContentW = iconSize + iconGap + textPx;
            // contentX = left edge of icon, centered within the panel
            float contentX = aX + aW / 2f - totalContentW / 2f;
            float iconY    = aY + (aH - iconSize) / 2f;

            // ── Background ──
            IqszRenderer.roundedRect(ctx, aX, aY, aW, aH, RADIUS * s, bg);

            // ── Item icon ──
            ms.pushMatrix();
            ms.translate(contentX, iconY);
            // Scaling by iconSize / 16 turns a 16-unit icon into iconSize units, e.g. 8 at s = 1.
            ms.scale(iconScale, iconScale);
            ctx.method_51427(a.stack, 0, 0);
            ms.popMatrix();

            // ── Text (shimmer effect suppressed) ──
            float textCX = contentX + iconSize + iconGap + textPx / 2f;
            // Shimmer is switched off only around this one text call and switched back on right
            // after it.
            TextShimmer.suppress();
            IqszRenderer.text(ctx, a.text,
                    textCX, aY + aH / 2f, 7f * s, tc,
                    1, 1);
            TextShimmer.resume();

            idx++;
        }

        // Matches the push made before the loop; each icon's own push and pop stay balanced inside
        // the loop.
        ms.popMatrix();
    }

    // ── Helpers ─────────────────────────────────────────────────────────────

    private static String buildText(String item, int cur, int max, int lang) {
        // lang values 1 to 5 add a suffix after the numbers; any other value, 0 included, uses the
        // bare form.
        String tpl = switch (lang) {
            case 1 -> "{item}: {cur}/{max} ед.";
            case 2 -> "{item}: {cur}/{max} dur.";
            case 3 -> "{item}: {cur}/{max} \u8000\u4e45\u5024";
            case 4 -> "{item}: {cur}/{max} dur.";
            case 5 -> "{item}: {cur}/{max} dur.";
            default -> "{item}: {cur}/{max}";
        };
        // With item "Iron Pickaxe", cur 25, max 250 and the default template, the result is "Iron
        // Pickaxe: 25/250".
        return tpl.replace("{item}", item)
                .replace("{cur}",  String.valueOf(cur))
                .replace("{max}",  String.valueOf(max));
    }

    /** Resets all state. */
    public void reset() {
        for (int i = 0; i < SLOT_COUNT; i++) {
            prevDurability[i] = -1;
            firedMask[i]      = 0;
            prevItemKey[i]    = "";
        }
        // Queued alerts are cleared too, so nothing queued before the reset is drawn afterward.
        queue.clear();
    }
}
