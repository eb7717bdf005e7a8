package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty mixin.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public class CritSoundMixin {
}
