/*
 * Exposes one shared instance whose world-render entry point draws nothing and reads no settings.
 */
package com.lorrotro.iqszclient.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;

@Environment(EnvType.CLIENT)
public final class HitColorRenderer {

    private static final HitColorRenderer INSTANCE = new HitColorRenderer();
    public static HitColorRenderer getInstance() { return INSTANCE; }
    private HitColorRenderer() {}

    public void render(WorldRenderContext context) {
        // No-op: nothing is rendered.
    }
}
