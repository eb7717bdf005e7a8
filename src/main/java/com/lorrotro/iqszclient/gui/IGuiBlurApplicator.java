package com.lorrotro.iqszclient.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Typed handle for driving a GUI blur effect.
 */
@Environment(EnvType.CLIENT)
public interface IGuiBlurApplicator {

    /**
     * Runs the game's blur pass.
     *
     * @param tickDelta the caller's frame/tick delta; the implementation does not use it
     */
    void iqsz$applyBlur(float tickDelta);

    /**
     * Sets a direction for the blur. Pass {@code dirX = 0, dirY = 0} for none.
     *
     * Default no-op so implementors that don't support a direction need not
     * override it.
     */
    default void iqsz$setBlurDirection(float dirX, float dirY) { /* default no-op */ }
}
