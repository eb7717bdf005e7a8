/*
 * Draws inventory slots 9–35 as a 9×3 grid on the HUD at a draggable position, with
 * remaining-durability and stack-count text. One shared instance holds a HudPosition that
 * ensurePos builds lazily from saved FeatureSettings coordinates. The mouse handlers move that
 * position, and onMouseReleased writes it back and saves. A drag can only start after render has
 * run at least once, because onMousePressed ignores input until the position exists. A screen
 * resize with sync on, or a call to invalidatePosition, rebuilds the position from the saved
 * values.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Renders the main inventory rows as a mini grid (9×3) on the HUD.
 * Can be dragged to a new position while chat is open.
 */
@Environment(EnvType.CLIENT)
public final class InventoryHudRenderer {

    private static final InventoryHudRenderer INSTANCE = new InventoryHudRenderer();
    public static InventoryHudRenderer getInstance() { return INSTANCE; }
    private InventoryHudRenderer() {}

    private static final int COLS = 9;
    private static final int ROWS = 3;
    private static final float SLOT_SIZE  = 18f;
    private static final float PAD        = 2f;   // padding around grid
    private static final float CORNER_R   = 4f;

    /**
     * Stays null until the first ensurePos; the drag and release handlers check for null.
     */
    private HudPosition pos;
    private boolean posInit = false;
    /**
     * Remembers the last screen size so a resize can be detected. Both start at 0, so the first
     * frame does not count as a resize.
     */
    private int lastSW = 0, lastSH = 0;

