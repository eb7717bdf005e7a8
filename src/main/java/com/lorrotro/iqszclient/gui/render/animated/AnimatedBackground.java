package com.lorrotro.iqszclient.gui.render.animated;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Contract for a time-based background animation rendered inside the panel body.
 *
 * update(dt)          – advances internal simulation; call once per frame.
 * render(ctx,x,y,w,h,alpha,color) – draws the animation at panel bounds.
 * reset()             – reinitialise state (called on type change / re-open).
 */
@Environment(EnvType.CLIENT)
public interface AnimatedBackground {

    /** Advance simulation by dt seconds. */
    void update(float dt);

    /**
     * Render the animation inside the given bounds.
     *  @param ctx    The draw context.
     *  @param x      Panel left edge.
     *  @param y      Panel top edge.
     *  @param w      Panel width.
     *  @param h      Panel height.
     *  @param alpha  Overall opacity multiplier [0–1].
     *  @param tintArgb 0xAARRGGBB base accent tint for particles/accents.
     */
    void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb);

    /** Reinitialise all state as if freshly created. */
    void reset();
}
