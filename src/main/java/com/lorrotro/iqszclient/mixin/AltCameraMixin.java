/*
 * Adds the FreelookState yaw and pitch offsets to the angles that class_4184.method_19321 passes
 * to method_19325, leaving them untouched when freelook is inactive. ClientMixin toggles the
 * active flag and resets the offsets; this hook only reads them on each call.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.altcamera.FreelookState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public class AltCameraMixin {

    @ModifyArgs(
        method = "method_19321",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4184;method_19325(FF)V")
    )
    private void applyFreelookOffsets(Args args) {
        if (!FreelookState.isActive()) {
            return;
        }

        float yaw = args.get(0);
        float pitch = args.get(1);

        float newYaw = yaw + (float) FreelookState.getYawOffset();
        // Only pitch is clamped; e.g. pitch 80 with offset 30 becomes 90, while yaw is passed on
        // unbounded.
        float newPitch = class_3532.method_15363(pitch + (float) FreelookState.getPitchOffset(), -90.0F, 90.0F);

        args.set(0, newYaw);
        args.set(1, newPitch);
    }
}
