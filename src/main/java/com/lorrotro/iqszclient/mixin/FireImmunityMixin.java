/*
 * Post-processes method_5753 on class_1297. The result becomes true only when the original result
 * is false, fireImmunityEnabled is set, and the instance is a class_1657 whose method_5667 equals
 * that of the client's field_1724. A true result is never changed, and all other instances keep
 * the original value.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the vanilla fire-immunity query return true for the local player
 * when fire immunity is enabled.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1297.class)
public class FireImmunityMixin {

    @Inject(method = "method_5753()Z", at = @At("RETURN"), cancellable = true)
    private void iqsz$fireImmune(CallbackInfoReturnable<Boolean> cir) {
        if (cir.getReturnValue()) return; // vanilla already says we're immune
        if (!FeatureSettings.getInstance().fireImmunityEnabled) return;

        //noinspection ConstantConditions
        Object self = this;
        // Going through Object lets the instanceof test compile, since the mixin class itself is
        // unrelated to class_1657.
        if (!(self instanceof class_1657)) return;
        class_310 mc = class_310.method_1551();
        // With no local player there is nothing to compare against, so the original false stands.
        if (mc.field_1724 == null) return;
        if (mc.field_1724.method_5667().equals(((class_1297) self).method_5667())) {
            cir.setReturnValue(true);
        }
    }
}
