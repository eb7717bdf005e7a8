/*
 * Keeps one selection flag per option plus an open/closed header state, and eases hover and open
 * progress on each update() call so getHeight() grows and shrinks smoothly. The caller passes
 * elementY, the element's top edge, to mousePressed. A header click toggles the list; once the
 * list is more than 10% open, a row click flips that option's flag and reports the index and new
 * state to onChange. Hover is set from outside through setHovered and setHoveredOption, and a
 * renderer reads the progress values and getSummary().
 */
package com.lorrotro.iqszclient.gui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Multi-select dropdown (header row, smooth open/close via {@link #openProgress},
 * hover animation, click-to-toggle-header) that allows multiple items to be
 * toggled on and off.
 *
 * Clicking an item toggles its selection and fires the {@link #onChange}
 * callback with the item index and its new selection state.
 */
@Environment(EnvType.CLIENT)
public final class AnyDropdownModule implements IModule {

    /** Header row height. */
    public static final float HEADER_H          = 28.0f;
    /** Height of each option row in the expanded list. */
    public static final float ROW_H             = 22.0f;

    private final String        label;
    private final List<String>  options;
    /**
     * Sized from options at construction, so index i here always matches options.get(i).
     */
    private final boolean[]     selected;

    // --- animation state ---
    private boolean  open         = false;
    private float    openProgress = 0.0f;
    private boolean  hovered      = false;
    private float    hoverProgress = 0.0f;

    private int hoveredOption = -1;

    // --- callback ---
    private BiConsumer<Integer, Boolean> onChange;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public AnyDropdownModule(String label, List<String> options, boolean[] initialSelected) {
        this.label    = label;
        this.options  = new ArrayList<>(options);
        this.selected = new boolean[options.size()];
        // Extra initial flags beyond the option count are ignored, and missing ones stay false.
        if (initialSelected != null) {
            int len = Math.min(initialSelected.length, selected.length);
            System.arraycopy(initialSelected, 0, selected, 0, len);
        }
    }

    // -----------------------------------------------------------------------
    // IModule contract
    // -----------------------------------------------------------------------

    @Override
    public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        float hTarget = hovered ? 1.0f : 0.0f;
        // Moves a fixed fraction of the gap per call and ignores delta, so the speed follows the
        // call rate; from 0 toward 1 it goes 0.25, then 0.4375.
        hoverProgress += (hTarget - hoverProgress) * 0.25f;

        float oTarget = open ? 1.0f : 0.0f;
        openProgress += (oTarget - openProgress) * 0.18f;
        // Geometric approach never lands exactly on the target, so it snaps once within 0.005; for
        // example, 0.996 becomes 1.
        if (Math.abs(openProgress - oTarget) < 0.005f) openProgress = oTarget;
    }

    @Override
    public float getHeight() {
        // The list height scales with openProgress; with 3 options at 0.5 it gives 28 + 3 * 22 *
        // 0.5 = 61.
        return HEADER_H + options.size() * ROW_H * openProgress;
    }

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        float relY = mouseY - elementY;

        // The header test accepts any mouse button and checks only the vertical position.
        if (relY >= 0 && relY < HEADER_H) {
            open = !open;
            hoveredOption = -1;
            return true;
        }

        // Row bounds use full-size ROW_H positions even mid-animation, and there is no horizontal
        // check.
        if (open && openProgress > 0.1f) {
            float listY = elementY + HEADER_H;
            for (int i = 0; i < options.size(); i++) {
                float rowY = listY + i * ROW_H;
                if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                    selected[i] = !selected[i];
                    if (onChange != null) onChange.accept(i, selected[i]);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean mouseDragged(float mouseX, float mouseY, int button, float elementY) {
        return false;
    }

    @Override
    public void mouseReleased(int button) {}

    // -----------------------------------------------------------------------
    // Accessors for renderer
    // -----------------------------------------------------------------------

    public List<String> getOptions()                { return Collections.unmodifiableList(options); }
    /**
     * An out-of-range index reads as not selected rather than throwing.
     */
    public boolean      isSelected(int idx)         { return idx >= 0 && idx < selected.length && selected[idx]; }

    /**
     * Returns a short summary string describing enabled items.
     * <ul>
     *   <li>0 selected → "none"</li>
     *   <li>all selected → "All"</li>
     *   <li>otherwise → "N/Total"</li>
     * </ul>
     */
    public String getSummary() {
        int count = 0;
        for (boolean b : selected) if (b) count++;
        // With no options, count is 0, so "none" wins over "All".
        if (count == 0) return "none";
        if (count == selected.length) return "All";
        return count + "/" + selected.length;
    }

    public boolean   isOpen()         { return open; }
    public float     getOpenProgress(){ return openProgress; }
    public float     getHoverProgress(){ return hoverProgress; }
    public int       getHoveredOption(){ return hoveredOption; }

    public void setOnChange(BiConsumer<Integer, Boolean> cb) { this.onChange = cb; }

    public void setHovered(boolean h)       { this.hovered       = h; }
    public void setHoveredOption(int i)     { this.hoveredOption = i; }

    public void close() { this.open = false; }
}
