/*
 * Tracks which item IDs are being searched for and which nearby containers are known to hold them.
 * markOpened records an interacted position, then cacheScreenContents stores the item IDs in that
 * container's screen under the same position. tick runs scan once every twenty calls, walking a
 * cube around the player and collecting into cachedPositions each position whose block entity
 * passes containsSearchedItem; the renderer reads that list. Changing the selection, recording a
 * new container or caching contents calls invalidate so the next tick rescans.
 */
package com.lorrotro.iqszclient.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public final class ContainerSearchManager {

    private static final ContainerSearchManager INSTANCE = new ContainerSearchManager();
    public static ContainerSearchManager getInstance() { return INSTANCE; }
    private ContainerSearchManager() {}

    private static final Logger LOG = LoggerFactory.getLogger("iqsz-container-search");

    /**
     * Item registry IDs in the string form built in cacheScreenContents; a container matches when
     * any of its cached IDs is in this set.
     */
    private final Set<String> selectedIds = new HashSet<>();

    /**
     * Opened containers; highlighted if they contain a searched item.
     */
    private final Set<class_2338> openedContainers = new HashSet<>();

    /**
     * Last seen item IDs per container position; each caching replaces the whole set, so removed
     * items stop matching.
     */
    private final Map<class_2338, Set<String>> knownContents = new HashMap<>();

    /**
     * Result of the last scan, returned directly by getCachedPositions, so callers see it cleared
     * and rebuilt in place.
     */
    private final List<class_2338> cachedPositions   = new ArrayList<>();
    /**
     * Starting at the interval makes the first tick scan at once: ++ gives 21, which is not below
     * 20.
     */
    private int                    ticksSinceScan     = SCAN_INTERVAL_TICKS;
    /**
     * Set by markOpened and consumed by the one-argument cacheScreenContents, which nulls it after
     * use.
     */
    private class_2338             lastInteractedPos  = null;
    private int                    scanLogCounter     = 0;

    private static final int SCAN_INTERVAL_TICKS = 20;
    /**
     * Radius 15 gives a 31-block cube, so 31 × 31 × 31 = 29,791 positions are visited per scan.
     */
    private static final int SCAN_RADIUS          = 15;

    public void setSelectedIds(Collection<String> ids) {
        selectedIds.clear();
        selectedIds.addAll(ids);
        invalidate();
    }

    public Set<String> getSelectedIds() {
        return Collections.unmodifiableSet(selectedIds);
    }

    /**
     * Unlike invalidate, this also forgets opened containers and cached contents, so each
     * container must be reopened before it can match again.
     */
    public void clearAll() {
        selectedIds.clear();
        openedContainers.clear();
        knownContents.clear();
        cachedPositions.clear();
        ticksSinceScan = SCAN_INTERVAL_TICKS;
    }

    public boolean isAnySelected() { return !selectedIds.isEmpty(); }

    /**
     * Forcing the counter to the interval makes the next tick call scan instead of waiting up to
     * 20 ticks.
     */
    public void invalidate() {
        cachedPositions.clear();
        ticksSinceScan = SCAN_INTERVAL_TICKS;
    }

    /**
     * Finds container positions within scan radius of the player that match an active search.
     */
    public void tick(class_310 mc) {
        // With nothing selected, or no player or world, positions are cleared so nothing stays
        // highlighted; the counter is left as is.
        if (selectedIds.isEmpty()) { cachedPositions.clear(); return; }
        if (mc.field_1724 == null || mc.field_1687 == null) { cachedPositions.clear(); return; }

        if (++ticksSinceScan < SCAN_INTERVAL_TICKS) return;
        ticksSinceScan = 0;
        scan(mc);
    }

    private void scan(class_310 mc) {
        cachedPositions.clear();
        int cx = mc.field_1724.method_24515().method_10263();
        int cy = mc.field_1724.method_24515().method_10264();
        int cz = mc.field_1724.method_24515().method_10260();
        int checked = 0;

        for (int dx = -SCAN_RADIUS; dx <= SCAN_RADIUS; dx++) {
            for (int dz = -SCAN_RADIUS; dz <= SCAN_RADIUS; dz++) {
                for (int dy = -SCAN_RADIUS; dy <= SCAN_RADIUS; dy++) {
                    class_2338 bp = new class_2338(cx + dx, cy + dy, cz + dz);
                    // Positions failing method_22340 are skipped before the block-entity lookup;
                    // checked counts only non-null block entities, for the log line.
                    if (!mc.field_1687.method_22340(bp)) continue;
                    class_2586 be = mc.field_1687.method_8321(bp);
                    if (be == null) continue;
                    checked++;
                    if (containsSearchedItem(be)) {
                        // Matches are stored in the same method_10062 form used as keys by
                        // markOpened and cacheScreenContents.
                        cachedPositions.add(be.method_11016().method_10062());
                    }
                }
            }
        }
        LOG.info("[scan] selectedIds={} opened={} checked={} hits={}",
            selectedIds.size(), openedContainers.size(), checked, cachedPositions.size());
    }

    public List<class_2338> getCachedPositions() { return cachedPositions; }

    public boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    /**
     * A container qualifies only when (a) the local player opened it this session
     * (recorded via {@link #markOpened}) and (b) its last cached contents
     * included at least one of the currently-active item IDs.
     */
    public boolean containsSearchedItem(class_2586 be) {
        if (selectedIds.isEmpty()) return false;
        // Lookups use the block entity's method_11016 position, which must equal the key recorded
        // by markOpened and cacheScreenContents for a match.
        if (!openedContainers.contains(be.method_11016())) return false;
        Set<String> contents = knownContents.get(be.method_11016());
        if (contents == null || contents.isEmpty()) return false;
        for (String id : contents) {
            if (selectedIds.contains(id)) return true;
        }
        return false;
    }

    /** Pulse intensity 0.12–0.88, period ≈ 1.6 s. */
    public float getOutlinePulse() {
        return 0.5f + 0.38f * (float) Math.sin(System.currentTimeMillis() * 0.004);
    }

    /**
     * Scan strip centre in the [0, 1] Y range, period ≈ 2.1 s.
     */
    public float getScanStripCenter() {
        return (float)(Math.sin(System.currentTimeMillis() * 0.003) * 0.5 + 0.5);
    }

    /** Records a container the player interacted with. */
    public void markOpened(class_2338 pos) {
        // Remembered even for an already-recorded container, so the next screen is cached against
        // this position; invalidate and the log run only on first recording.
        lastInteractedPos = pos.method_10062();
        if (openedContainers.add(pos.method_10062())) {
            invalidate();
            LOG.info("[open] recorded container at {}", pos);
        }
    }

    public class_2338 getLastInteractedPos() { return lastInteractedPos; }

    /** Uses {@link #lastInteractedPos} if available; logs warning otherwise. */
    public void cacheScreenContents(class_1703 handler) {
        // Requires markOpened to have run for this interaction first; otherwise the screen's
        // contents are dropped with a warning.
        if (lastInteractedPos == null) {
            LOG.warn("[cache] lastInteractedPos is NULL — interactBlock mixin may not have fired");
            return;
        }
        cacheScreenContents(lastInteractedPos, handler);
        // Clearing it means a later screen opened without a new interaction is not cached against
        // the old position.
        lastInteractedPos = null;
    }

    public void cacheScreenContents(class_2338 pos, class_1703 handler) {
        Set<String> ids = new HashSet<>();
        int totalSlots = handler.field_7761.size();
        int skipped = 0, empty = 0;
        for (class_1735 slot : handler.field_7761) {
            // Slots backed by a class_1661 inventory are skipped and counted as skippedPlayer in
            // the log, so only the remaining slots' items are stored.
            if (slot.field_7871 instanceof class_1661) { skipped++; continue; }
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) { empty++; continue; }
            // Each ID is the class_7923.field_41178 registry key of the stack's item, the same
            // string form getAllItemIds lists.
            String id = class_7923.field_41178.method_10221(stack.method_7909()).toString();
            ids.add(id);
        }
        knownContents.put(pos.method_10062(), ids);
        invalidate();
        LOG.info("[cache] pos={} totalSlots={} skippedPlayer={} empty={} cached={} ids={}",
            pos, totalSlots, skipped, empty, ids.size(), ids);
    }

    /**
     * Comma-joined in HashSet iteration order, so the order is not fixed for a given selection.
     */
    public String serialize() {
        if (selectedIds.isEmpty()) return "";
        return String.join(",", selectedIds);
    }

    /**
     * Parts are stripped and blank ones dropped, so " a , ,b" yields {a, b}; unlike setSelectedIds
     * this does not call invalidate.
     */
    public void deserialize(String raw) {
        selectedIds.clear();
        if (raw == null || raw.isBlank()) return;
        for (String part : raw.split(",")) {
            String id = part.strip();
            if (!id.isEmpty()) selectedIds.add(id);
        }
    }

    /** Returns all item registry IDs sorted alphabetically. */
    public static List<String> getAllItemIds() {
        List<String> ids = new ArrayList<>();
        try {
            for (class_1792 item : class_7923.field_41178) {
                ids.add(class_7923.field_41178.method_10221(item).toString());
            }
            Collections.sort(ids);
        } catch (Exception ignored) {}
        return ids;
    }

    /**
     * Returns the human-readable display name for an item ID, or the raw ID as a fallback.
     */
    public static String getItemDisplayName(String itemId) {
        try {
            // A null lookup and any exception from parsing or lookup both fall back to returning
            // itemId itself.
            class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(itemId));
            if (item == null) return itemId;
            return item.method_63680().getString();
        } catch (Exception e) {
            return itemId;
        }
    }
}
