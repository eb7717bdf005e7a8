package com.lorrotro.iqszclient.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Applies a “custom FOV” target while preserving vanilla dynamics (sprinting, speed effects, spyglass/etc).
 * Works by taking vanilla’s computed FOV value and translating it so that “vanilla base FOV” becomes customFovValue.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class CustomFovMixin {

    // Modifies the return value without cancelling, so ZoomMixin's hook on the same return still runs.
    @ModifyReturnValue(
            method = "method_3196(Lnet/minecraft/class_4184;FZ)F",
            at = @At("RETURN")
    )
    private float iqsz$applyCustomFov(float vanillaComputed) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.customFovEnabled) {
            return vanillaComputed;
        }

        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) {
            return vanillaComputed;
        }

        // The options FOV setting, read as an integer before the vanilla dynamics are added.
        float vanillaBase = (float) mc.field_1690.method_41808().method_41753().intValue();

        // Example: base 70, computed 77 while sprinting gives delta 7; a custom 90 returns 97.
        float delta = vanillaComputed - vanillaBase;

        // Only the custom value is clamped to 1..170; once delta is added the result can fall
        // outside that range.
        float clamped = (float) Math.max(1.0, Math.min(170.0, fs.customFovValue));
        return clamped + delta;
    }
}
