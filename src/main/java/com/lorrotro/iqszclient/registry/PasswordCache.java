package com.lorrotro.iqszclient.registry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Local persistence (single JSON file in the config directory) for password-screen preferences.
 *
 * Two independent 7-day cooldowns are tracked:
 *   • remember_expiry  — set when "Remember my device" is confirmed
 *   • no_remind_expiry — set when "Don't ask again" is confirmed
 *
 * Both expire automatically after 7 days.
 */
@Environment(EnvType.CLIENT)
public final class PasswordCache {

    private static final PasswordCache INSTANCE = new PasswordCache();
    public static PasswordCache getInstance() { return INSTANCE; }

    /**
     * 7 days = 604,800,000 ms.
     */
    private static final long SEVEN_DAYS_MS = TimeUnit.DAYS.toMillis(7);

    /**
     * Null until setConfigDir is called. Until then load and save do nothing, and settings live
     * only in memory.
     */
    private Path cacheFile;
    private String cachedUsername      = "";
    /**
     * Expiries are absolute epoch milliseconds. 0 is always in the past, so the default is
     * inactive.
     */
    private long   rememberDeviceExpiry = 0L;   // millis; 0 = not active
    private long   noRemindExpiry       = 0L;

    private PasswordCache() {}

    public void setConfigDir(Path dir) {
        this.cacheFile = dir.resolve("password_device_cache.json");
        load();
    }

    // ── Queries ────────────────────────────────────────────────────────────

    /** True when "remember device" is still within the 7-day window. */
    public boolean isDeviceRemembered(String username) {
        // Only the most recently set username is kept, and both flags are checked against it.
        return username.equals(cachedUsername) && System.currentTimeMillis() < rememberDeviceExpiry;
    }

    /** True when "don't ask again" is still within the 7-day window. */
    public boolean isNoRemind(String username) {
        return username.equals(cachedUsername) && System.currentTimeMillis() < noRemindExpiry;
    }

    // ── Mutations ──────────────────────────────────────────────────────────

    /** Marks the device as remembered for 7 days starting now. */
    public void setDeviceRemembered(String username) {
        this.cachedUsername        = username;
        this.rememberDeviceExpiry  = System.currentTimeMillis() + SEVEN_DAYS_MS;
        save();
    }

    /** Marks "don't ask again" as active for 7 days starting now. */
    public void setNoRemind(String username) {
        this.cachedUsername   = username;
        this.noRemindExpiry   = System.currentTimeMillis() + SEVEN_DAYS_MS;
        save();
    }

    // ── Persistence ────────────────────────────────────────────────────────

    private void load() {
        if (cacheFile == null || !Files.exists(cacheFile)) return;
        try {
            String json = Files.readString(cacheFile);
            String u = extractString(json, "username");
            // A missing or empty username keeps the current value, because extractString returns
            // null for "".
            if (u != null) this.cachedUsername = u;
            // A missing or unparsable key reads as 0, which means inactive.
            this.rememberDeviceExpiry = extractLong(json, "remember_expiry");
            this.noRemindExpiry       = extractLong(json, "no_remind_expiry");
        } catch (Exception e) {
            System.err.println("[PasswordCache] Load error: " + e.getMessage());
        }
    }

    private void save() {
        if (cacheFile == null) return;
        try {
            // Creates the config directory if needed, so the first save works on a fresh install.
            Files.createDirectories(cacheFile.getParent());
            String json = String.format(
                    "{\"username\":\"%s\"," +
                    "\"remember_expiry\":%d," +
                    "\"no_remind_expiry\":%d}",
                    GistClient.escapeJson(cachedUsername),
                    rememberDeviceExpiry,
                    noRemindExpiry);
            Files.writeString(cacheFile, json);
        } catch (Exception e) {
            System.err.println("[PasswordCache] Save error: " + e.getMessage());
        }
    }

    // ── Minimal JSON helpers (no external deps) ────────────────────────────

    private static String extractString(String json, String key) {
        String pat = "\"" + key + "\":\"";
        int i = json.indexOf(pat);
        if (i < 0) return null;
        i += pat.length();
        // Takes the text up to the next quote and does not decode escape sequences.
        int end = json.indexOf('"', i);
        return end > i ? json.substring(i, end) : null;
    }

    private static long extractLong(String json, String key) {
        String pat = "\"" + key + "\":";
        int i = json.indexOf(pat);
        if (i < 0) return 0L;
        i += pat.length();
        int end = i;
        while (end < json.length() && (Character.isDigit(json.charAt(end)) || json.charAt(end) == '-')) end++;
        try { return Long.parseLong(json.substring(i, end)); } catch (NumberFormatException e) { return 0L; }
    }
}
