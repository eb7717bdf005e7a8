package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.search.ContainerSearchManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures container contents for Container Search while the screen is open and when it closes.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public class ContainerSearchScreenMixin {

    @Unique
    private boolean iqsz$contentsCaptured = false;

    @Unique
    private class_2338 iqsz$containerPos = null;

    /**
     * Caches the handler's contents the first time this hook runs for the screen.
     */
    @Inject(method = "method_37432", at = @At("HEAD"), require = 0)
    private void iqsz$captureContainerContents(CallbackInfo ci) {
        try {
            // The screen instance runs this at most once; the flag is set before the enabled
            // check, so contents are not captured if the feature is turned on later while the
            // screen is open.
            if (iqsz$contentsCaptured) {
                return;
            }

            // Mark as captured to avoid repeated work
            iqsz$contentsCaptured = true;

            FeatureSettings fs = FeatureSettings.getInstance();
            if (!fs.containerSearchEnabled) {
                return;
            }

            class_465<?> screen = (class_465<?>) (Object) this;

            // Get the position from the last interacted block
            iqsz$containerPos = ContainerSearchManager.getInstance().getLastInteractedPos();

            // Cache the screen handler's current contents
            ContainerSearchManager.getInstance().cacheScreenContents(screen.method_17577());
        } catch (Exception ignored) {
        }
    }

    /**
     * Re-cache contents when screen closes to capture any changes made during the session.
     */
    @Inject(method = "method_25419", at = @At("HEAD"), require = 0)
    private void iqsz$recacheOnClose(CallbackInfo ci) {
        try {
            FeatureSettings fs = FeatureSettings.getInstance();
            if (!fs.containerSearchEnabled) {
                return;
            }

            // No position was stored when capture was skipped or the feature was off at open, so
            // nothing is saved on close.
            if (iqsz$containerPos == null) {
                return;
            }

            class_465<?> screen = (class_465<?>) (Object) this;
            // Errors here are swallowed so closing the screen always goes ahead.
            ContainerSearchManager.getInstance().cacheScreenContents(iqsz$containerPos, screen.method_17577());
        } catch (Exception ignored) {
        }
    }
}
