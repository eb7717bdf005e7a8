package com.lorrotro.iqszclient.gui.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorrotro.iqszclient.feature.ConfigManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent settings for all animations.
 *
 * <p>When a {@link ConfigManager} config is present AND the local profile is premium,
 * {@link #load()} reads from the config store; otherwise it falls back to the local
 * {@code iqsz-animation.json}. {@link #save()} writes both. Nothing is deleted on either path.
 */
@Environment(EnvType.CLIENT)
public final class AnimationSettings {

    /**
     * Created lazily by getInstance() rather than at class load, so the first call pays for
     * load(), including any config or file read.
     */
    private static AnimationSettings INSTANCE;

    /* ---- accessor ---------------------------------------------------- */

    public static AnimationSettings getInstance() {
        // Unsynchronised check; two threads calling this at once could each build and load their
        // own instance.
        if (INSTANCE == null) {
            INSTANCE = new AnimationSettings();
            INSTANCE.load();
        }
        return INSTANCE;
    }

    private AnimationSettings() {}

    /* ---- Discord RPC ------------------------------------------------- */

    /** Whether the Discord Rich Presence indicator is active. */
    public boolean discordRpcEnabled = true;

    /* ---- Animated background ----------------------------------------- */

    /** Whether the full-screen animated background effect is active. */
    public boolean animatedBgEnabled = false;

    /** Which background effect type is selected (0..17). */
    public int animatedBgType = 0;

    /** ARGB colour tint applied to the background effect rendering. */
    public int animatedBgColor = 0xFFAAAAAA;
    /**
     * Number of background elements; kept positive, since both load paths replace a zero or
     * negative value with 30.
     */
    public int animBgElementCount = 30;

    /* ---- Mouse trail ------------------------------------------------- */

    /** Whether the cursor-trail particle effect is active. */
    public boolean trailEnabled = false;

    /** Trail effect visual style (0..18). */
    public int trailStyle = 0;

    /** ARGB colour of trail particles. */
    public int trailColor = 0xFFFFFFFF;

    /* ---- GUI title animation ---------------------------------------- */

    /** Whether the GUI title animation is active. */
    public boolean guiTitleAnimEnabled = false;

    /** Speed multiplier for the GUI title animation. */
    public float guiTitleAnimSpeed = 1.0f;

    /* ---- Shimmer ----------------------------------------------------- */

    /** Whether the shimmer effect is active. */
    public boolean shimmerEnabled = true;

    /** First shimmer colour (full ARGB int, e.g. 0x60FFFFFF = semi-transparent white). */
    public int shimmerColor1 = 0x60FFFFFF;

    /** Second shimmer colour (full ARGB int). */
    public int shimmerColor2 = 0x00FFFFFF;

    /** Speed multiplier for the shimmer waveform. */
    public float shimmerSpeed = 1.0f;

    /* ---- Persistence: ConfigManager section key & local file path --- */

    private static final String CM_SECTION = "animation";

    @Environment(EnvType.CLIENT)
    private static class SaveData {
        /**
         * Gson leaves a field at its initialiser when its key is missing from the JSON, so these
         * initialisers are the defaults for older or partial files. Fields without one fall back
         * to false or 0.
         */
        public boolean discordRpcEnabled = true;
        public boolean animatedBgEnabled;
        public int     animatedBgType;
        public int     animatedBgColor;
        public int     animBgElementCount = 30;
        public boolean trailEnabled;
        public int     trailStyle;
        public int     trailColor;
        public boolean guiTitleAnimEnabled;
        public float   guiTitleAnimSpeed = 1.0f;
        /**
         * No initialiser here, so a file lacking this key loads shimmer as off even though the
         * live default is on.
         */
        public boolean shimmerEnabled;
        /**
         * A missing key reads as 0, which load() then replaces with the semi-transparent white
         * default.
         */
        public int     shimmerColor1;
        public int     shimmerColor2;
        public float   shimmerSpeed = 1.0f;
    }

    private static final Gson GSON =
            new GsonBuilder().setPrettyPrinting().create();

    private static Path getConfigPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("iqsz-animation.json");
    }

    /* ------------------------------------------------------------------ */
    /* Persistence                                                          */
    /* ------------------------------------------------------------------ */

    /**
     * Mirrors the current field values into the {@link ConfigManager}
     * "animation" section.
     */
    public void saveToConfigManager() {
        ConfigManager cm = ConfigManager.getInstance();
        cm.set(CM_SECTION, "discordRpcEnabled",    discordRpcEnabled);
        cm.set(CM_SECTION, "animatedBgEnabled",    animatedBgEnabled);
        cm.set(CM_SECTION, "animatedBgType",       animatedBgType);
        cm.set(CM_SECTION, "animatedBgColor",      animatedBgColor);
        cm.set(CM_SECTION, "animBgElementCount",   animBgElementCount);
        cm.set(CM_SECTION, "trailEnabled",         trailEnabled);
        cm.set(CM_SECTION, "trailStyle",           trailStyle);
        cm.set(CM_SECTION, "trailColor",           trailColor);
        cm.set(CM_SECTION, "guiTitleAnimEnabled",  guiTitleAnimEnabled);
        cm.set(CM_SECTION, "guiTitleAnimSpeed",    guiTitleAnimSpeed);
        cm.set(CM_SECTION, "shimmerEnabled",       shimmerEnabled);
        cm.set(CM_SECTION, "shimmerColor1",        shimmerColor1);
        cm.set(CM_SECTION, "shimmerColor2",        shimmerColor2);
        cm.set(CM_SECTION, "shimmerSpeed",         shimmerSpeed);
    }

    /**
     * Read from the {@link ConfigManager} "animation" section.
     * Does nothing if the section is missing; missing keys get their defaults.
     */
    public void loadFromConfigManager() {
        ConfigManager cm = ConfigManager.getInstance();
        // With no section, every field keeps its current value; nothing is reset to defaults.
        if (!cm.hasSection(CM_SECTION)) return;

        discordRpcEnabled   = cm.getBoolean(CM_SECTION, "discordRpcEnabled",   true);
        animatedBgEnabled   = cm.getBoolean(CM_SECTION, "animatedBgEnabled",   false);
        // Clamping keeps the type a valid selector; for example, a stored 25 becomes 17 and a
        // stored -3 becomes 0.
        animatedBgType      = clamp(cm.getInt(CM_SECTION, "animatedBgType",    0),  0, 17);
        animatedBgColor     = cm.getInt(CM_SECTION,     "animatedBgColor",     0xFFAAAAAA);
        animBgElementCount  = cm.getInt(CM_SECTION,     "animBgElementCount",  30);
        // A zero or negative count is treated as corrupt and replaced with the default rather than
        // clamped.
        if (animBgElementCount <= 0) {
            animBgElementCount = 30;
        }
        trailEnabled        = cm.getBoolean(CM_SECTION, "trailEnabled",        false);
        trailStyle          = clamp(cm.getInt(CM_SECTION,     "trailStyle",          0), 0, 18);
        trailColor          = cm.getInt(CM_SECTION,     "trailColor",          0xFFFFFFFF);
        guiTitleAnimEnabled = cm.getBoolean(CM_SECTION, "guiTitleAnimEnabled", false);
        guiTitleAnimSpeed   = cm.getFloat(CM_SECTION,   "guiTitleAnimSpeed",   1.0f);
        if (guiTitleAnimSpeed <= 0) {
            guiTitleAnimSpeed = 1.0f;
        }
        shimmerEnabled      = cm.getBoolean(CM_SECTION, "shimmerEnabled",      true);
        shimmerColor1       = cm.getInt(CM_SECTION,     "shimmerColor1",       0x60FFFFFF);
        // Zero is treated as "unset", so a fully transparent black first colour can never be
        // stored; it always comes back as the default.
        if (shimmerColor1 == 0) {
            shimmerColor1 = 0x60FFFFFF;
        }
        // Unlike the first colour, zero is accepted here, and the default itself has alpha 0.
        shimmerColor2       = cm.getInt(CM_SECTION,     "shimmerColor2",       0x00FFFFFF);
        shimmerSpeed        = cm.getFloat(CM_SECTION,   "shimmerSpeed",        1.0f);
        if (shimmerSpeed <= 0) {
            shimmerSpeed = 1.0f;
        }
    }

    /**
     * Restores all animation fields to their "fresh install" defaults without
     * saving. Premium-only features are forced back off for non-premium accounts.
     */
    public void resetToDefaults() {
        discordRpcEnabled   = true;
        animatedBgEnabled   = false;
        animatedBgType      = 0;
        animatedBgColor     = 0xFFAAAAAA;
        animBgElementCount  = 30;
        trailEnabled        = false;
        trailStyle          = 0;
        trailColor          = 0xFFFFFFFF;
        guiTitleAnimEnabled = false;
        guiTitleAnimSpeed   = 1.0f;
        shimmerEnabled      = true;
        shimmerColor1       = 0x60FFFFFF;
        shimmerColor2       = 0x00FFFFFF;
        shimmerSpeed        = 1.0f;
        // Runs after the defaults so the premium gate always wins; a non-premium reset leaves all
        // three effects off.
        if (!PlayerIdentity.isPremium(PlayerIdentity.currentUsername())) {
            shimmerEnabled    = false;
            trailEnabled      = false;
            animatedBgEnabled = false;
        }
    }

    /**
     * Writes the local JSON file and the {@link ConfigManager} "animation" section, so both
     * paths of {@link #load()} read the latest values.
     */
    public void save() {
        saveToConfigManager();
        ConfigManager.getInstance().save();
        SaveData d = new SaveData();
        d.discordRpcEnabled   = discordRpcEnabled;
        d.animatedBgEnabled   = animatedBgEnabled;
        d.animatedBgType      = animatedBgType;
        d.animatedBgColor     = animatedBgColor;
        d.animBgElementCount  = animBgElementCount;
        d.trailEnabled        = trailEnabled;
        d.trailStyle          = trailStyle;
        d.trailColor          = trailColor;
        d.guiTitleAnimEnabled = guiTitleAnimEnabled;
        d.guiTitleAnimSpeed   = guiTitleAnimSpeed;
        d.shimmerEnabled      = shimmerEnabled;
        d.shimmerColor1       = shimmerColor1;
        d.shimmerColor2       = shimmerColor2;
        d.shimmerSpeed        = shimmerSpeed;
        try {
            // Overwrites the whole file; on failure the old file may remain and the in-memory
            // values are kept.
            Files.writeString(getConfigPath(), GSON.toJson(d), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[AnimationSettings] Save failed: " + e.getMessage());
        }
    }

    /**
     * Premium-gated load:
     * <ul>
     *   <li><b>Premium with a config present:</b> read from {@link ConfigManager}.</li>
     *   <li><b>Otherwise:</b> read from the local JSON file; for non-premium accounts
     *       the premium-only effects are then forced off.</li>
     * </ul>
     */
    public void load() {
        ConfigManager cm = ConfigManager.getInstance();
        // Both a present config and a premium account are required to use the config store; either
        // missing falls through to the local file.
        if (cm.isConfigPresent()) {
            String username = PlayerIdentity.currentUsername();
            if (PlayerIdentity.isPremium(username)) {
                loadFromConfigManager();
                // Return early: the premium gate below is skipped because this path is only
                // reached for premium accounts.
                return;
            }
        }
        Path p = getConfigPath();
        if (Files.exists(p)) {
            try {
                String json = Files.readString(p, StandardCharsets.UTF_8);
                // Gson returns null for empty input, which the null check below treats as "no
                // saved data".
                SaveData d  = GSON.fromJson(json, SaveData.class);
                if (d != null) {
                    discordRpcEnabled   = d.discordRpcEnabled;
                    animatedBgEnabled   = d.animatedBgEnabled;
                    animatedBgType      = clamp(d.animatedBgType, 0, 17);
                    animatedBgColor     = d.animatedBgColor;
                    // The same sanitising rules as loadFromConfigManager, so both sources yield
                    // values in the same ranges.
                    animBgElementCount  = (d.animBgElementCount > 0) ? d.animBgElementCount : 30;
                    trailEnabled        = d.trailEnabled;
                    trailStyle          = clamp(d.trailStyle, 0, 18);
                    trailColor          = d.trailColor;
                    guiTitleAnimEnabled = d.guiTitleAnimEnabled;
                    guiTitleAnimSpeed   = (d.guiTitleAnimSpeed > 0) ? d.guiTitleAnimSpeed : 1.0f;
                    shimmerEnabled      = d.shimmerEnabled;
                    shimmerColor1       = (d.shimmerColor1 != 0) ? d.shimmerColor1 : 0x60FFFFFF;
                    shimmerColor2       = d.shimmerColor2;
                    shimmerSpeed        = (d.shimmerSpeed > 0) ? d.shimmerSpeed : 1.0f;
                }
            } catch (Exception e) {
                System.err.println("[AnimationSettings] Load failed: " + e.getMessage());
            }
        }

        // Applied whether the file was read, missing or failed, so non-premium accounts never
        // start with these effects on.
        if (!PlayerIdentity.isPremium(PlayerIdentity.currentUsername())) {
            shimmerEnabled    = false;
            trailEnabled      = false;
            animatedBgEnabled = false;
        }
    }

    /* ------------------------------------------------------------------ */
    /* Helpers                                                              */
    /* ------------------------------------------------------------------ */

    private static int clamp(int v, int lo, int hi) {
        // Assumes lo <= hi; the result is v limited to [lo, hi].
        return Math.max(lo, Math.min(hi, v));
    }
}
