package com.lorrotro.iqszclient.gui.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrotro.iqszclient.gui.component.Category;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists per-category state (favourite, hidden, order) and
 * provides the movement-mode flag used while the user is
 * reordering categories.
 *
 * All mutations are auto-saved to {@code config/iqsz-categories.json}.
 */
@Environment(EnvType.CLIENT)
public final class CategorySettings {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Built eagerly, so load() runs once at class initialisation and reads the file on first
     * access to any static member. It comes after GSON, which load() needs.
     */
    private static final CategorySettings INSTANCE = new CategorySettings();
    private static final String FILE = "iqsz-categories.json";

    /** Names of categories marked as favourites. */
    private final Set<String> favourites = new LinkedHashSet<>();

    /** Names of categories the user has hidden. */
    private final Set<String> hidden = new LinkedHashSet<>();

    /** Custom ordering. Empty list = keep original order. */
    private final List<String> orderedNames = new ArrayList<>();

    /** True while the user is actively reordering categories. */
    private boolean movementModeActive = false;

    /**
     * Loading only adds to the empty collections, so it relies on being called once from the
     * constructor.
     */
    private CategorySettings() { load(); }
    public static CategorySettings getInstance() { return INSTANCE; }

    // ── queries ────────────────────────────────────────────────────────────

    public boolean isFavourite(String categoryName) { return favourites.contains(categoryName); }
    public boolean isHidden(String categoryName)    { return hidden.contains(categoryName); }

    /**
     * Read-only views that reflect later changes; callers must change state through the mutators
     * so each change is saved.
     */
    public Set<String> getFavourites()   { return Collections.unmodifiableSet(favourites); }
    public Set<String> getHidden()       { return Collections.unmodifiableSet(hidden); }
    public List<String> getOrderedNames(){ return Collections.unmodifiableList(orderedNames); }

    public boolean isMovementActive()    { return movementModeActive; }
    /**
     * Not persisted and not saved; it only exists for the current session.
     */
    public void setMovementActive(boolean v) { this.movementModeActive = v; }

    // ── mutators ───────────────────────────────────────────────────────────

    public void setFavourite(String name, boolean fav) {
        // Sets make repeated adds or removes harmless, and a save still happens either way.
        if (fav) favourites.add(name); else favourites.remove(name);
        save();
    }

    public void toggleFavourite(String name) { setFavourite(name, !isFavourite(name)); }

    public void setHidden(String name, boolean hide) {
        if (hide) hidden.add(name); else hidden.remove(name);
        save();
    }

    public void toggleHidden(String name) { setHidden(name, !isHidden(name)); }

    /** Replaces the ordered list. */
    public void setOrder(List<String> names) {
        // Also used with an empty list, which behaves like resetOrder().
        orderedNames.clear();
        orderedNames.addAll(names);
        save();
    }

    public void resetOrder() {
        orderedNames.clear();
        save();
    }

    /**
     * Merges a saved ordering onto a list of Category objects in-place.
     * Categories not in the saved order are appended at the end.
     */
    public void applyOrderTo(List<Category> cats) {
        // An empty order means the caller's list is left exactly as given.
        if (orderedNames.isEmpty()) return;
        List<Category> ordered   = new ArrayList<>();
        List<Category> remainder = new ArrayList<>(cats);
        for (String name : orderedNames) {
            Category found = null;
            for (Category c : remainder) {
                // The first match by name wins; a duplicate name in the saved order finds nothing
                // the second time because the match is removed from the remainder.
                if (c.getName().equals(name)) { found = c; break; }
            }
            if (found != null) { ordered.add(found); remainder.remove(found); }
        }
        // Categories unknown to the saved order keep their relative input order at the end; saved
        // names with no matching category are skipped.
        ordered.addAll(remainder);
        cats.clear(); cats.addAll(ordered);
    }

    // ── persistence ────────────────────────────────────────────────────────

    private Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE);
    }

    public void save() {
        try {
            SaveData data = new SaveData();
            data.favourites   = new ArrayList<>(favourites);
            data.hidden       = new ArrayList<>(hidden);
            data.orderedNames = new ArrayList<>(orderedNames);
            // Errors are swallowed, so a failed write is silent and the in-memory state stays
            // ahead of the file.
            Files.writeString(path(), GSON.toJson(data));
        } catch (IOException ignored) {}
    }

    private void load() {
        try {
            Path p = path();
            if (!Files.exists(p)) return;
            // A corrupt or unreadable file leaves all collections empty or partly filled; the
            // exception is ignored.
            SaveData data = GSON.fromJson(Files.readString(p), SaveData.class);
            if (data == null) return;
            if (data.favourites   != null) favourites.addAll(data.favourites);
            if (data.hidden       != null) hidden.addAll(data.hidden);
            if (data.orderedNames != null) orderedNames.addAll(data.orderedNames);
        } catch (Exception ignored) {}
    }

    @Environment(EnvType.CLIENT)
    private static class SaveData {
        List<String> favourites, hidden, orderedNames;
    }
}
