package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Mutable position state for a single HUD element that supports drag-to-move.
 * Coordinates are always pixel offsets; config persistence is handled by FeatureSettings fields.
 */
@Environment(EnvType.CLIENT)
public final class HudPosition {
    private float x, y;
    private boolean dragging = false;
    private float dragOffX = 0f, dragOffY = 0f;

    /** Grid cell size (game px) used when geometry snapping is on. */
    private static final float SNAP_STEP = 50f;
    /** Magnetic radius (game px): how close a coordinate must be to a grid line to lock onto it. */
    private static final float SNAP_THRESHOLD = 14f;

    public HudPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
    public void set(float x, float y) { this.x = x; this.y = y; }

    /**
     * Hit-tests in unscaled panel size; callers decide whether to pass scaled dimensions.
     */
    public boolean tryStartDrag(float mx, float my, float panelW, float panelH) {
        if (mx >= x && mx <= x + panelW && my >= y && my <= y + panelH) {
            dragging = true;
            // Stores the grab offset so the panel does not jump to put its corner under the
            // cursor.
            dragOffX = mx - x;
            dragOffY = my - y;
            return true;
        }
        return false;
    }

    public void drag(float mx, float my) {
        if (!dragging) return;
        float nx = mx - dragOffX;
        float ny = my - dragOffY;
        // Snap is read live, so toggling it affects a drag already in progress.
        if (FeatureSettings.getInstance().geometrySnapEnabled) {
            nx = snapAxis(nx);
            ny = snapAxis(ny);
        }
        x = nx;
        y = ny;
    }

    /** Snaps {@code v} to the nearest grid line when within the threshold; otherwise returns it unchanged. */
    private static float snapAxis(float v) {
        // Example: 63 rounds to 50 and is 13 away, within 14, so it snaps to 50; 66 is 16 away and
        // stays 66.
        float nearest = Math.round(v / SNAP_STEP) * SNAP_STEP;
        return Math.abs(v - nearest) <= SNAP_THRESHOLD ? nearest : v;
    }

    public void stopDrag() { dragging = false; }

    public boolean isDragging() { return dragging; }

    public void clamp(float screenW, float screenH, float panelW, float panelH) {
        // If the panel is wider than the screen, max(0, …) wins and the panel is pinned to the
        // left/top edge.
        x = Math.max(0, Math.min(screenW - panelW, x));
        y = Math.max(0, Math.min(screenH - panelH, y));
    }
}
