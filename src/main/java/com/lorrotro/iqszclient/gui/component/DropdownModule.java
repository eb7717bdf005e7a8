/*
 * Single-choice dropdown: a fixed header row over a list of option rows that grows open under
 * openAnim. The open flag is the target state and openAnim eases toward it in update().
 * getHeight() and mousePressed() lay out the rows the same way, starting at the header's bottom
 * edge. Picking a row closes the list, then notifies the per-instance onChange and the static
 * global hook, in that order. Changes made through setSelectedIndex() or replaceOptions() clamp
 * the index but fire neither callback.
 */
package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Single-select dropdown (combo box). Header row shows the currently-selected
 * option; clicking the header expands a stacked list of options that the
 * user can pick from. Closes automatically after a selection.
 */
@Environment(EnvType.CLIENT)
public class DropdownModule implements IModule {
    /**
     * Option rows are stacked from the header's bottom edge at ROW_H each, both in getHeight() and
     * in the row hit test, so the two stay in step.
     */
    public static final float ROW_H    = 36f;
    public static final float HEADER_H = 36f;

    private String       label;
    private final List<String> options;
    private int          selectedIndex;
    /**
     * Called with the new index only when the user picks a row in mousePressed().
     */
    private Consumer<Integer> onChange = null;
    /** Fires when the popup opens. */
    private Runnable     onOpen = null;

    /** GUI-wide hook fired whenever ANY dropdown's selection changes.
     *  Tag is "dropdown" and the value is the label and the new selection. */
    private static BiConsumer<String, String> globalInteractionHook = null;
    /**
     * The hook is static, so setting it replaces it for every dropdown at once; passing null turns
     * it off.
     */
    public static void setGlobalInteractionHook(BiConsumer<String, String> hook) {
        globalInteractionHook = hook;
    }

    private boolean open = false;

    private float panelWidth = 200f;

    private final Animator openAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC);
    private final Animator hoverAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);

    private boolean hovered = false;
    private int     hoveredOption = -1;

    public DropdownModule(String label, List<String> options, int defaultIndex) {
        this.label = label;
        // The options are copied, so later changes to the caller's list do not reach this
        // dropdown.
        this.options = new ArrayList<>(options);
        // The default is clamped into range. With 3 options, 5 becomes 2 and -1 becomes 0. An
        // empty list stores 0.
        this.selectedIndex = options.isEmpty() ? 0 : Math.max(0, Math.min(defaultIndex, options.size() - 1));
    }

    public DropdownModule(String label, List<String> options) {
        this(label, options, 0);
    }

    @Override public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        // The target is set again every frame from the open flag, so toggling open needs no
        // separate animator call.
        openAnim.setTarget(open ? 1f : 0f);
        openAnim.update(delta);
        hoverAnim.setTarget(hovered ? 1f : 0f);
        hoverAnim.update(delta);
    }

    @Override
    public float getHeight() {
        // The height grows with the animation. With 3 options at progress 0.5 it is 36 + 3 * 36 *
        // 0.5 = 90.
        return HEADER_H + options.size() * ROW_H * openAnim.getCurrent();
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        float headerBottom = elementY + HEADER_H;
        // The header band is half-open, so a click exactly on headerBottom is tested against the
        // rows instead.
        if (my >= elementY && my < headerBottom) {
            open = !open;
            // onOpen fires only when opening, not when a header click closes the list.
            if (open && onOpen != null) onOpen.run();
            return true;
        }
        // Row clicks count only once the list is more than 10% open, and only while the open flag
        // is still set.
        if (open && openAnim.getCurrent() > 0.1f) {
            float listY = headerBottom;
            for (int i = 0; i < options.size(); i++) {
                float rowY = listY + i * ROW_H;
                // With elementY = 100, row 0 covers 136 up to 172, so a click at my = 150 selects
                // index 0.
                if (my >= rowY && my < rowY + ROW_H) {
                    selectedIndex = i;
                    open = false;
                    if (onChange != null) onChange.accept(selectedIndex);
                    if (globalInteractionHook != null) {
                        // The value joins the label and the option text, for example "Mode: Fast".
                        globalInteractionHook.accept("dropdown", label + ": " + getSelectedOption());
                    }
                    return true;
                }
            }
        }
        // Clicks that miss the header and every row fall through unconsumed and leave the open
        // state alone.
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void mouseReleased(int button) {}
    /** Intentional no-op: scrolling never changes the selection; the user
     *  must click an option to select it. */
    public boolean mouseScrolled(float mx, float my, float amount, float elementY) { return false; }

    public boolean isOpen()                   { return open; }
    public int     getSelectedIndex()         { return selectedIndex; }
    /**
     * The index is clamped again here and an empty list yields "", so this never throws on an
     * empty option list.
     */
    public String  getSelectedOption()        { return options.isEmpty() ? "" : options.get(Math.min(selectedIndex, options.size() - 1)); }
    public List<String> getOptions()          { return Collections.unmodifiableList(options); }

    /** Replace the dropdown's option list and reset the selection in one
     *  call. The new selection is applied without firing {@code onChange}. */
    public void replaceOptions(List<String> newOptions, int newSelectedIndex) {
        // The same list is refilled in place, so views already returned by getOptions() show the
        // new contents.
        options.clear();
        options.addAll(newOptions);
        // The index is clamped against the new size. An empty replacement list stores 0.
        selectedIndex = newOptions.isEmpty() ? 0 : Math.max(0, Math.min(newSelectedIndex, newOptions.size() - 1));
    }

    public void setSelectedIndex(int idx) {
        // On an empty list the stored index is left unchanged, and no callback fires in either
        // case.
        if (!options.isEmpty()) {
            selectedIndex = Math.max(0, Math.min(idx, options.size() - 1));
        }
    }

    public float getOpenProgress() { return openAnim.getCurrent(); }
    public float getHoverProgress(){ return hoverAnim.getCurrent(); }
    public float getScrollOffset() { return 0f; }
    public int   getHoveredOption(){ return hoveredOption; }
    public float getPanelWidth()   { return panelWidth; }

    public void setHovered(boolean hov)     { hovered = hov; }
    public void setPanelWidth(float w)      { panelWidth = w; }
    public void setHoveredOption(int idx)   { hoveredOption = idx; }

    public void setOnChange(Consumer<Integer> cb) { onChange = cb; }
    public void setOnOpen(Runnable cb)            { onOpen = cb; }

    public void setLabel(String label)      { this.label = label; }

    /**
     * Closes without firing onOpen, onChange or the global hook.
     */
    public void close()                    { open = false; }
}
