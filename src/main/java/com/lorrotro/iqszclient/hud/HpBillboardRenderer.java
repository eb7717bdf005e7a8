/*
 * Draws a camera-facing health label above other living entities within a set distance, as hearts,
 * a number, or both. render reads FeatureSettings and sets the HUD font. It then passes each
 * qualifying entity to renderEntity: first those from method_18456, then, if the mobs option is
 * on, non-class_1657 entities found in a box search. At the end it clears the font. renderEntity
 * turns health into filled and empty slot counts, sizes the content with computeContentWidth,
 * draws one backdrop quad, then draws glyph icons or pixel-mask hearts beside the formatted
 * number, balancing each matrix push with a pop.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5481;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Stateless apart from its constants, so the single shared INSTANCE can be used from any render
 * callback.
 */
@Environment(EnvType.CLIENT)
public final class HpBillboardRenderer {

    private static final HpBillboardRenderer INSTANCE = new HpBillboardRenderer();

    public static HpBillboardRenderer getInstance() { return INSTANCE; }

    private HpBillboardRenderer() {}

    /**
     * Indexed by the clamped heart style 0..4. Style 5 means pixel hearts instead, so this array
     * must keep exactly five entries to match the heartStyle clamp in renderEntity.
     */
    private static final char[] FULL_ICONS = {
        '♥','★','❆','◆','●'
    };

    /**
     * Six rows by seven columns of on/off cells for heart style 5. Each true cell becomes one
     * square quad, which gives 27 quads per heart.
     */
    private static final boolean[][] HEART_PIXELS = {
        {false,true,true,false,true,true,false},
        {true,true,true,true,true,true,true},
        {true,true,true,true,true,true,true},
        {false,true,true,true,true,true,false},
        {false,false,true,true,true,false,false},
        {false,false,false,true,false,false,false},
    };
    /**
     * Side of one mask cell, in label units before the billboard scale.
     */
    private static final float PIXEL_SZ   = 1.4f;
    private static final float PIXEL_GAP  = 2.0f;
    /**
     * Horizontal step from one pixel heart to the next: 7 cells of 1.4 plus a 2.0 gap, which is
     * 11.8. Ten hearts span 10 * 11.8 - 2.0 = 116.
     */
    private static final float PIXEL_SLOT = 7 * PIXEL_SZ + PIXEL_GAP;
    /**
     * Glyph icons are drawn 1.25 times larger than the number, so every width for icon layouts
     * multiplies the font width by this factor.
     */
    private static final float ICON_TEXT_SCALE = 1.25f;

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Both checks come before setHudFont, so returning here needs no clearHudFont.
        if (!fs.hpBillboardEnabled) return;
        if (!fs.isHudVisibleInF1("hpBillboard")) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        class_243 camPos = ctx.worldState().field_63082.field_63078;
        float camYaw   = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();
        float maxDist  = fs.hpBillboardDistance;
        // Partial-tick value passed to method_30950, so the distance test and the label position
        // use the same entity position.
        float tickDelta = class_310.method_1551().method_61966().method_60637(true);

        class_4587 ms = ctx.matrices();
        class_4597 consumers = ctx.consumers();
        // Without a consumer provider nothing can be drawn, so it returns before the font is set.
        if (consumers == null) return;

        class_327 tr = mc.field_1772;
        IqszRenderer.setHudFont(fs.hpBillboardFont);

        for (class_1657 player : mc.field_1687.method_18456()) {
            // Skips the local entity and any entity for which method_5767 is true.
            if (player == mc.field_1724 || player.method_5767()) continue;
            double dist = player.method_30950(tickDelta).method_1022(camPos);
            // Labels closer than half a unit to the camera are skipped as well as those beyond the
            // configured distance.
            if (dist > maxDist || dist < 0.5) continue;
            // Catching per entity lets one failing entity skip only its own label, and the loop
            // still reaches clearHudFont.
            try { renderEntity(ms, consumers, tr, camYaw, camPitch, camPos, player, fs, tickDelta); }
            catch (Exception ignored) {}
        }

