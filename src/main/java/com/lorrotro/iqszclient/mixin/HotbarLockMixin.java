/*
 * Stops drops from locked hotbar slots. When hotbar lock is on and the selected slot's bit is set
 * in hotbarLockedSlotsMask, the drop method returns false before its body runs.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class HotbarLockMixin {

    @Inject(method = "method_7290", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$cancelDropIfLocked(boolean dropEntireStack, CallbackInfoReturnable<Boolean> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.hotbarLockEnabled) return;
        class_746 self = (class_746) (Object) this;
        int slot = self.method_31548().method_67532();
        // Bit n locks slot n; for example, a mask of 5 locks slots 0 and 2. Setting a return value
        // on a cancellable injection skips the original method.
        if ((fs.hotbarLockedSlotsMask & (1 << slot)) != 0) {
            cir.setReturnValue(false);
        }
    }
}
