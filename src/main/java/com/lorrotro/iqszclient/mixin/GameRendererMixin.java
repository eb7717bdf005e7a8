/*
 * Makes the scene render as if the screen had a chosen aspect ratio. After the game renderer
 * builds its projection matrix, this reads the feature settings and looks up the target ratio by
 * index. It then compares that ratio with the framebuffer's real width over height and rescales
 * the matrix's horizontal term on the returned object itself.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * Indexed by the aspectRatioType setting. Any index outside 0 to 10 leaves the matrix
     * untouched.
     */
    private static final double[] ASPECT_RATIOS = {
        4.0 / 3.0,    // 0: 4:3
        16.0 / 9.0,   // 1: 16:9
        16.0 / 10.0,  // 2: 16:10
        7.0 / 3.0,    // 3: 21:9
        3.0 / 2.0,    // 4: 3:2
        5.0 / 4.0,    // 5: 5:4
        32.0 / 9.0,   // 6: 32:9
        2.0,          // 7: 2:1
        5.0 / 3.0,    // 8: 5:3
        11.0 / 9.0,   // 9: 11:9
        22.0 / 15.0   // 10: 22:15
    };

    @Inject(method = "method_22973", at = @At("RETURN"), cancellable = true)
    private void iqsz$applyAspectRatio(float fov, CallbackInfoReturnable<Matrix4f> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.aspectRatioEnabled) {return;}
        int type = fs.aspectRatioType;
        if (type < 0 || type >= ASPECT_RATIOS.length) {return;}

        class_310 mc = class_310.method_1551();
        int fbW = mc.method_22683().method_4489();
        int fbH = mc.method_22683().method_4506();
        // A zero-height framebuffer would cause a division by zero, so the matrix is left as is.
        if (fbH == 0) {return;}

        double realAspect = (double) fbW / fbH;
        double targetAspect = ASPECT_RATIOS[type];
        // Ratios within 0.001 of each other count as equal, which avoids rescaling by a factor of
        // almost exactly 1.
        if (Math.abs(realAspect - targetAspect) < 0.001) {return;}

        Matrix4f mat = cir.getReturnValue();
        // Example: a real 16:9 screen (1.778) with a 4:3 target (1.333) multiplies m00 by about
        // 1.333. In a standard perspective matrix m00 is inversely proportional to the aspect
        // ratio, so it ends up as if built for the target.
        mat.m00(mat.m00() * (float)(realAspect / targetAspect));
    }
}
