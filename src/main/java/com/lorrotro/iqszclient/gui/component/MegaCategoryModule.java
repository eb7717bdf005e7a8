package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.settings.CategorySettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Żyła-kategoria — zbiera kilka normalnych kategorii pod wspólną grupą.
 *
 * Zachowanie:
 *   - Renderuje etykietę grupy jako nagłówek.
 *   - Kliknięcie przełącza widoczność wszystkich dzieci grupy (collapsed).
 *   - Dzieci (kategorie) pozostają widoczne w sidebarze, gdy grupa rozwinięta.
 */
@Environment(EnvType.CLIENT)
public final class MegaCategoryModule implements IModule {
    /**
     * Shown as the header text; the group owns no modules, only category names.
     */
    private final String groupLabel;
    private final List<String> memberNames = new ArrayList<>();
    private boolean collapsed = false;

    public MegaCategoryModule(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    /** Add a category name to this group. */
    public MegaCategoryModule addCategory(String categoryName) {
        // Duplicates are ignored, so each name is hidden or shown once per toggle.
        if (!memberNames.contains(categoryName)) memberNames.add(categoryName);
        return this;
    }

    /**
     * Read-only view; add names through addCategory so the duplicate check holds.
     */
    public List<String> getMembers() { return Collections.unmodifiableList(memberNames); }

    /** Hide all members in the sidebar (so their lines vanish). */
    public void collapseGroup() {
        // The flag is set first so toggle sees the new state even if a setHidden call throws.
        collapsed = true;
        CategorySettings cs = CategorySettings.getInstance();
        // Overwrites each member's hidden flag; a member hidden on its own is shown again by
        // expandGroup.
        for (String n : memberNames) cs.setHidden(n, true);
    }

    public void expandGroup() {
        collapsed = false;
        CategorySettings cs = CategorySettings.getInstance();
        for (String n : memberNames) cs.setHidden(n, false);
    }

    public void toggle() { if (collapsed) expandGroup(); else collapseGroup(); }
    public boolean isCollapsed() { return collapsed; }

    // ── IModule ───────────────────────────────────────────────────────────────

    @Override public String getLabel() { return groupLabel; }
    @Override public boolean hasLabel() { return true; }
    /**
     * Fixed to match the 32 px hit area in mousePressed; change both together.
     */
    @Override public float getHeight() { return 32f; }

    @Override
    public void update(float delta) { }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        // Any click inside the header band toggles, whatever the button or x position.
        if (my >= elementY && my < elementY + 32f) {
            toggle();
            return true;
        }
        return false;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void mouseReleased(int button) { }
}
