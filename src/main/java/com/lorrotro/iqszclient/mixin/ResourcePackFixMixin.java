/*
 * Client-only mixin on class_1011 that declares no members, so it injects nothing into its target.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_1011.class)
public abstract class ResourcePackFixMixin {
}
