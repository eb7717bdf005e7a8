/*
 * Groups child modules under a clickable 32 px header and stacks them vertically below it.
 * expanded holds the target state and expandProgress holds the fraction that is drawn. update
 * moves that fraction linearly toward the target, then updates the children only while they can
 * show. Presses and drags go down the stack, and each child gets its own top y, built by summing
 * child heights and gaps. The press path records the last slider or color picker that was hit.
 * Panel width must be passed in through setPanelWidth so that children doing width-based hit math
 * match the render.
 */
package com.lorrotro.iqszclient.gui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Super-category container module.
 * Animates expand/collapse with a linear height transition; children only
 * update and receive input while expanded or animating.
 */
@Environment(EnvType.CLIENT)
public final class SuperCategoryModule implements IModule {

    public static final float HEADER_H = 32f;
    public static final float CHILD_INDENT = 8f;
    public static final float CHILD_GAP = 4f;
    public static final float CHILD_TOP_PAD = 12f;

    // Animation speed: height transition completes in ~0.375 s
    private static final float ANIM_DURATION_S = 0.375f;
    /**
     * 1 / 0.375 ≈ 2.667 per second; at a delta of 1/60 s each step is about 0.044, so a full
     * transition takes about 23 frames.
     */
    private static final float ANIM_SPEED = 1f / ANIM_DURATION_S;

    private final String label;
    private final List<IModule> children = new ArrayList<>();

    private boolean expanded = false;

    /** Current visual expand fraction: 0.0=collapsed, 1.0=fully expanded. */
    private float expandProgress = 0f;

    // Cached children height — invalidated when children or their state may have changed
    private float cachedChildrenH = -1f;

    /**
     * Reset at the start of every press, so these fields only ever refer to the child hit by the
     * most recent press, or are null.
     */
    private SliderModule lastPressedSlider = null;
    private com.lorrotro.iqszclient.gui.component.ColorPickerModule lastPressedColorPicker = null;

    public SuperCategoryModule(String label) { this.label = label; }

    public void addChild(IModule child) {
        children.add(child);
        // A new child changes the summed height, so the cache is cleared.
        cachedChildrenH = -1f;
    }

    public List<IModule> getChildren() { return Collections.unmodifiableList(children); }
    public boolean isExpanded() { return expanded; }
    /**
     * Snaps the progress straight to its end value, with no animation.
     */
    public void setExpanded(boolean open) { expanded = open; expandProgress = open ? 1f : 0f; }
    public void collapse() { expanded = false; expandProgress = 0f; }

    @Override public String getLabel() { return label; }
    @Override public boolean hasLabel() { return true; }
    @Override public float getHeight() {
        // Only header height once collapsed and settled; while collapsing, progress is still above
        // 0 and the children still add height.
        if (expandProgress <= 0.001f && !expanded) return HEADER_H;
        // Example: children of 44 and 40 px give 88, so at progress 0.5 the height is 32 + (12 +
        // 88) × 0.5 = 82.
        return HEADER_H + (CHILD_TOP_PAD + childrenHeight()) * expandProgress;
    }

    public float childrenHeight() {
        // -1 marks the cache as stale; any real sum is at least 0.
        if (cachedChildrenH >= 0) return cachedChildrenH;
        float total = 0f;
        for (IModule c : children) total += c.getHeight() + CHILD_GAP;
        // Removes the gap after the last child; an empty list sums to 0.
        if (!children.isEmpty()) total -= CHILD_GAP;
        cachedChildrenH = total;
        return total;
    }

    /** Invalidate cache (call if children list changes externally). */
    public void invalidateHeightCache() { cachedChildrenH = -1f; }

    @Override public void update(float delta) {
        // Animate expand progress toward target
        float target = expanded ? 1f : 0f;
        float diff = target - expandProgress;
        if (Math.abs(diff) > 0.001f) {
            float step = ANIM_SPEED * delta;
            // Snaps to the target when the remaining distance is within one step, so progress
            // never overshoots 0 or 1.
            if (Math.abs(diff) <= step) {
                expandProgress = target;
            } else {
                expandProgress += Math.signum(diff) * step;
            }
        } else {
            expandProgress = target;
        }

        // Only update children when they could be visible
        if (expandProgress > 0.001f || expanded) {
            // Cleared on every visible update because child heights may themselves animate.
            cachedChildrenH = -1f; // children animate height changes
            for (IModule c : children) c.update(delta);
        }
    }

