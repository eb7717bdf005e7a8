package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.altcamera.FreelookState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While freelook is active, the local player's mouse look (changeLookDirection, method_5872)
 * moves the freelook camera instead of the player.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class FreelookMouseMixin {

    /**
     * With require = 0 a missing target method does not stop the mod from loading; mouse look then
     * simply turns the player.
     */
    @Inject(method = "method_5872", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$freelookMouse(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // The method runs for every entity, so only the local player's look is taken over.
        if (mc == null || (Object) this != mc.field_1724) return;
        // Cancelled only when FreelookState takes the deltas; otherwise the player turns as usual.
        if (FreelookState.consumeMouseLook(cursorDeltaX, cursorDeltaY)) ci.cancel();
    }
}
