/*
 * Holds the client's GUI appearance and preferences as one lazily built instance that loads itself
 * on first access. Colours are looked up by slot, from the editable customColors array when a
 * custom theme is active and otherwise from the GuiTheme preset table. Three helpers derive
 * lighter, darker or more transparent shades from those slots. Named snapshots of a subset of the
 * settings are kept in memory and can be restored later. save flattens everything, snapshots
 * included, into the "gui" section of ConfigManager; load reads it back, or imports an older JSON
 * file once when ConfigManager reports no config.
 */
package com.lorrotro.iqszclient.gui.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrotro.iqszclient.feature.ConfigManager;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent GUI and theme settings singleton.
 */
@Environment(EnvType.CLIENT)
public final class GuiSettings {

    // === Nazvaniya indexov colorov (dlya udobstva) ===
    public static final int COL_BG               = 0;
    public static final int COL_TOP_BAR           = 1;
    public static final int COL_SIDEBAR           = 2;
    public static final int COL_BTN_BG            = 3;
    public static final int COL_ACCENT            = 4;
    public static final int COL_ELEMENT_TEXT      = 5;
    public static final int COL_GUI_DIVIDER       = 6;
    public static final int COL_ELEMENT_SEP       = 7;
    public static final int COL_ICON_TINT         = 8;
    public static final int COL_CAT_NAME          = 9;
    public static final int COL_LOGO_NAME         = 10;
    public static final int COL_PLAYER_NAME       = 11;
    public static final int COL_DROPDOWN          = 12;
    public static final int COL_TEXT_FIELD        = 13;
    /**
     * Slot indices run from 0 to 14, matching the column order of each GuiTheme preset row;
     * GuiTheme.NUM_COLORS is 15.
     */
    public static final int COL_STRIPS            = 14; 

    /**
     * Created and loaded on the first getInstance call; every later call returns the same object.
     */
    private static GuiSettings INSTANCE;

    /**
     * Construction and load happen together, so every caller gets an object on which load has
     * already run.
     */
    public static GuiSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuiSettings();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    /**
     * Preset index used whenever customThemeActive is false; applyPresetTheme clamps it to
     * 0..IDX_LIGHT_PINK.
     */
    private int selectedTheme = GuiTheme.IDX_DARK_GRAY;
    private boolean customThemeActive = false;
    /**
     * An own copy of the dark-gray preset, because getPresetColors returns a clone, so edits here
     * never touch GuiTheme's table; getColor reads it only while customThemeActive is true.
     */
    private int[] customColors = GuiTheme.getPresetColors(GuiTheme.IDX_DARK_GRAY);

    private String customNickname = "";
    private int language = LANG_EN;
    /**
     * Default key code for opening the GUI; load and the legacy import fall back to the same 344.
     */
    private int guiOpenKey = 344;
    private boolean sakuraActive = false;
    /**
     * setSakuraBgType and the legacy import map any value other than 1 to 0.
     */
    private int sakuraBgType = 0;  
    private boolean guiBlurEnabled = false;
    private String selectedFontId = "iqsz-client:inter_medium";
    /**
     * Both logo-zoom colours start as opaque black, and load uses the current values as its
     * fallback.
     */
    private int logoZoomBgColor = 0xFF000000;
    private int logoZoomBorderColor = 0xFF000000;
    private boolean descriptionsEnabled = true;

    private GuiSettings() {}

    /**
     * The custom path indexes customColors directly, so slot must lie in 0..14 there; on the
     * preset path GuiTheme.getPresetColor clamps both the theme and the slot.
     */
    public int getColor(int slot) {
        if (customThemeActive) return customColors[slot];
        return GuiTheme.getPresetColor(selectedTheme, slot);
    }

