package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

/**
 * Renders a countdown label floating above each dropped item entity on the
 * ground. The remaining time is derived from the item's age and a fixed
 * lifetime of 6000 ticks.
 *
 * <p>Uses billboard quads (same technique as nametag rendering) so the label
 * always faces the camera. Respects the F1 HUD visibility setting.
 */
@Environment(EnvType.CLIENT)
public final class LootTimerRenderer {
    private static final LootTimerRenderer INSTANCE = new LootTimerRenderer();
    public static LootTimerRenderer getInstance() { return INSTANCE; }

    /** Item despawn time in ticks (5 minutes at 20 tps). */
    private static final int LIFETIME_TICKS = 6000;
    /** Base Y-offset above entity position — shifted by menu slider. */
    private static final float Y_OFFSET_BASE = 0.708f;
    /** Base text scale — multiplied by lootTimerScale factor from menu. */
    private static final float TEXT_SCALE_BASE = 0.018f;

    private LootTimerRenderer() {}

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.lootTimerEnabled) return;
        if (!fs.isHudVisibleInF1("lootTimer")) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        @SuppressWarnings("deprecation")
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;

        class_327 tr = mc.field_1772;
        var ms = ctx.matrices();
        class_243 camPos = ctx.worldState().field_63082.field_63078;
        float camYaw = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();
        // Full-bright packed light, so labels keep the same brightness whatever the block and sky
        // light around the item.
        int light = 0x00F000F0;
        float td = class_310.method_1551().method_61966().method_60637(true);
        // Squared once so the per-item check can compare squared distances without a square root.
        // For example, a distance of 16 gives 256.
        double maxDistSq = (double) fs.lootTimerDistance * fs.lootTimerDistance;

        // Query item entities within a box around the player.
        for (class_1542 item : mc.field_1687.method_8390(class_1542.class,
                mc.field_1724.method_5829().method_1014(fs.lootTimerDistance), e -> true)) {
            int age = item.field_6012;
            // Negative ages are skipped rather than shown as more than the full lifetime.
            if (age < 0) continue;

            int rem = LIFETIME_TICKS - age;
            if (rem <= 0) continue; // already despawned or about to disappear this frame

            // Rounds up so the label reaches 1s before it disappears: rem 21 shows 2s, rem 20
            // shows 1s, and rem 1 still shows 1s.
            int remSec = (rem + 19) / 20; // ceil(rem/20) so we never show "0s" mid-way
            String label = remSec + "s";

            float yOff = Y_OFFSET_BASE + fs.lootTimerYOffset;
            // The scale factor is floored at 0.1 so a zero or negative slider value cannot shrink
            // the label to nothing or mirror it. A factor of 0 gives 0.0018.
            float tScale = TEXT_SCALE_BASE * Math.max(0.1f, fs.lootTimerScale);

            // Interpolated position
            class_243 pos = item.method_30950(td);
            double dx = pos.field_1352 - camPos.field_1352;
            double dy = pos.field_1351 + yOff - camPos.field_1351;
            double dz = pos.field_1350 - camPos.field_1350;

            double distSq = dx * dx + dy * dy + dz * dz;
            // The entity query box is a cube, so items in its corners can be farther away than the
            // slider distance; they are dropped here. Items within 0.5 blocks of the camera are
            // skipped too.
            if (distSq < 0.25 || distSq > maxDistSq) continue;

            IqszRenderer.setHudFont(fs.lootTimerFont);
            class_2561 styled = IqszRenderer.styledHud(label);
            int tw = tr.method_27525(styled);
            int bgColor = fs.lootTimerBgColor;
            int textColor = fs.lootTimerTextColor;

            ms.method_22903();
            ms.method_22904(dx, dy, dz);
            ms.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
            ms.method_22907(class_7833.field_40714.rotationDegrees(camPitch));
            // Slight Z-pull toward camera to clear the dropped item model.
            ms.method_46416(0f, 0f, -0.15f);
            ms.method_22905(-tScale, -tScale, tScale);

            // Background rectangle (slightly wider than text).
            float pad = 2f;
            // The box is centred on the label origin and padded by 2 on each side. Text width 12
            // gives x from -8 to 8, and y runs from -3 to 11 around the glyph row that starts at y
            // 0.
            float bx1 = -tw / 2f - pad;
            float bx2 = tw / 2f + pad;
            float by1 = -1f - pad;
            float by2 = 9f + pad;

            // Unpacks the colour as ARGB with alpha in the top byte. For example, 0x80000000 gives
            // alpha of about 0.5 with black.
            float ba = ((bgColor >> 24) & 0xFF) / 255f;
            float br = ((bgColor >> 16) & 0xFF) / 255f;
            float bg = ((bgColor >> 8) & 0xFF) / 255f;
            float bb = (bgColor & 0xFF) / 255f;
            // The background layer and the text mode below pick their variants from the same
            // lootTimerThroughBlocks flag, so they always change together.
            var bgVc = consumers.method_73477(
                    fs.lootTimerThroughBlocks
                            ? class_12249.method_76001()
                            : class_12249.method_75999());
            var mat = ms.method_23760().method_23761();
            bgVc.method_22918(mat, bx1, by2, 1f).method_22915(br, bg, bb, ba).method_60803(light);
            bgVc.method_22918(mat, bx2, by2, 1f).method_22915(br, bg, bb, ba).method_60803(light);
            bgVc.method_22918(mat, bx2, by1, 1f).method_22915(br, bg, bb, ba).method_60803(light);
            bgVc.method_22918(mat, bx1, by1, 1f).method_22915(br, bg, bb, ba).method_60803(light);

            tr.method_22942(styled.method_30937(), -tw / 2f, 0, textColor, false, mat, consumers,
                    fs.lootTimerThroughBlocks ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993, 0, light);

            ms.method_22909();
            // The font is reset after every label, so HUD text drawn later does not inherit the
            // loot timer font.
            IqszRenderer.clearHudFont();
        }
    }

}
