/*
 * Cancels class_11223.method_70866, which receives the level value, whenever the custom hotbar
 * bars are active; otherwise the original runs. Being optional, the hook lets the mod load even if
 * the target is absent.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11223;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides the vanilla XP level while the custom hotbar bars are shown.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_11223.class)
public interface BarMixin {

    @Inject(method = "method_70866", at = @At("HEAD"), cancellable = true, require = 0)
    private static void iqsz$cancelXpLevel(class_332 ctx, class_327 renderer, int level, CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Both flags must be on; e.g. HUD on with bars off keeps the level drawn.
        if (fs.hotbarHudEnabled && fs.hotbarBarsEnabled) {
            ci.cancel();
        }
    }
}
