package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Component: Animated Slider (horizontal drag bar).
 *
 *   - Track spans the content panel width; fill bar animates smoothly toward target
 *   - Thumb circle grows slightly while dragging
 */
@Environment(EnvType.CLIENT)
public class SliderModule implements IModule {

    public static final float HEIGHT = 44f;
    public static final float TRACK_HEIGHT = 4f;
    public static final float THUMB_RADIUS = 7f;
    // X range for thumb position (relative to panel left edge)
    public static final float TRACK_MARGIN_X = 12f;

    private String label;
    private final float min;
    private final float max;
    private float value;

    private boolean dragging = false;
    private Consumer<Float> onChange = null;

    // Global hook notified when a slider drag ends
    private static java.util.function.BiConsumer<String, String> globalInteractionHook = null;
    /**
     * One static hook shared by all sliders; a new call replaces the old one.
     */
    public static void setGlobalInteractionHook(java.util.function.BiConsumer<String, String> hook) {
        globalInteractionHook = hook;
    }

    // Animations
    private final Animator fillAnim;      // fill bar width fraction (0..1)
    private final Animator hoverAnim;     // 0=idle, 1=hovered
    private final Animator thumbScaleAnim; // thumb radius scale (1.0 -> 1.25)

    public SliderModule(String label, float min, float max, float defaultValue) {
        this.label = label;
        this.min = min;
        this.max = max;
        // The default is clamped, so the fill starts within 0..1.
        this.value = Math.max(min, Math.min(max, defaultValue));

        // min must differ from max, or this divides by zero and the fill becomes NaN.
        float initFill = (value - min) / (max - min);
        this.fillAnim      = new Animator(initFill, 18f, Animator.Easing.EASE_OUT_CUBIC);
        this.hoverAnim     = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
        this.thumbScaleAnim = new Animator(1f, 12f, Animator.Easing.EASE_OUT_BACK);
    }

    @Override
    public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        // The target is recomputed each frame, so value changes from applyMouseX animate smoothly.
        float targetFill = (value - min) / (max - min);
        fillAnim.setTarget(targetFill);
        fillAnim.update(delta);

        hoverAnim.update(delta);

        thumbScaleAnim.setTarget(dragging ? 1.25f : 1f);
        thumbScaleAnim.update(delta);
    }

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        if (button != 0) return false;
        // Upper bound is inclusive here; a click at elementY + HEIGHT counts.
        if (mouseY < elementY || mouseY > elementY + HEIGHT) return false;

        dragging = true;
        // A press jumps the value to the click point before any drag.
        applyMouseX(mouseX);
        return true;
    }

    @Override
    public boolean mouseDragged(float mouseX, float mouseY, int button, float elementY) {
        if (!dragging || button != 0) return false;
        applyMouseX(mouseX);
        return true;
    }

    @Override
    public void mouseReleased(int button) {
        if (button == 0) {
            // Fires only at the end of a real drag, once per release, with the final formatted
            // value.
            if (dragging && globalInteractionHook != null) {
                globalInteractionHook.accept("slider", label + ": " + getValueString());
            }
            dragging = false;
        }
    }

    @Override
    public float getHeight() { return HEIGHT; }

    /** Panel width — set at render time so click math uses the correct track span. */
    private float contentPanelWidth = 300f;

    /**
     * Treats mouseX as relative to the panel's left edge; an absolute screen x needs an offset
     * first.
     */
    private void applyMouseX(float mouseX) {
        float trackLeft  = TRACK_MARGIN_X;
        // With the default width of 300, the track runs from 12 to 288, a width of 276.
        float trackRight = contentPanelWidth - TRACK_MARGIN_X;
        float trackWidth = trackRight - trackLeft;
        // Clamped, so values stay within min..max even when dragging past the track ends.
        float clamped = Math.max(trackLeft, Math.min(trackRight, mouseX));
        float t = (clamped - trackLeft) / trackWidth;
        value = min + t * (max - min);
        // Called on every move, including the first press, and not only at release.
        if (onChange != null) onChange.accept(value);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public float getValue() { return value; }
    public float getMin() { return min; }
    public float getMax() { return max; }
    public boolean isDragging() { return dragging; }

    /** Animated fill fraction 0..1. */
    public float getFillProgress() { return fillAnim.getCurrent(); }

    /** Animated hover glow 0..1. */
    public float getHoverProgress() { return hoverAnim.getCurrent(); }

    /** Animated thumb scale multiplier (1.0 idle, ~1.25 dragging). */
    public float getThumbScale() { return thumbScaleAnim.getCurrent(); }

    public void setHovered(boolean h) {
        hoverAnim.setTarget(h ? 1f : 0f);
    }

    /** Call before rendering so applyMouseX knows the panel width. */
    public void setContentPanelWidth(float w) { this.contentPanelWidth = w; }

    public void setOnChange(Consumer<Float> cb) { this.onChange = cb; }

    public void setLabel(String label) { this.label = label; }

    /** Format current value for display. */
    public String getValueString() {
        // A range of 100 or more shows whole numbers; smaller ranges show one decimal, using the
        // default locale.
        if (max - min >= 100f) {
            return String.valueOf(Math.round(value));
        }
        return String.format("%.1f", value);
    }
}
