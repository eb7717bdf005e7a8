/*
 * A fixed-height, full-width button whose update() sets an Animator's target from the hovered flag
 * and advances it, so getHoverProgress() fades in and out. A left click inside the vertical band
 * from elementY to elementY + HEIGHT runs onClick, then the static hook with ("click", label). The
 * hook is a single static field shared by every instance, so setting it affects all buttons.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A full-width clickable button with hover animation.
 *
 * An optional global interaction hook is notified of every click.
 */
@Environment(EnvType.CLIENT)
public class ButtonModule implements IModule {

    public static final float HEIGHT = 36.0f;

    private String label;
    private Runnable onClick;

    /**
     * At speed 10 and delta 0.016, each update covers 1 - e^(-0.16) ≈ 14.8% of the remaining gap.
     */
    private final Animator hoverAnim = new Animator(0.0f, 10.0f, Animator.Easing.EASE_OUT_QUAD);
    private boolean hovered = false;

    /**
     * Global interaction hook — fires on every button click.
     * Signature: (eventType, label) e.g. ("click", buttonLabel).
     */
    private static java.util.function.BiConsumer<String, String> globalInteractionHook = null;

    public static void setGlobalInteractionHook(java.util.function.BiConsumer<String, String> hook) {
        globalInteractionHook = hook;
    }

    public ButtonModule(String label, Runnable onClick) {
        this.label = label;
        this.onClick = onClick;
    }

    @Override public String getLabel() { return label; }
    @Override public float getHeight() { return HEIGHT; }

    @Override
    public void update(float delta) {
        hoverAnim.setTarget(hovered ? 1.0f : 0.0f);
        hoverAnim.update(delta);
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        // Only button 0 is handled, and only the vertical position is tested because the button
        // spans the full width.
        if (button != 0) return false;
        if (my >= elementY && my < elementY + HEIGHT) {
            if (onClick != null) onClick.run();
            // Runs after onClick and uses the label current at click time, so setLabel changes
            // what the hook receives.
            if (globalInteractionHook != null) {
                globalInteractionHook.accept("click", label);
            }
            return true;
        }
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void mouseReleased(int button) {}

    // Accessors for renderer
    public float getHoverProgress() { return hoverAnim.getCurrent(); }
    public void setHovered(boolean hov) { this.hovered = hov; }
    public boolean isHovered() { return hovered; }
    public void setLabel(String label) { this.label = label; }
    public void setOnClick(Runnable r) { this.onClick = r; }
}
