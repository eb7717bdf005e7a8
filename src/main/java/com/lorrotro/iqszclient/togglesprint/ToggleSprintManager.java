package com.lorrotro.iqszclient.togglesprint;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_408;

/**
 * Manages toggle-sprint and toggle-sneak state.
 * Tracks per-tick key state and re-applies sprint each tick when toggled on,
 * so the player keeps sprinting even after physical key release; toggled
 * sneak is exposed through shouldForceSneak().
 */
@Environment(EnvType.CLIENT)
public final class ToggleSprintManager {

    private static final ToggleSprintManager INSTANCE = new ToggleSprintManager();
    public static ToggleSprintManager getInstance() { return INSTANCE; }
    private ToggleSprintManager() {}

    private boolean sprintToggled = false;
    private boolean sneakToggled  = false;

    /* previous physical key state for toggle-press detection */
    private boolean prevSprintKeyDown = false;
    private boolean prevSneakKeyDown  = false;

    public boolean isSprintToggled() { return sprintToggled; }
    public boolean isSneakToggled()  { return sneakToggled; }

    /**
     * Called every client tick.
     * 1) Detect key press (toggle on edge)
     * 2) If sprint is toggled on, re-apply sprint so the player keeps moving
     * 3) Suppress toggle when a screen is open (except ChatScreen)
     */
    public void tick(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        boolean sprintEnabled = fs.toggleSprintEnabled;
        boolean sneakEnabled  = fs.toggleSneakEnabled;

        if (!sprintEnabled && !sneakEnabled) {
            reset();
            return;
        }

        if (mc.field_1724 == null) {
            reset();
            return;
        }

        // Module was disabled mid-session → clear state
        if (!sprintEnabled) sprintToggled = false;
        if (!sneakEnabled)  sneakToggled = false;

        // Don't toggle when a non-chat screen is open
        boolean chatOpen = mc.field_1755 instanceof class_408;
        // Any non-chat screen cancels both toggles, and returns before updating previous key
        // states.
        if (mc.field_1755 != null && !chatOpen) {
            sprintToggled = false;
            sneakToggled  = false;
            return;
        }

        // While chat is open, freeze toggle state – don't press or release
        // but still re-apply sprint so it doesn't reset
        if (chatOpen) {
            // Sprint is re-applied while chat is open; key edges aren't read, so typing can't flip
            // the toggles.
            if (sprintToggled && sprintEnabled) mc.field_1724.method_5728(true);
            return;
        }

        boolean sprintKeyDown = mc.field_1690.field_1867.method_1434();
        boolean sneakKeyDown  = mc.field_1690.field_1832.method_1434();

        // ── Toggle sprint on rising edge of the physical sprint key ──
        if (sprintEnabled && sprintKeyDown && !prevSprintKeyDown) {
            sprintToggled = !sprintToggled;
            // Sprint and sneak exclude each other; turning one on clears the other when that
            // module is enabled.
            if (sprintToggled && sneakEnabled) sneakToggled = false; // mutual exclusion
        }

        // ── Toggle sneak on rising edge of the physical sneak key ───
        if (sneakEnabled && sneakKeyDown && !prevSneakKeyDown) {
            sneakToggled = !sneakToggled;
            if (sneakToggled && sprintEnabled) sprintToggled = false; // mutual exclusion
        }

        // Saved after both edge checks so the next tick compares against this tick's physical
        // state.
        prevSprintKeyDown = sprintKeyDown;
        prevSneakKeyDown  = sneakKeyDown;

        // ── Re-apply sprint every tick ─
        if (sprintToggled && sprintEnabled) {
            // Set every tick because the game can drop sprint, for example after key release.
            mc.field_1724.method_5728(true);
        }
    }

    /**
     * Returns true when sneak is toggled on, so the sneak key can be kept
     * "pressed" even after physical release.
     */
    public boolean shouldForceSneak() {
        return sneakToggled;
    }

    private void reset() {
        sprintToggled = false;
        sneakToggled  = false;
        prevSprintKeyDown = false;
        prevSneakKeyDown  = false;
    }
}
