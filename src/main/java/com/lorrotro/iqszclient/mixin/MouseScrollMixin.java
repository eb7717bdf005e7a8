/*
 * While left shift is held, scrolling up adds the profile name of the player in field_1692 to the
 * friends list, and scrolling down removes it. A handled scroll is cancelled so the game does not
 * also act on it.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FriendsSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseScrollMixin {

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void iqsz$onLShiftScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Does nothing while field_1755 holds a screen or when there is no local player.
        if (mc.field_1755 != null || mc.field_1724 == null) return;
        FriendsSettings fs = FriendsSettings.getInstance();
        if (!fs.isScrollKeybindEnabled()) return;

        long handle = mc.method_22683().method_4490();
        // Shift is polled directly from GLFW for the game window rather than taken from the scroll
        // event.
        if (GLFW.glfwGetKey(handle, GLFW.GLFW_KEY_LEFT_SHIFT) != GLFW.GLFW_PRESS) return;

        if (!(mc.field_1692 instanceof class_1657 player)) return;
        String name = player.method_7334().name();

        if (vertical > 0) {
            fs.addFriend(name);
        } else if (vertical < 0) {
            fs.removeFriend(name);
        } else {
            // A zero vertical amount, such as a purely horizontal scroll, returns without
            // cancelling, so the game handles it normally.
            return;
        }
        ci.cancel();
    }
}
