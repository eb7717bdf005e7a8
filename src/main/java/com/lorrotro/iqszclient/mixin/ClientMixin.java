/*
 * Runs at the start of each class_310.method_1574 call and updates two pieces of shared state from
 * held keys. FreelookState is active while the alt-camera key is down, and ZoomState's FOV
 * multiplier is moved towards its target. Both keys are polled through
 * QuickDisconnectManager.isKeyDown. The old multiplier is stored as the previous value before the
 * new one is written.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.altcamera.FreelookState;
import com.lorrotro.iqszclient.combat.QuickDisconnectManager;
import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.zoom.ZoomState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class ClientMixin {

    @Inject(method = "method_1574", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        FeatureSettings fs = FeatureSettings.getInstance();
        class_310 mc = (class_310) (Object) this;

        // freelook follows the held key
        if (!fs.altCameraEnabled || fs.altCameraKey == 0) {
            if (FreelookState.isActive()) {
                FreelookState.setActive(false);
                FreelookState.resetOffsets();
            }
        } else if (mc.field_1724 != null) {
            boolean altHeld = QuickDisconnectManager.isKeyDown(mc, fs.altCameraKey);
            // Only changes of key state are acted on; holding the key keeps freelook active
            // without touching the offsets.
            if (altHeld && !FreelookState.isActive()) {
                FreelookState.setActive(true);
            } else if (!altHeld && FreelookState.isActive()) {
                FreelookState.setActive(false);
                FreelookState.resetOffsets();
            }
        } else if (FreelookState.isActive()) {
            FreelookState.setActive(false);
            FreelookState.resetOffsets();
        }

        // update the zoom fov multiplier
        boolean wantZoom = fs.zoomEnabled
                && fs.zoomKey != GLFW.GLFW_KEY_UNKNOWN
                && mc.field_1724 != null
                && QuickDisconnectManager.isKeyDown(mc, fs.zoomKey);
        ZoomState.setZooming(wantZoom);

        // With zoom released the target is 1.0, so the multiplier eases back out the same way it
        // eased in.
        float target = wantZoom ? fs.zoomFovMult : 1.0f;
        float current = ZoomState.getCurrentMult();
        ZoomState.setPrevMult(current);
        if (fs.zoomSmooth) {
            // convert “steps-per-second-ish” into a safe lerp factor per tick
            float speed = Math.max(0.5f, Math.min(20.0f, fs.zoomSmoothSpeed));
            float lerpT = Math.min(1.0f, speed * 0.05f); // ~20 TPS => 1.0 is “instant”
            ZoomState.setCurrentMult(current + (target - current) * lerpT);
        } else {
            ZoomState.setCurrentMult(target);
        }
    }
}
