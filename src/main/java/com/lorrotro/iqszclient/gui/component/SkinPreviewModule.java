/*
 * Tracks drag-rotation state for a 160 px preview row. A left press inside the row starts a drag
 * and records the anchor point. Each drag event adds the pointer movement since the previous
 * event. A left release ends the drag, and the renderer reads the result through getRotX and
 * getRotY.
 */
package com.lorrotro.iqszclient.gui.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Skin preview area with drag-to-rotate interaction.
 * Horizontal drag changes rotX; vertical drag changes rotY, clamped to ±20.
 */
@Environment(EnvType.CLIENT)
public final class SkinPreviewModule implements IModule {

    public static final float HEIGHT = 160f;

    private float rotX = 0f;
    private float rotY = 0f;
    private boolean dragging = false;
    private float lastDragX = 0f;
    private float lastDragY = 0f;

    @Override public String getLabel() { return ""; }
    @Override public boolean hasLabel() { return false; }
    @Override public float getHeight() { return HEIGHT; }

    @Override
    public void update(float delta) { }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        // The row spans elementY up to, but not including, elementY + 160.
        if (my >= elementY && my < elementY + HEIGHT) {
            dragging = true;
            lastDragX = mx;
            lastDragY = my;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button, float elementY) {
        if (!dragging || button != 0) return false;
        // rotX has no bound and takes the full horizontal pixel delta.
        rotX += (mx - lastDragX);
        rotY += (my - lastDragY) * 0.4f;
        // Example: a 100 px downward drag adds 40, which is clamped to 20.
        rotY = Math.max(-20f, Math.min(20f, rotY));
        // Moving the anchor means each event applies only the movement since the previous one.
        lastDragX = mx;
        lastDragY = my;
        return true;
    }

    @Override
    public void mouseReleased(int button) {
        // Only a left release ends the drag; mouseDragged also ignores other buttons.
        if (button == 0) dragging = false;
    }

    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
}
