/*
 * Keeps the client's friend list together with an enabled flag, a scroll keybind flag and an ARGB
 * highlight color, in one lazily loaded shared instance. Names are compared case-insensitively and
 * trimmed on add. A successful add or remove saves at once and then runs an optional change
 * callback, while the flag and color setters only change memory until save() is called.
 * Persistence goes through the "friends" ConfigManager section, storing a count plus one
 * friend_<i> key per name, with an import from a legacy JSON file when that section is absent.
 */
package com.lorrotro.iqszclient.feature;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class FriendsSettings {

    private static FriendsSettings INSTANCE;

    public static FriendsSettings getInstance() {
        if (INSTANCE == null) { INSTANCE = new FriendsSettings(); INSTANCE.load(); }
        return INSTANCE;
    }

    private FriendsSettings() {}

    private boolean enabled               = false;
    private boolean scrollKeybindEnabled  = false;
    private List<String> friends          = new ArrayList<>();
    private int friendColor               = 0xFFFFAA00; // gold

    /** Callback fired whenever the friends list changes. */
    private Runnable onListChanged = null;
    /**
     * Only one callback is held; setting a new one replaces the previous one, and passing null
     * turns notification off.
     */
    public void setOnListChanged(Runnable cb) { this.onListChanged = cb; }
    private void fireListChanged() { if (onListChanged != null) onListChanged.run(); }

    // ── Getters / Setters ───────────────────────────────────────────────

    public boolean isEnabled()              { return enabled; }
    public void setEnabled(boolean v)       { this.enabled = v; }

    public boolean isScrollKeybindEnabled()          { return scrollKeybindEnabled; }
    public void setScrollKeybindEnabled(boolean v)   { this.scrollKeybindEnabled = v; }

    /**
     * Returns the internal list itself, so changes made through it bypass save() and the change
     * callback.
     */
    public List<String> getFriends()        { return friends; }

    /** Case-insensitive check */
    public boolean isFriend(String name) {
        // Linear scan over the list, and a null name matches nothing. Example: with "Steve"
        // stored, isFriend("steve") returns true.
        if (name == null) return false;
        for (String f : friends) {
            if (f.equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** Adds friend if not already present. Returns true if added. */
    public boolean addFriend(String name) {
        if (name == null) return false;
        // Trimming comes before the duplicate check, so " Steve " is handled as "Steve" and
        // rejected if any case variant is already stored.
        name = name.trim();
        if (name.isEmpty()) return false;
        if (isFriend(name)) return false;
        // Save runs before the callback, so a listener sees a list that has already been
        // persisted.
        friends.add(name);
        save();
        fireListChanged();
        return true;
    }

    /** Removes friend by name. Returns true if removed. */
    public boolean removeFriend(String name) {
        if (name == null) return false;
        String trimmed = name.trim();
        // removeIf drops every case-insensitive match, not only the first one.
        boolean removed = friends.removeIf(f -> f.equalsIgnoreCase(trimmed));
        if (removed) { save(); fireListChanged(); }
        return removed;
    }

    public int getFriendColor()             { return friendColor; }
    public void setFriendColor(int argb)    { this.friendColor = argb; }

    // ── Persistence ─────────────────────────────────────────────────────

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static Path getConfigPath() {
        Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("iqsz-friends.json");
    }

    /**
     * Legacy JSON shape without initializers, so missing keys arrive as false, null or 0;
     * loadFromLegacyJson maps the null list and the zero color to defaults.
     */
    @Environment(EnvType.CLIENT)
    private static class SaveData {
        public boolean enabled;
        public boolean scrollKeybindEnabled;
        public List<String> friends;
        public int friendColor;
    }

    // Persisted via ConfigManager: each friend is written under friend_<i>
    // plus a count for enumeration. Legacy iqsz-friends.json is imported
    // once when no "friends" section exists.
    public void save() {
        ConfigManager cm = ConfigManager.getInstance();
        final String S = "friends";
        cm.set(S, "enabled",              enabled);
        cm.set(S, "scrollKeybindEnabled", scrollKeybindEnabled);
        cm.set(S, "friendColor",          friendColor);
        // load reads only indexes below count, so any friend_<i> keys beyond it are ignored.
        cm.set(S, "count",                friends.size());
        for (int i = 0; i < friends.size(); i++) {
            cm.set(S, "friend_" + i, friends.get(i));
        }
        cm.save();
    }

    public void load() {
        ConfigManager cm = ConfigManager.getInstance();
        if (!cm.hasSection("friends")) {
            loadFromLegacyJson();
            return;
        }
        final String S = "friends";
        enabled              = cm.getBoolean(S, "enabled", false);
        scrollKeybindEnabled = cm.getBoolean(S, "scrollKeybindEnabled", false);
        friendColor          = cm.getInt(S, "friendColor", 0xFFFFAA00);
        int count = cm.getInt(S, "count", 0);
        // Clearing first keeps a reload from duplicating names. Missing or blank entries are
        // skipped and the rest are trimmed, so the list can end up shorter than count.
        friends.clear();
        for (int i = 0; i < count; i++) {
            String name = cm.get(S, "friend_" + i, null);
            if (name != null && !name.isBlank()) friends.add(name.trim());
        }
    }

    /** One-time migration of the legacy iqsz-friends.json into the ConfigManager. */
    private void loadFromLegacyJson() {
        Path path = getConfigPath();
        if (!Files.exists(path)) return;
        try {
            SaveData d = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), SaveData.class);
            if (d == null) return;
            enabled              = d.enabled;
            scrollKeybindEnabled = d.scrollKeybindEnabled;
            // Copies the parsed list into a fresh ArrayList; a missing list becomes empty.
            friends              = d.friends != null ? new ArrayList<>(d.friends) : new ArrayList<>();
            // A stored 0, which is also what a missing key gives, is treated as unset and replaced
            // by the gold default.
            friendColor          = d.friendColor != 0 ? d.friendColor : 0xFFFFAA00;
            save();   // imports into ConfigManager
        } catch (Exception e) {
            System.err.println("[FriendsSettings] load failed: " + e.getMessage());
        }
    }
}