    /**
     * Brightens each RGB channel by 14, capped at 255, and keeps alpha. With the dark-gray sidebar
     * 0xFF171717, 0x17 is 23, plus 14 gives 37 (0x25), so the result is 0xFF252525.
     */
    public int getSidebarSelColor() {
        int base = getColor(COL_SIDEBAR);
        int r = Math.min(255, ((base >> 16) & 0xFF) + 14);
        int g = Math.min(255, ((base >> 8) & 0xFF) + 14);
        int b = Math.min(255, (base & 0xFF) + 14);
        int a = (base >> 24) & 0xFF;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    /**
     * Scales each RGB channel to 58% and truncates, keeping alpha. For accent 0xFF6C63FF the
     * channels 108, 99 and 255 become 62, 57 and 147, giving 0xFF3E3993.
     */
    public int getAccentDimColor() {
        int base = getColor(COL_ACCENT);
        int r = (int)(((base >> 16) & 0xFF) * 0.58f);
        int g = (int)(((base >> 8) & 0xFF) * 0.58f);
        int b = (int)((base & 0xFF) * 0.58f);
        int a = (base >> 24) & 0xFF;
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
    /**
     * Keeps RGB and multiplies only alpha by 0.7, so text becomes more transparent rather than
     * darker. For 0xDCF2F2F2, alpha 220 becomes 154 (0x9A), giving 0x9AF2F2F2.
     */
    public int getTextDimColor() {
        int base = getColor(COL_ELEMENT_TEXT);
        int a = (int)(((base >> 24) & 0xFF) * 0.7f);
        return (base & 0x00FFFFFF) | (a << 24);
    }
    public int getSelectedTheme() { return selectedTheme; }
    public boolean isCustomActive() { return customThemeActive; }

    /**
     * Clamps the index to the eight real presets, excluding IDX_CUSTOM, and also switches sakura
     * off. The preset's colours are copied into customColors, so a following setCustomColor edits
     * from the theme just picked.
     */
    public void applyPresetTheme(int themeIndex) {
        selectedTheme = Math.max(0, Math.min(GuiTheme.IDX_LIGHT_PINK, themeIndex));
        customThemeActive = false;
        sakuraActive = false;
        customColors = GuiTheme.getPresetColors(selectedTheme);
    }

    /**
     * Any single edit turns the custom theme on, so getColor switches every slot to customColors
     * at once; an out-of-range slot is clamped to 0 or 14 rather than rejected.
     */
    public void setCustomColor(int slot, int argb) {
        customColors[Math.max(0, Math.min(GuiTheme.NUM_COLORS - 1, slot))] = argb;
        customThemeActive = true;
    }

    public int getCustomColor(int slot) {
        return customColors[Math.max(0, Math.min(GuiTheme.NUM_COLORS - 1, slot))];
    }

    /**
     * Returns the theme fields and sakura to the same dark-gray state that the field initialisers
     * give.
     */
    public void resetCustomTheme() {
        customColors = GuiTheme.getPresetColors(GuiTheme.IDX_DARK_GRAY);
        customThemeActive = false;
        sakuraActive = false;
        selectedTheme = GuiTheme.IDX_DARK_GRAY;
    }

    /**
     * Maps the state to a dropdown row: the custom entry (index 8) while custom is active,
     * otherwise the preset index, matching the list that getThemeNames(true) builds.
     */
    public int getThemeDropdownIndex() {
        return customThemeActive ? GuiTheme.IDX_CUSTOM : selectedTheme;
    }

    public boolean isSakuraActive() { return sakuraActive; }
    public void setSakuraActive(boolean v) { this.sakuraActive = v; }

    public boolean isGuiBlurEnabled() { return guiBlurEnabled; }
    public void setGuiBlurEnabled(boolean v) { this.guiBlurEnabled = v; }

    public boolean isDescriptionsEnabled() { return descriptionsEnabled; }
    public void setDescriptionsEnabled(boolean v) { this.descriptionsEnabled = v; }

    public int getSakuraBgType() { return sakuraBgType; }
    /**
     * 1 stays 1, and anything else, such as 2 or -1, becomes 0.
     */
    public void setSakuraBgType(int type) { this.sakuraBgType = (type == 1) ? 1 : 0; }

    public int getLogoZoomBgColor() { return logoZoomBgColor; }
    public void setLogoZoomBgColor(int color) { this.logoZoomBgColor = color; }

    public int getLogoZoomBorderColor() { return logoZoomBorderColor; }
    public void setLogoZoomBorderColor(int color) { this.logoZoomBorderColor = color; }

    public String getSelectedFontId() { return selectedFontId; }
    /**
     * Null, empty or whitespace-only ids fall back to the default font id.
     */
    public void setSelectedFontId(String id) { this.selectedFontId = id != null && !id.isBlank() ? id : "iqsz-client:inter_medium"; }

    public String getCustomNickname() { return customNickname; }
    public void setCustomNickname(String n) { customNickname = n == null ? "" : n; }

    public int getLanguage() { return language; }
    /**
     * Out-of-range values fall back to LANG_RU, whereas the field initialiser and load default to
     * LANG_EN.
     */
    public void setLanguage(int l) { language = (l >= 0 && l < LANG_COUNT) ? l : LANG_RU; }
    // === Язык ===
    public static final int LANG_RU = 0;
    public static final int LANG_EN = 1;
    public static final int LANG_JA = 2;
    public static final int LANG_FR = 3;
    public static final int LANG_ES = 4;
    /**
     * Upper bound used by setLanguage, so only values 0 through 4 are accepted.
     */
    public static final int LANG_COUNT = 5;

    public int getGuiOpenKey() { return guiOpenKey; }
    public void setGuiOpenKey(int key) { this.guiOpenKey = key; }

    /**
     * Lists preset names in index order, 0 through IDX_LIGHT_PINK, in the current language. With
     * withCustom the custom name is appended last, so a name's list position equals
     * getThemeDropdownIndex.
     */
    public List<String> getThemeNames(boolean withCustom) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i <= GuiTheme.IDX_LIGHT_PINK; i++) {
            list.add(GuiTheme.getName(i, language));
        }
        if (withCustom) list.add(GuiTheme.getName(GuiTheme.IDX_CUSTOM, language));
        return list;
    }

