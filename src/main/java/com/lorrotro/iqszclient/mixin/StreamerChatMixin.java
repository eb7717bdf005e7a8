package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Streamer Mode: Hides IGN/usernames in chat messages for streaming.
 * A message that needs masking is cancelled and re-added as plain masked text.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public abstract class StreamerChatMixin {

    /**
     * Targets the three-argument overload by its full descriptor.
     */
    @Inject(
        method = "method_44811(Lnet/minecraft/class_2561;Lnet/minecraft/class_7469;Lnet/minecraft/class_7591;)V",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private void iqsz$maskChatMessage(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
        try {
            if (!FeatureSettings.getInstance().streamerModeEnabled) return;
            StreamerModeManager smm = StreamerModeManager.getInstance();
            class_310 mc = class_310.method_1551();

            // The check compares plain strings, so an unchanged message keeps its styling. A
            // masked one is re-added as literal text, losing styling, but signature and indicator
            // are passed on. The re-added message enters this hook again and stops there, since
            // masking leaves already-masked text unchanged.
            String raw = message.getString();
            String masked = smm.maskText(raw, mc);

            if (!masked.equals(raw)) {
                ci.cancel();
                ((class_338)(Object)this).method_44811(class_2561.method_43470(masked), signature, indicator);
            }
        } catch (Exception ignored) {}
    }
}
