package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Represents a sidebar category with:
 *  - label + icon slug
 *  - a list of animated IModule elements
 *  - hover/selection animators
 *  - a contentSlideAnim that drives the slide-up of modules panel on click
 */
@Environment(EnvType.CLIENT)
public class Category {

    /** All category buttons have the same height. */
    public static final float ROW_HEIGHT = 48f;
    /**
     * Vertical spacing between category rows; it has no effect inside this class.
     */
    public static final float ROW_GAP    = 8f;

    private String    name;
    private final String icon;     // icon slug
    /**
     * Defaults to the lower-cased icon slug when the two-argument constructor is used.
     */
    private final String iconId;   // stable id for animators / map keys

    private final List<IModule>  modules           = new ArrayList<>();
    /**
     * Parallel to modules: index i here drives the reveal of modules.get(i), so both lists must
     * grow and shrink together.
     */
    private final List<Animator> elementAnimators  = new ArrayList<>();

    // ── Animators ──────────────────────────────────────────────────────────
    private final Animator hoverAnim     = new Animator(0f, 8f, Animator.Easing.EASE_OUT_CUBIC);
    private final Animator selectionAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC);
    /** Drives the slide-up of the modules panel on category click (one shared progress). */
    private final Animator contentSlideAnim = new Animator(0f, 7f, Animator.Easing.EASE_OUT_EXPO);

    private boolean selected = false;

    public Category(String name, String icon, String iconId) {
        this.name   = name;
        this.icon   = icon;
        this.iconId = iconId;
    }

    public Category(String name, String icon) {
        this(name, icon, icon.toLowerCase());
    }

    public void addModule(IModule module) {
        modules.add(module);
        // One animator per module, added in the same call, keeps the two lists the same length.
        elementAnimators.add(new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC));
    }

    public void clearModules() { modules.clear(); elementAnimators.clear(); }
    public List<IModule> getModules() { return Collections.unmodifiableList(modules); }

    public void update(float deltaSeconds) {
        hoverAnim.update(deltaSeconds);
        selectionAnim.update(deltaSeconds);
        contentSlideAnim.update(deltaSeconds);
        for (IModule mod : modules) mod.update(deltaSeconds);
        // Staggered reveal: each element starts once the previous one is 35% in.
        for (int i = 0; i < elementAnimators.size(); i++) {
            Animator anim = elementAnimators.get(i);
            if (selected) {
                // An element may only start once its predecessor reaches 0.35, so with five
                // modules each one trails the previous by the time that step takes.
                boolean gate = i == 0 || elementAnimators.get(i - 1).getCurrent() >= 0.35f;
                anim.setTarget(gate ? 1f : 0f);
            } else {
                // While deselected every element heads back to 0, which also holds the gate shut
                // for the next selection.
                anim.setTarget(0f);
            }
            anim.update(deltaSeconds);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        selectionAnim.setTarget(selected ? 1f : 0f);
        contentSlideAnim.setTarget(selected ? 1f : 0f);
        if (!selected) {
            // Snap the elements to 0 instead of easing out, so a later reselect always replays the
            // staggered reveal from the start.
            for (Animator animator : elementAnimators) animator.setValue(0f);
        }
    }

    public void setHovered(boolean hovered) { hoverAnim.setTarget(hovered ? 1f : 0f); }

    public boolean isSelected()            { return selected; }
    public float getHoverProgress()        { return hoverAnim.getCurrent(); }
    public float getSelectionProgress()    { return selectionAnim.getCurrent(); }
    public float getContentSlideProgress() { return contentSlideAnim.getCurrent(); }

    public float getElementProgress(int i) {
        // Out-of-range indices read as 0 (hidden) instead of throwing.
        return i >= 0 && i < elementAnimators.size()
                ? elementAnimators.get(i).getCurrent() : 0f;
    }

    public String getName()   { return name; }
    public void setName(String name) { this.name = name; }

    /** Icon slug. */
    public String getIcon()   { return icon; }
    /** Stable id for animators / map keys. */
    public String getIconId() { return iconId; }
}
