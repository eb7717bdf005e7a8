package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_826;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin; container opens are tracked in {@link ContainerSearchOpenMixin}
 */
@Environment(EnvType.CLIENT)
@Mixin(class_826.class)
public class ContainerSearchMixin {
}
