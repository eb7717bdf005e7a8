/*
 * Measures round-trip time with its own queries. The tick injection counts ticks and, every 20,
 * sends a query stamped with the current time. The response handler subtracts the echoed stamp
 * from the current time and reports the result to PingTracker.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.network.PingTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2923;
import net.minecraft.class_2935;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public class PingMeasurerMixin {

    /**
     * Counts ticks since the last query and is reset to 0 after each send.
     */
    @Unique private int iqsz$pingTick = 0;

    @Inject(method = "method_18784", at = @At("TAIL"), require = 0)
    private void iqsz$schedulePing(CallbackInfo ci) {
        if (++iqsz$pingTick >= 20) {
            iqsz$pingTick = 0;
            class_634 netHandler = class_310.method_1551().method_1562();
            if (netHandler != null) {
                // The stamp comes from the same clock the capture handler reads. It treats
                // comp_2201 of the response as this send time.
                netHandler.method_52787(new class_2935(class_156.method_658()));
            }
        }
    }

    @Inject(method = "method_12666", at = @At("HEAD"), require = 0)
    private void iqsz$capturePing(class_2923 packet, CallbackInfo ci) {
        long rtt = class_156.method_658() - packet.comp_2201();
        // Negative results and results of 60000 or more are dropped, which also keeps the int cast
        // exact.
        if (rtt >= 0 && rtt < 60000) {
            PingTracker.getInstance().onMeasuredRtt((int) rtt);
        }
    }
}
