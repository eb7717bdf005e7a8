/*
 * Draws, in world space, a small board above each other player's head showing their four equipment
 * stacks, each as an icon followed by a remaining-durability number. Each frame, render walks the
 * world's players, skips the local player and those out of range, and fills the shared durCache
 * and durWidths scratch arrays for that player. It then sizes the board with computeTotalWidth,
 * which reads durWidths, so the scratch arrays must be filled first. Finally it turns a matrix to
 * face the camera and draws a background quad, then each slot's group from left to right. The HUD
 * font is set before the player loop and cleared after it.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_10444;
import net.minecraft.class_12249;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;

import org.joml.Matrix4f;

/**
 * Renders armor + durability as a 3D world-space billboard above each player's head.
 *
 * Layout (centred, slots separated by SLOT_GAP):
 *   [icon][dur]  [icon][dur]  [icon][dur]  [icon][dur]
 *   helmet        chest        leggings      boots
 */
@Environment(EnvType.CLIENT)
public final class ArmorBillboardRenderer {

    /**
     * The order of these slots sets the left-to-right order of the groups, and each index is
     * shared with durCache and durWidths.
     */
    private static final class_1304[] SLOTS = {
        class_1304.field_6169, class_1304.field_6174,
        class_1304.field_6172, class_1304.field_6166
    };

    private static final int GAP_PX = 1;
    /**
     * SLOT_GAP also pads the background on both sides.
     */
    private static final int SLOT_GAP = 3;  // gap between item groups (px)
    /**
     * Only players actually drawn count toward this cap, so skipped players don't use it up.
     */
    private static final int MAX_BILLBOARDS = 64;
    private static final float ICON_RENDER_H = 8f;
    // Scale applied to the item model inside the billboard
    private static final float ICON_R = 8f;

    private static final ArmorBillboardRenderer INSTANCE = new ArmorBillboardRenderer();

    public static ArmorBillboardRenderer getInstance() { return INSTANCE; }

    private ArmorBillboardRenderer() {}

