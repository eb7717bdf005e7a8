package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.middleclick.SmartMiddleClickManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_3965;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts middle-click (pick block) outside creative mode and lets
 * SmartMiddleClickManager handle the targeted block.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class SmartMiddleClickMixin {

    @Inject(method = "doItemPickBlock", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$smartMiddlePick(CallbackInfo ci) {
        class_310 mc = (class_310)(Object)this;
        // Without a player, world or hit result, vanilla runs unchanged.
        if (mc.field_1724 == null || mc.field_1687 == null || mc.field_1765 == null) return;
        // This check comes before the feature flag, so nothing is ever cancelled in creative mode.
        if (mc.field_1724.method_31549().field_7477) return; // leave creative mode alone

        if (!FeatureSettings.getInstance().smartMiddleClickEnabled) {
            // Feature off: vanilla pick-block runs unchanged.
            return;
        }

        // Targets that are not class_3965 fall through to vanilla pick-block, even with the
        // feature on.
        if (!(mc.field_1765 instanceof class_3965 blockHit)) return;
        class_2248 block = mc.field_1687.method_8320(blockHit.method_17777()).method_26204();

        // When onMiddleClick returns false, vanilla pick-block still runs.
        if (SmartMiddleClickManager.getInstance().onMiddleClick(block)) {
            ci.cancel(); // consumed, don't proceed with default pick
        }
    }
}
