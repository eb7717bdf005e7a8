package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.notification.NotificationManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1781;
import net.minecraft.class_1802;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records a thrown-item notification when a firework rocket is used.
 *
 * require = 0 so if the target method is missing, the mixin silently no-ops
 * rather than preventing the game from loading.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1781.class)
public class FireworkItemMixin {

    /**
     * RETURN runs after the original body, so only an accepted use on the client side is recorded.
     */
    @Inject(method = "method_7836", at = @At("RETURN"), require = 0)
    private void iqsz$recordFireworkUse(class_1937 world,
                                        class_1657 user,
                                        class_1268 hand,
                                        CallbackInfoReturnable<class_1269> cir) {
        if (!world.method_8608() || !cir.getReturnValue().method_23665()) {
            return;
        }
        // Always records class_1802.field_8639, whatever stack or hand was used.
        NotificationManager.getInstance()
                .recordItemThrown(class_1802.field_8639);
    }
}
