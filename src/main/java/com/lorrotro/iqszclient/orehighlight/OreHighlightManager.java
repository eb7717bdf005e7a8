package com.lorrotro.iqszclient.orehighlight;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Singleton managing the set of ore block IDs to highlight and the periodic scan
 * that locates those blocks within a fixed radius around the player.
 *
 * <p>Scans run synchronously on the client tick, only every
 * {@value #SCAN_INTERVAL_TICKS} ticks unless the player has moved at least
 * {@value #RESCAN_DISTANCE} blocks or the selection changed.</p>
 */
@Environment(EnvType.CLIENT)
public final class OreHighlightManager {

    private static final OreHighlightManager INSTANCE = new OreHighlightManager();

    /** Radius (blocks) scanned around the player. */
    public static final int SCAN_RADIUS = 24;

    /**
     * Maximum number of highlighted positions kept in memory.
     */
    public static final int MAX_POSITIONS = 256;

    /**
     * Maximum ticks between full rescans, so even a stationary player
     * picks up nearby block changes.
     */
    private static final int SCAN_INTERVAL_TICKS = 20;

    /**
     * Alternatively, rescan if the player has moved this many blocks
     * from the position of the last scan.
     */
    private static final double RESCAN_DISTANCE = 4.0;

    public static OreHighlightManager getInstance() { return INSTANCE; }
    private OreHighlightManager() {}

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /** Registry IDs of ores to highlight, e.g. "minecraft:diamond_ore". */
    private final Set<String> selectedIds = new LinkedHashSet<>();

    /** Positions found in the last completed scan (world coordinates). */
    private final List<class_2338> cached = new ArrayList<>();

    /**
     * The counter starts at the interval and dirty starts true, so the first enabled tick always
     * scans.
     */
    private int ticksSinceScan    = SCAN_INTERVAL_TICKS; // force scan on first tick
    private class_243 lastScanPos = class_243.field_1353;
    private boolean dirty         = true;

    // -------------------------------------------------------------------------
    // Public API
    // -------------------------------------------------------------------------

    /**
     * Returns read-only view of the highlighted ore IDs.
     */
    public Set<String> getSelectedIds() {
        return Collections.unmodifiableSet(selectedIds);
    }

    /** Replaces the selected set entirely, marks cache dirty. */
    public void setSelectedIds(Set<String> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
        dirty = true;
    }

    /** Clears both the selection and the position cache. */
    public void clearAll() {
        selectedIds.clear();
        cached.clear();
        dirty = true;
    }

    // -------------------------------------------------------------------------
    // Serialization helpers  (for config)
    // -------------------------------------------------------------------------

    /** Serialises the selected IDs to a comma-separated string for config storage. */
    public String serialize() {
        return String.join(",", selectedIds);
    }

    /** Deserialises a comma-separated config string into the selected set. */
    public void deserialize(String s) {
        selectedIds.clear();
        // Null or blank input leaves the selection empty. dirty is still set, and tick() then
        // clears the cached positions.
        if (s == null || s.isBlank()) { dirty = true; return; }
        for (String raw : s.split(",")) {
            String id = raw.trim();
            // Pieces are trimmed and empty ones are skipped, so "a, ,b" yields a and b. The set
            // drops duplicates and keeps first-seen order, which serialize() reproduces.
            if (!id.isEmpty()) selectedIds.add(id);
        }
        dirty = true;
    }

    // -------------------------------------------------------------------------
    // All supported ores (for GUI checkbox list)
    // -------------------------------------------------------------------------

    /**
     * Returns all registered block IDs whose path ends in "_ore" or equals "ancient_debris",
     * sorted alphabetically.
     */
    public static List<String> getAllOreIds() {
        List<String> ids = new ArrayList<>();
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            String path = id.method_12832();
            if (path.endsWith("_ore") || path.equals("ancient_debris")) {
                ids.add(id.toString());
            }
        }
        // Sorting uses the full ID string, so the namespace orders before the path.
        ids.sort(String::compareTo);
        return ids;
    }

    /**
     * Returns a human-readable name from a registry ID string,
     * e.g. "minecraft:diamond_ore" → "Diamond Ore".
     */
    public static String getOreDisplayName(String id) {
        // Only the text after the first colon is used; without a colon the whole string is the
        // path.
        String path = id.contains(":") ? id.substring(id.indexOf(':') + 1) : id;
        StringBuilder sb = new StringBuilder();
        // Empty pieces from doubled or edge underscores are skipped, and trim() drops the trailing
        // space. For example, "deepslate_iron_ore" becomes "Deepslate Iron Ore".
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                sb.append(Character.toUpperCase(word.charAt(0)))
                  .append(word.substring(1))
                  .append(' ');
            }
        }
        return sb.toString().trim();
    }

    // -------------------------------------------------------------------------
    // Per-tick update — runs the block scan synchronously on the main thread.
    // -------------------------------------------------------------------------

    public void tick(class_310 mc) {
        if (!FeatureSettings.getInstance().oreHighlightEnabled) return;
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        // An empty selection drops stale positions every tick without scanning.
        if (selectedIds.isEmpty()) { cached.clear(); return; }

        // The counter advances only on ticks that get this far, so ticks with the feature off or
        // no player do not move the interval.
        ticksSinceScan++;
        class_243 pos = new class_243(mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321());
        double moved = pos.method_1022(lastScanPos);

        // A scan runs when dirty, after 20 ticks, or once the method_1022 distance reaches 4.0.
        // The counter is incremented before this check and reset to 0 after a scan, so a
        // stationary player rescans every 20th tick.
        if (!dirty && ticksSinceScan < SCAN_INTERVAL_TICKS && moved < RESCAN_DISTANCE) return;

        scan(mc.field_1687, pos);
        lastScanPos     = pos;
        ticksSinceScan  = 0;
        dirty           = false;
    }

    /** Block-by-block scan of loaded chunks around {@code center}, capped at {@link #MAX_POSITIONS}. */
    private void scan(class_1937 world, class_243 center) {
        cached.clear();
        // A plain cast truncates toward zero, so -0.5 would become 0 instead of -1 and shift the
        // scan by one block.
        int cx = (int) Math.floor(center.field_1352);
        int cy = (int) Math.floor(center.field_1351);
        int cz = (int) Math.floor(center.field_1350);
        int found = 0;
        // The cube spans 49 × 49 × 49 = 117,649 positions per scan. The loop order is x, then z,
        // then y, so when the 256 cap is hit, the kept positions are those first in that order,
        // not the nearest.
        outer:
        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++)
        for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++)
        for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
            class_2338 bp = new class_2338(cx + dx, cy + dy, cz + dz);
            // Positions for which method_22340 is false are skipped without reading their state.
            if (!world.method_22340(bp)) continue;
            String id = class_7923.field_41175
                    .method_10221(world.method_8320(bp).method_26204()).toString();
            if (selectedIds.contains(id)) {
                cached.add(bp.method_10062());
                if (++found >= MAX_POSITIONS) break outer;
            }
        }
    }

    // -------------------------------------------------------------------------
    // Render API
    // -------------------------------------------------------------------------

    /** Positions from the most recent scan. */
    public List<class_2338> getCachedPositions() {
        // This returns the live list; scan() clears and refills this same list in place.
        return cached;
    }

    /** Marks the cache as stale so the next tick triggers a fresh scan. */
    public void invalidate() {
        dirty = true;
    }
}