    /**
     * Plain holder for one named snapshot. It covers only theme, custom colours, nickname,
     * language and open key, so the sakura, blur, font, logo-zoom and description settings are not
     * part of a snapshot.
     */
    @Environment(EnvType.CLIENT)
    public static class ConfigSnapshot {
        public int selectedTheme;
        public boolean customThemeActive;
        public int[] customColors;
        public String customNickname;
        public int language;
        public int guiOpenKey;
    }

    /**
     * Insertion-ordered, so getConfigNames and save list snapshots in the order they were first
     * created; re-saving an existing name replaces its value but keeps its position.
     */
    private final Map<String, ConfigSnapshot> configs = new LinkedHashMap<>();

    /**
     * The colour array is cloned, so later edits to the live palette do not change the stored
     * snapshot; a snapshot already stored under the same name is overwritten.
     */
    public void saveConfig(String name) {
        ConfigSnapshot snap = new ConfigSnapshot();
        snap.selectedTheme = selectedTheme;
        snap.customThemeActive = customThemeActive;
        snap.customColors = customColors.clone();
        snap.customNickname = customNickname;
        snap.language = language;
        snap.guiOpenKey = guiOpenKey;
        configs.put(name, snap);
    }

    /**
     * Returns false and changes nothing for an unknown name. The stored array is cloned again, so
     * edits made after loading cannot alter the snapshot; values are copied without range checks.
     */
    public boolean loadConfig(String name) {
        ConfigSnapshot snap = configs.get(name);
        if (snap == null) return false;
        selectedTheme = snap.selectedTheme;
        customThemeActive = snap.customThemeActive;
        customColors = snap.customColors != null ? snap.customColors.clone() : GuiTheme.getPresetColors(GuiTheme.IDX_DARK_GRAY);
        customNickname = snap.customNickname != null ? snap.customNickname : "";
        language = snap.language;
        guiOpenKey = snap.guiOpenKey;
        return true;
    }

    public void deleteConfig(String name) {
        configs.remove(name);
    }

    public List<String> getConfigNames() {
        // Returns a copy, so callers may modify the list without affecting the map.
        return new java.util.ArrayList<>(configs.keySet());
    }

    public boolean hasConfigs() {
        return !configs.isEmpty();
    }

