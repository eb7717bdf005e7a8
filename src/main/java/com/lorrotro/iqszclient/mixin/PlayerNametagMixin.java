package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FriendsSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Mixin for coloring friends' nametags in the 3D world.
 * <p>
 * Modifies the name text returned by {@code method_62426} and replaces it
 * with a copy colored with the configured friend color.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class PlayerNametagMixin {

    @ModifyReturnValue(method = "method_62426", at = @At("RETURN"), require = 0)
    private class_2561 krave_applyFriendColor(class_2561 original) {
        if (original == null) return original;

        FriendsSettings fs = FriendsSettings.getInstance();
        if (!fs.isEnabled()) return original;

        // Match by player name
        String name = original.getString();
        // The whole rendered string is passed, including any prefix or suffix the tag carries.
        if (!fs.isFriend(name)) return original;

        // Apply the friend color to the entire text
        int rgb = fs.getFriendColor() & 0xFFFFFF;
        return original.method_27661().method_27694(s -> s.method_36139(rgb));
    }
}