    public void render(class_332 ctx, FeatureSettings fs, class_310 mc, boolean chatOpen, int sw, int sh) {
        if (mc.field_1724 == null) return;

        // only show if any items present, or in edit mode
        boolean showEmpty = chatOpen;
        boolean hasAny = false;
        // Stops at the first non-empty slot; only indices 9–35 are checked, the same range the
        // grid draws.
        for (int i = 9; i < 36; i++) {
            if (!mc.field_1724.method_31548().method_5438(i).method_7960()) { hasAny = true; break; }
        }
        if (!hasAny && !showEmpty) return;

        // When sync is off, a resize keeps the current position and relies only on the clamp
        // below.
        if (posInit && (sw != lastSW || sh != lastSH) && lastSW > 0 && lastSH > 0) {
            // screen resized — invalidate position so ensurePos recalculates from saved coords
            if (fs.hudSyncEnabled) posInit = false;
        }
        lastSW = sw; lastSH = sh;

        ensurePos(fs, sw, sh);
        float scale  = fs.inventoryHudScale;
        // Slots are 18 wide with a 1-unit gap between them, so width is 4 + 9·19 - 1 = 174 and
        // height is 4 + 3·19 - 1 = 60.
        float totalW = PAD * 2 + COLS * (SLOT_SIZE + 1) - 1; // +1 for internal borders
        float totalH = PAD * 2 + ROWS * (SLOT_SIZE + 1) - 1;
        // Clamped with the scaled size because the matrix scale below enlarges what is drawn.
        pos.clamp(sw, sh, totalW * scale, totalH * scale);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(scale, scale);

        // main rounded background
        IqszRenderer.roundedRect(ctx, 0, 0, totalW, totalH, CORNER_R, fs.inventoryHudBgColor);

        com.lorrotro.iqszclient.gui.render.IqszRenderer.setHudFont(fs.inventoryHudFont);
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                // Each slot steps 19 units; the extra unit is the gap where separators are drawn.
                float sx = PAD + col * (SLOT_SIZE + 1);
                float sy = PAD + row * (SLOT_SIZE + 1);
                // vertical separator
                if (col > 0)
                    fillRect(ctx, sx - 1, PAD, sx, totalH - PAD, fs.inventoryHudSlotColor);

                // Row 0, column 0 maps to index 9, and row 2, column 8 maps to index 35.
                int invIdx = 9 + row * COLS + col;
                class_1799 stack = mc.field_1724.method_31548().method_5438(invIdx);
                if (!stack.method_7960()) {
                    ctx.method_51427(stack, (int)(sx + 1), (int)(sy + 1));
                    if (stack.method_7963() && stack.method_7919() > 0) {
                        if (!fs.invHudShimmerEnabled) TextShimmer.suppress();
                        // The remaining value is drawn at the slot's top-right in the durability
                        // color.
                        int cur = stack.method_7936() - stack.method_7919();
                        IqszRenderer.text(ctx, String.valueOf(cur), sx + SLOT_SIZE - 1, sy + 2,
                                5f, fs.inventoryHudDurabilityColor, 2, 0);
                        if (!fs.invHudShimmerEnabled) TextShimmer.resume();
                    }
                    // Stack counts are shown only above 1, at the slot's bottom-right.
                    if (stack.method_7947() > 1) {
                        if (!fs.invHudShimmerEnabled) TextShimmer.suppress();
                        IqszRenderer.text(ctx, String.valueOf(stack.method_7947()), sx + SLOT_SIZE - 1, sy + SLOT_SIZE - 7,
                                5f, fs.inventoryHudTextColor, 2, 0);
                        if (!fs.invHudShimmerEnabled) TextShimmer.resume();
                    }
                }
            }
            // horizontal separator above each row (except the first)
            float ry = PAD + row * (SLOT_SIZE + 1) - 1;
            if (row > 0)
                fillRect(ctx, PAD, ry, totalW - PAD, ry + 1, fs.inventoryHudSlotColor);
        }

        // The font was set after the background was drawn and is cleared before the edit overlay,
        // so only slot text uses it.
        IqszRenderer.clearHudFont();

        // drag outline when chat open
        if (chatOpen) {
            // translucent overlay
            fillRect(ctx, 0, 0, totalW, totalH, 0x5500DDCC);
            // outline border
            fillRect(ctx, 0,      0,      totalW, 1,      0xFF00DDCC);
            // The bottom, left and right edges are each 1 unit thick, drawn inside the box.
            fillRect(ctx, 0,      totalH-1, totalW, totalH, 0xFF00DDCC);
            fillRect(ctx, 0,      0,      1,      totalH, 0xFF00DDCC);
            fillRect(ctx, totalW-1, 0,    totalW, totalH,  0xFF00DDCC);

        }

        ms.popMatrix();
    }

    /**
     * Sizes here include the scale, because the default placement is in screen pixels.
     */
    private void ensurePos(FeatureSettings fs, int sw, int sh) {
        if (posInit) return;
        float totalW = (PAD * 2 + COLS * (SLOT_SIZE + 1) - 1) * fs.inventoryHudScale;
        float totalH = (PAD * 2 + ROWS * (SLOT_SIZE + 1) - 1) * fs.inventoryHudScale;
        // Scale saved position proportionally if screen resized (only when config sync enabled)
        float sx = fs.hudSyncEnabled && fs.savedScreenW > 0 && fs.savedScreenW != sw
                ? sw / fs.savedScreenW : 1f;
        // With sync on and a changed screen size, saved coordinates are multiplied by the ratio of
        // current to saved size on each axis.
        float sy = fs.hudSyncEnabled && fs.savedScreenH > 0 && fs.savedScreenH != sh
                ? sh / fs.savedScreenH : 1f;
        // A negative saved coordinate means use the default. For a 480-wide screen at scale 1, x =
        // 240 - 174 - 20 = 46, which places the box left of center; the default y puts the box 56
        // above the bottom.
        pos = new HudPosition(
                fs.inventoryHudX < 0 ? sw / 2f - totalW - 20  : fs.inventoryHudX * sx,
                fs.inventoryHudY < 0 ? sh - totalH - 56       : fs.inventoryHudY * sy);
        posInit = true;
    }

    public void onMousePressed(float mx, float my) {
        if (!posInit) return;
        // Hit-testing uses the unscaled grid size.
        float totalW = PAD * 2 + COLS * (SLOT_SIZE + 1) - 1;
        float totalH = PAD * 2 + ROWS * (SLOT_SIZE + 1) - 1;
        pos.tryStartDrag(mx, my, totalW, totalH);
    }

    public void onMouseDragged(float mx, float my) {
        if (pos != null) pos.drag(mx, my);
    }

    /**
     * Writes the position back and saves on every release, whether or not a drag took place.
     */
    public void onMouseReleased(FeatureSettings fs) {
        if (pos != null) {
            pos.stopDrag();
            fs.inventoryHudX = pos.getX();
            fs.inventoryHudY = pos.getY();
            fs.save();
        }
    }

    public boolean isDragging() { return pos != null && pos.isDragging(); }

    /**
     * The next render rebuilds the position from the saved fields.
     */
    public void invalidatePosition() { posInit = false; }

    /**
     * Puts the corners in order, skips rectangles thinner than half a unit, then rounds to whole
     * pixels for the fill call.
     */
    private static void fillRect(class_332 ctx, float x1, float y1, float x2, float y2, int color) {
        float lx = Math.min(x1, x2), rx = Math.max(x1, x2);
        float ty = Math.min(y1, y2), by = Math.max(y1, y2);
        if (rx - lx < 0.5f || by - ty < 0.5f) return;
        ctx.method_25294(Math.round(lx), Math.round(ty), Math.round(rx), Math.round(by), color);
    }
}
