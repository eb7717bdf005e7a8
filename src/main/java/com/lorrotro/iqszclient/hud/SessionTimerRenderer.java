/*
 * Holds no fields or methods; the private constructor blocks instantiation.
 */
package com.lorrotro.iqszclient.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class SessionTimerRenderer {

    private SessionTimerRenderer() {}
}
