/*
 * Post-processes four weather queries on class_1937 after each original method returns, routing
 * them through WeatherFeature. The two float gradient hooks pass the original value and the frame
 * delta to WeatherFeature, and substitute its answer only when it differs. The two boolean hooks
 * replace the result outright whenever the feature is enabled. The rain gradient hook is gated by
 * a check on the global class_310 instance, while the other three act only when the world object
 * is a class_638.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.world.WeatherFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
public abstract class WeatherMixin {

    @Inject(method = "method_8430", at = @At("RETURN"), cancellable = true)
    private void iqsz$overrideRainGradient(float delta, CallbackInfoReturnable<Float> cir) {
        // The rain gradient is gated by method_18854 on the class_310 singleton rather than by the
        // world's type, so once that check passes the override applies to any class_1937 instance.
        if (!class_310.method_1551().method_18854()) return;
        float vanilla = cir.getReturnValue();
        float overridden = WeatherFeature.getRainGradient(vanilla, delta);
        // This is an exact float comparison, so a WeatherFeature answer equal to the original
        // leaves the callback untouched.
        if (overridden != vanilla) {
            cir.setReturnValue(overridden);
        }
    }

    @Inject(method = "method_8478", at = @At("RETURN"), cancellable = true)
    private void iqsz$overrideThunderGradient(float delta, CallbackInfoReturnable<Float> cir) {
        if (!((Object) this instanceof class_638)) return;
        float vanilla = cir.getReturnValue();
        float overridden = WeatherFeature.getThunderGradient(vanilla, delta);
        if (overridden != vanilla) {
            cir.setReturnValue(overridden);
        }
    }

    @Inject(method = "method_8419", at = @At("RETURN"), cancellable = true)
    private void iqsz$overrideIsRaining(CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_638)) return;
        if (!WeatherFeature.isEnabled()) return;
        // Unlike the gradients, the original result is discarded entirely once the feature is
        // enabled.
        cir.setReturnValue(WeatherFeature.isRaining());
    }

    @Inject(method = "method_8546", at = @At("RETURN"), cancellable = true)
    private void iqsz$overrideIsThundering(CallbackInfoReturnable<Boolean> cir) {
        if (!((Object) this instanceof class_638)) return;
        if (!WeatherFeature.isEnabled()) return;
        cir.setReturnValue(WeatherFeature.isThundering());
    }
}
