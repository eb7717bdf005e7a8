/*
 * Runs after the class_418 constructor and turns its message text into a cause string by removing
 * the local player's name. It then passes the name, block coordinates and cause to
 * DeathLogger.recordOrPatch. It fills the death position in FeatureSettings only while
 * deathRoadHasDeath is still false, so a position already stored by DeathMixin is kept.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.death.DeathLogger;
import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_418.class)
public abstract class DeathScreenMixin {

    @Inject(method = "<init>", at = @At("TAIL"))
    private void krave_captureDeathCause(class_2561 message, boolean toTitle,
                                         class_746 deadPlayer, CallbackInfo ci) {
        if (message == null) return;
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        String raw = message.getString();
        // A null or blank message gives nothing to record.
        if (raw.isBlank()) return;

        String playerName = mc.field_1724.method_5477().getString();
        // Every occurrence of the name is removed, not only the first, and the regex then strips
        // leading whitespace and commas; e.g. name "Alex" and message "Alex was slain by Zombie"
        // gives "was slain by Zombie".
        String cause = raw.replace(playerName, "")
                          .replaceAll("^[\\s,]+", "")
                          .trim();
        // If the message held only the name, nothing is left, so the whole trimmed message is used
        // instead.
        if (cause.isEmpty()) cause = raw.trim();

        class_2338 bp = mc.field_1724.method_24515();
        String coords = bp.method_10263() + " " + bp.method_10264() + " " + bp.method_10260();

        DeathLogger.getInstance()
                .recordOrPatch(playerName, coords, cause);

        // Only store the death position if DeathMixin hasn't already done so.
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.deathRoadHasDeath) {
            fs.deathRoadHasDeath = true;
            fs.deathRoadX = mc.field_1724.method_23317();
            fs.deathRoadY = mc.field_1724.method_23318();
            fs.deathRoadZ = mc.field_1724.method_23321();
            fs.save();
        }
    }
}
