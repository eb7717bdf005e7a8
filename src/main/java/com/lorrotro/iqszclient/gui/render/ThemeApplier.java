/*
 * Builds a ThemeColors from GuiSettings by passing numbered getColor slots and a few named getters
 * to the record constructor. The argument order must match the record's component order.
 */
package com.lorrotro.iqszclient.gui.render;

import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class ThemeApplier {

    private ThemeApplier() {}

    /**
     * Arguments are positional: btnBg comes from getColor(3), text from getColor(5), and so on
     * down to textFieldBg from getColor(13).
     */
    public static ThemeColors fromSettings(GuiSettings s) {
        return new ThemeColors(
                s.getColor(3),
                s.getColor(5),
                s.getTextDimColor(),
                s.getColor(4),
                s.getAccentDimColor(),
                s.getColor(14),
                s.getColor(7),
                s.getColor(12),
                s.getColor(6),
                s.getSidebarSelColor(),
                s.getColor(13)
        );
    }
}
