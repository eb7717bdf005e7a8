/*
 * Immutable bundle of the eleven integer GUI colours that ThemeApplier fills from settings in
 * component order.
 */
package com.lorrotro.iqszclient.gui.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record ThemeColors(
        int btnBg,
        int text,
        int textDim,
        int accent,
        int accentDim,
        int strips,
        int elementSep,
        int dropdown,
        int divider,
        int sidebarSel,
        int textFieldBg
) {}
