package com.lorrotro.iqszclient.feature;

import com.lorrotro.iqszclient.search.ContainerSearchManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Item list helpers for the Item Highlight 2 picker.
 *
 * The ids and labels come from the game's item registry through
 * ContainerSearchManager (sorted by id), so both lists share one order:
 * label i belongs to id i. A selection is stored as a comma-joined CSV of
 * ids without spaces, which is what ItemHighlight2Renderer splits.
 */
@Environment(EnvType.CLIENT)
public final class ItemRegistry {

    private ItemRegistry() {}

    /** All item registry ids, such as "minecraft:diamond", sorted alphabetically. */
    public static List<String> getAllItemIds() {
        return ContainerSearchManager.getAllItemIds();
    }

    /** Display labels "Name (id)", in the same order as {@link #getAllItemIds()}. */
    public static List<String> getAllItemLabels() {
        List<String> ids = getAllItemIds();
        List<String> labels = new ArrayList<>(ids.size());
        for (String id : ids) {
            // Each label reads like "Diamond (minecraft:diamond)", so items that share a display
            // name still differ.
            labels.add(ContainerSearchManager.getItemDisplayName(id) + " (" + id + ")");
        }
        return labels;
    }

    /** One flag per id in allIds, true where the id is in the CSV. Null or blank CSV selects nothing. */
    public static boolean[] buildSelection(List<String> allIds, String csv) {
        boolean[] sel = new boolean[allIds.size()];
        Set<String> chosen = parse(csv);
        // An empty selection leaves every flag at its default false, so the lookup loop is
        // skipped.
        if (chosen.isEmpty()) return sel;
        for (int i = 0; i < sel.length; i++) {
            // CSV ids missing from allIds get no flag and are ignored here.
            sel[i] = chosen.contains(allIds.get(i));
        }
        return sel;
    }

    /**
     * Returns the CSV with allIds[idx] added (on) or removed (off). Linear in the CSV length, since
     * "Select All" calls this once per item. Ids already in the CSV keep their order; ids that are
     * not in the registry (say, from a removed mod) are kept as they are.
     */
    public static String updateSelection(List<String> allIds, String csv, int idx, boolean on) {
        // An out-of-range index leaves the selection as it was; a null CSV comes back as "".
        if (idx < 0 || idx >= allIds.size()) return csv == null ? "" : csv;
        Set<String> chosen = parse(csv);
        String id = allIds.get(idx);
        if (on) chosen.add(id);
        else chosen.remove(id);
        // No spaces after commas. Re-adding an id already present keeps its old position, and an
        // empty set gives "".
        return String.join(",", chosen);
    }

    /** Splits a CSV into ids, trimming pieces and dropping blanks. */
    private static Set<String> parse(String csv) {
        // The insertion order keeps the CSV order and drops repeats, so " a, b,,a" parses to [a,
        // b].
        Set<String> out = new LinkedHashSet<>();
        if (csv == null || csv.isBlank()) return out;
        for (String part : csv.split(",")) {
            String id = part.strip();
            if (!id.isEmpty()) out.add(id);
        }
        return out;
    }
}
