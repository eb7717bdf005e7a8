/*
 * Row of nine toggle squares, one per hotbar slot, with the locked set stored as a boolean array.
 * The array converts to and from an int bitmask, where bit i is slot i. Clicks are mapped to a
 * square by centring the row within panelWidth. A hit flips that slot and reports the slot index
 * and new state to onChange.
 */
package com.lorrotro.iqszclient.gui.component;

import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 9-square row of toggles for picking which hotbar slots are "locked".
 *
 * Layout (per-slot square 18 px, gap 4 px, total row = 9*18 + 8*4 = 194):
 *   ┌─┐ ┌─┐ ┌─┐ ┌─┐ ┌─┐ ┌─┐ ┌─┐ ┌─┐ ┌─┐
 *   │1│ │2│ │3│ │4│ │5│ │6│ │7│ │8│ │9│
 *   └─┘ └─┘ └─┘ └─┘ └─┘ └─┘ └─┘ └─┘ └─┘
 *
 * Centred inside the module panel.
 */
@Environment(EnvType.CLIENT)
public final class HotbarSlotGridModule implements IModule {

    public static final float SQUARE = 18f;
    public static final float GAP    = 4f;
    public static final float PAD_V  = 8f;
    /**
     * The height is 18 + 8 * 2 = 34.
     */
    public static final float HEIGHT = SQUARE + PAD_V * 2f;

    private static final int SLOTS = 9;

    private final String label;
    private final boolean[] locked = new boolean[SLOTS];
    private float panelWidth = 200f;
    private BiConsumer<Integer, Boolean> onChange;

    public HotbarSlotGridModule(String label, int lockedMask) {
        this.label = label;
        for (int i = 0; i < SLOTS; i++) {
            // Bit i sets slot i. A mask of 0b101 locks slots 0 and 2. Bits above bit 8 are
            // ignored.
            locked[i] = (lockedMask & (1 << i)) != 0;
        }
    }

    @Override public String getLabel() { return label; }
    @Override public boolean hasLabel() { return false; }

    @Override public float getHeight() { return HEIGHT; }

    @Override public void update(float delta) {}

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        if (mouseY < elementY || mouseY > elementY + HEIGHT) return false;
        // Centred row.
        float totalRowW = SLOTS * SQUARE + (SLOTS - 1) * GAP;
        // With panelWidth 200 the row is 194 wide, so offset = 3 and slot 1 spans x 25 to 43.
        // mouseX is taken relative to the panel's left edge.
        float offset = (panelWidth - totalRowW) / 2f;
        for (int i = 0; i < SLOTS; i++) {
            float sx = offset + i * (SQUARE + GAP);
            // Both square edges are inclusive. Clicks in the 4 px gaps match no slot and return
            // false.
            if (mouseX >= sx && mouseX <= sx + SQUARE) {
                locked[i] = !locked[i];
                if (onChange != null) onChange.accept(i, locked[i]);
                return true;
            }
        }
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float ey) { return false; }
    @Override public void mouseReleased(int button) {}

    // ── Accessors ────────────────────────────────────────────────────────

    public boolean isLocked(int slot) {
        return slot >= 0 && slot < SLOTS && locked[slot];
    }

    /**
     * Rebuilds the mask from the array. The result only ever uses bits 0 to 8.
     */
    public int getMask() {
        int mask = 0;
        for (int i = 0; i < SLOTS; i++) if (locked[i]) mask |= (1 << i);
        return mask;
    }

    public void setMask(int mask) {
        // Overwrites all nine slots without calling onChange.
        for (int i = 0; i < SLOTS; i++) locked[i] = (mask & (1 << i)) != 0;
    }

    public void setOnChange(BiConsumer<Integer, Boolean> cb) { this.onChange = cb; }
    public void setPanelWidth(float w)                       { this.panelWidth = w; }
}
