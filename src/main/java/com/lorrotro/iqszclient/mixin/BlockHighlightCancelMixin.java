/*
 * Wraps class_757.method_3188 so that, while blockHighlightEnabled is on, method_35769 gets false
 * before the call body and true after it. The vanilla outline is therefore off only for the
 * duration of the call.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class BlockHighlightCancelMixin {

    @Inject(method = "method_3188", at = @At("HEAD"))
    private void iqsz$suppressVanillaOutline(class_9779 counter, CallbackInfo ci) {
        if (FeatureSettings.getInstance().blockHighlightEnabled) {
            ((class_757)(Object)this).method_35769(false);
        }
    }

    @Inject(method = "method_3188", at = @At("RETURN"))
    private void iqsz$restoreVanillaOutline(class_9779 counter, CallbackInfo ci) {
        // The flag is read again here, so the true call happens only if the setting is still on at
        // return.
        if (FeatureSettings.getInstance().blockHighlightEnabled) {
            ((class_757)(Object)this).method_35769(true);
        }
    }
}
