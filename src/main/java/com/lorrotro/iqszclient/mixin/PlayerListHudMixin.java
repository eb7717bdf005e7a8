/*
 * Client-side hooks on the player list HUD hide the list and its player bar when the hotbar HUD
 * setting turns the list off. They also swap the name shown for the local player's own tab entry
 * for a streamer replacement or a custom nickname. Each hook uses require = 0, so a missing target
 * method skips the hook instead of failing the load.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_355;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_355.class)
public abstract class PlayerListHudMixin {

    @Inject(method = "method_1919", at = @At("HEAD"), cancellable = true, require = 0)
    private void krave_hidePlayerList(CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Holding the key read here (tabHeld) keeps the list visible even when the setting hides
        // it; mc is null-checked because the hook can run before a client instance exists.
        boolean tabHeld = mc != null && mc.field_1690.field_1907.method_1434();
        if (tabHeld) return;
        if (!FeatureSettings.getInstance().hotbarHudShowPlayerList) {
            ci.cancel();
        }
    }

    /**
     * Unlike the list hook, this one ignores the held key, so the bar stays hidden whenever the
     * setting is off.
     */
    @Inject(method = "renderPlayerBar", at = @At("HEAD"), cancellable = true, require = 0)
    private void krave_hidePlayerBar(CallbackInfo ci) {
        if (!FeatureSettings.getInstance().hotbarHudShowPlayerList) {
            ci.cancel();
        }
    }

    /**
     * Runs at RETURN so the vanilla name is computed first, and it is replaced only for the entry
     * whose profile id equals the local player's UUID.
     */
    @Inject(method = "method_1918", at = @At("RETURN"), cancellable = true, require = 0)
    private void krave_fakeNickTabList(class_640 entry, CallbackInfoReturnable<class_2561> cir) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        if (!entry.method_2966().id().equals(mc.field_1724.method_5667())) return;

        // Streamer mode: mask nick
        FeatureSettings fs = FeatureSettings.getInstance();
        // The streamer replacement takes priority over the custom nickname. A blank replacement
        // falls through to the custom nick, and a null or blank custom nick leaves the vanilla
        // name.
        if (fs.streamerModeEnabled && !fs.streamerNickReplacement.isBlank()) {
            cir.setReturnValue(class_2561.method_43470(fs.streamerNickReplacement));
            return;
        }

        // Custom fake nick
        String fakeNick = GuiSettings.getInstance().getCustomNickname();
        if (fakeNick != null && !fakeNick.isBlank()) {
            cir.setReturnValue(class_2561.method_43470(fakeNick));
        }
    }
}
