/*
 * Rewrites the results of method_5477 and method_5476 on class_1657 after they return, but only
 * for the instance that is the client's field_1724. Each hook uses streamerNickReplacement when
 * streamer mode is on and that text is not blank. Failing that, it uses the GUI custom nickname
 * when that is non-null and non-blank, and otherwise it keeps the original result. Both hooks
 * follow the same order, so the two methods report the same replacement.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Подменяет имя и отображаемое имя локального игрока: сначала замена
 * Streamer mode, иначе пользовательский ник из настроек GUI.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1657.class)
public abstract class FakeNickEntityMixin {

    @Inject(method = "method_5477", at = @At("RETURN"), cancellable = true)
    private void krave_fakeNickName(CallbackInfoReturnable<class_2561> cir) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        // An identity comparison with field_1724, so every other class_1657 instance keeps its own
        // result.
        if ((Object) this != mc.field_1724) return; // только для нас

        FeatureSettings fs = FeatureSettings.getInstance();

        // Штатный Streamer mode — приоритетнее любого фейк-ника
        if (fs.streamerModeEnabled && !fs.streamerNickReplacement.isBlank()) {
            // A new component built from the string by method_43470 replaces the original result
            // as a whole.
            cir.setReturnValue(class_2561.method_43470(fs.streamerNickReplacement));
            return;
        }

        String fakeNick = GuiSettings.getInstance().getCustomNickname();
        // A null or blank custom nickname leaves the original result in place.
        if (fakeNick == null || fakeNick.isBlank()) return;
        cir.setReturnValue(class_2561.method_43470(fakeNick));
    }

    @Inject(method = "method_5476", at = @At("RETURN"), cancellable = true)
    private void krave_fakeNickDisplayName(CallbackInfoReturnable<class_2561> cir) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return;
        if ((Object) this != mc.field_1724) return;

        FeatureSettings fs = FeatureSettings.getInstance();
        // Same precedence as in the method_5477 hook; the two must change together or they could
        // report different names.
        if (fs.streamerModeEnabled && !fs.streamerNickReplacement.isBlank()) {
            cir.setReturnValue(class_2561.method_43470(fs.streamerNickReplacement));
            return;
        }

        String fakeNick = GuiSettings.getInstance().getCustomNickname();
        if (fakeNick == null || fakeNick.isBlank()) return;
        cir.setReturnValue(class_2561.method_43470(fakeNick));
    }
}
