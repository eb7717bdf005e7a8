/*
 * Keeps a per-section map of supercategory names to on/off flags, seeded with defaults and then
 * overlaid by a text file in the game directory. The constructor fills defaults before loading, so
 * flags read from the file replace default ones, while defaults the file never mentions stay
 * enabled. isVisible registers an unknown name as enabled and rewrites the file unless a load is
 * running; setVisible always rewrites it. The file holds a quoted section line, then quoted
 * entries ending in " = yes" or " = not", with a blank line after each section.
 */
package com.lorrotro.iqszclient.gui.settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Controls per-supercategory ON/OFF within each section.
 * Persisted to {@code krave_configs/supercategory_visibility.txt} in the game directory.
 */
@Environment(EnvType.CLIENT)
public final class SuperCategoryVisibilitySettings {

    private static final String FILENAME = "supercategory_visibility.txt";
    /**
     * Built eagerly, so the file is read and defaults written once, when the class is first used.
     */
    private static final SuperCategoryVisibilitySettings INSTANCE = new SuperCategoryVisibilitySettings();
    public static SuperCategoryVisibilitySettings getInstance() { return INSTANCE; }

    /**
     * Insertion order is kept so saved files list sections and entries in the order defaults were
     * added, followed by names discovered later.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, Boolean>> data = new LinkedHashMap<>();
    private boolean loading = false;

    private SuperCategoryVisibilitySettings() {
        initDefaults();
        load();
    }

    public boolean isVisible(String category, String scName) {
        LinkedHashMap<String, Boolean> cat = data.computeIfAbsent(category, k -> new LinkedHashMap<>());
        if (!cat.containsKey(scName)) {
            // New supercategory discovered — default enabled and persist
            cat.put(scName, true);
            // While loading is true the new entry stays in memory only and reaches disk on the
            // next save.
            if (!loading) save();
        }
        return cat.get(scName);
    }

    public void setVisible(String category, String scName, boolean visible) {
        data.computeIfAbsent(category, k -> new LinkedHashMap<>()).put(scName, visible);
        save();
    }

    private static Path getPath() {
        Path dir = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        // Directory creation errors are swallowed here; a resulting write failure surfaces in
        // save's log message instead.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve(FILENAME);
    }

    public void save() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, LinkedHashMap<String, Boolean>> catEntry : data.entrySet()) {
            sb.append('"').append(catEntry.getKey()).append('"').append('\n');
            for (Map.Entry<String, Boolean> scEntry : catEntry.getValue().entrySet()) {
                sb.append('"').append(scEntry.getKey()).append('"')
                  .append(" = ")
                  .append(scEntry.getValue() ? "yes" : "not")
                  .append('\n');
            }
            sb.append('\n');
        }
        try {
            // The whole file is rewritten from the map each time; on an IOException the in-memory
            // flags remain unchanged and only a log line is printed.
            Files.writeString(getPath(), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[SCVisibility] Failed to save: " + e.getMessage());
        }
    }

    private void load() {
        Path path = getPath();
        // With no file yet, the defaults are written out and parsing is skipped.
        if (!Files.exists(path)) { save(); return; }
        loading = true;
        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            String currentCat = null;
            for (String rawLine : lines) {
                String line = rawLine.trim();
                if (line.isEmpty()) continue;
                boolean hasSeparator = line.contains(" = ");
                // A quoted line without " = " starts a section; the first and last characters are
                // stripped, so "HUDs" in quotes becomes HUDs.
                if (line.startsWith("\"") && !hasSeparator) {
                    currentCat = line.substring(1, line.length() - 1);
                    data.computeIfAbsent(currentCat, k -> new LinkedHashMap<>());
                } else if (currentCat != null && line.startsWith("\"") && hasSeparator) {
                    // The name runs to the first quote after index 1 and the value follows the
                    // last " = ". For "Zoom" = not, closeQuote is 5, the name is Zoom, the value
                    // is not, so the flag becomes false; any other value, including yes, reads as
                    // true.
                    int eqIdx = line.lastIndexOf(" = ");
                    int closeQuote = line.indexOf('"', 1);
                    if (eqIdx >= 0 && closeQuote >= 0) {
                        String scName = line.substring(1, closeQuote);
                        String val = line.substring(eqIdx + 3).trim();
                        data.computeIfAbsent(currentCat, k -> new LinkedHashMap<>())
                            .put(scName, !"not".equalsIgnoreCase(val));
                    }
                }
            }
        } catch (Exception e) {
            // Entries parsed before the failure are kept.
            System.err.println("[SCVisibility] Failed to load: " + e.getMessage());
        } finally {
            loading = false;
        }
    }

    private void initDefaults() {
        addAll("Settings", "Settings", "Premium", "Categories", "Animation & Visuals",
               "Crash Protection", "Timer");

        addAll("HUDs", "HUD Settings", "Statistics", "Armor", "Player Info",
               "Inventory", "Item Notifications", "Chat HUD", "Effects HUD", "Keybinds HUD", "GUI Notifications",
               "Geometry", "PvP Resources", "Hand Item",
               "Offhand Item HUD", "Server HUD", "HUD Binds", "Hotbar HUD", "Coord Bar",
               "Music");

        addAll("Combat", "Hitboxes", "Hit Color", "Hit Sounds",
               "Fire", "Custom FOV",
               "Armor Billboard", "HP Billboard", "Damage Billboard", "Ping Billboard",
               "Auto Leave", "Armor Alerts", "Screen Vignette");

        addAll("Additional", "AltCamera", "Fullbright", "Zoom", "Kiss");

        addAll("World", "Weather", "Fog", "Clouds", "Time of Day", "Rendering");

        addAll("Other", "Block Highlight", "Aspect Ratio", "Hand View",
               "GPS", "Item Beam", "Hit Animations", "Road to Death",
               "Item Highlight 2", "Elytra Trails", "Armor Transparency",
               "Proximity Tint", "Strafe Tilt", "Motion Blur", "Players", "Durability Alerts",
               "Hotbar Lock", "Loot Timer");

        addAll("Deaths", "Log Visual");

        addAll("Skins", "Skin History");
    }

    /**
     * putIfAbsent never overwrites an existing flag, and a name repeated within one call yields a
     * single entry.
     */
    private void addAll(String category, String... names) {
        LinkedHashMap<String, Boolean> cat = data.computeIfAbsent(category, k -> new LinkedHashMap<>());
        for (String name : names) cat.putIfAbsent(name, true);
    }
}
