package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin: has no injections.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class FrameMatrixTrackerMixin {
}
