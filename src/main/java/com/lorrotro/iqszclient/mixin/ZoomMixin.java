/*
 * Scales the value returned by method_3196 on class_757 by a zoom multiplier from ZoomState while
 * zoom is enabled. The multiplier is interpolated between its previous and current values using
 * tickDelta, so zoom changes smoothly between ticks.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.zoom.ZoomState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class ZoomMixin {

    @Inject(
        method = "method_3196(Lnet/minecraft/class_4184;FZ)F",
        at = @At("RETURN"),
        cancellable = true
    )
    private void iqsz$applyZoom(
        class_4184 camera, float tickDelta, boolean changingFov,
        CallbackInfoReturnable<Float> cir
    ) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.zoomEnabled) return;
        float prev    = ZoomState.getPrevMult();
        float current = ZoomState.getCurrentMult();
        // For example, with prev 1.0, current 0.5 and tickDelta 0.4, mult = 1.0 + (-0.5 × 0.4) =
        // 0.8.
        float mult    = prev + (current - prev) * tickDelta;
        // A multiplier at or near 1 leaves the result untouched, so rounding noise near full
        // zoom-out never alters it.
        if (mult >= 0.999f) return;
        cir.setReturnValue(cir.getReturnValue() * mult);
    }
}
