/*
 * Client-only mixin on class_309 that declares no members, so it adds no behaviour.
 */
package com.lorrotro.iqszclient.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_309.class)
public class NotepadKeyboardMixin {
}
