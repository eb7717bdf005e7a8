/*
 * Client-only holder with no members besides its private constructor.
 */
package com.lorrotro.iqszclient.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class RadialGlowRenderer {

    private RadialGlowRenderer() {}
}
