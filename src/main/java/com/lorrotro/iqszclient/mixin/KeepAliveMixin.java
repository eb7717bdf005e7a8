/*
 * Passes the id of each incoming keep-alive packet to PingTracker before the game's handler runs.
 * require = 0 means a missing target method is tolerated instead of failing.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.network.PingTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2670;
import net.minecraft.class_8673;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_8673.class)
public abstract class KeepAliveMixin {

    @Inject(method = "method_52782", at = @At("HEAD"), require = 0)
    private void iqsz$captureKeepalive(class_2670 packet, CallbackInfo ci) {
        PingTracker.getInstance().onKeepAlive(packet.method_11517());
    }
}
