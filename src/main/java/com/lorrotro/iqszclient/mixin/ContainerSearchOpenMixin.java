/*
 * Runs at the head of class_636.method_2896. When containerSearchEnabled is on and field_1687 is
 * present, it looks up the block entity at the hit position. If that is a class_1263, the position
 * goes to ContainerSearchManager.markOpened. Since this runs before the interaction is processed,
 * the position is marked even if opening then fails. Any exception is swallowed, so a failure here
 * never reaches the interaction.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.search.ContainerSearchManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_2586;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Captures container opening events for Container Search tracking.
 * This mixin intercepts block interactions to detect when players open containers.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class ContainerSearchOpenMixin {

    @Inject(method = "method_2896", at = @At("HEAD"), require = 0)
    private void iqsz$recordContainerOpen(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        try {
            FeatureSettings fs = FeatureSettings.getInstance();
            if (!fs.containerSearchEnabled) {
                return;
            }

            class_310 client = class_310.method_1551();
            if (client.field_1687 == null) {
                return;
            }

            class_2586 blockEntity = client.field_1687.method_8321(hitResult.method_17777());
            // A position with no block entity yields null, which fails the instanceof test, so
            // nothing is marked.
            if (blockEntity instanceof class_1263) {
                ContainerSearchManager.getInstance().markOpened(hitResult.method_17777());
            }
        } catch (Exception ignored) {
        }
    }
}
