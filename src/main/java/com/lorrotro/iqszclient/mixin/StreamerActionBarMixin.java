/*
 * While streamer mode is on, action bar, title and subtitle text sent to the in-game HUD is run
 * through the streamer masker. When masking changes the text, the original call is cancelled and
 * the same setter is called again with the masked text. The three hooks share maskAndReplace and
 * differ only in the setter lambda they pass.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Streamer Mode: Hides usernames in action bar, title and subtitle messages.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class StreamerActionBarMixin {

    @Inject(method = "method_1758", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskActionBar(class_2561 message, boolean tinted, CallbackInfo ci) {
        // The lambda calls the hooked method again, so the masked text re-enters this hook. That
        // nested pass stops only when maskTextObj returns its argument unchanged.
        maskAndReplace(message, ci, masked -> ((class_329)(Object)this).method_1758(masked, tinted));
    }

    @Inject(method = "method_34004", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskTitle(class_2561 title, CallbackInfo ci) {
        maskAndReplace(title, ci, masked -> ((class_329)(Object)this).method_34004(masked));
    }

    @Inject(method = "method_34002", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskSubtitle(class_2561 subtitle, CallbackInfo ci) {
        maskAndReplace(subtitle, ci, masked -> ((class_329)(Object)this).method_34002(masked));
    }

    /**
     * The check compares object identity, so any new object from maskTextObj counts as changed,
     * even when its content is equal. Exceptions are swallowed; one thrown before cancel lets the
     * original call run with the unmasked text.
     */
    private void maskAndReplace(class_2561 original, CallbackInfo ci, Consumer<class_2561> setter) {
        try {
            if (!FeatureSettings.getInstance().streamerModeEnabled) return;
            class_2561 masked = StreamerModeManager.getInstance().maskTextObj(original);
            if (masked != original) {
                ci.cancel();
                setter.accept(masked);
            }
        } catch (Exception ignored) {}
    }
}
