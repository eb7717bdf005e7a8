package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fullbright via the lightmap update ({@code method_3313}), both levers gated
 * on fullbrightEnabled:
 *
 *   1. Force the dirty flag ({@code field_4135}) at HEAD so the lightmap is
 *      recomputed every frame.
 *
 *   2. Replace the second {@code Double.floatValue()} read (the gamma value)
 *      with 100, saturating the brightness.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public class FullbrightMixin {

    @Shadow
    private boolean field_4135;

    @Inject(method = "method_3313", at = @At("HEAD"))
    private void iqsz$forceDirty(float tickDelta, CallbackInfo ci) {
        if (FeatureSettings.getInstance().fullbrightEnabled) {
            // The gamma override below only shows once the lightmap is recomputed, so the flag is
            // forced each frame while enabled.
            field_4135 = true;
        }
    }

    /**
     * ordinal = 1 picks the second floatValue call in method_3313. If those calls are reordered, a
     * different value gets replaced.
     */
    @ModifyExpressionValue(method = "method_3313", at = @At(value = "INVOKE", ordinal = 1, target = "Ljava/lang/Double;floatValue()F"))
    private float iqsz$fullbrightGamma(float original) {
        return FeatureSettings.getInstance().fullbrightEnabled ? 100.0f : original;
    }
}
