package com.lorrotro.iqszclient.gui.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3300;

/**
 * Registry of available fonts (resource-pack-aware).
 *
 * <h3>New-font convention</h3>
 * Any font descriptor at <code>assets/iqsz-client/font/&lt;name&gt;.json</code>, and any
 * TTF/OTF/TTC file at <code>assets/iqsz-client/fonts/&lt;name&gt;.&lt;ext&gt;</code>, is
 * listed with the ID <code>iqsz-client:&lt;name&gt;</code> and a human-readable label
 * derived from the file name (e.g. <em>my_font</em> → "My Font").
 *
 * <p>All discovered fonts are listed <b>after</b> the two built-in entries
 * (the MC default pixel font and the Unicode Uniform font), sorted by path.</p>
 */
@Environment(EnvType.CLIENT)
public final class GuiFont {

    /** The ID used when no explicit preference has been saved. */
    public static final String DEFAULT_ID = "iqsz-client:inter_medium";

    /**
     * Built-in entries: {id, ruLabel, enLabel}.
     * These come first and are not derived from files.
     */
    private static final String[][] BUILTINS = {
        { "minecraft:default", "Стандартный (MC)", "Default (MC)" },
        { "minecraft:uniform", "Юникод Uniform",    "Unicode Uniform" },
    };

    // Populated lazily the first time getFonts() is called; thread-safe (single-writer).
    private static volatile List<String[]> cache = null;

    private GuiFont() {}

    /** Reset the discovered-font cache (call if resources are reloaded). */
    public static synchronized void invalidate() {
        // The next getFonts() call rescans, so label indices may shift after a reload.
        cache = null;
    }

    private static synchronized List<String[]> getFonts() {
        // The cached list is returned directly, so callers within this class must not modify it.
        if (cache != null) return cache;

        List<String[]> list = new ArrayList<>();
        for (String[] b : BUILTINS) list.add(b);

        try {
            class_310 mc = class_310.method_1551();
            // With no client or resource manager yet, only the built-ins are cached until
            // invalidate() is called.
            if (mc != null && mc.method_1478() != null) {
                class_3300 rm = mc.method_1478();

                // Scan font/*.json in the iqsz-client namespace
                List<String> paths = new ArrayList<>();
                rm.method_14488("font",
                        id -> "iqsz-client".equals(id.method_12836())
                           && id.method_12832().endsWith(".json"))
                  .keySet()
                  .forEach(id -> paths.add(id.method_12832()));

                // Sorting makes indices stable between runs for the same resource set, which
                // matters because callers store positions.
                Collections.sort(paths);
                for (String path : paths) {
                    // path == "font/<name>.json"
                    String name = path.substring("font/".length(), path.length() - ".json".length());
                    String fontId = "iqsz-client:" + name;
                    String label  = toLabel(name);
                    list.add(new String[]{ fontId, label, label });
                }

                // Scan fonts/*.{ttf,otf,ttc} in the iqsz-client namespace for TTF/OTF font files.
                try {
                    List<String> ttfPaths = new ArrayList<>();
                    rm.method_14488("fonts",
                            id -> "iqsz-client".equals(id.method_12836())
                               && (id.method_12832().endsWith(".ttf")
                                   || id.method_12832().endsWith(".otf")
                                   || id.method_12832().endsWith(".ttc")))
                      .keySet()
                      .forEach(id -> ttfPaths.add(id.method_12832()));

                    Collections.sort(ttfPaths);

                    // Build set of already-registered IDs so we don't duplicate.
                    Set<String> knownIds = new HashSet<>();
                    // The TTF scan skips IDs already added, so a .json descriptor wins over a font
                    // file of the same name.
                    for (String[] row : list) knownIds.add(row[0]);

                    for (String tp : ttfPaths) {
                        // strip "fonts/" prefix and extension → font name
                        String base = tp.substring("fonts/".length());
                        int dot = base.lastIndexOf('.');
                        // dot > 0 keeps a name like ".ttf" whole instead of leaving it empty; for
                        // example, "a.b.ttf" gives "a.b".
                        String name = dot > 0 ? base.substring(0, dot) : base;
                        String fontId = "iqsz-client:" + name;
                        if (!knownIds.contains(fontId)) {
                            String label = toLabel(name);
                            list.add(new String[]{ fontId, label, label });
                            knownIds.add(fontId);
                        }
                    }
                } catch (Throwable ttfErr) {
                    // TTF scan is optional — ignore errors silently
                }
            }
        } catch (Throwable t) {
            // Keep whatever was collected so far (at least the built-ins)
            System.err.println("[GuiFont] Font discovery failed: " + t.getMessage());
        }

        // Even a failed scan is cached, so discovery is not retried until invalidate().
        cache = list;
        return cache;
    }

    /** Total number of available fonts (built-ins + discovered). */
    public static int count() { return getFonts().size(); }

    /** Font ID for the entry at the given index, or {@link #DEFAULT_ID} if out of range. */
    public static String getIdAt(int idx) {
        List<String[]> fonts = getFonts();
        // An out-of-range index yields DEFAULT_ID, which may itself not be in the list if its file
        // is absent.
        return (idx >= 0 && idx < fonts.size()) ? fonts.get(idx)[0] : DEFAULT_ID;
    }

    /** Index of the entry whose ID equals {@code id}, or 0 if not found. */
    public static int indexOfId(String id) {
        List<String[]> fonts = getFonts();
        for (int i = 0; i < fonts.size(); i++) {
            if (fonts.get(i)[0].equals(id)) return i;
        }
        // 0 is the first built-in, so an unknown ID selects the MC default font rather than
        // DEFAULT_ID.
        return 0;
    }

    /**
     * Fresh label list for the current locale.
     * @param lang 0 = Russian, otherwise English
     */
    public static List<String> getLabels(int lang) {
        List<String[]> fonts = getFonts();
        List<String> labels = new ArrayList<>(fonts.size());
        for (String[] f : fonts) labels.add(lang == 0 ? f[1] : f[2]);
        return labels;
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    /**
     * Converts a snake_case / kebab-case file name into a human-readable label.
     * e.g. {@code "pixel_serif"} → "Pixel Serif",  {@code "inter-condensed"} → "Inter Condensed"
     */
    private static String toLabel(String name) {
        String[] parts = name.split("[_\\-]");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            // Leading, trailing or doubled separators produce empty parts; for example, "a__b"
            // still gives "A B".
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0)));
            if (p.length() > 1) sb.append(p.substring(1).toLowerCase());
            sb.append(' ');
        }
        return sb.toString().trim();
    }
}
