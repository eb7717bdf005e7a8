/*
 * Decides for each armour piece, before class_970.method_4169 draws it, whether to skip it or
 * which alpha to use, and stores that alpha in ArmorTransparencyState.PENDING_ALPHA. The head hook
 * writes 1 first, so every early return leaves full opacity. The return hook writes 1 again after
 * drawing, so a fade never carries over to the next piece. Both hooks are optional through require
 * = 0.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.util.ArmorTransparencyState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10034;
import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_572;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects into method_4169 to fade or cancel rendering of the requested armour slot
 */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class ArmorTransparencyMixin<S extends class_10034, M extends class_572<S>, A extends class_572<S>> {

    /**
     * Bit flags tested against armorTransparencySlotsMask; e.g. a mask of 5 (1 | 4) enables head
     * and legs only.
     */
    private static final int BIT_HEAD = 1, BIT_CHEST = 2, BIT_LEGS = 4, BIT_FEET = 8;

    @Inject(method = "method_4169", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$armorHead(class_4587 matrices,
                                class_11659 vertexConsumers,
                                class_1799 item,
                                class_1304 armorSlot,
                                int light,
                                S renderState,
                                CallbackInfo ci) {
        ArmorTransparencyState.PENDING_ALPHA.set(1.0f);
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.armorTransparencyEnabled) return;

        // only apply to the local player if self-only is on
        if (fs.armorTransparencySelfOnly) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) return;
            // With self-only on, a missing player, a state that is not class_10055, or a
            // field_53528 that differs from the player's method_5628 all keep full opacity.
            if (!(renderState instanceof class_10055 prs)
                || prs.field_53528 != mc.field_1724.method_5628()) return;
        }

        // Slots outside the four armour cases map to 0, which never passes the mask test, so they
        // keep alpha 1.
        int slotBit = switch (armorSlot) {
            case field_6169 -> BIT_HEAD;
            case field_6174 -> BIT_CHEST;
            case field_6172 -> BIT_LEGS;
            case field_6166 -> BIT_FEET;
            default    -> 0;
        };
        if ((fs.armorTransparencySlotsMask & slotBit) == 0) return;

        float alpha = switch (armorSlot) {
            case field_6169 -> fs.armorTransparencyHelmet;
            case field_6174 -> fs.armorTransparencyChestplate;
            case field_6172 -> fs.armorTransparencyLeggings;
            case field_6166 -> fs.armorTransparencyBoots;
            default    -> 1.0f;
        };
        // An alpha of zero or below skips the draw instead of rendering it invisibly;
        // PENDING_ALPHA stays at the 1 written at the start.
        if (alpha <= 0.0f) { ci.cancel(); return; }

        ArmorTransparencyState.PENDING_ALPHA.set(alpha);
    }

    @Inject(method = "method_4169", at = @At("RETURN"), require = 0)
    private void iqsz$armorTail(class_4587 matrices,
                                class_11659 vertexConsumers,
                                class_1799 item,
                                class_1304 armorSlot,
                                int light,
                                S renderState,
                                CallbackInfo ci) {
        // reset to 1.0 after rendering
        ArmorTransparencyState.PENDING_ALPHA.set(1.0f);
    }
}
