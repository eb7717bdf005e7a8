package com.lorrotro.iqszclient.gps;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * Renders a GPS waypoint billboard in world space.
 *
 * Uses a manual matrix transform relative to the camera. The billboard always
 * faces the camera, has a 2-line layout, and is sized at a fixed pixel size so
 * it stays readable at any distance.
 */
@Environment(EnvType.CLIENT)
public final class GpsRenderer {

    private static final GpsRenderer INSTANCE = new GpsRenderer();

    /** Billboard size in screen pixels. Scales with actual window height and FOV. */
    private static final float BILLBOARD_SIZE_PX = 48.0f;

    /** Clear the waypoint once the camera is closer than this many blocks. */
    private static final float DISAPPEAR_DIST = 20.0f;

    public static GpsRenderer getInstance() { return INSTANCE; }
    private GpsRenderer() {}

    /**
     * Does nothing unless GPS is enabled and a target is set. Reaching the target clears it and
     * saves settings, so the billboard is drawn until the camera comes within DISAPPEAR_DIST
     * blocks.
     */
    public void render(WorldRenderContext context) {
        FeatureSettings s = FeatureSettings.getInstance();
        if (!s.gpsEnabled || !s.gpsHasTarget) return;

        var mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        var camPos = context.worldState().field_63082.field_63078;
        float camYaw   = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();

        var target = new net.minecraft.class_243(s.gpsTargetX, s.gpsTargetY, s.gpsTargetZ);
        double dist = camPos.method_1022(target);

        // Arriving clears the target for good, not just for this frame. The change is saved right
        // away so it survives a restart.
        if (dist < DISAPPEAR_DIST) {
            s.gpsHasTarget = false;
            s.save();
            return;
        }

        class_4587 matrices = context.matrices();
        if (matrices == null) return;

        // Camera-relative translation
        double relX = target.field_1352 - camPos.field_1352;
        double relY = target.field_1351 - camPos.field_1351;
        double relZ = target.field_1350 - camPos.field_1350;

        // Every push here must be matched by a pop on each exit path below, including the early
        // return when consumers is null.
        matrices.method_22903();
        matrices.method_22904(relX, relY, relZ);

        // Orient to face camera (yaw, then pitch)
        matrices.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(-camYaw));
        matrices.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(camPitch));

        // Fixed pixel-size scale based on actual window height and current FOV.
        // Formula: worldH = dist * tan(fov/2) * 2
        //          pixels  = worldH / windowH
        //          scale   = BILLBOARD_SIZE_PX * pixels
        float fovDeg = mc.field_1690.method_41808().method_41753();
        float windowH = mc.method_22683().method_4506();
        // The scale grows linearly with distance, so the on-screen size stays constant. For
        // example, at 100 blocks, FOV 70 and a 1080 px window: 100 * tan(35°) * 2 / 1080 ≈ 0.1297
        // blocks per pixel, times 48 ≈ 6.2.
        float pxScale = (float)(dist * Math.tan(Math.toRadians(fovDeg / 2.0)) * 2.0 / windowH)
                        * BILLBOARD_SIZE_PX;
        // Negating X and Y undoes the mirroring and upside-down text that the camera-facing
        // rotation would otherwise cause.
        matrices.method_22905(-pxScale, -pxScale, pxScale); // X and Y flipped

        class_4597 consumers = context.consumers();
        if (consumers == null) { matrices.method_22909(); return; }

        // Apply the GPS font to the billboard text.
        com.lorrotro.iqszclient.gui.render.IqszRenderer.setHudFont(s.gpsFont);
        drawBillboard(matrices, consumers, dist);
        com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont();

        matrices.method_22909();
    }

    /**
     * Draws the 2-line GPS billboard centred at the current matrix origin.
     *
     * Line 1: "GPS: " + "x, y, z"  (label and coords in separate colours, centred)
     * Line 2: "N m"                (distance, centred)
     */
    private void drawBillboard(class_4587 matrices, class_4597 consumers, double dist) {
        var mc = net.minecraft.class_310.method_1551();
        FeatureSettings s = FeatureSettings.getInstance();

        String prefix = "GPS: ";
        String coords = String.format("%.0f, %.0f, %.0f", s.gpsTargetX, s.gpsTargetY, s.gpsTargetZ);
        String line2  = String.format("%.0f m", dist);

        float prefixW = com.lorrotro.iqszclient.gui.render.IqszRenderer.hudTextWidth(mc.field_1772, prefix);
        float coordsW = com.lorrotro.iqszclient.gui.render.IqszRenderer.hudTextWidth(mc.field_1772, coords);
        float line1W  = prefixW + coordsW;

        matrices.method_22903();
        // fontScale is applied on top of pxScale from render(), so glyph units end up in
        // pixel-sized steps.
        float fontScale = 0.025f;
        matrices.method_22905(fontScale, fontScale, fontScale);
        // Centre line 1 horizontally and move it up above the origin
        matrices.method_46416(-line1W / 2.0f, -10.0f, 0.0f);

        // Full-bright packed light, so the text is readable in the dark.
        int packed = 0xF000F0;

        // Line 1: prefix + coords with separate colours, centred
        mc.field_1772.method_22942(com.lorrotro.iqszclient.gui.render.IqszRenderer.styledHud(prefix).method_30937(),
            0, 0, s.gpsLabelColor, false,
            matrices.method_23760().method_23761(), consumers,
            net.minecraft.class_327.class_6415.field_33994, 0x66000000, packed);
        // The coordinates start at prefixW, directly after the label, drawn in a separate colour.
        mc.field_1772.method_22942(com.lorrotro.iqszclient.gui.render.IqszRenderer.styledHud(coords).method_30937(),
            prefixW, 0, s.gpsCoordsColor, false,
            matrices.method_23760().method_23761(), consumers,
            net.minecraft.class_327.class_6415.field_33994, 0x66000000, packed);

        // Line 2: distance, centred relative to line 1 width
        matrices.method_46416((line1W - com.lorrotro.iqszclient.gui.render.IqszRenderer.hudTextWidth(mc.field_1772, line2)) / 2.0f, 10.0f, 0.0f);
        mc.field_1772.method_22942(com.lorrotro.iqszclient.gui.render.IqszRenderer.styledHud(line2).method_30937(),
            0, 0, s.gpsDistColor, false,
            matrices.method_23760().method_23761(), consumers,
            net.minecraft.class_327.class_6415.field_33994, 0, packed);

        matrices.method_22909();
    }
}