    @Override public boolean mousePressed(float mx, float my, int button, float elementY) {
        lastPressedSlider = null;
        lastPressedColorPicker = null;
        cachedChildrenH = -1f; // children state may have changed
        // Non-left buttons return false only after the reset, so they still clear the last-pressed
        // fields.
        if (button != 0) return false;
        if (my >= elementY && my < elementY + HEADER_H) {
            // Only flips the target; update animates the height.
            expanded = !expanded;
            return true;
        }
        // Allow child interaction during animation once progress passes a small threshold
        if (expandProgress > 0.01f) {
            // Children are laid out at full height even mid-animation, matching the stacking used
            // in childrenHeight.
            float cy = elementY + HEADER_H + CHILD_TOP_PAD;
            for (IModule child : children) {
                if (child.mousePressed(mx, my, button, cy)) {
                    if (child instanceof SliderModule sl) lastPressedSlider = sl;
                    if (child instanceof com.lorrotro.iqszclient.gui.component.ColorPickerModule cp) lastPressedColorPicker = cp;
                    if (child instanceof com.lorrotro.iqszclient.gui.component.GradientColorPickerModule gcp) {
                        // Determine which sub-picker was clicked: the first picker
                        // starts 50 px below the gradient module's top.
                        float gcp1Y = cy + GradientColorPickerModule.HEADER_H + GradientColorPickerModule.CHILD_TOP_PAD;
                        if (my >= gcp1Y && my < gcp1Y + gcp.getCp1().getHeight()) {
                            lastPressedColorPicker = gcp.getCp1();
                        } else {
                            // Fallback to CP2 if not strictly inside CP1's bounds.
                            lastPressedColorPicker = gcp.getCp2();
                        }
                    }
                    return true;
                }
                // Advances past this child and its gap to reach the next child's top.
                cy += child.getHeight() + CHILD_GAP;
            }
        }
        return false;
    }

    /**
     * Forwards the width only to the five listed child types; other children are skipped.
     */
    public void setPanelWidth(float w) {
        for (IModule child : children) {
            if (child instanceof SliderModule s) s.setContentPanelWidth(w);
            if (child instanceof com.lorrotro.iqszclient.gui.component.ColorPickerModule cp) cp.setPanelWidth(w);
            if (child instanceof com.lorrotro.iqszclient.gui.component.DropdownModule dd) dd.setPanelWidth(w);
            if (child instanceof com.lorrotro.iqszclient.gui.component.TextFieldModule tf) tf.setPanelWidth(w);
            if (child instanceof com.lorrotro.iqszclient.gui.component.GradientColorPickerModule gcp) gcp.setPanelWidth(w);
        }
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) {
        if (expandProgress > 0.01f) {
            float cy = elementY + HEADER_H + CHILD_TOP_PAD;
            for (IModule child : children) {
                // The first child that accepts the drag stops the walk.
                if (child.mouseDragged(mx, my, button, cy)) return true;
                cy += child.getHeight() + CHILD_GAP;
            }
        }
        return false;
    }

    @Override public void mouseReleased(int button) {
        // Sent to every child regardless of expand state, so a drag begun before collapsing still
        // ends.
        for (IModule child : children) child.mouseReleased(button);
    }

    public float getExpandProgress() { return expandProgress; }

    /**
     * Reflects the target state, so the arrow flips as soon as the header is clicked, before the
     * animation ends.
     */
    public String getArrowSymbol() { return expanded ? "v" : ">"; }
    public SliderModule getLastPressedSlider() { return lastPressedSlider; }
    public com.lorrotro.iqszclient.gui.component.ColorPickerModule getLastPressedColorPicker() { return lastPressedColorPicker; }
}
