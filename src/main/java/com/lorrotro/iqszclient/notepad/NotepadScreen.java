package com.lorrotro.iqszclient.notepad;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_9779;

/**
 * Temporary container screen that holds the notepad open.
 *
 * When the notepad is visually open, rendering and input are handled here
 * in the actual Screen context so the player cannot move or interact with
 * the world.  When closed, this screen dismisses itself on the next tick.
 */
@Environment(EnvType.CLIENT)
public final class NotepadScreen extends class_437 {

    public NotepadScreen() {
        super(class_2561.method_43473());
    }

    @Override
    protected void method_25426() {
        // Focus is set on screen init and cleared in method_25419, so the focus flag follows
        // whether this screen is shown.
        NotepadManager.getInstance().setFocusedFlag(true);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawing is fully handed to the renderer, which reads the mouse itself from GLFW and
        // ignores the coordinates passed in.
        NotepadRenderer.getInstance().render(context, class_9779.field_51956);
    }

    @Override
    public void method_25393() {
        // Dismiss if the notepad was closed externally
        if (!NotepadManager.getInstance().isOpen()
            || !FeatureSettings.getInstance().notepadEnabled) {
            // Also closes when the feature is turned off, not only when the notepad is closed.
            method_25419();
        }
    }

    @Override
    public boolean method_25404(class_11908 input) {
        NotepadManager nm = NotepadManager.getInstance();
        if (!nm.isOpen()) return false;
        // Keys the notepad does not consume fall through to the default screen handling.
        if (nm.keyPressed(input.comp_4795(), input.comp_4797())) return true;
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        NotepadManager nm = NotepadManager.getInstance();
        if (nm.isOpen()) {
            nm.charTyped((char) input.comp_4793());
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                 double horizontalAmount, double verticalAmount) {
        NotepadRenderer.getInstance().onMouseScrolled(verticalAmount);
        return true;
    }

    /**
     * Returning false means the screen does not pause the game while it is open.
     */
    @Override
    public boolean method_25421() { return false; }

    /**
     * Returning false here stops the default key handling from closing this screen.
     */
    @Override
    public boolean method_25422() { return false; }

    @Override
    public void method_25419() {
        // Focus is cleared before the screen is closed, whether the close comes from a tick or
        // from a key.
        NotepadManager.getInstance().setFocusedFlag(false);
        super.method_25419();
    }
}
