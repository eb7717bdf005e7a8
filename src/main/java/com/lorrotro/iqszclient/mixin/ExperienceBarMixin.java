/*
 * Cancels method_70865 and method_70868 on class_11224 at HEAD whenever hotbarHudEnabled and
 * hotbarBarsEnabled are both set, so none of their bodies run. With either flag off, both methods
 * run unchanged. The flags are read on every call, so a change takes effect on the next
 * invocation.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11224;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels the vanilla XP bar and its add-ons when the hotbar HUD
 * customization is active (hotbarHudEnabled + hotbarBarsEnabled).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_11224.class)
public abstract class ExperienceBarMixin {

    @Inject(method = "method_70865", at = @At("HEAD"), cancellable = true)
    private void iqsz$cancelXpBar(class_332 graphics, class_9779 counter, CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.hotbarHudEnabled && fs.hotbarBarsEnabled) {
            ci.cancel();
        }
    }

    /**
     * Uses the same condition as the hook above, so both parts are hidden or shown together; if
     * the checks drifted apart, only one part would be hidden.
     */
    @Inject(method = "method_70868", at = @At("HEAD"), cancellable = true)
    private void iqsz$cancelXpAddons(class_332 graphics, class_9779 counter, CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.hotbarHudEnabled && fs.hotbarBarsEnabled) {
            ci.cancel();
        }
    }
}
