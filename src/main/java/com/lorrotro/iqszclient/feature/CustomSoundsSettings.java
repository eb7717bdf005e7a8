/*
 * Holds the client's custom sound choices: a master switch and volume plus, for each of the kill,
 * death, chat, level up and join events, an enabled flag, a sound id string and a volume. One
 * shared instance is built and loaded on the first getInstance call. Loading reads the "sounds"
 * section of ConfigManager. When that section does not exist, it falls back to a legacy JSON file,
 * copies its values in and calls save(), which writes the section so later loads take the
 * ConfigManager path. Both load paths pass volumes through clamp to 0..2 and replace blank sound
 * ids with defaults.
 */
package com.lorrotro.iqszclient.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class CustomSoundsSettings {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static CustomSoundsSettings INSTANCE;

    /**
     * Creates and loads the instance on the first call only. Later calls return the same object
     * without reloading, so in-memory field changes stay until save() writes them.
     */
    public static CustomSoundsSettings getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CustomSoundsSettings();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    private CustomSoundsSettings() {}

    // ── Master switch ──────────────────────────────────────────────────
    public boolean masterEnabled = false;
    // Global master volume; clamped to 0.0..2.0 on load.
    public float masterVolume = 1.0f;

    // ── Kill Sound ─────────────────────────────────────────────────────
    public boolean killEnabled = true;
    /**
     * Sound ids are kept as plain strings; load replaces a null or blank id with the default given
     * here, and the same holds for each event below.
     */
    public String  killSound   = "entity.player.death";
    public float   killVolume  = 1.0f;

    // ── Death Sound ────────────────────────────────────────────────────
    public boolean deathEnabled = true;
    public String  deathSound   = "entity.player.hurt";
    public float   deathVolume  = 1.0f;

    // ── Chat Sound ─────────────────────────────────────────────────────
    public boolean chatEnabled = true;
    public String  chatSound   = "entity.experience_orb.pickup";
    public float   chatVolume  = 1.0f;

    // ── Level Up Sound ─────────────────────────────────────────────────
    public boolean levelEnabled = false;
    public String  levelSound   = "ui.toast.challenge_complete";
    public float   levelVolume  = 1.0f;

    // ── Join Sound ─────────────────────────────────────────────────────
    public boolean joinEnabled = false;
    public String  joinSound   = "ui.toast.in";
    public float   joinVolume  = 1.0f;

    // ── Persistence ─────────────────────────────────────────────────────

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Directory creation errors are swallowed, so a missing directory only shows up later as a
     * non-existent file, and the legacy import is then skipped.
     */
    private static Path getConfigPath() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("iqsz-sounds.json");
    }

    /**
     * Shape of the legacy JSON file. Its initializers mirror the outer defaults, so a key absent
     * from the file keeps its default when Gson builds the object through the no-argument
     * constructor.
     */
    @Environment(EnvType.CLIENT)
    private static class SaveData {
        public boolean masterEnabled   = false;
        public float masterVolume      = 1.0f;
        public boolean killEnabled     = true;
        public String killSound        = "entity.player.death";
        public float killVolume        = 1.0f;
        public boolean deathEnabled    = true;
        public String deathSound       = "entity.player.hurt";
        public float deathVolume       = 1.0f;
        public boolean chatEnabled     = true;
        public String chatSound        = "entity.experience_orb.pickup";
        public float chatVolume        = 1.0f;
        public boolean levelEnabled    = false;
        public String levelSound       = "ui.toast.challenge_complete";
        public float levelVolume       = 1.0f;
        public boolean joinEnabled     = false;
        public String joinSound        = "ui.toast.in";
        public float joinVolume        = 1.0f;
    }

    // Persisted via ConfigManager in the "sounds" section.
    public void save() {
        // Writes all seventeen fields under the same key names load reads, then calls cm.save()
        // once after every key is set.
        ConfigManager cm = ConfigManager.getInstance();
        final String S = "sounds";
        cm.set(S, "masterEnabled", masterEnabled);
        cm.set(S, "masterVolume", masterVolume);
        cm.set(S, "killEnabled",  killEnabled);
        cm.set(S, "killSound",    killSound);
        cm.set(S, "killVolume",   killVolume);
        cm.set(S, "deathEnabled", deathEnabled);
        cm.set(S, "deathSound",   deathSound);
        cm.set(S, "deathVolume",  deathVolume);
        cm.set(S, "chatEnabled",  chatEnabled);
        cm.set(S, "chatSound",    chatSound);
        cm.set(S, "chatVolume",   chatVolume);
        cm.set(S, "levelEnabled", levelEnabled);
        cm.set(S, "levelSound",   levelSound);
        cm.set(S, "levelVolume",  levelVolume);
        cm.set(S, "joinEnabled",  joinEnabled);
        cm.set(S, "joinSound",    joinSound);
        cm.set(S, "joinVolume",   joinVolume);
        cm.save();
    }

    public void load() {
        ConfigManager cm = ConfigManager.getInstance();
        // A missing section means nothing has been stored through ConfigManager yet, so values
        // come from the legacy file instead; if that file is absent, every field keeps its
        // default.
        if (!cm.hasSection("sounds")) {
            loadFromLegacyJson();
            return;
        }
        final String S = "sounds";
        masterEnabled = cm.getBoolean(S, "masterEnabled", false);
        // Example: a stored 3.5 becomes 2.0, a stored -0.5 becomes 0.0, and a missing key yields
        // the fallback 1.0.
        masterVolume  = clamp(cm.getFloat(S, "masterVolume", 1.0f), 0f, 2f);
        killEnabled   = cm.getBoolean(S, "killEnabled",   true);
        // Passing null as the fallback lets defStr treat a missing key like a blank one, so both
        // end up as the default id.
        killSound     = defStr(cm.get(S, "killSound",   null), "entity.player.death");
        killVolume    = clamp(cm.getFloat(S, "killVolume", 1.0f), 0f, 2f);
        deathEnabled  = cm.getBoolean(S, "deathEnabled",  true);
        deathSound    = defStr(cm.get(S, "deathSound",  null), "entity.player.hurt");
        deathVolume   = clamp(cm.getFloat(S, "deathVolume", 1.0f), 0f, 2f);
        chatEnabled   = cm.getBoolean(S, "chatEnabled",   true);
        chatSound     = defStr(cm.get(S, "chatSound",   null), "entity.experience_orb.pickup");
        chatVolume    = clamp(cm.getFloat(S, "chatVolume", 1.0f), 0f, 2f);
        levelEnabled  = cm.getBoolean(S, "levelEnabled", false);
        levelSound    = defStr(cm.get(S, "levelSound", null), "ui.toast.challenge_complete");
        levelVolume   = clamp(cm.getFloat(S, "levelVolume", 1.0f), 0f, 2f);
        joinEnabled   = cm.getBoolean(S, "joinEnabled", false);
        joinSound     = defStr(cm.get(S, "joinSound", null), "ui.toast.in");
        joinVolume    = clamp(cm.getFloat(S, "joinVolume", 1.0f), 0f, 2f);
    }

    /** One-time migration of the legacy iqsz-sounds.json into the ConfigManager. */
    private void loadFromLegacyJson() {
        Path path = getConfigPath();
        if (!Files.exists(path)) return;
        try {
            // Gson returns null for empty input, which is handled next. A read error or malformed
            // JSON throws into the catch before any field is assigned, leaving all fields
            // unchanged.
            SaveData d = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), SaveData.class);
            if (d == null) return;
            masterEnabled = d.masterEnabled;
            masterVolume  = clamp(d.masterVolume, 0f, 2f);
            killEnabled   = d.killEnabled;
            killSound     = defStr(d.killSound, "entity.player.death");
            killVolume    = clamp(d.killVolume, 0f, 2f);
            deathEnabled  = d.deathEnabled;
            deathSound    = defStr(d.deathSound, "entity.player.hurt");
            deathVolume   = clamp(d.deathVolume, 0f, 2f);
            chatEnabled   = d.chatEnabled;
            chatSound     = defStr(d.chatSound, "entity.experience_orb.pickup");
            chatVolume    = clamp(d.chatVolume, 0f, 2f);
            levelEnabled  = d.levelEnabled;
            levelSound    = defStr(d.levelSound, "ui.toast.challenge_complete");
            levelVolume   = clamp(d.levelVolume, 0f, 2f);
            joinEnabled   = d.joinEnabled;
            joinSound     = defStr(d.joinSound, "ui.toast.in");
            joinVolume    = clamp(d.joinVolume, 0f, 2f);
            // Writing the imported values creates the "sounds" section, so the next load reads
            // from ConfigManager and this import is not reached again.
            save();
        } catch (Exception e) {
            System.err.println("[CustomSoundsSettings] load failed: " + e.getMessage());
        }
    }

    private static float clamp(float v, float lo, float hi) { return Math.max(lo, Math.min(hi, v)); }
    /**
     * Whitespace-only strings count as blank, so "  " becomes the default, while any other text is
     * kept exactly as given, without trimming.
     */
    private static String defStr(String v, String def) { return (v == null || v.isBlank()) ? def : v; }
}
