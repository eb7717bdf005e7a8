/*
 * Tracks damage to nearby living entities and shows each hit as a floating number that fades out
 * in the world. Once per client tick, tick() compares each entity's health with the value stored
 * for its UUID in lastHp, and a drop of at least 0.5 queues a Billboard in the active list. During
 * the world render pass, render() walks that list, drops expired or faded entries, optionally
 * moves them upward, and draws each one as camera-facing text on a background. Only clear()
 * empties both collections at once.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * World-space damage indicators: per-tick HP delta detection,
 * camera-aligned billboards drawn with the vanilla font. Spawns between
 * the entity's body center and head, optionally drifts up, fades,
 * dismisses.
 */
@Environment(EnvType.CLIENT)
public final class DamageBillboardRenderer {

    private static final DamageBillboardRenderer INSTANCE = new DamageBillboardRenderer();
    public static DamageBillboardRenderer getInstance() { return INSTANCE; }

    private DamageBillboardRenderer() {}

    /**
     * Last sampled health per entity UUID. An entity's first sample only sets the baseline, and
     * entries are dropped only when the feature is off, there is no world or player, or clear()
     * runs.
     */
    private final Map<UUID, Float> lastHp = new ConcurrentHashMap<>();
    /**
     * Billboards waiting to be drawn. tick() adds to this list and caps it at MAX_ACTIVE, and
     * render() removes entries once they expire or fade below its threshold.
     */
    private final List<Billboard> active = new ArrayList<>();
    private static final int MAX_ACTIVE = 64;

    @Environment(EnvType.CLIENT)
    private static final class Billboard {
        final String text;
        // Spawn / animation position. Moved up every frame for animation 1
        // (rise) so the number visibly drifts up.
        class_243 pos;
        final long spawnMs;
        final float durationMs;

        Billboard(String text, class_243 pos, long spawnMs, float durationMs) {
            this.text = text; this.pos = pos; this.spawnMs = spawnMs;
            this.durationMs = durationMs;
        }
        /**
         * Fraction of the lifetime elapsed, measured in wall-clock milliseconds: 600 ms after
         * spawn with a 1200 ms duration gives 0.5.
         */
        float progress() { return (System.currentTimeMillis() - spawnMs) / durationMs; }
        boolean expired() { return progress() >= 1f; }
    }

