/*
 * Replaces the result of class_638's getSkyAngle when an override is on. timeEnabled wins and
 * derives the angle from fs.timeHour; otherwise fog-night returns a fixed 0.5. With both off the
 * original runs. Neither override uses tickDelta, so the angle does not move within a tick.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_638.class)
public abstract class ClientWorldMixin {

    @Inject(method = "getSkyAngle(F)F", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$clientSkyAngle(float tickDelta, CallbackInfoReturnable<Float> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();

        // If time override is on, derive the sky angle from the chosen hour:
        if (fs.timeEnabled) {
            long dayTime = FeatureSettings.hourToTicks(fs.timeHour);
            double phase = class_3532.method_15385((double) dayTime / 24000.0D - 0.25D);
            // The result is (2 * phase + cosBlend) / 3; e.g. phase 0.5 gives cosBlend 0.5 -
            // cos(π/2) / 2 = 0.5, and an angle of 0.5.
            double cosBlend = 0.5D - Math.cos(phase * Math.PI) / 2.0D;
            cir.setReturnValue((float) ((phase * 2.0D + cosBlend) / 3.0D));
            cir.cancel();
            return;
        }

        // Fog-night forces a fixed night sky angle
        if (fs.fogEnabled && fs.fogNightEnabled) {
            // This is the same value the formula above yields for phase 0.5.
            cir.setReturnValue(0.5f);
            cir.cancel();
        }
    }
}
