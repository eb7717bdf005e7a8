package com.lorrotro.iqszclient.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Typed handle for driving a GUI blur effect.
 */
@Environment(EnvType.CLIENT)
public interface IGuiBlurApplicator {

    /**
     * Applies the blur with the given radius.
     *
     * @param radius blur radius (0 = no blur)
     */
    void iqsz$applyBlur(float radius);

    /**
     * Sets a direction for the blur. Pass {@code dirX = 0, dirY = 0} for none.
     *
     * Default no-op so implementors that don't support a direction need not
     * override it.
     */
    default void iqsz$setBlurDirection(float dirX, float dirY) { /* default no-op */ }
}
