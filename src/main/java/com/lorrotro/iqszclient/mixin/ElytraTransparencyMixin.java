/*
 * Brackets method_17161 on class_979 with two hooks that share
 * ArmorTransparencyState.PENDING_ALPHA. The HEAD hook resets it to 1 and, when both armor
 * transparency and elytra sync are on, either cancels the call or publishes the chestplate alpha.
 * The RETURN hook puts it back to 1. The value can therefore only differ from 1 while the method
 * body is running.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.util.ArmorTransparencyState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Слой элитр: кладёт прозрачность нагрудника в ArmorTransparencyState,
 * а при нулевой прозрачности отменяет отрисовку.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_979.class)
public abstract class ElytraTransparencyMixin<T extends class_1309, M extends class_572<?>> {

    /**
     * require = 0 lets loading go on without this hook if method_17161 is not found.
     */
    @Inject(method = "method_17161", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$elytraHead(CallbackInfo ci) {
        // The reset comes first so that every early return leaves 1, including the cancel path,
        // where the RETURN hook does not run.
        ArmorTransparencyState.PENDING_ALPHA.set(1.0f);

        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.armorTransparencyEnabled || !fs.elytraTransparencySyncEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        float alpha = fs.armorTransparencyChestplate;
        // An alpha of 0 or below skips drawing entirely instead of drawing fully transparent; e.g.
        // 0.0 cancels, while 0.3 is published.
        if (alpha <= 0.0f) {
            ci.cancel();
            return;
        }
        ArmorTransparencyState.PENDING_ALPHA.set(alpha);
    }

    @Inject(method = "method_17161", at = @At("RETURN"), require = 0)
    private void iqsz$elytraTail(CallbackInfo ci) {
        ArmorTransparencyState.PENDING_ALPHA.set(1.0f);
    }
}
