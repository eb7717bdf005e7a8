/*
 * Tells the HUD renderer each time the local client player starts a hand swing, hooking the head
 * of the living-entity swing method.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.hud.HudRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public class SwingHandMixin {

    @Inject(method = "method_6104(Lnet/minecraft/class_1268;)V", at = @At("HEAD"))
    private void iqsz$onSwingHand(class_1268 hand, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Skips the notification while no client or local player exists.
        if (mc == null || mc.field_1724 == null) return;
        // The swing method runs for every living entity, so a reference comparison with the client
        // player filters out other players and mobs.
        if ((Object) this != mc.field_1724) return;
        HudRenderer.getInstance().onHandSwing();
    }
}
