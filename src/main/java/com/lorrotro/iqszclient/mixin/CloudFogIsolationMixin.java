/*
 * A client-only mixin on the cloud renderer class that declares no members or injections.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_9955;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_9955.class)
public class CloudFogIsolationMixin {
}