    /** Called once per client tick. */
    public void tick() {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.damageBillboardEnabled) { lastHp.clear(); return; }
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) { lastHp.clear(); return; }

        float tickDelta = 0f;
        // Scan nearby living entities other than the player.
        List<class_1309> entities = mc.field_1687.method_8390(class_1309.class,
            mc.field_1724.method_5829().method_1014(64.0),
            e -> e != mc.field_1724);
        for (class_1309 le : entities) {
            UUID id = le.method_5667();
            float hp = le.method_6032();
            // put() returns the previous value, so this single call both reads the baseline and
            // stores the new health.
            Float prev = lastHp.put(id, hp);
            if (prev == null) continue;          // first sample — no baseline yet
            // Example: prev 20 and hp 17.5 give dmg 2.5, which is shown as "-2.5".
            float dmg = prev - hp;
            if (dmg < 0.5f) continue;            // ignore heal / regen / noise
            // At the cap the new health is already stored, so this hit is never shown, even later.
            if (active.size() >= MAX_ACTIVE) continue;   // safety cap
            // Spawn height is random between the body center (half the
            // height above feet) and the top of the head.
            double baseY  = le.method_17682() * 0.5;
            double headY  = le.method_17682();
            // For an entity 1.8 blocks tall, baseY is 0.9 and the spawn height falls between 0.9
            // and 1.8.
            double spreadY = baseY + Math.random() * (headY - baseY); // ∈ [baseY, height]
            // Math.random() - 0.5 scaled by 0.5 jitters the spawn point by up to ±0.25 blocks on X
            // and Z.
            class_243 spawn = le.method_30950(tickDelta).method_1031(
                (Math.random() - 0.5) * 0.5,
                spreadY,
                (Math.random() - 0.5) * 0.5);
            active.add(new Billboard(formatDamage(dmg), spawn,
                System.currentTimeMillis(), fs.damageBillboardDuration));
        }
    }

    public void clear() { lastHp.clear(); active.clear(); }

    /** World render hook. */
    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.damageBillboardEnabled) return;
        if (!fs.isHudVisibleInF1("damageBillboard")) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;
        class_327 tr = mc.field_1772;
        class_4587 ms = ctx.matrices();
        class_243 camPos = ctx.worldState().field_63082.field_63078;
        float camYaw   = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();
        int fullLight = 0x00F000F0;
        class_310.method_1551().method_61966().method_60637(true);
        IqszRenderer.setHudFont(fs.damageBillboardFont);

        Iterator<Billboard> it = active.iterator();
        while (it.hasNext()) {
            Billboard b = it.next();
            if (b.expired()) { it.remove(); continue; }
            // Quadratic fade-out over the billboard's lifetime.
            float t = b.progress();
            // The fade starts slowly and speeds up: at t = 0.5 alpha is 0.75, at t = 0.9 it is
            // 0.19, and it drops below 0.02 at about t = 0.99.
            float alpha = 1f - t * t;
            if (alpha < 0.02f) { it.remove(); continue; }

            // Animation: rise = drift up each frame.
            if (fs.damageBillboardAnimation == 1) {
                // The rise is applied once per frame, so the total drift depends on the frame
                // rate. Each step is 0.0096 blocks at t = 0 and shrinks to 0.0016 blocks at t = 1.
                b.pos = b.pos.method_1031(0.0, 0.008 * (1.2f - t), 0.0);
            }

            int textColor = applyAlpha(fs.damageBillboardTextColor, alpha);
            // The background uses 65% of the text's fade, so it stays fainter than the number.
            int bgColor   = applyAlpha(fs.damageBillboardBgColor,  alpha * 0.65f);

            ms.method_22903();
            // Subtracting the camera position places the billboard relative to the camera.
            ms.method_22904(b.pos.field_1352 - camPos.field_1352,
                         b.pos.field_1351 - camPos.field_1351,
                         b.pos.field_1350 - camPos.field_1350);
            // The player's yaw and pitch turn the quad so it faces the viewer.
            ms.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
            ms.method_22907(class_7833.field_40714.rotationDegrees( camPitch));
            // Small Z bias toward the camera.
            ms.method_46416(0, 0, -0.04f);
            float scale = 0.018f * fs.damageBillboardScale;
            // The negative X and Y scale flip the text so it reads upright and left to right;
            // 0.018 blocks per font unit is then multiplied by the user's scale setting.
            ms.method_22905(-scale, -scale, scale);

            // Text is centred horizontally on the billboard.
            class_2561 styledText = com.lorrotro.iqszclient.gui.render.IqszRenderer.styledHud(b.text);
            float contentW = tr.method_27525(styledText);
            ms.method_22903();
            // Shifts left by half the measured width to centre the text, and up by 4 font units.
            ms.method_46416(-contentW / 2f, -4, 0);
            tr.method_22942(styledText.method_30937(), 0, 0, textColor,
                false, ms.method_23760().method_23761(), consumers,
                class_327.class_6415.field_33994, bgColor, fullLight);
            // These two pops match the two pushes above, restoring the stack before the next
            // billboard.
            ms.method_22909();
            ms.method_22909();
        }
        com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont();
    }

    private static String formatDamage(float dmg) {
        // Values of 10 or more drop the decimal, so 12.4 shows as "-12" while 4.5 shows as "-4.5".
        return dmg >= 10 ? String.format("-%.0f", dmg) : String.format("-%.1f", dmg);
    }

    private static int applyAlpha(int argb, float alpha) {
        // Scales the colour's own alpha and clamps it to 0–255; for example, 204 × 0.5 gives 102.
        int a = Math.max(0, Math.min(255, (int) (((argb >>> 24) & 0xFF) * alpha)));
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
