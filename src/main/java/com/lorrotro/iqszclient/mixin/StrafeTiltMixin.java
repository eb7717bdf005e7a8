package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.strafe.StrafeTiltState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies a roll tilt to the matrix returned by {@code method_22973},
 * so the resulting matrix has a Z-axis rotation baked in.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class StrafeTiltMixin {

    @Inject(method = "method_22973", at = @At("RETURN"))
    private void iqsz$applyStrafeTilt(float fov, CallbackInfoReturnable<Matrix4f> cir) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.strafeTiltEnabled) return;
        float tilt = StrafeTiltState.computeAndGetTilt(fs.strafeTiltSpeed);
        // computeAndGetTilt runs on every call while the feature is on, even when the rotation is
        // then skipped. Tilts under 0.001 degrees are treated as none.
        if (Math.abs(tilt) < 0.001f) return;
        // rotateZ multiplies the returned matrix in-place (m = m * rotZ), so the
        // roll is baked into it.
        cir.getReturnValue().rotateZ((float) Math.toRadians(tilt));
    }
}
