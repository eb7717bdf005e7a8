/*
 * Two hooks on method_3211 of class_758 work as a pair. The HEAD injection saves viewDist * 16,
 * and the redirect of the method_71110 call uses that value to recompute rdStart and rdEnd from
 * FeatureSettings, then writes the buffer itself. For the distances, chunk fade comes before the
 * fog sliders, which come before proximity tint. Whenever proximity tint is enabled, it overrides
 * the colour and sets field_54018, whichever branch set the distances.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11285;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_758;
import net.minecraft.class_9779;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fog control: replaces the private fog-buffer write so chunk fade, the fog
 * sliders/colour and proximity tint can change the fog distances and colour.
 *
 * Buffer layout written at bufPos:
 *   colour (4 floats), envStart, envEnd, rdStart, rdEnd, skyEnd, cloudEnd
 */
@Environment(EnvType.CLIENT)
@Mixin(class_758.class)
public class FogMixin {

    @Shadow private class_11285 field_60098;

    @Mutable
    @Shadow private static boolean field_54018;

    /**
     * Filled at the HEAD of method_3211 and read by the redirect during the same call; it stays 0
     * until the first call.
     */
    @Unique
    private float iqsz$viewDist = 0f;

    @Inject(method = "method_3211(Lnet/minecraft/class_4184;ILnet/minecraft/class_9779;FLnet/minecraft/class_638;)Lorg/joml/Vector4f;", at = @At("HEAD"), require = 0)
    private void iqsz$captureViewDist(class_4184 camera, int viewDist, class_9779 counter, float skyDarkness, class_638 level, CallbackInfoReturnable<Vector4f> cir) {
        // e.g. a viewDist of 12 gives 192.
        iqsz$viewDist = viewDist * 16;
    }

    @Redirect(method = "method_3211(Lnet/minecraft/class_4184;ILnet/minecraft/class_9779;FLnet/minecraft/class_638;)Lorg/joml/Vector4f;", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_758;method_71110(Ljava/nio/ByteBuffer;ILorg/joml/Vector4f;FFFFFF)V"), require = 0)
    private void iqsz$redirectPrivateApplyFog(class_758 self, ByteBuffer buf, int bufPos, Vector4f color, float envStart,
                                              float envEnd, float rdStart, float rdEnd, float skyEnd, float cloudEnd) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Floored at 1, so an uncaptured value of 0 still yields a positive distance.
        float vd = Math.max(1.0f, iqsz$viewDist);
        if (fs.chunkFadeEnabled) {
            // Chunk fade speeds below 0.1 count as 0.1; e.g. vd 192 and speed 1 give rdStart 172.8
            // and rdEnd 1920.
            rdStart = vd * Math.max(0.1f, fs.chunkFadeSpeed) * 0.9f;
            rdEnd = vd * Math.max(0.1f, fs.chunkFadeSpeed) * 10.0f;
        } else if (fs.fogEnabled) {
            // fogStart and fogEnd are fractions clamped to 0..1 of the view distance.
            rdStart = vd * Math.max(0.0f, Math.min(1.0f, fs.fogStart));
            float e = vd * Math.max(0.0f, Math.min(1.0f, fs.fogEnd));
            // rdEnd is kept at least 1 above rdStart; e.g. vd 192, fogStart 0.5 and fogEnd 0.2
            // give 96 and 97.
            rdEnd = Math.max(rdStart + 1.0f, e);
            if (fs.fogUseColor) {
                int c = fs.fogColor;
                // Takes the red, green and blue bytes of a 0xRRGGBB int; the top byte is ignored
                // and alpha is forced to 1.
                color.set((c >> 16 & 0xff) / 255.0f, (c >> 8 & 0xff) / 255.0f, (c & 0xff) / 255.0f, 1.0f);
            }
        } else if (fs.proximityTintEnabled) {
            // Reached only with chunk fade and fog off: the fog starts at the camera and ends at
            // the tint radius, which is at least 1.
            rdStart = 0.0f;
            rdEnd = Math.max(1.0f, fs.proximityTintRadius);
        }
        if (fs.proximityTintEnabled) {
            int c = fs.proximityTintColor;
            float r = (c >> 16 & 0xff) / 255.0f;
            float g = (c >> 8 & 0xff) / 255.0f;
            float b = (c & 0xff) / 255.0f;
            // The block-only intensity wins when it is above 0.001, otherwise the general
            // intensity is used; either is clamped to 0.05..1, so 0 becomes 0.05.
            float a = fs.proximityTintBlockOnlyIntensity > 0.001f
                    ? Math.max(0.05f, Math.min(1.0f, fs.proximityTintBlockOnlyIntensity))
                    : Math.max(0.05f, Math.min(1.0f, fs.proximityTintIntensity));
            color.set(r, g, b, a);
            // This sets a static field, so the change is shared rather than kept per instance.
            field_54018 = true;
        }
        // The original write is replaced, so these ten floats from bufPos onward must follow the
        // layout order above.
        buf.position(bufPos);
        // buf.position moves to bufPos first, so the ten floats land where the redirected call
        // would have written them.
        buf.putFloat(color.x).putFloat(color.y).putFloat(color.z).putFloat(color.w);
        buf.putFloat(envStart).putFloat(envEnd).putFloat(rdStart).putFloat(rdEnd).putFloat(skyEnd).putFloat(cloudEnd);
    }
}
