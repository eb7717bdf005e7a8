/*
 * While streamer mode is on, a boss bar name being set is masked. If masking returns a different
 * object, the original set is cancelled and the setter is called again with the masked name. That
 * call re-enters this hook.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1259;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Streamer Mode: Hides usernames in boss bar names.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1259.class)
public abstract class StreamerBossBarMixin {

    @Inject(method = "method_5413", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskBossBarName(class_2561 name, CallbackInfo ci) {
        // Exceptions from settings or masking are swallowed, so they never escape the name setter.
        try {
            class_310 mc = class_310.method_1551();
            // No masking happens until the client instance exists.
            if (mc == null) return;
            if (!FeatureSettings.getInstance().streamerModeEnabled) return;

            class_2561 masked = StreamerModeManager.getInstance().maskTextObj(name);
            // The identity check ends the nested call once maskTextObj hands back its input
            // unchanged.
            if (masked != name) {
                ci.cancel();
                ((class_1259)(Object)this).method_5413(masked);
            }
        } catch (Exception ignored) {}
    }
}
