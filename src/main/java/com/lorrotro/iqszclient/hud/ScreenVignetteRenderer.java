/*
 * Fades in a pulsing colored band along the top and bottom screen edges once the health value read
 * each frame drops below LOW_HP_THRESHOLD. The band grows stronger and deeper as that value nears
 * zero. The shared instance keeps no state between calls: settings, health and the clock are read
 * fresh on every render.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class ScreenVignetteRenderer {

    private static final ScreenVignetteRenderer INSTANCE = new ScreenVignetteRenderer();
    public static ScreenVignetteRenderer getInstance() { return INSTANCE; }
    private ScreenVignetteRenderer() {}

    /** Health below which the vignette begins fading in. */
    private static final float LOW_HP_THRESHOLD = 8.0f;

    public void render(class_332 ctx, int sw, int sh) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.screenVignetteEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        float hp = mc.field_1724.method_6032();

        if (hp >= LOW_HP_THRESHOLD) return; // healthy — no vignette
        // Example: health 4 gives 1 - 4/8 = 0.5.
        float hpFactor = 1.0f - (hp / LOW_HP_THRESHOLD);
        hpFactor = Math.max(0f, Math.min(1f, hpFactor));

        // Pulse animation
        float pulseT = (float)(System.currentTimeMillis() * 0.001 * fs.screenVignettePulseSpeed * 2.0 * Math.PI);
        float pulse = 0.5f + 0.5f * (float)Math.sin(pulseT);
        // Keeps the pulse between 0.2 and 1, so the band dims but never vanishes.
        float pulseMixed = 0.2f + 0.8f * pulse;

        float alpha = fs.screenVignetteIntensity * hpFactor * pulseMixed;
        alpha = Math.max(0f, Math.min(1f, alpha));

        int maxAlpha = (int)(alpha * 255);
        // Alpha below 1/255 truncates to 0, so nothing is drawn.
        if (maxAlpha <= 0) return;

        int rgb = fs.screenVignetteColor & 0x00FFFFFF;

        // Example: hpFactor 0.5 on a 1920x1080 screen gives 1080 * 0.285 = 307 px.
        int margin = (int)(Math.min(sw, sh) * (0.22f + 0.13f * hpFactor));

        int vigTop = (maxAlpha << 24) | rgb;

        // 1. Top Edge (Solid to transparent)
        ctx.method_25296(0, 0, sw, margin, vigTop, 0);
        
        // 2. Bottom Edge (Transparent to solid)
        ctx.method_25296(0, sh - margin, sw, sh, 0, vigTop);
    }

}
