/*
 * Holds the state of a divider row that takes no input: label text, a compact flag and an alpha
 * animation. Height is recomputed from the label and the compact flag on each call. Alpha moves
 * only when update is called after setVisible has set a target.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Component: Separator
 *
 * Visual divider between feature groups.
 *
 * Features:
 *   - Optional text label
 *   - Configurable height — default 32 px with a label, 16 px without or in compact mode
 *   - Animated alpha, driven by setVisible
 */
@Environment(EnvType.CLIENT)
public class SeparatorModule implements IModule {

    public static final float HEIGHT_WITH_LABEL = 32f;
    public static final float HEIGHT_WITHOUT_LABEL = 16f;

    private String label;
    private boolean hasLabel;
    private boolean compact = false;

    private final Animator alphaAnim;

    public SeparatorModule(String label) {
        this.label = label;
        // Null and empty labels both count as no label, so new SeparatorModule("") is 16 px tall,
        // the same as the no-argument constructor.
        this.hasLabel = (label != null && !label.isEmpty());
        // Alpha starts at 0, so the separator stays transparent until setVisible(true) is followed
        // by update calls.
        this.alphaAnim = new Animator(0f, 8f, Animator.Easing.EASE_OUT_QUAD);
    }

    public SeparatorModule() {
        this(null);
    }

    @Override
    public String getLabel() {
        // Never returns null; a null label reads as "".
        return label != null ? label : "";
    }

    @Override
    public boolean hasLabel() {
        return hasLabel;
    }

    public void setLabel(String newLabel) {
        this.label = newLabel;
        // hasLabel is recomputed here so that getHeight follows the new label.
        this.hasLabel = (newLabel != null && !newLabel.isEmpty());
    }

    @Override
    public float getHeight() {
        // Compact takes priority: a labelled separator is 32 px normally but 16 px once
        // setCompact(true) is set.
        return compact ? HEIGHT_WITHOUT_LABEL : (hasLabel ? HEIGHT_WITH_LABEL : HEIGHT_WITHOUT_LABEL);
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean c) {
        this.compact = c;
    }

    @Override
    public void update(float dt) {
        alphaAnim.update(dt);
    }

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        // Always false, so the press passes on to whatever handles it next.
        return false;
    }

    @Override
    public boolean mouseDragged(float mouseX, float mouseY, int button, float elementY) {
        return false;
    }

    @Override
    public void mouseReleased(int button) {}

    public float getAlpha() {
        return alphaAnim.getCurrent();
    }

    public void setVisible(boolean vis) {
        alphaAnim.setTarget(vis ? 1f : 0f);
    }
}
