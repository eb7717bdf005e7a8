/*
 * Overwrites the sky color in the sky render state with the configured fog sky color after vanilla
 * has filled that state. When the fog sky setting is off, the vanilla color stays.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12076;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9975;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forces a flat sky color by overriding the color in the sky render state
 * after it has been filled in.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_9975.class)
public class SkyColorMixin {

    /**
     * RETURN puts this write after vanilla computes the color, so vanilla cannot overwrite it.
     * With require = 0 the game still loads if the target is absent.
     */
    @Inject(
            method = "method_74926",
            at = @At("RETURN"),
            require = 0
    )
    private void iqsz$overrideSkyColor(
            class_638 world,
            float tickDelta,
            class_4184 camera,
            class_12076 state,
            CallbackInfo ci
    ) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.fogSkyEnabled) {
            // The 0xFFFFFF mask keeps only the RGB bits and clears the top byte, e.g. 0x80FF8800
            // becomes 0x00FF8800.
            state.field_63097 = fs.fogSkyColor & 0xFFFFFF;
        }
    }
}
