/*
 * Client-only final class with only a private constructor. It has no mixin annotation and no
 * behaviour.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class NightVisionPulseMixin {

    private NightVisionPulseMixin() {}
}
