/*
 * Forces the boolean result of method_5715 on class_746 to true whenever ToggleSprintManager
 * reports that sneaking should be forced. Only a false result is ever changed, and require = 0
 * lets loading continue if the target method is absent.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.togglesprint.ToggleSprintManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class ToggleSprintMixin {

    @Inject(method = "method_5715", at = @At("RETURN"), cancellable = true, require = 0)
    private void iqsz$applyToggleSneak(CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) {
            if (ToggleSprintManager.getInstance().shouldForceSneak()) {
                cir.setReturnValue(true);
            }
        }
    }
}
