/*
 * Collapsible row that holds two child color pickers under one header. A header click flips the
 * expanded flag. expandAnim then scales the child block's height, and the children are only
 * updated while any of that block is showing. Mouse presses and drags go to the children at y
 * offsets that repeat the layout in getHeight(): header, top padding, first picker, gap, second
 * picker. Panel width and the change callback set here are passed on to both children.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Composite module holding TWO {@link ColorPickerModule} instances inside
 * a single collapsible row. Clicking the header expands the panel to reveal
 * both child pickers stacked.
 */
@Environment(EnvType.CLIENT)
public class GradientColorPickerModule implements IModule {

    public static final float HEADER_H = 40f;

    /** Outer padding inside the expanded panel — keep child pickers off the
     *  panel border. */
    public static final float CHILD_TOP_PAD = 10f;

    /**
     * Vertical space between the two pickers. mousePressed and mouseDragged add it at the same
     * point as getHeight().
     */
    private static final float CHILD_GAP = 4f;

    private final String label;
    private final ColorPickerModule cp1;
    private final ColorPickerModule cp2;

    private boolean expanded = false;
    private float   panelWidth = 200f;
    private Runnable onChange = null;

    private final Animator expandAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC);
    private final Animator hoverAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
    private boolean hovered = false;

    public GradientColorPickerModule(String label, int argb1, int argb2) {
        this.label = label;
        this.cp1 = new ColorPickerModule(labelFor(label, 1), argb1);
        this.cp2 = new ColorPickerModule(labelFor(label, 2), argb2);
    }

    /**
     * For base "Accent" the children are labelled "Accent #1" and "Accent #2".
     */
    private static String labelFor(String base, int n) { return base + " #" + n; }

    @Override public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        expandAnim.setTarget(expanded ? 1f : 0f);
        expandAnim.update(delta);
        hoverAnim.setTarget(hovered ? 1f : 0f);
        hoverAnim.update(delta);
        // Update child pickers only while expanded or still animating.
        if (expandAnim.getCurrent() > 0.001f || expanded) {
            cp1.update(delta);
            cp2.update(delta);
        }
    }

    @Override
    public float getHeight() {
        // When fully collapsed, the children's heights are not read at all.
        if (expandAnim.getCurrent() < 0.001f && !expanded) return HEADER_H;
        // With child heights of 100 each, childH = 10 + 100 + 4 + 100 = 214. At progress 0.5 the
        // height is 40 + 107 = 147.
        float childH = CHILD_TOP_PAD + cp1.getHeight() + CHILD_GAP + cp2.getHeight();
        return HEADER_H + childH * expandAnim.getCurrent();
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        // The bounds use the current animated height, and the lower edge is inclusive.
        if (my < elementY || my > elementY + getHeight()) return false;

        float relY = my - elementY;
        if (relY < HEADER_H) {
            // Header click — toggle expand.
            expanded = !expanded;
            return true;
        }
        // Child clicks are ignored until the panel is more than 5% expanded. The first child to
        // consume the click wins.
        if (expandAnim.getCurrent() > 0.05f) {
            // These y positions must match getHeight(), or clicks would hit the wrong picker.
            float cp1Y = elementY + HEADER_H + CHILD_TOP_PAD;
            if (cp1.mousePressed(mx, my, button, cp1Y)) return true;
            float cp2Y = cp1Y + cp1.getHeight() + CHILD_GAP;
            if (cp2.mousePressed(mx, my, button, cp2Y)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button, float elementY) {
        // Drags are forwarded whatever the expansion state. The second picker gets the drag only
        // if the first does not consume it.
        float cp1Y = elementY + HEADER_H + CHILD_TOP_PAD;
        if (cp1.mouseDragged(mx, my, button, cp1Y)) return true;
        float cp2Y = cp1Y + cp1.getHeight() + CHILD_GAP;
        return cp2.mouseDragged(mx, my, button, cp2Y);
    }

    @Override
    public void mouseReleased(int button) {
        // Both children get the release, so whichever one was dragging ends its drag.
        cp1.mouseReleased(button);
        cp2.mouseReleased(button);
    }

    public boolean isExpanded()        { return expanded; }
    public float getExpandProgress()   { return expandAnim.getCurrent(); }
    public float getHoverProgress()    { return hoverAnim.getCurrent(); }
    public float getPanelWidth()       { return panelWidth; }
    public int   getArgb1()            { return cp1.getArgb(); }
    public int   getArgb2()            { return cp2.getArgb(); }
    public void  setArgb1(int argb)    { cp1.setArgb(argb); }
    public void  setArgb2(int argb)    { cp2.setArgb(argb); }
    public ColorPickerModule getCp1()  { return cp1; }
    public ColorPickerModule getCp2()  { return cp2; }

    public void setHovered(boolean hov)   { hovered = hov; }
    public void setPanelWidth(float w) {
        this.panelWidth = w;
        cp1.setPanelWidth(w);
        cp2.setPanelWidth(w);
    }

    /**
     * The one callback is shared by both children, so it cannot tell which color changed.
     */
    public void setOnChange(Runnable cb) {
        this.onChange = cb;
        cp1.setOnChange(cb);
        cp2.setOnChange(cb);
    }
}
