package com.lorrotro.iqszclient.feature;

import com.lorrotro.iqszclient.gui.settings.AnimationSettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.lorrotro.iqszclient.music.MusicSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Manages named configuration files stored in {@code <gameDir>/krave_configs/<name>.iqcfg}.
 *
 * <p>Settings singletons ({@link FeatureSettings}, {@link FriendsSettings}, {@link GuiSettings},
 * etc.) read/write their values via this manager's {@link #get} / {@link #set} API.
 *
 * <p>The active config name is persisted to {@code krave_configs/.current}.
 *
 * <p><b>Multi-format loading (backward compatibility):</b>
 * <ol>
 *   <li>{@code .iqcfg} — primary INI format (current)</li>
 *   <li>On load, an old {@code <name>.cfg} is copied to {@code <name>.iqcfg} if the latter is missing</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public final class ConfigManager {

    // ---- singleton ----
    private static ConfigManager INSTANCE;
    /**
     * Lazy and unsynchronized: the first caller creates the instance and loads the config named in
     * .current.
     */
    public static ConfigManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigManager();
            INSTANCE.load(INSTANCE.readCurrentConfigName());
        }
        return INSTANCE;
    }
    private ConfigManager() {}

    // ---- state ----
    private String currentConfig = "default";
    /** section → (key → value). LinkedHashMap preserves insertion order. */
    private final Map<String, LinkedHashMap<String, String>> data = new LinkedHashMap<>();

    /** True after {@link #load} if the config file physically existed on disk. */
    private boolean configPresent = false;

    /** True after {@link #load} if the config file existed but could not be read. */
    private boolean loadFailed = false;

    private static final String CURRENT_FILE = ".current";

    // ===== Read API =====

    public String get(String section, String key, String def) {
        LinkedHashMap<String, String> sec = data.get(section);
        if (sec == null) return def;
        String v = sec.get(key);
        return v != null ? v : def;
    }

    public boolean getBoolean(String section, String key, boolean def) {
        String v = get(section, key, null);
        if (v == null) return def;
        return Boolean.parseBoolean(v);
    }

    public int getInt(String section, String key, int def) {
        String v = get(section, key, null);
        if (v == null) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public long getLong(String section, String key, long def) {
        String v = get(section, key, null);
        if (v == null) return def;
        try { return Long.parseLong(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public float getFloat(String section, String key, float def) {
        String v = get(section, key, null);
        if (v == null) return def;
        try { return Float.parseFloat(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public boolean hasKey(String section, String key) {
        LinkedHashMap<String, String> sec = data.get(section);
        return sec != null && sec.containsKey(key);
    }

    // ===== Write API =====

    public void set(String section, String key, String value) {
        // Null is stored as an empty string, so hasKey reports true afterwards and get returns ""
        // instead of the default.
        data.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value != null ? value : "");
    }

    public void set(String section, String key, boolean value)  { set(section, key, Boolean.toString(value)); }
    public void set(String section, String key, int value)      { set(section, key, Integer.toString(value)); }
    public void set(String section, String key, long value)     { set(section, key, Long.toString(value)); }
    public void set(String section, String key, float value)    { set(section, key, Float.toString(value)); }

    public boolean hasSection(String section) {
        LinkedHashMap<String, String> sec = data.get(section);
        return sec != null && !sec.isEmpty();
    }

    public void clearSection(String section) {
        data.remove(section);
    }

    // ===== Lifecycle =====

    /** Loads {@code configName} into memory. */
    public void load(String configName) {
        // Null or blank names fall back to "default", so the file name is never built from an
        // empty name.
        currentConfig = (configName != null && !configName.isBlank()) ? configName : "default";
        // Migration runs before the existence check so a config that only exists as an old .cfg is
        // read on this same load.
        migrateLegacyCfg(currentConfig); // copy old .cfg → .iqcfg if needed
        // Data is cleared before the file is checked, so a missing or unreadable file leaves every
        // getter returning its default.
        data.clear();
        loadFailed = false;
        Path path = configPath(currentConfig);
        // When the file is missing, configPresent stays false; callers can use it to tell a fresh
        // config from a saved one.
        configPresent = Files.exists(path);
        if (!configPresent) return;
        try {
            String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            parseIni(content);
        } catch (Exception e) {
            loadFailed = true;
            System.err.println("[ConfigManager] load failed for '" + configName + "': " + e.getMessage());
        }
    }

    /**
     * Returns {@code true} if the most recently loaded config file physically existed on disk.
     */
    public boolean isConfigPresent() {
        return configPresent;
    }

    /** Writes the current in-memory data to {@code <currentConfig>.iqcfg}. */
    public void save() {
        // A config that exists but could not be read is not overwritten with defaults.
        if (loadFailed) return;
        try {
            Files.createDirectories(kravedDir());
            Files.writeString(configPath(currentConfig), writeIni(), StandardCharsets.UTF_8);
            saveCurrentConfigName();
        } catch (IOException e) {
            System.err.println("[ConfigManager] save failed: " + e.getMessage());
        }
    }

    // ===== Backward compatibility: .cfg → .iqcfg migration =====

    /**
     * If the old {@code name.cfg} exists, and the new {@code name.iqcfg} does not,
     * copies the old file to the new path so it is loaded by this manager.
     * The old {@code .cfg} file is left in place as a backup.
     */
    private static void migrateLegacyCfg(String name) {
        Path legacy = kravedDir().resolve(name + ".cfg");
        Path modern = kravedDir().resolve(name + ".iqcfg");
        if (Files.exists(legacy) && !Files.exists(modern)) {
            try {
                Files.copy(legacy, modern);
                System.out.println("[ConfigManager] Migrated " + legacy.getFileName()
                        + " → " + modern.getFileName());
            } catch (IOException e) {
                System.err.println("[ConfigManager] Migration failed for '" + name + "': " + e.getMessage());
            }
        }
    }

    // ===== Config switching =====

    /**
     * Saves the current config, loads {@code newName}, and reloads all settings singletons.
     */
    public void switchConfig(String newName) {
        if (newName == null || newName.isBlank()) newName = "default";
        // Saving first keeps unsaved edits to the outgoing config before its data is replaced in
        // memory.
        save();
        load(newName);
        saveCurrentConfigName();
        // Every settings singleton reloads from the new data; a singleton not listed here would
        // keep values from the previous config.
        FeatureSettings.getInstance().load();
        FriendsSettings.getInstance().load();
        GuiSettings.getInstance().load();
        MusicSettings.getInstance().load();
        HandViewPresets.getInstance().load();
    }

    public String getCurrentConfig() { return currentConfig; }

    /**
     * Saves the current in-memory data under {@code name} <em>without</em> changing
     * {@link #currentConfig} — so the active config remains unchanged.
     */
    public void saveNamedCopy(String name) {
        if (name == null || name.isBlank()) return;
        try {
            Files.createDirectories(kravedDir());
            StringBuilder sb = new StringBuilder();
            sb.append("# Krave Client Config — ").append(name).append('\n');
            sb.append("# Generated automatically. Edit at your own risk.\n\n");
            for (Map.Entry<String, LinkedHashMap<String, String>> secEntry : data.entrySet()) {
                if (secEntry.getValue().isEmpty()) continue;
                sb.append('[').append(secEntry.getKey()).append("]\n");
                for (Map.Entry<String, String> kv : secEntry.getValue().entrySet()) {
                    sb.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
                }
                sb.append('\n');
            }
            Files.writeString(configPath(name), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[ConfigManager] saveNamedCopy failed for '" + name + "': " + e.getMessage());
        }
    }

    /** Returns the {@code krave_configs/} directory path (creates it if needed). */
    public static Path getConfigDirectory() { return kravedDir(); }

    /**
     * Saves all in-memory settings singletons to {@link #data} and flushes to disk.
     *
     * <p>Call this before {@link #saveNamedConfigSafe} when you want to include the
     * current live state of all feature modules in the exported file.
     */
    public void allClientSave() {
        FeatureSettings.getInstance().save();
        FriendsSettings.getInstance().save();
        GuiSettings.getInstance().save();
        AnimationSettings.getInstance().saveToConfigManager();
        MusicSettings.getInstance().save();
        HandViewPresets.getInstance().save();
        // Each singleton writes into the shared data before save flushes it to disk; reordering
        // would persist stale values.
        save();
    }

    /**
     * Exports the current in-memory settings to a new {@code name.iqcfg} file without
     * modifying the active {@link #currentConfig}.
     *
     * <p>Safe-copy rules:
     * <ul>
     *   <li>Other sections are copied as-is.</li>
     *   <li>Removes {@code skinEnabled}, {@code skinFilePath} and {@code skinHistory*} from {@code [features]}.</li>
     *   <li>Omits the {@code [friends]} section entirely.</li>
     *   <li>Sets the animation enable-flags in {@code [animation]} to {@code false}.</li>
     *   <li>Removes OAuth tokens, client IDs/secrets, and playlist URL from {@code [music]}.</li>
     * </ul>
     */
    public void saveNamedConfigSafe(String name) {
        if (name == null || name.isBlank()) return;
        try {
            Files.createDirectories(kravedDir());
            StringBuilder sb = new StringBuilder();
            sb.append("# Krave Client Config — ").append(name).append('\n');
            sb.append("# Generated automatically. Edit at your own risk.\n\n");

            for (Map.Entry<String, LinkedHashMap<String, String>> secEntry : data.entrySet()) {
                String sKey = secEntry.getKey();
                // [friends] is never exported.
                if (sKey.equals("friends")) continue;

                // Work on a copy so we don't touch the live in-memory data.
                LinkedHashMap<String, String> section = new LinkedHashMap<>(secEntry.getValue());

                switch (sKey) {
                    case "features" -> {
                        // Drop custom skin entries.
                        section.remove("skinEnabled");
                        section.remove("skinFilePath");
                        section.remove("skinHistoryCount");
                        // The prefix filter also covers skinHistoryCount and any numbered history
                        // keys, so the explicit removal above is redundant but harmless.
                        section.entrySet().removeIf(e -> e.getKey().startsWith("skinHistory"));
                    }
                    case "animation" -> {
                        // Disable the stored animation enable-flags.
                        section.put("animatedBgEnabled",   "false");
                        section.put("trailEnabled",         "false");
                        section.put("shimmerEnabled",       "false");
                        section.put("guiTitleAnimEnabled",  "false");
                    }
                    case "music" -> {
                        // Remove all OAuth tokens, client IDs/secrets, and playlist URL.
                        for (String k : new String[]{
                                "spotifyClientId", "spotifyClientSecret", "spotifyRedirectUri",
                                "soundcloudClientId", "soundcloudClientSecret", "soundcloudRedirectUri",
                                "spotifyAccessToken", "spotifyRefreshToken", "spotifyTokenExpiry",
                                "soundcloudAccessToken", "soundcloudRefreshToken", "soundcloudTokenExpiry",
                                "yandexOauthToken", "yandexUserId",
                                "volnaAccessToken", "volnaUserId",
                                "playlistUrl"}) {
                            section.remove(k);
                        }
                    }
                    default -> {} // copy verbatim
                }

                // Sections left empty after filtering are skipped so no bare header is written.
                if (section.isEmpty()) continue;
                sb.append('[').append(sKey).append("]\n");
                for (Map.Entry<String, String> kv : section.entrySet()) {
                    sb.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
                }
                sb.append('\n');
            }
            Files.writeString(configPath(name), sb.toString(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[ConfigManager] saveNamedConfigSafe failed for '" + name + "': " + e.getMessage());
        }
    }

    /**
     * Clears all in-memory key/value pairs and marks {@link #configPresent} as
     * {@code true}. After calling this, every {@code get*} returns its hardcoded
     * default value.
     */
    public void clearData() {
        data.clear();
        loadFailed = false;
        // Marked present even though nothing was read, so callers will not treat the empty state
        // as a missing file.
        configPresent = true;
    }

    /**
     * Creates a new, empty config file on disk for {@code name} if it does not exist yet.
     * The file only contains the comment header — no settings.
     */
    public void createEmptyConfig(String name) {
        if (name == null || name.isBlank()) return;
        Path path = configPath(name);
        try {
            Files.createDirectories(kravedDir());
            if (!Files.exists(path)) {
                Files.writeString(path, "# Krave Client Config — " + name + "\n"
                        + "# Empty config — all settings use hardcoded defaults when loaded.\n\n",
                        StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            System.err.println("[ConfigManager] createEmptyConfig failed for '" + name + "': " + e.getMessage());
        }
    }

    /**
     * Deletes the config file {@code name.iqcfg} from disk. The {@code default} config is
     * never deleted. Silent if the file does not exist.
     */
    public void deleteNamedConfig(String name) {
        // The "default" check ignores case, so "Default" is also protected.
        if (name == null || name.isBlank() || "default".equalsIgnoreCase(name)) return;
        try {
            Files.deleteIfExists(configPath(name));
        } catch (IOException e) {
            System.err.println("[ConfigManager] deleteNamedConfig failed for '" + name + "': " + e.getMessage());
        }
    }

    /** Returns the list of available config names (without extension, sorted). */
    public List<String> listConfigs() {
        List<String> list = new ArrayList<>();
        try (Stream<Path> stream = Files.list(kravedDir())) {
            stream.filter(p -> p.getFileName().toString().endsWith(".iqcfg"))
                  .map(p -> {
                      String n = p.getFileName().toString();
                      return n.substring(0, n.length() - 6); // strip ".iqcfg"
                  })
                  .filter(n -> !n.isBlank())
                  .forEach(list::add);
        } catch (Exception ignored) {}
        // "default" is always listed even before its file exists; the sort then places it among
        // the other names alphabetically.
        if (!list.contains("default")) list.add(0, "default");
        list.sort(null);
        return list;
    }

    // ===== INI parsing / serialization =====

    private void parseIni(String content) {
        // Keys before the first section header land in "_root", which is written back out as a
        // normal section on save.
        String currentSection = "_root";
        for (String raw : content.split("\\r?\\n")) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                currentSection = line.substring(1, line.length() - 1).trim();
                data.computeIfAbsent(currentSection, s -> new LinkedHashMap<>());
            } else {
                int eq = line.indexOf('=');
                // A line starting with "=" or with no "=" is dropped; only the first "=" splits,
                // so values may contain more "=" signs.
                if (eq > 0) {
                    String key = line.substring(0, eq).trim();
                    // Values are kept untrimmed to preserve whitespace; the numeric getters trim
                    // before parsing, but getBoolean and get do not.
                    String val = line.substring(eq + 1); // value is not trimmed
                    data.computeIfAbsent(currentSection, s -> new LinkedHashMap<>()).put(key, val);
                }
            }
        }
    }

    private String writeIni() {
        StringBuilder sb = new StringBuilder();
        sb.append("# Krave Client Config — ").append(currentConfig).append('\n');
        sb.append("# Generated automatically. Edit at your own risk.\n\n");
        for (Map.Entry<String, LinkedHashMap<String, String>> secEntry : data.entrySet()) {
            // Empty sections are skipped when writing, so a section cleared to no keys vanishes
            // from the file after the next save.
            if (secEntry.getValue().isEmpty()) continue;
            sb.append('[').append(secEntry.getKey()).append("]\n");
            for (Map.Entry<String, String> kv : secEntry.getValue().entrySet()) {
                sb.append(kv.getKey()).append('=').append(kv.getValue()).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    // ===== Path helpers =====

    private static Path kravedDir() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        // Creation errors are ignored here; a missing directory surfaces later as a failed read or
        // write.
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir;
    }

    /** Returns {@code krave_configs/<name>.iqcfg}. */
    private static Path configPath(String name) {
        return kravedDir().resolve(name + ".iqcfg");
    }

    private String readCurrentConfigName() {
        Path p = kravedDir().resolve(CURRENT_FILE);
        if (!Files.exists(p)) return "default";
        // The name is trimmed so a trailing newline in the file does not become part of the config
        // name.
        try { return Files.readString(p, StandardCharsets.UTF_8).trim(); } catch (Exception e) { return "default"; }
    }

    private void saveCurrentConfigName() {
        try {
            Files.writeString(kravedDir().resolve(CURRENT_FILE), currentConfig, StandardCharsets.UTF_8);
        } catch (Exception ignored) {}
    }
}
