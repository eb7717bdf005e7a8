/*
 * Client-only empty class with no members and no mixin annotation, so it changes nothing.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RadialGlowEntityMixin {
}
