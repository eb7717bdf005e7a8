/*
 * Replaces the local player's skin texture with SkinManager's custom skin identifier while that
 * manager is active. Every other component of the returned skin record is kept. Other players, an
 * inactive manager and a null original keep the vanilla result.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.skin.SkinManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(value = class_742.class)
public class PlayerSkinOverrideMixin {

    @Inject(method = "method_52814", at = @At("RETURN"), cancellable = true, require = 0)
    private void iqsz$overrideSkin(CallbackInfoReturnable<class_8685> cir) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;

        // Only the client's own player gets the custom skin; every other instance of this class
        // keeps its skin.
        if ((Object) this != mc.field_1724) return;

        if (!SkinManager.getInstance().isActive()) return;

        class_8685 original = cir.getReturnValue();
        if (original == null) return;

        class_2960 customId = SkinManager.CUSTOM_SKIN_ID;

        // Both accessors of the body asset return the same custom identifier, so whichever one the
        // renderer asks for resolves to the custom texture.
        class_12079.class_12081 bodyAsset = new class_12079.class_12081() {
            public class_2960 comp_3626() { return customId; }
            @Override
            public class_2960 comp_3627() { return customId; }
        };

        // Only the first component is swapped; the other four are copied from the original in
        // their original order.
        cir.setReturnValue(new class_8685(
            bodyAsset,
            original.comp_1627(),
            original.comp_1628(),
            original.comp_1629(),
            original.comp_1630()
        ));
    }
}
