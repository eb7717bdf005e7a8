/*
 * Watches a configured key or mouse button each client tick and, on the tick it goes from up to
 * down, leaves the world and opens the title screen. It does nothing while the feature is off, the
 * key is unbound (-1), no player or world exists, or any screen is open. The leave itself is
 * queued with execute on the client, and isKeyDown is the shared decoder for keyboard codes and
 * mouse buttons stored as -100 minus the button.
 */
package com.lorrotro.iqszclient.combat;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_442;

import org.lwjgl.glfw.GLFW;

/**
 * Implements quick disconnect: press a hotkey in-game to disconnect from the
 * server and go to the title screen instantly.
 *
 * Supports both keyboard keys and mouse buttons (encoded as -100 - button).
 */
@Environment(EnvType.CLIENT)
public final class QuickDisconnectManager {

    private static final QuickDisconnectManager INSTANCE = new QuickDisconnectManager();
    public static QuickDisconnectManager getInstance() { return INSTANCE; }
    private QuickDisconnectManager() {}

    /**
     * Edge flag so that holding the key fires only once; the early exits clear it, so the next
     * press after those states counts as new.
     */
    private boolean wasPressed = false;

    public void onClientTick(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.quickDisconnectEnabled) { wasPressed = false; return; }
        if (fs.quickDisconnectKey == -1) { wasPressed = false; return; }
        if (mc.field_1724 == null || mc.field_1687 == null) { wasPressed = false; return; }
        // Safety: don't disconnect while a screen is open (e.g. inventory)
        if (mc.field_1755 != null) { wasPressed = false; return; }
        // Unlike the checks above, a missing window returns without clearing the edge flag.
        if (mc.method_22683() == null) return;

        boolean down = isKeyDown(mc, fs.quickDisconnectKey);

        if (down && !wasPressed) {
            wasPressed = true;
            mc.execute(() -> {
                try {
                    if (mc.field_1687 != null) {
                        mc.field_1687.method_8525(class_2561.method_43473());
                    }
                    mc.method_72100();
                    mc.method_1507(new class_442());
                } catch (Exception ignored) {}
            });
        } else if (!down) {
            wasPressed = false;
        }
    }

    public static boolean isKeyDown(class_310 mc, int key) {
        if (key == -1 || mc.method_22683() == null) return false;
        // Codes of -100 or lower are mouse buttons: -101 gives button 1, -100 gives button 0.
        if (key <= -100) {
            int btn = -key - 100;
            return GLFW.glfwGetMouseButton(mc.method_22683().method_4490(), btn) == GLFW.GLFW_PRESS;
        }
        // All other codes go to the keyboard check on the same window.
        return class_3675.method_15987(mc.method_22683(), key);
    }
}
