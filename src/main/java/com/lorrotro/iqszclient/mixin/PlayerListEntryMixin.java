/*
 * Replaces the tab-list display name of the local player's own entry after the original method
 * returns. The entry matches when its profile id equals the local player's UUID. A non-blank
 * streamer nickname wins when streamer mode is on. Otherwise a non-blank custom nickname from
 * GuiSettings is used, and otherwise the original name is kept. Other players' entries are never
 * changed.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;
import com.mojang.authlib.GameProfile;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_640.class)
public abstract class PlayerListEntryMixin {

    @Shadow public abstract GameProfile method_2966();

    @Inject(method = "method_2971", at = @At("RETURN"), cancellable = true)
    private void krave_fakeNickTabEntry(CallbackInfoReturnable<class_2561> cir) {
        class_310 mc = class_310.method_1551();
        // With no client or no local player, the original name is kept.
        if (mc == null || mc.field_1724 == null) {return;}
        if (!method_2966().id().equals(mc.field_1724.method_5667())) {return;}

        FeatureSettings fs = FeatureSettings.getInstance();
        if (fs.streamerModeEnabled && !fs.streamerNickReplacement.isBlank()) {
            cir.setReturnValue(class_2561.method_43470(fs.streamerNickReplacement));
            // Returning here means the streamer nickname takes precedence even when a custom
            // nickname is also set.
            return;
        }
        String fakeNick = GuiSettings.getInstance().getCustomNickname();
        if (fakeNick != null && !fakeNick.isBlank()) {
            cir.setReturnValue(class_2561.method_43470(fakeNick));
        }
    }
}