        if (fs.hpBillboardMobs) {
            // The box around the local entity, grown by maxDist, is only a coarse filter: its
            // corners lie farther than maxDist, so the exact distance is checked again below. The
            // predicate drops class_1657 instances because the first loop already covers them.
            for (class_1309 mob : mc.field_1687.method_8390(
                    class_1309.class,
                    mc.field_1724.method_5829().method_1014(maxDist),
                    e -> !(e instanceof class_1657))) {
                double dist = mob.method_30950(tickDelta).method_1022(camPos);
                if (dist > maxDist || dist < 0.5) continue;
                try { renderEntity(ms, consumers, tr, camYaw, camPitch, camPos, mob, fs, tickDelta); }
                catch (Exception ignored) {}
            }
        }

        IqszRenderer.clearHudFont();
    }

    private static void renderEntity(class_4587 ms,
            class_4597 consumers,
            class_327 tr,
            float camYaw, float camPitch,
            class_243 camPos,
            class_1309 entity,
            FeatureSettings fs, float tickDelta) {

        float hp    = entity.method_6032();
        float maxHp = entity.method_6063();
        // A non-positive maximum would make the slot math meaningless, so no label is drawn.
        if (maxHp <= 0) return;
        float abs   = entity.method_6067();

        // Anchors the label 0.15 plus the configured offset above the entity's height value.
        class_243 pos = entity.method_30950(tickDelta)
                .method_1031(0, entity.method_17682() + 0.15 + fs.hpBillboardOffsetY, 0);

        ms.method_22903();
        // Moves to the anchor relative to the camera and turns by the viewer's yaw and pitch, so
        // the label faces the camera.
        ms.method_22904(pos.field_1352 - camPos.field_1352, pos.field_1351 - camPos.field_1351,
                pos.field_1350 - camPos.field_1350);
        ms.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
        ms.method_22907(class_7833.field_40714.rotationDegrees(camPitch));

        float scale = fs.hpBillboardScale * 0.025f;
        // Negative X and Y mirror the plane so that text layout, where y grows downward, reads
        // upright. At a setting of 1, one label unit is 0.025 world units.
        ms.method_22905(-scale, -scale, scale);

        // Opacity is clamped to 0..1 and multiplies each colour's own alpha.
        float opacity = Math.max(0f, Math.min(1f, fs.hpBillboardOpacity));
        int textColor  = applyAlpha(fs.hpBillboardTextColor, opacity);
        int heartColor = applyAlpha(fs.hpBillboardHeartColor, opacity);
        // The empty-slot colour keeps the heart alpha but cuts RGB to 28%. For example, 0xFFFF0000
        // gives red 71.
        int dimColor   = dimArgb(fs.hpBillboardHeartColor, opacity, 0.28f);
        int bgColor    = applyAlpha(fs.hpBillboardBgColor, opacity);
        int FULL_LIGHT = 0xF000F0;

        // 0..4 pick a glyph from FULL_ICONS. 5 selects pixel hearts, and so does any larger
        // setting after clamping.
        int heartStyle = Math.max(0, Math.min(5, fs.hpBillboardHeartStyle));

        float maxHearts2x  = maxHp / 2.0f;
        // Hearts per slot once there are more than ten. For example, maxHp 40 gives 20 hearts, 2
        // per slot and total 10. With hp 13, rawFilled = 6 + 1 = 7 (a remainder of 1 or more
        // rounds up), and round(7 / 2) = 4 filled slots.
        float heartsPerSlot= Math.max(1f, maxHearts2x / 10f);
        // With maxHp 20 this gives total 10 at one heart per slot, so hp 13 shows 7 filled and 3
        // empty. maxHp 1 still gives ceil(0.5) = 1 slot.
        int   total        = Math.min((int) Math.ceil(maxHearts2x), 10);
        int rawFilled      = (int)(hp / 2f) + ((hp % 2f) >= 1f ? 1 : 0);
        int   filledCount  = Math.min(Math.round(rawFilled / heartsPerSlot), total);
        int   emptyCount   = total - filledCount;

        String hpText = formatHp(hp, abs);

        // The width must be known before any content is drawn, because the backdrop is drawn first
        // and centred on it.
        float contentW = computeContentWidth(fs, tr, hpText, total, heartStyle, filledCount);

        class_327.class_6415 bbMode = fs.hpBillboardThroughBlocks
                ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993;

        // The backdrop and the style 5 quads draw to the same layer, chosen by the through-blocks
        // flag, just as the text mode is.
        drawUnifiedBackground(ms, consumers, bgColor, contentW, heartStyle, FULL_LIGHT, fs.hpBillboardThroughBlocks);

        if (heartStyle == 5) {
            class_4588 qBuf = consumers.method_73477(
                    fs.hpBillboardThroughBlocks
                            ? class_12249.method_76001()
                            : class_12249.method_75999());
            // Style 0 is text only, 1 is hearts followed by text, and anything else is hearts
            // only. computeContentWidth follows the same branches, so both must change together.
            switch (fs.hpBillboardStyle) {
                case 0 -> drawCenteredText(ms, consumers, tr, hpText, textColor,
                        0, FULL_LIGHT, -5f, bbMode);
                case 1 -> {
                    // The whole unit of hearts, a 4-unit gap and text is centred on x = 0. The
                    // text starts at hX + hW + gap, right after the last heart.
                    float hW   = total * PIXEL_SLOT - PIXEL_GAP;
                    float gap  = 4f;
                    class_5481 hpOrderedText = IqszRenderer.styledHud(hpText).method_30937();
                    float unitW= hW + gap + tr.method_30880(hpOrderedText);
                    float hX   = -unitW / 2f;
                    drawPixelHearts(ms, qBuf, filledCount, total, heartColor, opacity, hX, -5f, FULL_LIGHT);
                    ms.method_22903();
                    ms.method_46416(hX + hW + gap, -5f, 0f);
                    tr.method_22942(hpOrderedText, 0, 0, textColor, false,
                            ms.method_23760().method_23761(), consumers, bbMode, 0, FULL_LIGHT);
                    ms.method_22909();
                }
                default -> {
                    float hW = total * PIXEL_SLOT - PIXEL_GAP;
                    drawPixelHearts(ms, qBuf, filledCount, total, heartColor, opacity, -hW/2f, -5f, FULL_LIGHT);
                }
            }
        } else {
            char icon = FULL_ICONS[heartStyle];
            // Filled and empty runs are drawn separately so they can use different colours. The
            // total run is measured so the layout stays the same whatever the split.
            String filledStr = String.valueOf(icon).repeat(filledCount);
            String emptyStr  = String.valueOf(icon).repeat(emptyCount);
            String allStr    = String.valueOf(icon).repeat(total);
            int allW         = tr.method_1727(allStr);
            int filledW      = tr.method_1727(filledStr);
            float scaledAllW = allW * ICON_TEXT_SCALE;

            switch (fs.hpBillboardStyle) {
                case 0 -> drawCenteredText(ms, consumers, tr, hpText, textColor,
                        0, FULL_LIGHT, -5f, bbMode);
                case 1 -> {
                    // The leading space supplies the gap between the icons and the number.
                    String txt = " " + hpText;
                    class_5481 txtOrderedText = IqszRenderer.styledHud(txt).method_30937();
                    int    txtW        = tr.method_30880(txtOrderedText);
                    // The icons are scaled and the text is not, so the icon width enters the
                    // centring already multiplied by ICON_TEXT_SCALE.
                    float  startX      = -(scaledAllW + txtW) / 2f;
                    ms.method_22903();
                    ms.method_46416(startX, -5f, 0);
                    ms.method_22903();
                    ms.method_22905(ICON_TEXT_SCALE, ICON_TEXT_SCALE, 1f);
                    Matrix4f iconMat = ms.method_23760().method_23761();
                    if (!filledStr.isEmpty())
                        tr.method_27521(filledStr, 0, 0, heartColor, false, iconMat, consumers, bbMode, 0, FULL_LIGHT);
                    if (!emptyStr.isEmpty())
                        tr.method_27521(emptyStr, filledW, 0, dimColor, false, iconMat, consumers, bbMode, 0, FULL_LIGHT);
                    ms.method_22909();
                    // The scale has been popped here, so the text uses scaledAllW in the
                    // translated, unscaled space.
                    tr.method_22942(txtOrderedText, scaledAllW, 0, textColor, false,
                            ms.method_23760().method_23761(), consumers, bbMode, 0, FULL_LIGHT);
                    ms.method_22909();
                }
                default -> {
                    ms.method_22903();
                    ms.method_46416(-scaledAllW / 2f, -5f, 0);
                    ms.method_22903();
                    ms.method_22905(ICON_TEXT_SCALE, ICON_TEXT_SCALE, 1f);
                    Matrix4f iconMat = ms.method_23760().method_23761();
                    if (!filledStr.isEmpty())
                        tr.method_27521(filledStr, 0, 0, heartColor, false, iconMat, consumers, bbMode, 0, FULL_LIGHT);
                    if (!emptyStr.isEmpty())
                        tr.method_27521(emptyStr, filledW, 0, dimColor, false, iconMat, consumers, bbMode, 0, FULL_LIGHT);
                    ms.method_22909();
                    ms.method_22909();
                }
            }
        }

        ms.method_22909();
    }

    /**
     * Returns the same width that renderEntity lays out for the current heart style and label
     * style, so the backdrop spans exactly the drawn content.
     */
    private static float computeContentWidth(FeatureSettings fs,
            class_327 tr,
            String hpText, int total, int heartStyle, int filledCount) {
        if (heartStyle == 5) {
            return switch (fs.hpBillboardStyle) {
                case 0 -> tr.method_27525(IqszRenderer.styledHud(hpText));
                // The 4f here must match the gap in renderEntity's case 1.
                case 1 -> { float hW = total * PIXEL_SLOT - PIXEL_GAP; yield hW + 4f + tr.method_27525(IqszRenderer.styledHud(hpText)); }
                default -> total > 0 ? total * PIXEL_SLOT - PIXEL_GAP : tr.method_27525(IqszRenderer.styledHud(hpText));
            };
        } else {
            char icon = FULL_ICONS[heartStyle];
            String allStr    = String.valueOf(icon).repeat(total);
            float scaledAllW = tr.method_1727(allStr) * ICON_TEXT_SCALE;
            return switch (fs.hpBillboardStyle) {
                case 0 -> tr.method_27525(IqszRenderer.styledHud(hpText));
                case 1 -> scaledAllW + tr.method_27525(IqszRenderer.styledHud(" " + hpText));
                default -> scaledAllW;
            };
        }
    }

    private static void drawUnifiedBackground(class_4587 ms,
            class_4597 consumers,
            int bgColor, float contentW, int heartStyle, int light, boolean throughBlocks) {
        float pad  = 2.0f;
        float bx1  = -contentW / 2f - pad;
        float bx2  = contentW  / 2f + pad;
        // The content's top edge sits at y = -5 in every layout. Pixel hearts are 6 * 1.4 = 8.4
        // tall and text rows are taken as 10. With pad 2, a style 5 backdrop therefore spans y -7
        // to 5.4.
        float by1  = -5f - pad;
        float contentH = (heartStyle == 5) ? 6 * PIXEL_SZ : 10f;
        float by2  = -5f + contentH + pad;
        // Splits the ARGB int into 0..1 floats for the vertex colour call.
        float ba = ((bgColor >> 24) & 0xFF) / 255f;
        float br = ((bgColor >> 16) & 0xFF) / 255f;
        float bg = ((bgColor >>  8) & 0xFF) / 255f;
        float bb = ( bgColor        & 0xFF) / 255f;
        class_4588 vc = consumers.method_73477(
                throughBlocks ? class_12249.method_76001() : class_12249.method_75999());
        Matrix4f mat = ms.method_23760().method_23761();
        // The background uses the same small depth in the see-through mode and the depth-tested
        // mode. The heart quads use -0.5 and -1.0, so the layers never share a depth.
        float bgZ = 0.5f;
        // Corners go bottom-left, bottom-right, top-right, top-left, the same order used for each
        // heart cell quad.
        vc.method_22918(mat, bx1, by2, bgZ).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx2, by2, bgZ).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx2, by1, bgZ).method_22915(br, bg, bb, ba).method_60803(light);
        vc.method_22918(mat, bx1, by1, bgZ).method_22915(br, bg, bb, ba).method_60803(light);
    }

    private static void drawCenteredText(class_4587 ms,
            class_4597 consumers,
            class_327 tr,
            String text, int color, int bg, int light, float oy,
            class_327.class_6415 mode) {
        // Measures the styled text so the translation puts its horizontal centre at x = 0, with oy
        // as its top.
        class_5481 ot = IqszRenderer.styledHud(text).method_30937();
        int tw = tr.method_30880(ot);
        ms.method_22903();
        ms.method_46416(-tw / 2f, oy, 0f);
        // bg is passed on as the text's background colour, and this class always passes 0.
        tr.method_22942(ot, 0, 0, color, false, ms.method_23760().method_23761(), consumers, mode, bg, light);
        ms.method_22909();
    }

    private static String formatHp(float hp, float abs) {
        // Absorption is shown after a plus sign, as in "13.0+4.0". String.format uses the default
        // locale, so the decimal separator can differ.
        if (abs > 0) return String.format("%.1f+%.1f", hp, abs);
        return String.format("%.1f", hp);
    }

    private static void drawPixelHearts(class_4587 ms,
            class_4588 buf,
            int filledCount, int total, int argbColor, float opacity,
            float startX, float startY, int light) {
        // With no slots there is nothing to emit.
        if (total == 0) return;
        // Only RGB is taken from the colour. Alpha comes from opacity alone: full for filled
        // hearts and a quarter for missing ones.
        float r = ((argbColor >> 16) & 0xFF) / 255f;
        float g = ((argbColor >>  8) & 0xFF) / 255f;
        float b = ( argbColor        & 0xFF) / 255f;
        Matrix4f mat = ms.method_23760().method_23761();
        for (int hi = 0; hi < total; hi++) {
            boolean isFull = hi < filledCount;
            float   a      = isFull ? opacity : opacity * 0.25f;
            // Filled and missing hearts sit at different depths from each other and from the
            // backdrop at 0.5, so no two layers share a depth.
            float   hz     = isFull ? -0.5f : -1.0f; // filled z=-0.5, missing z=-1.0
            float   hx     = startX + hi * PIXEL_SLOT;
            for (int row = 0; row < 6; row++)
                for (int col = 0; col < 7; col++) {
                    if (!HEART_PIXELS[row][col]) continue;
                    float px = hx + col * PIXEL_SZ;
                    float py = startY + row * PIXEL_SZ;
                    buf.method_22918(mat, px,          py + PIXEL_SZ, hz).method_22915(r, g, b, a).method_60803(light);
                    buf.method_22918(mat, px + PIXEL_SZ, py + PIXEL_SZ, hz).method_22915(r, g, b, a).method_60803(light);
                    buf.method_22918(mat, px + PIXEL_SZ, py,             hz).method_22915(r, g, b, a).method_60803(light);
                    buf.method_22918(mat, px,          py,             hz).method_22915(r, g, b, a).method_60803(light);
                }
        }
    }

    private static int applyAlpha(int argb, float alpha) {
        // Scales only the alpha byte by the factor and keeps RGB. For example, 0xFF alpha at 0.5
        // becomes 127.
        int a = ((int)(((argb >> 24) & 0xFF) * alpha)) & 0xFF;
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    private static int dimArgb(int argb, float opacity, float dimFactor) {
        // The alpha is scaled by opacity as in applyAlpha, while each colour channel is scaled by
        // dimFactor and truncated.
        int a = ((int)(((argb >> 24) & 0xFF) * opacity)) & 0xFF;
        int r = (int)(((argb >> 16) & 0xFF) * dimFactor);
        int g = (int)(((argb >>  8) & 0xFF) * dimFactor);
        int b = (int)( (argb        & 0xFF) * dimFactor);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
