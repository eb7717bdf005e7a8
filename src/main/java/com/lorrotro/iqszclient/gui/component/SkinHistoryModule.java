package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.skin.SkinManager;

import java.io.File;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Content module for Change Skin category.
 * Shows up to 5 rows of previously applied skins; click any row to apply.
 * Dynamically updates height when entries are added/applied.
 *
 * History entries are stored in FeatureSettings.skinHistoryEntries as
 * "path|epochSeconds" strings.
 *
 * The onRebuild callback is invoked after a skin is applied so the content
 * panel can rebuild and reflect the updated entries.
 */
@Environment(EnvType.CLIENT)
public final class SkinHistoryModule implements IModule {

    /**
     * Layout constants must match the renderer; mousePressed and scroll hit-test with the same
     * values.
     */
    public static final float ROW_H    = 36f;
    public static final float MAX_ROWS = 5f;
    public static final float HEADER_H = 24f;

    /**
     * Two-digit year, for example 05.03.24 14:30.
     */
    private static final DateTimeFormatter TS_FMT = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm");

    /** Called after a history entry is applied so the content can be rebuilt. */
    private Runnable onRebuild;

    /** A resolved history entry ready for display. */
    @Environment(EnvType.CLIENT)
    public static final class HistoryEntry {
        public final String path;
        public final String fileName;
        public final String timestamp;

        public HistoryEntry(String path, String fileName, String timestamp) {
            this.path = path;
            this.fileName = fileName;
            this.timestamp = timestamp;
        }
    }

    // Rendering state (set per-frame by renderer if needed)
    private float scrollOffset = 0f;
    private int hoveredRow     = -1;

    @Override
    public String getLabel() { return ""; }

    @Override
    public boolean hasLabel() { return false; }

    @Override
    public float getHeight() {
        List<HistoryEntry> entries = getEntries();
        // 48 px placeholder when the list is empty or every entry was skipped.
        if (entries.isEmpty()) return 48f; // "no history" placeholder row
        // Capped at five rows; with 8 entries, 24 + 5 * 36 = 204 px and the rest scrolls.
        return HEADER_H + Math.min(entries.size(), (int)MAX_ROWS) * ROW_H;
    }

    @Override
    public void update(float delta) { }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        List<HistoryEntry> entries = getEntries();
        // Rows begin below the header, so clicks on the header match no row.
        float listY = elementY + HEADER_H;
        // Only clicks inside the visible five-row window are tested, so a row scrolled out of
        // view cannot match.
        if (my < listY || my >= listY + Math.min(entries.size(), (int)MAX_ROWS) * ROW_H) return false;
        for (int i = 0; i < entries.size(); i++) {
            float rowY = listY + i * ROW_H - scrollOffset;
            if (my >= rowY && my < rowY + ROW_H) {
                HistoryEntry e = entries.get(i);
                File f = new File(e.path);
                // A missing file is skipped, but the click is still consumed.
                if (f.exists()) {
                    SkinManager.getInstance().applySkin(f);
                    // Rebuild so the list reflects the applied skin.
                    if (onRebuild != null) onRebuild.run();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }

    @Override
    public void mouseReleased(int button) { }

    /** Set the callback invoked after a skin is applied (triggers content rebuild). */
    public void setOnRebuild(Runnable r) { this.onRebuild = r; }

    // Scroll API for renderer
    public float getScrollOffset() { return scrollOffset; }
    public void scroll(float delta) {
        List<HistoryEntry> entries = getEntries();
        // With 8 entries, 8 * 36 - 5 * 36 = 108 px; five or fewer entries give 0.
        float maxScroll = Math.max(0, entries.size() * ROW_H - (MAX_ROWS * ROW_H));
        // Clamped to 0..maxScroll, so scrolling past the end stops at the limits.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset + delta));
    }

    public int getHoveredRow() { return hoveredRow; }
    public void setHoveredRow(int row) { this.hoveredRow = row; }

    /**
     * Returns resolved history entries in stored order.
     * Parses the "path|epochSeconds" format stored in FeatureSettings;
     * entries without a separator are skipped.
     */
    public List<HistoryEntry> getEntries() {
        // Parsed again on every call, and getHeight is called every layout pass.
        List<String> raw = FeatureSettings.getInstance().skinHistoryEntries;
        List<HistoryEntry> result = new ArrayList<>(raw.size());
        for (String s : raw) {
            // Uses the last '|' so paths that contain '|' still split correctly.
            int sep = s.lastIndexOf('|');
            if (sep < 0) continue;
            String path = s.substring(0, sep);
            String tsStr;
            try {
                long epoch = Long.parseLong(s.substring(sep + 1));
                LocalDateTime ldt = LocalDateTime.ofInstant(
                        Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
                tsStr = ldt.format(TS_FMT);
            } catch (NumberFormatException ex) {
                // A bad timestamp still shows the entry, with a blank date.
                tsStr = "";
            }
            // The name comes from the path text only; the file need not exist.
            String fileName = new File(path).getName();
            result.add(new HistoryEntry(path, fileName, tsStr));
        }
        return result;
    }
}
