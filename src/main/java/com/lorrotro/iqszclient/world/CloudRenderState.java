/*
 * A client-only static holder for one volatile flag, false until something sets it.
 */
package com.lorrotro.iqszclient.world;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CloudRenderState {
    private CloudRenderState() {}

    public static volatile boolean renderingClouds = false;
}