    // === ConfigManager persistence ===

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Only the legacy import reads this path; errors while creating the directory are swallowed,
     * leaving the caller's existence check to decide.
     */
    private static Path getConfigPath() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("iqsz-client.json");
    }

    /**
     * Gson target for the legacy file. Fields absent from the JSON keep Java defaults (0, false,
     * null), which is why the import treats 0 and null as missing for several fields.
     */
    @Environment(EnvType.CLIENT)
    private static class SaveData {
        public int selectedTheme;
        public boolean customThemeActive;
        public int[] customColors;
        public String customNickname;
        public int language;
        public int guiOpenKey;
        public boolean sakuraActive;
        public int sakuraBgType;
        public String selectedFontId;
        public int logoZoomBgColor;
        public int logoZoomBorderColor;
        public Map<String, ConfigSnapshot> configs;
    }

    /**
     * Flattens state into string keys of the "gui" section, with colour arrays joined by commas,
     * so {1,2,3} becomes "1,2,3". Writing to disk happens only in the final cm.save().
     */
    public void save() {
        ConfigManager cm = ConfigManager.getInstance();
        String S = "gui";
        cm.set(S, "selectedTheme", selectedTheme);
        cm.set(S, "customThemeActive", customThemeActive);
        StringBuilder colBuf = new StringBuilder();
        for (int i = 0; i < customColors.length; i++) {
            if (i > 0) colBuf.append(',');
            colBuf.append(customColors[i]);
        }
        cm.set(S, "customColors", colBuf.toString());
        cm.set(S, "customNickname", customNickname);
        cm.set(S, "language", language);
        cm.set(S, "guiOpenKey", guiOpenKey);
        cm.set(S, "sakuraActive", sakuraActive);
        cm.set(S, "sakuraBgType", sakuraBgType);
        cm.set(S, "guiBlurEnabled", guiBlurEnabled);
        cm.set(S, "selectedFontId", selectedFontId);
        cm.set(S, "logoZoomBgColor", logoZoomBgColor);
        cm.set(S, "logoZoomBorderColor", logoZoomBorderColor);
        cm.set(S, "descriptionsEnabled", descriptionsEnabled);
        // Snapshot i is written under the prefix cfg_i_, numbered in map order, and cfgCount tells
        // load how many prefixes to read back.
        cm.set(S, "cfgCount", configs.size());
        int ci = 0;
        for (var e : configs.entrySet()) {
            String prefix = "cfg_" + ci + "_";
            cm.set(S, prefix + "name", e.getKey());
            cm.set(S, prefix + "selectedTheme", e.getValue().selectedTheme);
            cm.set(S, prefix + "customThemeActive", e.getValue().customThemeActive);
            StringBuilder cb = new StringBuilder();
            // A snapshot without colours is written as an empty string; load then skips it and
            // leaves that snapshot's colours null, which loadConfig later turns into the dark-gray
            // preset.
            if (e.getValue().customColors != null) {
                for (int k = 0; k < e.getValue().customColors.length; k++) {
                    if (k > 0) cb.append(',');
                    cb.append(e.getValue().customColors[k]);
                }
            }
            cm.set(S, prefix + "customColors", cb.toString());
            cm.set(S, prefix + "customNickname", e.getValue().customNickname != null ? e.getValue().customNickname : "");
            cm.set(S, prefix + "language", e.getValue().language);
            cm.set(S, prefix + "guiOpenKey", e.getValue().guiOpenKey);
            ci++;
        }
        cm.save();
    }

    /**
     * Without a ConfigManager config, the old JSON file is imported instead and nothing else here
     * runs.
     */
    public void load() {
        ConfigManager cm = ConfigManager.getInstance();
        if (!cm.isConfigPresent()) {
            loadFromLegacyJson();
            return;
        }
        String S = "gui";
        selectedTheme = cm.getInt(S, "selectedTheme", GuiTheme.IDX_DARK_GRAY);
        customThemeActive = cm.getBoolean(S, "customThemeActive", false);
        String colStr = cm.get(S, "customColors", null);
        // The live palette is replaced only when the stored list has exactly 15 entries; a list of
        // any other length leaves the palette already in memory.
        if (colStr != null && !colStr.isEmpty()) {
            try {
                String[] parts = colStr.split(",");
                if (parts.length == GuiTheme.NUM_COLORS) {
                    customColors = new int[parts.length];
                    for (int i = 0; i < parts.length; i++)
                        customColors[i] = Integer.parseInt(parts[i].trim());
                }
            } catch (Exception ignored) {}
        }
        customNickname = cm.get(S, "customNickname", "");
        language = cm.getInt(S, "language", LANG_EN);
        guiOpenKey = cm.getInt(S, "guiOpenKey", 344);
        sakuraActive = cm.getBoolean(S, "sakuraActive", false);
        sakuraBgType = cm.getInt(S, "sakuraBgType", 0);
        guiBlurEnabled = cm.getBoolean(S, "guiBlurEnabled", false);
        selectedFontId = cm.get(S, "selectedFontId", "iqsz-client:inter_medium");
        logoZoomBgColor = cm.getInt(S, "logoZoomBgColor", logoZoomBgColor);
        logoZoomBorderColor = cm.getInt(S, "logoZoomBorderColor", logoZoomBorderColor);
        descriptionsEnabled = cm.getBoolean(S, "descriptionsEnabled", true);
        // Reads back the cfg_0_ to cfg_(cfgCount-1)_ entries written by save, replacing every
        // in-memory snapshot.
        int cfgCount = cm.getInt(S, "cfgCount", 0);
        configs.clear();
        for (int ci = 0; ci < cfgCount; ci++) {
            String prefix = "cfg_" + ci + "_";
            String name = cm.get(S, prefix + "name", null);
            // Entries without a usable name are skipped; if two entries share a name, the later
            // one wins.
            if (name == null || name.isBlank()) continue;
            ConfigSnapshot snap = new ConfigSnapshot();
            snap.selectedTheme = cm.getInt(S, prefix + "selectedTheme", GuiTheme.IDX_DARK_GRAY);
            snap.customThemeActive = cm.getBoolean(S, prefix + "customThemeActive", false);
            String cb = cm.get(S, prefix + "customColors", null);
            if (cb != null && !cb.isEmpty()) {
                try {
                    String[] p = cb.split(",");
                    // Unlike the main palette, a snapshot palette of another length is kept;
                    // slots it lacks keep the default preset colours.
                    snap.customColors = GuiTheme.getPresetColors(GuiTheme.IDX_DARK_GRAY);
                    for (int k = 0; k < p.length && k < snap.customColors.length; k++) snap.customColors[k] = Integer.parseInt(p[k].trim());
                } catch (Exception ignored) {}
            }
            snap.customNickname = cm.get(S, prefix + "customNickname", "");
            // A snapshot missing its language falls back to LANG_RU, unlike the top-level
            // language, which falls back to LANG_EN.
            snap.language = cm.getInt(S, prefix + "language", LANG_RU);
            snap.guiOpenKey = cm.getInt(S, prefix + "guiOpenKey", 344);
            configs.put(name, snap);
        }
    }

    /**
     * Imports krave_configs/iqsz-client.json under the game directory, then calls save so the
     * values are written through ConfigManager. Does nothing if the file is absent or parses to
     * null; any exception is printed to stderr, and fields assigned before it stay assigned.
     */
    private void loadFromLegacyJson() {
        Path path = getConfigPath();
        if (!Files.exists(path)) return;
        try {
            String json = Files.readString(path, StandardCharsets.UTF_8);
            SaveData data = GSON.fromJson(json, SaveData.class);
            if (data == null) return;
            selectedTheme = data.selectedTheme;
            customThemeActive = data.customThemeActive;
            // A colour list of the wrong length is replaced by the dark-gray preset rather than
            // kept.
            if (data.customColors != null && data.customColors.length == GuiTheme.NUM_COLORS) {
                customColors = data.customColors;
            } else {
                customColors = GuiTheme.getPresetColors(GuiTheme.IDX_DARK_GRAY);
            }
            customNickname = data.customNickname != null ? data.customNickname : "";
            language = data.language;
            // Gson leaves a missing key at 0, so 0 counts as absent and becomes the default 344;
            // the logo colours below follow the same rule and keep their current values.
            guiOpenKey = (data.guiOpenKey != 0) ? data.guiOpenKey : 344;
            sakuraActive = data.sakuraActive;
            sakuraBgType = (data.sakuraBgType == 1) ? 1 : 0;
            // SaveData has no blur or description fields, so the import leaves those two flags as
            // they are.
            selectedFontId = data.selectedFontId != null ? data.selectedFontId : "iqsz-client:inter_medium";
            if (data.logoZoomBgColor != 0) logoZoomBgColor = data.logoZoomBgColor;
            if (data.logoZoomBorderColor != 0) logoZoomBorderColor = data.logoZoomBorderColor;
            // Snapshots are replaced only when the file has a configs object, and their colour
            // arrays are used as parsed, without length checks.
            if (data.configs != null) {
                configs.clear();
                configs.putAll(data.configs);
            }
            save();
        } catch (Exception e) {
            System.err.println("[GuiSettings] Failed to load: " + e.getMessage());
        }
    }
}
