package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.movement.SafeWalkManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes the client player's sneaking check return true when
 * block-aware safe walk wants the player to sneak-edge.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_746.class)
public class SafeWalkMixin {

    /**
     * Runs at RETURN so the vanilla result is known first. It only turns false into true: a real
     * sneak is never undone, and shouldSneak is skipped while already sneaking.
     */
    @Inject(method = "method_5715", at = @At("RETURN"), cancellable = true, require = 0)
    private void iqsz$applySafeWalk(CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValue()) { // not already sneaking
            if (SafeWalkManager.getInstance().shouldSneak(class_310.method_1551())) {
                cir.setReturnValue(true);
            }
        }
    }
}
