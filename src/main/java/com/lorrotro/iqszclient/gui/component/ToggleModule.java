/*
 * Holds one boolean and flips it on a left click within the row's vertical band. It reports the
 * new value first to its own onChange callback, then, as "on" or "off" with the label, to a hook
 * shared by all toggles. update pulls the knob and color animators toward 1 when enabled and 0
 * when not, and advances the hover animator, whose target setHovered sets directly.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Модуль-переключатель с анимированным тогглом.
 *
 * HEIGHT: 36px.
 */
@Environment(EnvType.CLIENT)
public class ToggleModule implements IModule {

    public static final float HEIGHT = 36f;

    private String label;
    private boolean enabled;

    // 0..1 анимация knob toggle
    private final Animator toggleAnim;
    // 0..1 анимация fill-цвета (отдельный Animator, чтобы не мешать)
    private final Animator colorAnim;
    // 0..1 анимация hover-заливки строки
    private final Animator hoverAnim;

    private Consumer<Boolean> onChange = null;

    /**
     * Глобальный хук взаимодействия, вызывается при переключении.
     * Паттерн аналогичен TextFieldModule.globalInteractionHook.
     */
    private static java.util.function.BiConsumer<String, String> globalInteractionHook = null;

    /** Установить глобальный хук взаимодействий. */
    public static void setGlobalInteractionHook(java.util.function.BiConsumer<String, String> hook) {
        globalInteractionHook = hook;
    }

    public ToggleModule(String label, boolean defaultEnabled) {
        this.label   = label;
        this.enabled = defaultEnabled;

        // Both animators start at their final position, so a toggle created enabled appears on
        // without animating in.
        float initToggle = defaultEnabled ? 1f : 0f;
        toggleAnim = new Animator(initToggle, 14f, Animator.Easing.EASE_OUT_CUBIC);
        colorAnim  = new Animator(initToggle, 14f, Animator.Easing.EASE_OUT_CUBIC);
        hoverAnim  = new Animator(0f, 12f, Animator.Easing.EASE_OUT_QUAD);
    }

    @Override public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        toggleAnim.setTarget(enabled ? 1f : 0f);
        colorAnim.setTarget(enabled ? 1f : 0f);
        toggleAnim.update(delta);
        colorAnim.update(delta);
        hoverAnim.update(delta);
    }

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        // Button 0 is the left button in GLFW; the band includes its bottom edge and the X
        // coordinate is not checked.
        if (button == 0 && mouseY >= elementY && mouseY <= elementY + HEIGHT) {
            enabled = !enabled;
            if (onChange != null) onChange.accept(enabled);
            // Сообщаем хуку о переключении (on/off)
            if (globalInteractionHook != null) {
                globalInteractionHook.accept(enabled ? "on" : "off", label);
            }
            return true;
        }
        return false;
    }

    @Override public boolean mouseDragged(float mouseX, float mouseY, int button, float elementY) { return false; }
    @Override public void    mouseReleased(int button) {}
    @Override public float   getHeight() { return HEIGHT; }

    public boolean isEnabled()         { return enabled; }
    /**
     * Sets the value without calling onChange or the hook; the animation follows on the next
     * update.
     */
    public void    setEnabled(boolean e){ this.enabled = e; }
    public float   getToggleProgress() { return toggleAnim.getCurrent(); }
    public float   getColorProgress()  { return colorAnim.getCurrent(); }
    public float   getHoverProgress()  { return hoverAnim.getCurrent(); }
    /**
     * Hover has no stored flag: the target is set here and reached over later update calls.
     */
    public void    setHovered(boolean hovered) { hoverAnim.setTarget(hovered ? 1f : 0f); }
    public void    setLabel(String label) { this.label = label; }
    public void    setOnChange(Consumer<Boolean> cb) { this.onChange = cb; }
}
