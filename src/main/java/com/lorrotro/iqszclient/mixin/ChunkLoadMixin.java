/*
 * After class_631.method_16020 builds a chunk from packet data, this passes the chunk's x and z to
 * ChunkFadeTracker.onChunkLoaded. It does so only while chunk fade is on in mode 1. Running at
 * RETURN means the tracker hears only about calls that finished.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.world.ChunkFadeTracker;

import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2540;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_631;
import net.minecraft.class_6603;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_631.class)
public class ChunkLoadMixin {

    @Inject(
        method = "method_16020",
        at = @At("RETURN"),
        require = 0
    )
    private void iqsz$loadChunkFromPacket(int x, int z, class_2540 buf,
            Map<class_2902.class_2903, long[]> heightmaps,
            Consumer<class_6603.class_6605> consumer,
            CallbackInfoReturnable<class_2818> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // A null return means no chunk was produced, so nothing is recorded; any chunkFadeMode
        // other than 1 skips the hook entirely.
        if (fs.chunkFadeEnabled
                && fs.chunkFadeMode == 1
                && cir.getReturnValue() != null) {
            ChunkFadeTracker.onChunkLoaded(x, z);
        }
    }
}
