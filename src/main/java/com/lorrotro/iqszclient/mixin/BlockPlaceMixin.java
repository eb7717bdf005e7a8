/*
 * Before class_636.method_2896 handles an interaction, this reports the item in the used hand to
 * NotificationManager.recordBlockPlaced. It does so when the item is a class_1747, or exactly
 * class_1802.field_8301. The hook runs at HEAD without cancelling, so the report is made whether
 * or not the interaction then succeeds.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.notification.NotificationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3965;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class BlockPlaceMixin {

    @Inject(method = "method_2896", at = @At("HEAD"))
    private void iqsz$recordBlockPlace(class_746 player, class_1268 hand, class_3965 hitResult, CallbackInfoReturnable<class_1269> cir) {
        class_1799 stack = player.method_5998(hand);

        if (!stack.method_7960() && (stack.method_7909() instanceof class_1747 || stack.method_7909() == class_1802.field_8301)) {
            NotificationManager.getInstance().recordBlockPlaced(stack.method_7909());
        }
    }
}
