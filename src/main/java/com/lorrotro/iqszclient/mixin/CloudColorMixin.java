/*
 * Recolours clouds by hooking the cloud render method at three points, all reading the shared
 * settings singleton and the stored fog snapshot. At the head, shader fog becomes a copy of the
 * snapshot tinted with the cloud shadow colour, or the snapshot itself when custom fog colour is
 * on. The redirect swaps the first shader colour call for the configured cloud colour. At return,
 * fog is set back to the snapshot or to a copy tinted with the fog colour. With require = 0, a
 * hook that matches nothing does not stop loading.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.world.SkyFogSnapshot;
import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_4063;
import net.minecraft.class_9955;
import net.minecraft.class_9958;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_9955.class)
public class CloudColorMixin {

    /**
     * A single descriptor shared by all three hooks keeps them on the same method.
     */
    private static final String RENDER_CLOUDS_DESC =
            "renderClouds(ILnet/minecraft/client/option/CloudRenderMode;FLorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lnet/minecraft/util/math/Vec3d;F)V";

    @Inject(method = RENDER_CLOUDS_DESC, at = @At("HEAD"), require = 0)
    private void iqsz$applyCloudFog(int color, class_4063 mode, float y, Matrix4f modelMat, Matrix4f projMat,
                                    class_243 camPos, float tickDelta, CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        class_9958 skyFog = SkyFogSnapshot.get();
        // Until a snapshot has been stored there is nothing to copy, so the fog is left as the
        // game set it.
        if (skyFog == null) return;

        if (fs.cloudsEnabled) {
            int sc = fs.cloudsShadowColor;
            // Unpacks ARGB: for example, 0x80FF0000 gives r=1, g=0, b=0 and a=128/255≈0.5.
            float sr = ((sc >> 16) & 0xFF) / 255.0f;
            float sg = ((sc >> 8)  & 0xFF) / 255.0f;
            float sb = (sc         & 0xFF) / 255.0f;
            float sa = ((sc >> 24) & 0xFF) / 255.0f;
            // A zero alpha byte counts as opaque, so 0x336699 with no alpha still draws fully.
            if (sa == 0f) sa = 1f;
            // Keeps the first three snapshot components and replaces only the colour.
            RenderSystem.setShaderFog(new class_9958(
                    skyFog.comp_3009(), skyFog.comp_3010(), skyFog.comp_3011(),
                    sr, sg, sb, sa
            ));
        } else if (fs.fogEnabled && fs.fogUseColor) {
            RenderSystem.setShaderFog(skyFog);
        }
    }

    /**
     * Ordinal 0 redirects only the first setShaderColor call in the method.
     */
    @Redirect(
            method = RENDER_CLOUDS_DESC,
            at = @At(value = "INVOKE",
                     target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderColor(FFFF)V",
                     ordinal = 0),
            require = 0
    )
    private void iqsz$cloudMainColor(float r, float g, float b, float a) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // When clouds are off, the game's arguments pass through unchanged.
        if (!fs.cloudsEnabled) {
            RenderSystem.setShaderColor(r, g, b, a);
            return;
        }
        int c = fs.cloudsColor;
        float cr = ((c >> 16) & 0xFF) / 255.0f;
        float cg = ((c >> 8)  & 0xFF) / 255.0f;
        float cb = (c         & 0xFF) / 255.0f;
        float ca = ((c >> 24) & 0xFF) / 255.0f;
        // A zero alpha byte falls back to the game's alpha, for example 0.8, or to 1 if that is
        // also zero.
        if (ca == 0f) ca = a > 0f ? a : 1f;
        RenderSystem.setShaderColor(cr, cg, cb, ca);
    }

    @Inject(method = RENDER_CLOUDS_DESC, at = @At("RETURN"), require = 0)
    private void iqsz$restoreCloudFog(int color, class_4063 mode, float y, Matrix4f modelMat, Matrix4f projMat,
                                      class_243 camPos, float tickDelta, CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // When neither feature is on, the head hook changed nothing, so there is nothing to
        // restore.
        if (!fs.cloudsEnabled && !(fs.fogEnabled && fs.fogUseColor)) {
            return;
        }
        class_9958 skyFog = SkyFogSnapshot.get();
        if (skyFog == null) return;

        // Fog colour takes precedence here, so the shadow tint does not reach later rendering.
        if (fs.fogEnabled && fs.fogUseColor) {
            int c = fs.fogColor;
            float r = ((c >> 16) & 0xFF) / 255.0f;
            float g = ((c >> 8)  & 0xFF) / 255.0f;
            float b = (c         & 0xFF) / 255.0f;
            float a = ((c >> 24) & 0xFF) / 255.0f;
            if (a == 0f) a = 1f;
            RenderSystem.setShaderFog(new class_9958(
                    skyFog.comp_3009(), skyFog.comp_3010(), skyFog.comp_3011(),
                    r, g, b, a
            ));
        } else {
            // Clouds on without fog colour: this undoes the shadow tint set at the head.
            RenderSystem.setShaderFog(skyFog);
        }
    }
}
