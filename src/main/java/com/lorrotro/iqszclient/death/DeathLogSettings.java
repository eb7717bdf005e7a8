package com.lorrotro.iqszclient.death;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists Death Log visual settings separately from the main FeatureSettings.
 */
@Environment(EnvType.CLIENT)
public final class DeathLogSettings {

    // Must be initialised before INSTANCE, whose constructor loads the config.
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * INSTANCE is created during class init, so any static field its constructor reads must be
     * declared above it.
     */
    private static final DeathLogSettings INSTANCE = new DeathLogSettings();

    public static DeathLogSettings getInstance() { return INSTANCE; }

    private DeathLogSettings() { load(); }

    // --- User-editable fields ------------------------------------------------
    /** Whether the death log is enabled. */
    public boolean enabled        = true;

    /** Background fill colour for the death log box (ARGB). */
    public int bgColor            = 0xCC111116;

    /** Border / accent colour for the death log box (ARGB). */
    public int outlineColor       = 0xFF6C63FF;

    /** Colour for timestamp text. */
    public int timestampColor     = 0xFF888888;

    /** Colour for player name text. */
    public int playerNameColor    = 0xFFDDDDFF;

    /** Colour for message text. */
    public int messageColor       = 0xFFCCCCCC;

    /** Colour for death cause text. */
    public int deathCauseColor    = 0xFFFF5555;

    /** Overall scale (1.0 = default). */
    public float scale            = 1.0f;

    // --- Saving / loading ----------------------------------------------------

    @Environment(EnvType.CLIENT)
    private static class SaveData {
        boolean enabled;
        /**
         * Gson fills missing fields with 0, which load() reads as "keep the default".
         */
        int bgColor, outlineColor, timestampColor, playerNameColor, messageColor, deathCauseColor;
        float scale;
    }

    public void save() {
        SaveData d = new SaveData();
        d.enabled          = enabled;
        d.bgColor          = bgColor;
        d.outlineColor     = outlineColor;
        d.timestampColor   = timestampColor;
        d.playerNameColor  = playerNameColor;
        d.messageColor     = messageColor;
        d.deathCauseColor  = deathCauseColor;
        d.scale            = scale;
        try {
            Files.writeString(configPath(), GSON.toJson(d), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[DeathLogSettings] save failed: " + e.getMessage());
        }
    }

    private void load() {
        Path p = configPath();
        // With no file, the field defaults are used and nothing is written until save().
        if (!Files.exists(p)) return;
        try {
            SaveData d = GSON.fromJson(Files.readString(p, StandardCharsets.UTF_8), SaveData.class);
            if (d == null) return;
            // enabled is copied even when the key is absent, in which case it becomes false.
            enabled         = d.enabled;
            // Zero means absent, so a fully transparent black colour can never be restored from
            // disk.
            if (d.bgColor         != 0) bgColor         = d.bgColor;
            if (d.outlineColor    != 0) outlineColor    = d.outlineColor;
            if (d.timestampColor  != 0) timestampColor  = d.timestampColor;
            if (d.playerNameColor != 0) playerNameColor = d.playerNameColor;
            if (d.messageColor    != 0) messageColor    = d.messageColor;
            if (d.deathCauseColor != 0) deathCauseColor = d.deathCauseColor;
            // A non-positive or missing scale keeps 1.0.
            if (d.scale           >  0) scale           = d.scale;
        } catch (Exception e) {
            System.err.println("[DeathLogSettings] load failed: " + e.getMessage());
        }
    }

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("iqsz-death-settings.json");
    }
}