    // Per-frame scratch, reused for every player
    private final String[] durCache = new String[SLOTS.length];
    /**
     * A zero width means the slot has no number; computeTotalWidth relies on this.
     */
    private final int[]    durWidths = new int[SLOTS.length];

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.armorBillboardEnabled) return;
        if (!fs.isHudVisibleInF1("armorBillboard")) return;

        class_310 mc = class_310.method_1551();
        // Both the local player and the world are needed, for the camera angles and the player
        // list.
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_243 camPos   = ctx.worldState().field_63082.field_63078;
        float camYaw  = mc.field_1724.method_36454();
        float camPitch = mc.field_1724.method_36455();
        float maxDist = fs.armorBillboardDistance;
        // Squared distances avoid a square root; a distance of 32 gives 1024.
        float maxDistSq = maxDist * maxDist;
        float tickDelta = class_310.method_1551().method_61966().method_60637(true);

        class_4587 ms = ctx.matrices();
        class_4597 consumers = ctx.consumers();
        // This returns before the font is set, so there is nothing to restore.
        if (consumers == null) return;

        class_327 tr = mc.field_1772;

        // Apply user font for durability text — restored by clearHudFont() after the loop
        IqszRenderer.setHudFont(fs.armorBillboardFont);

        int rendered = 0;
        for (class_1657 player : mc.field_1687.method_18456()) {
            if (rendered >= MAX_BILLBOARDS) break;
            if (player == mc.field_1724) continue;
            if (player.method_5767()) continue;

            // Interpolate position for smooth rendering at any framerate
            class_243 lerpedPos = player.method_30950(tickDelta);

            double dx = lerpedPos.field_1352 - camPos.field_1352;
            double dy = lerpedPos.field_1351 - camPos.field_1351;
            double dz = lerpedPos.field_1350 - camPos.field_1350;
            double distSq = dx * dx + dy * dy + dz * dz;
            if (distSq > maxDistSq) continue;
            // Players less than one block from the camera are skipped; for example dx=0.6, dy=0.6,
            // dz=0 gives 0.72.
            if (distSq < 1.0) continue;

            // Probe armor slots and cache durability text and widths
            class_1799[] stacks = new class_1799[SLOTS.length];
            // If no slot holds anything, no board is drawn and the cap counter is not advanced.
            int filled = 0;
            for (int i = 0; i < SLOTS.length; i++) {
                stacks[i] = player.method_6118(SLOTS[i]);
                if (!stacks[i].method_7960()) {
                    filled++;
                    // The number is max minus damage, so 363 and 63 give "300". It is measured
                    // with the same styled text that is drawn later, so the layout matches the
                    // drawing.
                    if (fs.armorBillboardShowDurability && stacks[i].method_7963()) {
                        durCache[i] = String.valueOf(
                            stacks[i].method_7936() - stacks[i].method_7919());
                        durWidths[i] = tr.method_27525(IqszRenderer.styledHud(durCache[i]));
                    } else {
                        durCache[i] = null;
                        durWidths[i] = 0;
                    }
                } else {
                    // Both arrays are cleared for every slot, so values from the previous player
                    // never carry over.
                    durCache[i] = null;
                    durWidths[i] = 0;
                }
            }
            if (filled == 0) continue;

            // The board is anchored at the player's height plus 0.12 plus the user offset.
            class_243 pos = lerpedPos.method_1031(0, player.method_17682() + 0.12 + fs.armorBillboardOffsetY, 0);

            ms.method_22903();
            // The translation is relative to the camera because the world matrices are
            // camera-relative.
            ms.method_22904(pos.field_1352 - camPos.field_1352, pos.field_1351 - camPos.field_1351,
                    pos.field_1350 - camPos.field_1350);
            ms.method_22907(class_7833.field_40716.rotationDegrees(-camYaw));
            // The local player's yaw, then pitch, turn the board toward their view.
            ms.method_22907(class_7833.field_40714.rotationDegrees(camPitch));

            float scale = fs.armorBillboardScale * 0.025f;
            // Negative X and Y make text run left to right with y growing downward; a scale
            // setting of 1 gives 0.025 blocks per pixel.
            ms.method_22905(-scale, -scale, scale);

            // Colors with opacity applied
            float opacity = Math.max(0f, Math.min(1f, fs.armorBillboardOpacity));
            int textColor = applyAlpha(fs.armorBillboardTextColor, opacity);
            int bgColor   = applyAlpha(fs.armorBillboardBgColor,   opacity);
            // This full-brightness light keeps the board from darkening in shadow.
            int fullLight = 0x00F000F0;

            // This must come after the probe loop, because it reads durWidths.
            float totW = computeTotalWidth(stacks, fs);

            // cursor starts at left edge of content (icon goes first)
            float curX = -totW / 2f;

            // Font depth mode for the durability text
            class_327.class_6415 textLayer = fs.armorBillboardThroughBlocks
                    ? class_327.class_6415.field_33994 : class_327.class_6415.field_33993;

            // Background quad
            float bx1 = -totW / 2f - SLOT_GAP, bx2 = totW / 2f + SLOT_GAP;
            float by1 = -0.5f, by2 = 9f;
            // Unpacks the ARGB colour into 0..1 channels for the vertex colour.
            float bgA = (bgColor >> 24 & 0xFF) / 255f, bgR = (bgColor >> 16 & 0xFF) / 255f;
            float bgG = (bgColor >> 8 & 0xFF) / 255f, bgB = (bgColor & 0xFF) / 255f;
            class_4588 bgVc = consumers.method_73477(
                fs.armorBillboardThroughBlocks ? class_12249.method_76001() : class_12249.method_75999());
            Matrix4f bg4 = ms.method_23760().method_23761();
            // The four corners, (x1,y2), (x2,y2), (x2,y1), (x1,y1), form one quad spanning
            // by1..by2, which fits one row of 8-pixel text.
            bgVc.method_22918(bg4, bx1, by2, 2f).method_22915(bgR, bgG, bgB, bgA).method_60803(fullLight);
            bgVc.method_22918(bg4, bx2, by2, 2f).method_22915(bgR, bgG, bgB, bgA).method_60803(fullLight);
            bgVc.method_22918(bg4, bx2, by1, 2f).method_22915(bgR, bgG, bgB, bgA).method_60803(fullLight);
            bgVc.method_22918(bg4, bx1, by1, 2f).method_22915(bgR, bgG, bgB, bgA).method_60803(fullLight);

            // Per slot: item icon, then durability number
            for (int i = 0; i < SLOTS.length; i++) {
                class_1799 stack = stacks[i];
                if (stack.method_7960()) continue;
                if (fs.armorBillboardShowIcons) {
                    float iconSz = fs.armorBillboardIconSize;
                    ms.method_22903();
                    // The icon is centred in its iconSz-wide cell. Its drawn size comes from
                    // ICON_R alone, so iconSz only changes spacing.
                    ms.method_46416(curX + iconSz / 2f, 5f, 0f);
                    // Negating X and Y here cancels the board's outer flip for the item model.
                    ms.method_22905(-ICON_R, -ICON_R, ICON_R);
                    class_10444 irs = new class_10444();
                    mc.method_65386().method_65597(irs, stack, class_811.field_4317, player);
                    irs.method_65604(ms, ctx.commandQueue(), fullLight, class_4608.field_21444, 0);
                    ms.method_22909();
                    curX += iconSz + 1f;
                }
                if (durCache[i] != null) {
                    ms.method_22903();
                    ms.method_46416(curX, 0.5f, -0.1f);
                    Matrix4f mat = ms.method_23760().method_23761();
                    tr.method_22942(IqszRenderer.styledHud(durCache[i]).method_30937(), 0, 0,
                        textColor, false, mat, consumers,
                        textLayer, 0, fullLight);
                    ms.method_22909();
                    // Advancing by the text width plus SLOT_GAP matches the sum in
                    // computeTotalWidth.
                    curX += durWidths[i] + SLOT_GAP;
                } else if (fs.armorBillboardShowIcons) {
                    curX += SLOT_GAP;
                }
            }

            // Pops the push made before the board transform.
            ms.method_22909();
            rendered++;
        }

        // Restores the font set before the loop.
        IqszRenderer.clearHudFont();
    }

    /**
     * For each non-empty slot it adds iconSz+1 when icons are shown, the text width, and SLOT_GAP,
     * then drops the trailing gap. With icon size 8 and widths 18 and 12, this gives 30+24-3 = 51.
     */
    private float computeTotalWidth(class_1799[] stacks, FeatureSettings fs) {
        float iconSz = fs.armorBillboardIconSize;
        float w = 0f;
        for (int i = 0; i < SLOTS.length; i++) {
            if (stacks[i].method_7960()) continue;
            if (fs.armorBillboardShowIcons) w += iconSz + 1f;
            if (durWidths[i] > 0) w += durWidths[i];
            w += SLOT_GAP;
        }
        if (w >= SLOT_GAP) w -= SLOT_GAP; // remove trailing gap
        // Never returns less than 1.
        return Math.max(1f, w);
    }

    /**
     * Scales only the alpha byte and keeps RGB, so 0x80FFFFFF at 0.5 becomes 0x40FFFFFF.
     */
    private static int applyAlpha(int argb, float alpha) {
        int a = (int)((argb >> 24 & 0xFF) * alpha) & 0xFF;
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
