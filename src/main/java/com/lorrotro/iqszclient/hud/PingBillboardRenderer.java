/*
 * Draws a camera-facing label over each nearby other player that shows their latency as signal
 * bars, bars plus text, or text alone. render filters players by an interpolated distance from the
 * camera, looks up latency in the client's player list and hands each player to renderPlayer.
 * renderPlayer pushes a pose, orients and scales it toward the view, draws a background quad sized
 * by computeContentWidth and then the chosen style. A through-blocks option swaps the text layer
 * type and the render layer used for the background and the bars.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Billboard-надписи с пингом над головами игроков в мире.
 * Optionally visible through blocks.
 */
@Environment(EnvType.CLIENT)
public final class PingBillboardRenderer {

    /**
     * A single shared instance is used; the class keeps no per-frame state between calls.
     */
    private static final PingBillboardRenderer INSTANCE = new PingBillboardRenderer();
    public  static PingBillboardRenderer getInstance() { return INSTANCE; }
    private PingBillboardRenderer() {}

    // ── Bar renderer constants ────────────────────────────────────────────────
    private static final float[] BAR_HEIGHTS = {3f, 5f, 7f, 9f};
    private static final float   ICON_H      = 9f;
    /**
     * Four bars of BAR_W with three BAR_GAP gaps give 3 × 3.7 + 2.5 = 13.6, which is the exact
     * span drawBars covers from startX.
     */
    private static final float   ICON_W      = 3 * (2.5f + 1.2f) + 2.5f;   // 13.6
    /**
     * Bars past the lit count keep their shape but are drawn at 22% of the opacity.
     */
    private static final float   DIM_ALPHA   = 0.22f;

    // ── Local-space layout ────────────────────────────────────────────────────
    private static final float BAR_W    = 2.5f;
    private static final float BAR_GAP  = 1.2f;
    private static final float BAR_SLOT = BAR_W + BAR_GAP;

