/*
 * Both hooks run at HEAD, only for the client world subclass, so other worlds keep real time. When
 * a feature applies, they return a fixed value and cancel the vanilla computation. The time
 * feature wins over night fog in both hooks, which keeps time of day and sky angle in step.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_3532;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides the client world's time of day and sky angle.
 *
 * - With the time feature on, both follow the configured hour.
 * - Otherwise, with night fog on, they are fixed to night (18000L) and
 *   midnight (0.5F).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
public abstract class TimeMixin {

    @Inject(method = "method_8532()J", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$overrideTimeOfDay(CallbackInfoReturnable<Long> cir) {
        // The Object cast is needed because the mixin class is unrelated to class_638 at compile
        // time.
        if (!((Object) this instanceof class_638)) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.timeEnabled) {
            cir.setReturnValue(FeatureSettings.hourToTicks(fs.timeHour));
            cir.cancel();
        } else if (fs.fogEnabled && fs.fogNightEnabled) {
            cir.setReturnValue(18000L);
            cir.cancel();
        }
    }

    /**
     * Same priority as the time-of-day hook: the configured hour first, then night fog, else
     * vanilla.
     */
    @Inject(method = "getSkyAngle(F)F", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$overrideSkyAngle(float tickDelta, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof class_638)) return;
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.timeEnabled) {
            long ticks = FeatureSettings.hourToTicks(fs.timeHour);
            // Phase comes from ticks / 24000.0 - 0.25. For example, 18000 ticks gives 0.5, so
            // eased = 0.5 - cos(π/2)/2 = 0.5 and the angle is (1.0 + 0.5)/3 = 0.5, matching the
            // night fog value below.
            double phase = class_3532.method_15385(ticks / 24000.0 - 0.25);
            double eased = 0.5 - Math.cos(phase * Math.PI) / 2.0;
            cir.setReturnValue((float) ((phase * 2.0 + eased) / 3.0));
            cir.cancel();
        } else if (fs.fogEnabled && fs.fogNightEnabled) {
            cir.setReturnValue(0.5F);
            cir.cancel();
        }
    }
}
