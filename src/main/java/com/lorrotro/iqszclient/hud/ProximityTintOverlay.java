package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Full-screen color tint drawn on the HUD when the proximity tint is enabled in mode 1.
 * The tint color's alpha is scaled by the configured intensity (clamped to 0.05..1).
 */
@Environment(EnvType.CLIENT)
public final class ProximityTintOverlay {

    private static final ProximityTintOverlay INSTANCE = new ProximityTintOverlay();

    private ProximityTintOverlay() {}
    public static ProximityTintOverlay getInstance() { return INSTANCE; }

    public void register() {
        HudRenderCallback.EVENT.register(this::onHudRender);
    }

    private void onHudRender(class_332 ctx, class_9779 tickCounter) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.proximityTintEnabled) return;
        // Only mode 1 is drawn here; other modes are not drawn by this class.
        if (fs.proximityTintMode != 1) return;

        int baseColor = fs.proximityTintColor;
        // Intensity never drops below 0.05. For example, base alpha 0x80 (128) at 0.5 gives 64.
        float intensity = Math.max(0.05f, Math.min(1f, fs.proximityTintIntensity));
        int alpha = (int)(((baseColor >> 24) & 0xFF) * intensity);
        int overlayColor = (alpha << 24) | (baseColor & 0xFFFFFF);

        int w = ctx.method_51421();
        int h = ctx.method_51443();
        // Covers the whole scaled HUD area in one fill.
        ctx.method_25294(0, 0, w, h, overlayColor);
    }
}
