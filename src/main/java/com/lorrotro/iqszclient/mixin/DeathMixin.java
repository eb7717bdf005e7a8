/*
 * Runs at the start of method_6078 on any class_1309, and only acts when that instance is a
 * class_1657 whose method_5667 value equals that of the client's field_1724. It logs the player
 * name, block coordinates and cause text through DeathLogger.record, then stores the position in
 * FeatureSettings and saves it. DeathScreenMixin reads the deathRoadHasDeath flag set here and
 * only writes the position itself when this hook has not.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.death.DeathLogger;
import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1309.class)
public abstract class DeathMixin {

    @Inject(method = "method_6078", at = @At("HEAD"))
    private void iqsz$onDeath(class_1282 source, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Without a client or a field_1724 there is nothing to compare against, so nothing is
        // recorded.
        if (mc == null || mc.field_1724 == null) return;

        class_1309 self = (class_1309) (Object) this;
        if (!(self instanceof class_1657)) return;
        if (self.method_5667() == null) return;
        // Compared with equals on method_5667 rather than by identity, so a different object for
        // the same player still matches.
        if (!self.method_5667().equals(mc.field_1724.method_5667())) return;

        String playerName = mc.field_1724.method_5477().getString();
        class_2338 bp = mc.field_1724.method_24515();
        // Built from the block position, so the parts are integers joined by single spaces, e.g.
        // "12 64 -30".
        String coords = bp.method_10263() + " " + bp.method_10264() + " " + bp.method_10260();
        String cause = source.method_5506(self).getString();

        DeathLogger.getInstance().record(playerName, coords, cause);

        // Track last death in the feature settings (persisted)
        FeatureSettings fs = FeatureSettings.getInstance();
        fs.deathRoadHasDeath = true;
        // Uses method_23317, method_23318 and method_23321 rather than bp, so the stored position
        // can differ from the logged coordinates.
        fs.deathRoadX = mc.field_1724.method_23317();
        fs.deathRoadY = mc.field_1724.method_23318();
        fs.deathRoadZ = mc.field_1724.method_23321();
        fs.save();
    }
}
