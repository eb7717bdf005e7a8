/*
 * Cancels both class_11226 rendering methods at their head whenever hotbarHudShowPlayerList is
 * off. When it is on, both run unchanged. The setting is read on every call, so toggling it takes
 * effect on the next frame.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11226;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_11226.class)
public abstract class LocatorBarMixin {

    @Inject(method = "method_70865", at = @At("HEAD"), cancellable = true)
    private void iqsz$cancelLocatorBar(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        if (!FeatureSettings.getInstance().hotbarHudShowPlayerList) {
            ci.cancel();
        }
    }

    /**
     * Guarded by the same setting as the first method, so both parts are always drawn or hidden
     * together.
     */
    @Inject(method = "method_70868", at = @At("HEAD"), cancellable = true)
    private void iqsz$cancelLocatorAddons(class_332 ctx, class_9779 tick, CallbackInfo ci) {
        if (!FeatureSettings.getInstance().hotbarHudShowPlayerList) {
            ci.cancel();
        }
    }
}
