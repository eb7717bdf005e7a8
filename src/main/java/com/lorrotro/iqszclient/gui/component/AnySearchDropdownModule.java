package com.lorrotro.iqszclient.gui.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Multi-select dropdown with an inline search bar.
 * Mirrors {@link AnyDropdownModule} (multi-select, summary label, callback)
 * but adds a text field that filters the option list in-place.
 *
 * Layout when open:
 * <pre>
 *   [header row — HEADER_H px]
 *   [search input — SEARCH_H px]
 *   [option rows — ROW_H px each, filtered]
 * </pre>
 *
 * Keyboard handling:
 * <ul>
 *   <li>Click search bar → search focused, cursor blinking</li>
 *   <li>Printable chars → appended to searchText (capped at MAX_CHARS)</li>
 *   <li>Backspace → removes last char</li>
 *   <li>Escape → un-focuses the search (does NOT close dropdown)</li>
 * </ul>
 *
 * The {@link #onChange} callback fires with the original option index
 * regardless of the current filter — the caller always gets a stable index.
 */
@Environment(EnvType.CLIENT)
public final class AnySearchDropdownModule implements IModule {

    /** Header row height. */
    public static final float HEADER_H  = 28.0f;
    /** Height of the inline search-input row inside the expanded dropdown. */
    public static final float SEARCH_H  = 26.0f;
    /** Height of each option row in the expanded list. */
    public static final float ROW_H     = 22.0f;
    /** Maximum characters in the search query. */
    private static final int  MAX_CHARS = 64;

    private final String       label;
    private final List<String> options;       // full, unfiltered labels
    private final boolean[]    selected;      // one entry per full option

    // --- animation state ---
    private boolean  open         = false;
    private float    openProgress = 0.0f;
    private boolean  hovered      = false;
    private float    hoverProgress = 0.0f;
    private int      hoveredOption = -1;

    // --- search state ---
    private String       searchText   = "";
    private boolean      searchFocused = false;
    private long         cursorBlinkMs = 0;

    /**
     * Indices into {@link #options} that pass the current filter.
     * Rebuilt whenever {@link #searchText} changes.
     */
    private List<Integer> filteredIdx = new ArrayList<>();

    // --- callback ---
    /** Called with (optionIndex, newSelectedState). Uses the REAL option index. */
    private BiConsumer<Integer, Boolean> onChange;

    // -----------------------------------------------------------------------
    // Construction
    // -----------------------------------------------------------------------

    public AnySearchDropdownModule(String label, List<String> options, boolean[] initialSelected) {
        this.label    = label;
        this.options  = new ArrayList<>(options);
        this.selected = new boolean[options.size()];
        if (initialSelected != null) {
            int len = Math.min(initialSelected.length, selected.length);
            System.arraycopy(initialSelected, 0, selected, 0, len);
        }
        // With an empty query the filter holds every index, so all options show at first.
        rebuildFilter();
    }

    // -----------------------------------------------------------------------
    // IModule contract
    // -----------------------------------------------------------------------

    @Override
    public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        float hTarget = hovered ? 1.0f : 0.0f;
        hoverProgress += (hTarget - hoverProgress) * 0.25f;

        float oTarget = open ? 1.0f : 0.0f;
        openProgress += (oTarget - openProgress) * 0.18f;
        if (Math.abs(openProgress - oTarget) < 0.005f) openProgress = oTarget;
    }

    /**
     * Height while the dropdown is animating from closed (just header) to open.
     * At openProgress=1 this equals header + search bar + all filtered rows.
     */
    @Override
    public float getHeight() {
        // Only filtered rows add height, so typing a query shrinks the open dropdown.
        float listH = (SEARCH_H + filteredIdx.size() * ROW_H) * openProgress;
        return HEADER_H + listH;
    }

    @Override
    public boolean mousePressed(float mouseX, float mouseY, int button, float elementY) {
        float relY = mouseY - elementY;

        // Click on header → toggle open / close
        if (relY >= 0 && relY < HEADER_H) {
            open = !open;
            // Closing drops keyboard focus, so typing while closed does nothing.
            if (!open) { searchFocused = false; }
            hoveredOption = -1;
            return true;
        }

        // Returning false here leaves the search focus unchanged. Only the fall-through at the end
        // defocuses.
        if (!open || openProgress <= 0.1f) return false;

        float listY = elementY + HEADER_H;

        // Click on search bar → focus it
        if (mouseY >= listY && mouseY < listY + SEARCH_H) {
            searchFocused = true;
            // Resetting the blink start makes the caret visible straight after a click.
            cursorBlinkMs = System.currentTimeMillis();
            return true;
        }

        // Click on a filtered option row → toggle that item
        float rowsY = listY + SEARCH_H;
        for (int vi = 0; vi < filteredIdx.size(); vi++) {
            float rowY = rowsY + vi * ROW_H;
            if (mouseY >= rowY && mouseY < rowY + ROW_H) {
                // The visible row index vi maps back to the full option index. Both selected and
                // onChange use that full index.
                int fullIdx = filteredIdx.get(vi);
                selected[fullIdx] = !selected[fullIdx];
                if (onChange != null) onChange.accept(fullIdx, selected[fullIdx]);
                return true;
            }
        }

        // Clicked elsewhere — defocus search
        searchFocused = false;
        return false;
    }

    @Override
    public boolean mouseDragged(float mouseX, float mouseY, int button, float elementY) {
        return false;
    }

    @Override
    public void mouseReleased(int button) {}

    // -----------------------------------------------------------------------
    // Keyboard
    // -----------------------------------------------------------------------

    /**
     * Processes a typed character when the search bar is focused.
     * Returns true if the character was consumed.
     */
    public boolean charTyped(char chr) {
        if (!searchFocused) return false;
        // Control characters below 32 are rejected. At MAX_CHARS the input is not consumed and
        // falls through to other handlers.
        if (chr >= 32 && searchText.length() < MAX_CHARS) {
            searchText = searchText + chr;
            rebuildFilter();
            return true;
        }
        return false;
    }

    /**
     * Processes a key press when the search bar is focused.
     * Returns true if the key was consumed.
     */
    public boolean keyPressed(int key) {
        if (!searchFocused) return false;

        // GLFW backspace = 259
        if (key == 259 && !searchText.isEmpty()) {
            searchText = searchText.substring(0, searchText.length() - 1);
            rebuildFilter();
            return true;
        }

        // GLFW escape = 256 — defocus, but keep dropdown open and keep the search text
        if (key == 256) {
            searchFocused = false;
            return true;
        }

        return false;
    }

    /** Rebuilds the filtered index list after any searchText change. */
    private void rebuildFilter() {
        filteredIdx.clear();
        // Matching is a case-insensitive substring test using toLowerCase with the default locale.
        String q = searchText.toLowerCase();
        for (int i = 0; i < options.size(); i++) {
            if (q.isEmpty() || options.get(i).toLowerCase().contains(q)) {
                filteredIdx.add(i);
            }
        }
    }

    // -----------------------------------------------------------------------
    // Accessors for renderer
    // -----------------------------------------------------------------------

    public List<String>  getOptions()        { return Collections.unmodifiableList(options); }
    public List<Integer> getFilteredIndices(){ return Collections.unmodifiableList(filteredIdx); }
    public boolean       isSelected(int idx) { return idx >= 0 && idx < selected.length && selected[idx]; }

    public boolean   isOpen()           { return open; }
    public float     getOpenProgress()  { return openProgress; }
    public float     getHoverProgress() { return hoverProgress; }
    public int       getHoveredOption() { return hoveredOption; }
    public String    getSearchText()    { return searchText; }
    public boolean   isSearchFocused()  { return searchFocused; }

    /** True when the search cursor caret should be drawn (blinks at ~1 Hz). */
    public boolean isCursorVisible() {
        // The caret is on for 500 ms and off for 500 ms, starting from the last focus click.
        return ((System.currentTimeMillis() - cursorBlinkMs) % 1000) < 500;
    }

    public String getSummary() {
        int count = 0;
        for (boolean b : selected) if (b) count++;
        if (count == 0)             return "none";
        if (count == selected.length) return "All";
        return count + "/" + selected.length;
    }

    public void setOnChange(BiConsumer<Integer, Boolean> cb) { this.onChange = cb; }

    public void setHovered(boolean h)   { this.hovered = h; }
    public void setHoveredOption(int i) { this.hoveredOption = i; }

    public void close() { this.open = false; this.searchFocused = false; }

    /**
     * Enables every option. Only fires onChange for entries that were previously
     * off, so the listener receives exactly one event per changed item.
     */
    public void selectAll() {
        // Changes run in option-index order, whatever the current filter is.
        for (int i = 0; i < selected.length; i++) {
            if (!selected[i]) {
                selected[i] = true;
                if (onChange != null) onChange.accept(i, true);
            }
        }
    }

    /**
     * Disables every option. Fires onChange for entries that were previously on.
     */
    public void deselectAll() {
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                selected[i] = false;
                if (onChange != null) onChange.accept(i, false);
            }
        }
    }
}
