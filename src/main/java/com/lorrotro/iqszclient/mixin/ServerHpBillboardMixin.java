package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.sugar.Local;

import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hides server-provided "♥ HP" labels on non-player entities when the
 * HP billboard feature is enabled.
 *
 * <p>Intercepts the display name picked by {@code method_62426} and, if it looks like
 * an HP label (heart glyphs, "NN/NN" values or the word HP), returns {@code null},
 * which suppresses the label. The {@code instanceof} player guard keeps player
 * nametags untouched.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public abstract class ServerHpBillboardMixin {

    /** Heart glyphs, "x/y" values or the word HP — typical HP nametag pattern. */
    private static final Pattern HP_PATTERN = Pattern.compile(
            ".*([\u2665\u2764\u2763]|\\d+\\.?\\d*/\\d|\\bHP\\b).*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);

    /**
     * PlayerNametagMixin also modifies this same return value.
     */
    @ModifyReturnValue(
            method = "method_62426",
            at = @At("RETURN"),
            require = 0)
    private class_2561 iqsz$suppressServerHpLabel(class_2561 original,
                                                  @Local(argsOnly = true) Object entity) {
        // A null result stays null, whatever the settings.
        if (original == null) return null;
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.hpBillboardEnabled) return original;
        // Never touch player nametags.
        if (entity instanceof class_1657) return original;
        if (!looksLikeHp(original)) return original;
        return null;
    }

    /**
     * Matches against the whole string, and DOTALL lets later lines count. Examples: "12.5/20" and
     * "hp 5" match, the second because case is ignored. "HPX" does not match, because of the word
     * boundaries.
     */
    private static boolean looksLikeHp(class_2561 text) {
        if (text == null) return false;
        String s = text.getString();
        if (s == null || s.isEmpty()) return false;
        // Strip color codes for matching
        s = s.replaceAll("\u00A7[0-9a-fk-orA-FK-OR]", "");
        return HP_PATTERN.matcher(s).matches();
    }
}
