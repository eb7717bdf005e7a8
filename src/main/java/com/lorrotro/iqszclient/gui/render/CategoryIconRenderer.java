/*
 * Static helpers that pass category icons to IqszRenderer's tinted SVG path and the logo to its
 * PNG path.
 */
package com.lorrotro.iqszclient.gui.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * SVG category icon helper — delegates to {@link IqszRenderer} with a tint colour.
 */
@Environment(EnvType.CLIENT)
public final class CategoryIconRenderer {

    private CategoryIconRenderer() {}

    public static void drawCategoryIcon(class_332 ctx, String iconId, String fallback, float x, float y, float size, float alpha, int tintRgb) {
        IqszRenderer.drawIconSvg(ctx, iconId, x, y, size, alpha, fallback, tintRgb);
    }

    public static void drawLogoIcon(class_332 ctx, float x, float y, float size, float alpha) {
        // A white tint leaves the PNG colours unchanged, and the empty fallback means a failed
        // blit falls back to an empty label.
        IqszRenderer.drawIcon(ctx, "logo", x, y, size, alpha, "", 0xFFFFFF);
    }
}
