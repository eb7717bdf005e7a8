/*
 * Client-only mixin on class_1144 with no members, so it changes nothing.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_1144.class)
public class HitSoundMixin {
}
