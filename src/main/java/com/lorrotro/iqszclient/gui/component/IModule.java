package com.lorrotro.iqszclient.gui.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Represents a single UI element inside the module panel.
 * All modules support mouse interaction and self-update animations.
 */
@Environment(EnvType.CLIENT)
public interface IModule {

    /** Label displayed above the module. */
    String getLabel();

    /**
     * Whether this module should render its {@link #getLabel()} above the
     * widget. Defaults to {@code true}; unlabeled widgets can
     * override and return {@code false} to skip the label space.
     */
    default boolean hasLabel() { return true; }

    /** Called every frame to update internal animations. */
    void update(float deltaSeconds);

    /**
     * Called when the mouse is pressed. Returns true if consumed.
     * @param mouseX mouse X
     * @param mouseY mouse Y
     * @param button mouse button index
     * @param topY   Y position of this element in the module panel
     */
    boolean mousePressed(float mouseX, float mouseY, int button, float topY);

    /**
     * Called on mouse drag. Returns true if consumed.
     */
    boolean mouseDragged(float mouseX, float mouseY, int button, float topY);

    /** Called on mouse release. */
    void mouseReleased(int button);

    /** Returns the rendered height of this element so the layout can stack them. */
    float getHeight();
}
