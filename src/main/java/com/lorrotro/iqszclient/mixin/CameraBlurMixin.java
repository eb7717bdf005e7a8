/*
 * Cancels class_757.method_57796 on any call made while the current screen in field_1755 is a
 * PasswordScreen, and lets it run otherwise. The check is repeated on every call, so closing that
 * screen restores the effect on the next call. require = 0 keeps loading from failing if the
 * target is missing.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.gui.screen.PasswordScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the blur while the password screen is open.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class CameraBlurMixin {

    @Inject(method = "method_57796", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$cancelBlurForPasswordScreen(CallbackInfo ci) {
        if (class_310.method_1551().field_1755 instanceof PasswordScreen) {
            ci.cancel();
        }
    }

}
