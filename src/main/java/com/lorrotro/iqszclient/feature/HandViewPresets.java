/*
 * Stores named snapshots of the hand view position and rotation values for the main and off hand,
 * captured from and written back to FeatureSettings. savePreset copies the current FeatureSettings
 * values into a Preset, replacing any preset whose name matches case-insensitively. applyByIndex
 * copies a preset back and saves FeatureSettings. Each change to the list is saved at once to the
 * "handpresets" ConfigManager section as a count plus p<i>_<field> keys; load rebuilds the list
 * from them, or imports a legacy JSON file when the section is missing. List order defines the
 * indexes used by apply and remove.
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
public final class HandViewPresets {

    private static HandViewPresets INSTANCE;

    public static HandViewPresets getInstance() {
        if (INSTANCE == null) { INSTANCE = new HandViewPresets(); INSTANCE.load(); }
        return INSTANCE;
    }

    private HandViewPresets() {}

    /**
     * Field holder mirroring the fourteen hand view values of FeatureSettings plus a name; load
     * and Gson fill its public fields directly.
     */
    @Environment(EnvType.CLIENT)
    public static final class Preset {
        public String name;
        public boolean mainEnabled, offEnabled;
        public float x, y, z, rotX, rotY, rotZ;
        public float offX, offY, offZ, offRotX, offRotY, offRotZ;

        /**
         * No-argument constructor used by load and by Gson when reading legacy presets; its flags
         * start false and its coordinates 0.
         */
        public Preset() {}
        public Preset(String name, FeatureSettings fs) {
            this.name = name;
            this.mainEnabled = fs.handViewMainEnabled;
            this.offEnabled  = fs.handViewOffEnabled;
            this.x = fs.handViewX; this.y = fs.handViewY; this.z = fs.handViewZ;
            this.rotX = fs.handViewRotX; this.rotY = fs.handViewRotY; this.rotZ = fs.handViewRotZ;
            this.offX = fs.handOffViewX; this.offY = fs.handOffViewY; this.offZ = fs.handOffViewZ;
            this.offRotX = fs.handOffViewRotX; this.offRotY = fs.handOffViewRotY; this.offRotZ = fs.handOffViewRotZ;
        }

        /**
         * Inverse of the capturing constructor. It only sets fields and does not save;
         * applyByIndex saves afterwards.
         */
        public void applyTo(FeatureSettings fs) {
            fs.handViewMainEnabled = this.mainEnabled;
            fs.handViewOffEnabled  = this.offEnabled;
            fs.handViewX = x; fs.handViewY = y; fs.handViewZ = z;
            fs.handViewRotX = rotX; fs.handViewRotY = rotY; fs.handViewRotZ = rotZ;
            fs.handOffViewX = offX; fs.handOffViewY = offY; fs.handOffViewZ = offZ;
            fs.handOffViewRotX = offRotX; fs.handOffViewRotY = offRotY; fs.handOffViewRotZ = offRotZ;
        }
    }

    private final List<Preset> presets = new ArrayList<>();

    /**
     * Returns the internal list, so edits made through it are not persisted until save() runs.
     */
    public List<Preset> getPresets() { return presets; }
    public boolean isEmpty()         { return presets.isEmpty(); }
    public int size()                { return presets.size(); }

    /**
     * Names come out in list order, so index i here is the same index applyByIndex and
     * removeByIndex expect.
     */
    public List<String> getNames() {
        List<String> names = new ArrayList<>(presets.size());
        for (Preset p : presets) names.add(p.name);
        return names;
    }

    public void savePreset(String name, FeatureSettings fs) {
        // Null, empty or blank names are ignored, and nothing is saved.
        if (name == null || name.isBlank()) return;
        name = name.trim();
        // Overwrite existing with same name (case-insensitive)
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).name.equalsIgnoreCase(name)) {
                // The stored name is kept, so saving "sword" over an existing "Sword" replaces the
                // values but keeps the name "Sword" and the preset's position.
                presets.set(i, new Preset(presets.get(i).name, fs));
                save();
                return;
            }
        }
        presets.add(new Preset(name, fs));
        save();
    }

    public boolean applyByIndex(int idx, FeatureSettings fs) {
        // Out-of-range indexes, including any index on an empty list, return false and leave the
        // settings untouched.
        if (idx < 0 || idx >= presets.size()) return false;
        presets.get(idx).applyTo(fs);
        // Persists the applied values through FeatureSettings; the preset list itself is unchanged
        // and not saved.
        fs.save();
        return true;
    }

    public void removeByIndex(int idx) {
        if (idx < 0 || idx >= presets.size()) return;
        // Later presets shift down by one index, so indexes taken from getNames before the removal
        // no longer line up.
        presets.remove(idx);
        save();
    }

    // ── Persistence ──────────────────────────────────────────────────────

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static java.nio.file.Path configPath() {
        java.nio.file.Path dir = FabricLoader.getInstance().getGameDir().resolve("krave_configs");
        try { Files.createDirectories(dir); } catch (Exception ignored) {}
        return dir.resolve("iqsz-handpresets.json");
    }

    @Environment(EnvType.CLIENT)
    private static class SaveData {
        public List<Preset> presets;
    }

    // Each preset is written to ConfigManager as p<i>_<field> keys. Legacy
    // iqsz-handpresets.json is imported via loadFromLegacyJson() when no
    // "handpresets" section exists.
    public void save() {
        ConfigManager cm = ConfigManager.getInstance();
        final String S = "handpresets";
        // load reads only p<i>_ keys below count, so keys from a longer earlier list are ignored.
        cm.set(S, "count", presets.size());
        for (int i = 0; i < presets.size(); i++) {
            Preset p = presets.get(i);
            // Example: the third preset uses prefix p2_, giving keys such as p2_name and
            // p2_offRotZ.
            String px = "p" + i + "_";
            cm.set(S, px + "name",        p.name);
            cm.set(S, px + "mainEnabled", p.mainEnabled);
            cm.set(S, px + "offEnabled",  p.offEnabled);
            cm.set(S, px + "x",    p.x);
            cm.set(S, px + "y",    p.y);
            cm.set(S, px + "z",    p.z);
            cm.set(S, px + "rotX", p.rotX);
            cm.set(S, px + "rotY", p.rotY);
            cm.set(S, px + "rotZ", p.rotZ);
            cm.set(S, px + "offX",    p.offX);
            cm.set(S, px + "offY",    p.offY);
            cm.set(S, px + "offZ",    p.offZ);
            cm.set(S, px + "offRotX", p.offRotX);
            cm.set(S, px + "offRotY", p.offRotY);
            cm.set(S, px + "offRotZ", p.offRotZ);
        }
        cm.save();
    }

    public void load() {
        ConfigManager cm = ConfigManager.getInstance();
        if (!cm.hasSection("handpresets")) {
            loadFromLegacyJson();
            return;
        }
        final String S = "handpresets";
        presets.clear();
        int count = cm.getInt(S, "count", 0);
        for (int i = 0; i < count; i++) {
            String px = "p" + i + "_";
            String name = cm.get(S, px + "name", null);
            // A preset without a usable name is skipped, so the following presets move up and the
            // rebuilt list can be shorter than count.
            if (name == null || name.isBlank()) continue;
            Preset p = new Preset();
            p.name        = name.trim();
            // Missing flags default to true here, unlike the false left by the Preset no-argument
            // constructor; missing coordinates default to 0.
            p.mainEnabled = cm.getBoolean(S, px + "mainEnabled", true);
            p.offEnabled  = cm.getBoolean(S, px + "offEnabled",  true);
            p.x     = cm.getFloat(S, px + "x",    0f);
            p.y     = cm.getFloat(S, px + "y",    0f);
            p.z     = cm.getFloat(S, px + "z",    0f);
            p.rotX  = cm.getFloat(S, px + "rotX", 0f);
            p.rotY  = cm.getFloat(S, px + "rotY", 0f);
            p.rotZ  = cm.getFloat(S, px + "rotZ", 0f);
            p.offX    = cm.getFloat(S, px + "offX",    0f);
            p.offY    = cm.getFloat(S, px + "offY",    0f);
            p.offZ    = cm.getFloat(S, px + "offZ",    0f);
            p.offRotX = cm.getFloat(S, px + "offRotX", 0f);
            p.offRotY = cm.getFloat(S, px + "offRotY", 0f);
            p.offRotZ = cm.getFloat(S, px + "offRotZ", 0f);
            presets.add(p);
        }
    }

    private void loadFromLegacyJson() {
        java.nio.file.Path p = configPath();
        if (!Files.exists(p)) return;
        try {
            SaveData d = GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8), SaveData.class);
            if (d == null) return;
            presets.clear();
            // Presets are added exactly as parsed, and a missing list leaves none. save() then
            // writes the section, so later loads read ConfigManager instead of this file.
            if (d.presets != null) presets.addAll(d.presets);
            save();
        } catch (Exception e) {
            System.err.println("[HandViewPresets] load failed: " + e.getMessage());
        }
    }
}
