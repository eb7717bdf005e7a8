/*
 * The header and footer hooks follow one pattern: skip null text, mask it when streamer mode is
 * on, and on a changed result cancel and call the same setter with the masked text. That nested
 * call re-enters the hook, so it ends only when masking returns its input object.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Streamer Mode: Hides usernames in the header/footer region of the tab
 * list. A header or footer that needs masking is cancelled at HEAD when streamer
 * mode is on, then replaced with the masked version.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class StreamerTabListMixin {

    @Inject(method = "method_1925", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskTabHeader(class_2561 header, CallbackInfo ci) {
        // Swallowed exceptions never escape the header setter; one thrown before cancel leaves the
        // unmasked header to be applied.
        try {
            // A null header passes through untouched, so clearing the header still works and
            // maskTextObj never receives null.
            if (header == null) return;
            if (!FeatureSettings.getInstance().streamerModeEnabled) return;
            class_2561 masked = StreamerModeManager.getInstance().maskTextObj(header);
            // The check compares references, not equals, so any fresh object counts as masked.
            if (masked != header) {
                ci.cancel();
                ((class_355)(Object)this).method_1925(masked);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Same flow as the header hook, applied to the footer setter.
     */
    @Inject(method = "method_1924", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$maskTabFooter(class_2561 footer, CallbackInfo ci) {
        try {
            if (footer == null) return;
            if (!FeatureSettings.getInstance().streamerModeEnabled) return;
            class_2561 masked = StreamerModeManager.getInstance().maskTextObj(footer);
            if (masked != footer) {
                ci.cancel();
                ((class_355)(Object)this).method_1924(masked);
            }
        } catch (Exception ignored) {}
    }
}
