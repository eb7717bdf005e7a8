package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies a “custom FOV” target while preserving vanilla dynamics (sprinting, speed effects, spyglass/etc).
 * Works by taking vanilla’s computed FOV value and translating it so that “vanilla base FOV” becomes customFovValue.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class CustomFovMixin {

    @Inject(
            method = "method_3196(Lnet/minecraft/class_4184;FZ)F",
            at = @At("RETURN"),
            cancellable = true
    )
    private void iqsz$applyCustomFov(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.customFovEnabled) {
            return;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return;
        }

        // The options FOV setting, read as an integer before the vanilla dynamics are added.
        float vanillaBase = (float) ((Integer) mc.field_1690.method_41808().method_41753()).intValue();
        float vanillaComputed = cir.getReturnValue();

        // Example: base 70, computed 77 while sprinting gives delta 7; a custom 90 returns 97.
        float delta = vanillaComputed - vanillaBase;

        // Only the custom value is clamped to 1..170; once delta is added the result can fall
        // outside that range.
        float clamped = (float) Math.max(1.0, Math.min(170.0, fs.customFovValue));
        cir.setReturnValue(clamped + delta);
    }
}