    // ─────────────────────────────────────────────────────────────────────────

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.pingBillboardEnabled) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        class_634 nh = mc.method_1562();
        if (nh == null) return;

        // Each billboard is placed relative to this camera position, so the pose only needs small
        // offsets.
        class_243 camPos   = ctx.worldState().field_63082.field_63078;
        // Every label is rotated by the local player's yaw and pitch.
        float camYaw   = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();
        float maxDist  = fs.pingBillboardDistance;
        // This partial-tick delta interpolates player positions between ticks, so the labels move
        // smoothly.
        float tickDelta = mc.method_61966().method_60637(true);

        class_4587 ms = ctx.matrices();
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;

        class_327 tr = mc.field_1772;

        for (class_1657 player : mc.field_1687.method_18456()) {
            // Skips the local player and any player for which method_5767 returns true.
            if (player == mc.field_1724 || player.method_5767()) continue;
            double dist = player.method_30950(tickDelta).method_1022(camPos);
            // Players beyond pingBillboardDistance, or closer than half a block to the camera, get
            // no label.
            if (dist > maxDist || dist < 0.5) continue;
            int ping = resolveLatency(nh, player);
            // A failure while drawing one player is swallowed, so the remaining players are still
            // drawn.
            try {
                renderPlayer(ms, consumers, tr, camYaw, camPitch, camPos,
                             player, fs, tickDelta, ping);
            } catch (Exception ignored) {}
        }
    }

    // ── Per-player render ─────────────────────────────────────────────────────

    private static void renderPlayer(class_4587 ms,
                                     class_4597 consumers,
                                     class_327 tr,
                                     float camYaw, float camPitch, class_243 camPos,
                                     class_1657 player, FeatureSettings fs,
                                     float tickDelta, int ping) {
        // The anchor is the interpolated position raised by method_17682, plus 0.15, plus the
        // configured Y offset.
        class_243 pos = player.method_30950(tickDelta)
                .method_1031(0, player.method_17682() + 0.15 + fs.pingBillboardOffsetY, 0);

        ms.method_22903();
        ms.method_22904(pos.field_1352 - camPos.field_1352, pos.field_1351 - camPos.field_1351,
                pos.field_1350 - camPos.field_1350);
        // Yaw is applied first and pitch second; rotations don't commute, so swapping them would
        // tilt the plane differently.
        ms.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
        ms.method_22907(class_7833.field_40714.rotationDegrees(camPitch));

        float scale = fs.pingBillboardScale * 0.025f;
        // Negative X and Y flip the plane so text reads left to right with Y growing downward. At
        // scale setting 1 one unit is 0.025 blocks, so the 13.6-unit icon spans about 0.34 blocks.
        ms.method_22905(-scale, -scale, scale);

        // Opacity is clamped to 0..1 and multiplied into the alpha each color already has.
        float    opacity   = Math.max(0f, Math.min(1f, fs.pingBillboardOpacity));
        int      textColor = applyAlpha(fs.pingBillboardTextColor, opacity);
        int      iconColor = applyAlpha(fs.pingBillboardIconColor, opacity);
        int      bgColor   = applyAlpha(fs.pingBillboardBgColor,   opacity);
        // This same light value is passed to every vertex and every text draw.
        int      fullLight = 15728880;
        boolean throughBlocks = fs.pingBillboardThroughBlocks;
        // through blocks: see-through text and background layers
        class_327.class_6415 layerType = throughBlocks
                ? class_327.class_6415.field_33994
                : class_327.class_6415.field_33993;
        class_1921 bgLayer = throughBlocks
                ? class_12249.method_76001()
                : class_12249.method_75999();

        IqszRenderer.setHudFont(fs.pingBillboardFont);

        int    barsOn = pingToBars(ping);
        // Unknown latency shows "???" and lights zero bars.
        String pingTxt = (ping < 0) ? "???" : ping + "ms";
        // Out-of-range styles are clamped, so anything above 2 becomes text-only and any negative
        // value becomes bars-only.
        int    style   = Math.max(0, Math.min(2, fs.pingBillboardStyle));

        // Must match the per-style layout below. The 3f in computeContentWidth equals the gap used in case 1.
        float contentW = computeContentWidth(style, tr, pingTxt);

        // Background quad
        drawBackground(ms, consumers, bgColor, contentW, fullLight, bgLayer);

        switch (style) {
            case 0: // Bars only
                // Bars-only centers the 13.6-unit icon on the anchor, spanning x -6.8..6.8 and y
                // -5..4.
                drawBars(ms, consumers.method_73477(bgLayer), barsOn, iconColor, opacity,
                         -ICON_W / 2f, -5f, fullLight);
                break;

            case 1: { // Bars + text
                // Bars and text are centered as one unit. For text 20 units wide the unit is 13.6
                // + 3 + 20 = 36.6, so the bars start at -18.3 and the text at -1.7.
                float gap    = 3f;
                class_2561 txt = IqszRenderer.styledHud(pingTxt);
                float txtW   = tr.method_27525(txt);
                float unitW  = ICON_W + gap + txtW;
                float startX = -unitW / 2f;
                drawBars(ms, consumers.method_73477(bgLayer), barsOn, iconColor, opacity,
                         startX, -5f, fullLight);
                ms.method_22903();
                // The text starts one unit below the top of the bar block, which is at -5.
                float textOY = -4f;
                ms.method_46416(startX + ICON_W + gap, textOY, 0f);
                tr.method_22942(txt.method_30937(), 0f, 0f, textColor, false,
                        ms.method_23760().method_23761(),
                        consumers, layerType, 0, fullLight);
                ms.method_22909();
                break;
            }

            default: { // Text only (case 2)
                class_2561  txt   = IqszRenderer.styledHud(pingTxt);
                float       textW = tr.method_27525(txt);
                ms.method_22903();
                // Text-only centers the text's width on the anchor.
                ms.method_46416(-textW / 2f, -5f, 0f);
                tr.method_22942(txt.method_30937(), 0f, 0f, textColor, false,
                        ms.method_23760().method_23761(),
                        consumers, layerType, 0, fullLight);
                ms.method_22909();
                break;
            }
        }

        IqszRenderer.clearHudFont();
        // Pops the pose pushed at the start of renderPlayer.
        ms.method_22909();
    }

    /**
     * These widths mirror the switch in renderPlayer, including the 3-unit gap, so the background
     * fits the content.
     */
    private static float computeContentWidth(int style, class_327 tr, String pingTxt) {
        return switch (style) {
            case 0  -> ICON_W;
            case 1  -> ICON_W + 3f + tr.method_27525(IqszRenderer.styledHud(pingTxt));
            default -> tr.method_27525(IqszRenderer.styledHud(pingTxt));
        };
    }

    // ── Background quad ───────────────────────────────────────────────────────

    private static void drawBackground(class_4587 ms,
                                       class_4597 consumers,
                                       int bgColor, float contentW,
                                       int light, class_1921 bgLayer) {
        // The background extends 2 units past the content on each side. Vertically it always spans
        // -7..6, the bar block plus padding, whatever the style.
        float pad = 2f;
        float bx1 = -contentW / 2f - pad, bx2 = contentW / 2f + pad;
        float by1 = -5f - pad,             by2 = (-5f + ICON_H) + pad;
        // The ARGB int is split into 0..1 float channels for the vertex color.
        float ba = ((bgColor >> 24) & 0xFF) / 255f;
        float br = ((bgColor >> 16) & 0xFF) / 255f;
        float bg = ((bgColor >>  8) & 0xFF) / 255f;
        float bb = (bgColor & 0xFF) / 255f;
        // The background sits at depth 0.5 and the bars at -0.5, so the two never share a plane.
        Matrix4f mat = ms.method_23760().method_23761();
        class_4588 vc = consumers.method_73477(bgLayer);
        // The four corners are emitted in order around the rectangle to form one quad.
        vc.method_22918(mat, bx1, by2, 0.5f).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx2, by2, 0.5f).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx2, by1, 0.5f).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx1, by1, 0.5f).method_22915(br, bg, bb, ba).method_60803(light);
    }

    // ── Bar renderer ──────────────────────────────────────────────────────────

    private static void drawBars(class_4587 ms, class_4588 buf,
                                  int barsOn, int argbColor, float opacity,
                                  float startX, float startY, int light) {
        // The alpha of argbColor is ignored; each bar's alpha comes from opacity instead.
        float r = ((argbColor >> 16) & 0xFF) / 255f;
        float g = ((argbColor >>  8) & 0xFF) / 255f;
        float b = (argbColor & 0xFF) / 255f;
        Matrix4f mat = ms.method_23760().method_23761();

        // All bars share a bottom edge at startY + ICON_H and rise by BAR_HEIGHTS. With barsOn 2
        // the first two bars are drawn at full opacity and the last two at opacity × 0.22.
        for (int i = 0; i < 4; i++) {
            float a    = (i < barsOn) ? opacity : opacity * DIM_ALPHA;
            float h    = BAR_HEIGHTS[i];
            float x0   = startX + i * BAR_SLOT;
            float x1   = x0 + BAR_W;
            float yBot = startY + ICON_H;
            float yTop = yBot - h;
            buf.method_22918(mat, x0, yBot, -0.5f).method_22915(r, g, b, a).method_60803(light);
            buf.method_22918(mat, x1, yBot, -0.5f).method_22915(r, g, b, a).method_60803(light);
            buf.method_22918(mat, x1, yTop, -0.5f).method_22915(r, g, b, a).method_60803(light);
            buf.method_22918(mat, x0, yTop, -0.5f).method_22915(r, g, b, a).method_60803(light);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    /** Maps ping in ms to the number of lit bars (0 when latency is unknown). */
    private static int pingToBars(int ping) {
        // The thresholds are inclusive: 50 gives 4 bars, 75 gives 3, 150 gives 2 and 300 gives 1.
        if (ping < 0)    return 0;
        if (ping <= 50)  return 4;
        if (ping <= 100) return 3;
        if (ping <= 200) return 2;
        return 1;
    }

    /**
     * Resolve latency from the player list entry by UUID, falling back to an
     * exact profile-name match when the UUID lookup gives no usable value.
     */
    private static int resolveLatency(class_634 nh, class_1657 player) {
        try {
            class_640 entry = nh.method_2871(player.method_5667());
            // Latency values of 0 or 1 count as unusable and lead on to the name lookup.
            if (entry != null && entry.method_2959() > 1) return entry.method_2959();
            String name = player.method_7334().name();
            // The fallback scans every list entry for an exact profile-name match that has a
            // usable latency.
            for (class_640 e : nh.method_2880()) {
                if (name.equals(e.method_2966().name()) && e.method_2959() > 1) return e.method_2959();
            }
        } catch (Throwable ignored) {}
        // Reached when neither lookup succeeds or any throwable occurs; the caller renders -1 as
        // unknown.
        return -1;
    }

    /** Scale alpha channel of an ARGB color by the given opacity factor. */
    private static int applyAlpha(int argb, float alpha) {
        // Example: alpha 0x80 (128) with opacity 0.5 gives 64, while the RGB bits pass through
        // unchanged.
        int a = ((int)(((argb >> 24) & 0xFF) * alpha)) & 0xFF;
        return (a << 24) | (argb & 0xFFFFFF);
    }
}
