package com.lorrotro.iqszclient.death;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Death logger — records player deaths to disk:
 *   {@code .minecraft/config/iqsz-deaths.json}
 *
 * <p>Each entry contains:
 * <ul>
 *   <li>{@code timestamp}  — e.g. {@code "05.11.14:30"}</li>
 *   <li>{@code coords}     — {@code "X Y Z"}</li>
 *   <li>{@code playerName} — player's username</li>
 *   <li>{@code cause}      — death message, e.g. {@code "Steve was slain by Zombie"}</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class DeathLogger {

    // ── Entry ─────────────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public record DeathEntry(String timestamp, String coords, String playerName, String cause) {}

    // ── Singleton ─────────────────────────────────────────────────────────────

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(DeathEntry.class, (JsonDeserializer<DeathEntry>) (json, type, ctx) -> {
                // A hand-written deserializer gives every missing key a fallback, so entries are
                // never built with null strings.
                JsonObject o = json.getAsJsonObject();
                String ts     = o.has("timestamp")  ? o.get("timestamp").getAsString()  : "";
                String coords = o.has("coords")     ? o.get("coords").getAsString()     : "? ? ?";
                String name   = o.has("playerName") ? o.get("playerName").getAsString() : "";
                String cause  = o.has("cause")      ? o.get("cause").getAsString()      : "";
                return new DeathEntry(ts, coords, name, cause);
            })
            .create();
    /**
     * Month.day.hour:minute has no year, so entries from different years can look alike and sort
     * ambiguously as text.
     */
    private static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("MM.dd.HH:mm");

    /**
     * Declared after GSON and FMT because the constructor calls load(), which uses GSON.
     */
    private static final DeathLogger INSTANCE = new DeathLogger();

    public static DeathLogger getInstance() { return INSTANCE; }

    // ── State ─────────────────────────────────────────────────────────────────

    private final List<DeathEntry> entries = new ArrayList<>();
    /** System time (ms) of the last recorded death — used for deduplication. */
    private long lastRecordedMs = 0;

    private DeathLogger() { load(); }

    // ── Recording ─────────────────────────────────────────────────────────────

    /**
     * Record a death. {@code cause} is the raw death message including player
     * name, e.g. {@code "Steve was slain by Zombie"}.
     */
    public synchronized void record(String playerName, String coords, String cause) {
        if (!DeathLogSettings.getInstance().enabled) return;
        String ts = LocalDateTime.now().format(FMT);
        // Strip any " (multiplayer)" suffix
        String cleanCause = cause.replace(" (multiplayer)", "").trim();
        entries.add(new DeathEntry(ts, coords, playerName, cleanCause));
        lastRecordedMs = System.currentTimeMillis();
        // The whole list is rewritten on every death, so file size and write cost grow with
        // history.
        save();
    }

    /** Record only if no death was recorded in the last 3 seconds (deduplication). */
    public synchronized void recordIfNotRecent(String playerName, String coords, String cause) {
        long now = System.currentTimeMillis();
        // This is measured from the last recording, not the last attempt, so a steady stream of
        // duplicates is accepted again every 3 seconds.
        if (now - lastRecordedMs < 3000) return; // too close to a previous entry
        record(playerName, coords, cause);
    }

    /** Update the cause of the most recent entry only if that entry has no known cause. */
    public synchronized void updateLastCause(String newCause) {
        if (entries.isEmpty()) return;
        int last = entries.size() - 1;
        DeathEntry e = entries.get(last);
        // Only the exact literal "Unknown" is replaced; empty causes loaded from older files stay
        // as they are.
        if ("Unknown".equals(e.cause())) {
            String clean = newCause.replace(" (multiplayer)", "").trim();
            entries.set(last, new DeathEntry(e.timestamp(), e.coords(), e.playerName(), clean));
            save();
        }
    }

    /**
     * If a death was already recorded in the last 3 seconds, try to patch its
     * cause if it was previously unknown. Otherwise record a new entry.
     */
    public synchronized void recordOrPatch(String playerName, String coords, String cause) {
        long age = System.currentTimeMillis() - lastRecordedMs;
        // Within 3 seconds nothing new is added; at most the last cause is patched.
        if (age >= 3000) {
            record(playerName, coords, cause);
        } else {
            updateLastCause(cause);
        }
    }

    public synchronized List<DeathEntry> getEntries() {
        // The list is a read-only view, not a copy; it changes with later records, and reading it
        // outside this lock is unsynchronized.
        return Collections.unmodifiableList(entries);
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    private Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("iqsz-deaths.json");
    }

    private void save() {
        try {
            Files.writeString(configPath(), GSON.toJson(entries), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[DeathLogger] save failed: " + e.getMessage());
        }
    }

    private void load() {
        Path p = configPath();
        if (!Files.exists(p)) return;
        try {
            String json = Files.readString(p, StandardCharsets.UTF_8);
            Type type = new TypeToken<List<DeathEntry>>() {}.getType();
            List<DeathEntry> loaded = GSON.fromJson(json, type);
            // Loaded entries are appended after any existing ones; a JSON "null" file leaves the
            // list empty.
            if (loaded != null) entries.addAll(loaded);
        } catch (Exception e) {
            System.err.println("[DeathLogger] load failed: " + e.getMessage());
        }
    }
}
