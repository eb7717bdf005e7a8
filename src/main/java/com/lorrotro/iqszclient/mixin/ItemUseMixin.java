/*
 * Reports item use to the notification manager. Before the interaction manager's item-use method
 * runs, this reads the stack in the used hand and passes its item type to recordItemThrown.
 * Because it runs at the head and never looks at the result, every attempt is recorded, including
 * ones that end up failing.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.notification.NotificationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_636.class)
public class ItemUseMixin {

    @Inject(method = "method_2919", at = @At("HEAD"), require = 0)
    private void iqsz$onInteractItem(class_1657 player, class_1268 hand,
                                      CallbackInfoReturnable<class_1269> cir) {
        class_1799 stack = player.method_5998(hand);
        // Empty hands are not reported.
        if (!stack.method_7960()) {
            NotificationManager.getInstance().recordItemThrown(stack.method_7909());
        }
    }
}
