package com.lorrotro.iqszclient.skin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.io.File;
import java.io.FileInputStream;
import java.time.Instant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

/**
 * Manages a local PNG skin file selected from the user's disk.
 * <p>
 * On apply: reads the PNG and registers it with the texture manager under
 * {@link #CUSTOM_SKIN_ID}, then records the file in the skin settings and history.
 */
@Environment(EnvType.CLIENT)
public final class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    private SkinManager() {}

    /** Texture ID under which the custom skin is registered. */
    public static final class_2960 CUSTOM_SKIN_ID =
            class_2960.method_60655("iqsz-client", "skin/custom_skin");

    /** True if we successfully registered the texture and it's ready to use. */
    private boolean textureRegistered = false;

    /**
     * Read a PNG file, register it as the player's skin texture, and persist settings.
     *
     * @param file the PNG file selected by the user
     */
    public void applySkin(File file) {
        // Does nothing when the client instance is not available yet; no texture is registered and
        // no settings are saved.
        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        // A read or decode failure lands in the catch below, before any settings change, so a bad
        // file leaves the previous skin path and history untouched.
        try (FileInputStream fis = new FileInputStream(file)) {
            class_1011 img = class_1011.method_4309(fis);

            class_1043 tex =
                    new class_1043(() -> "iqsz-skin", img);
            // Registering again under the same ID replaces the texture bound to CUSTOM_SKIN_ID, so
            // applying a second file swaps the skin in place.
            mc.method_1531().method_4616(CUSTOM_SKIN_ID, tex);
            textureRegistered = true;

            FeatureSettings fs = FeatureSettings.getInstance();
            fs.skinEnabled = true;
            fs.skinFilePath = file.getAbsolutePath();
            // Add to history (dedup by path, most recent first, keep last 20)
            String absPath = file.getAbsolutePath();
            // History lines have the form "path|epochSeconds". Matching on the path plus "|" drops
            // only that exact path, not another path that merely starts with it.
            fs.skinHistoryEntries.removeIf(line -> line.startsWith(absPath + "|"));
            String entry = absPath + "|" + Instant.now().getEpochSecond();
            // The newest entry goes to index 0, so trimming from the end keeps the 20 most recent.
            // Example: 21 entries lose the oldest one.
            fs.skinHistoryEntries.add(0, entry);
            while (fs.skinHistoryEntries.size() > 20) fs.skinHistoryEntries.remove(fs.skinHistoryEntries.size() - 1);
            fs.save();

        } catch (Exception e) {
            System.err.println("[SkinManager] Failed to apply skin: " + e.getMessage());
        }
    }

    /**
     * Clear the custom skin — turns skin mode off and forgets the selected file.
     */
    public void resetSkin() {
        FeatureSettings fs = FeatureSettings.getInstance();
        fs.skinEnabled = false;
        fs.skinFilePath = "";
        // The texture stays registered with the texture manager; only the flags are cleared.
        textureRegistered = false;
        fs.save();
    }

    /**
     * Open a native file picker (via TinyFileDialogs) on a background thread,
     * then apply the selected PNG on the client thread. Calls {@code onApplied}
     * there once the skin has been applied.
     */
    public void openFilePicker(Runnable onApplied) {
        Thread picker = new Thread(() -> {
            try {
                String path = TinyFileDialogs.tinyfd_openFileDialog(
                        "Select Skin PNG", "", null, "PNG skin image", false);

                // A null or empty path means the dialog was cancelled, so nothing is applied and
                // onApplied is not called.
                if (path != null && !path.isEmpty()) {
                    File chosen = new File(path);
                    // Apply on client thread
                    class_310 mc =
                            class_310.method_1551();
                    if (mc != null) {
                        // The texture is registered on the client thread, so the picker thread
                        // only hands off the chosen file.
                        mc.execute(() -> {
                            applySkin(chosen);
                            // This runs even when applySkin failed and caught its exception, so
                            // the callback does not mean the skin was loaded.
                            if (onApplied != null) onApplied.run();
                        });
                    }
                }
            } catch (Exception e) {
                System.err.println("[SkinManager] File picker error: " + e.getMessage());
            }
        }, "iqsz-skin-picker");
        // As a daemon, an open picker thread does not keep the JVM alive at shutdown.
        picker.setDaemon(true);
        picker.start();
    }

    /** Returns true if skin mode is on AND texture was successfully loaded. */
    public boolean isActive() {
        FeatureSettings fs = FeatureSettings.getInstance();
        return fs.skinEnabled && textureRegistered;
    }

    /**
     * Restore the skin if it was enabled and the file still exists on disk;
     * otherwise turn skin mode off.
     */
    public void restoreOnStartup() {
        FeatureSettings fs = FeatureSettings.getInstance();
        // An empty path means no file is stored (resetSkin writes ""), so there is nothing to
        // restore.
        if (!fs.skinEnabled || fs.skinFilePath.isEmpty()) return;
        File f = new File(fs.skinFilePath);
        if (f.exists()) {
            applySkin(f);
        } else {
            // Skin mode is switched off and saved so later startups do not look for the missing
            // file again.
            fs.skinEnabled = false;
            fs.save();
        }
    }
}
