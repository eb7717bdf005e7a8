package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.sound.HitSoundManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plays the hit sound when the local player lands a critical hit: the attack adds the crit
 * particles (method_7277) only for a critical hit that dealt damage. That runs where the damage
 * is decided, the (integrated) server's copy of the player, so the player is matched by UUID, as
 * DeathMixin does.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public class CritSoundMixin {

    @Inject(method = "method_7277", at = @At("HEAD"), require = 0)
    private void iqsz$onCritHit(class_1297 target, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        if (!((class_1657) (Object) this).method_5667().equals(mc.field_1724.method_5667())) return;
        HitSoundManager.getInstance().onCritHit();
    }
}
