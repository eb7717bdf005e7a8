package com.lorrotro.iqszclient.world;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 天气时间 — 自定义客户端天气状态。
 *
 * <p>当 {@link FeatureSettings#weatherEnabled} 为 true 时，
 * 覆盖原版的 rain/thunder 度量值，实现客户端纯视觉天气。</p>
 *
 * <ul>
 *   <li>rainGradient =  晴天 0.0, 雨 1.0</li>
 *   <li>thunderGradient = 晴天 0.0, 雷电 1.0</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class WeatherFeature {

    private WeatherFeature() {}

    /** 晴天类型。 */
    public static final int TYPE_CLEAR = 0;
    /** 雨天类型。 */
    public static final int TYPE_RAIN  = 1;
    /** 暴风雨类型 (打雷 + 下雨)。 */
    public static final int TYPE_STORM = 2;

    /** 天气是否被自定义。 */
    public static boolean isEnabled() {
        return FeatureSettings.getInstance().weatherEnabled;
    }

    /** 是否处于下雨状态。 */
    public static boolean isRaining() {
        int type = FeatureSettings.getInstance().weatherType;
        // Storm counts as raining too, matching the gradient mapping below.
        return type == TYPE_RAIN || type == TYPE_STORM;
    }

    /** 是否处于打雷状态。 */
    public static boolean isThundering() {
        return FeatureSettings.getInstance().weatherType == TYPE_STORM;
    }

    /**
     * 返回自定义 rainGradient 值。
     *
     * <p>晴天 = 0.0, 下雨/雷雨 = 1.0。</p>
     *
     * @param vanilla 原版值
     * @param tickDelta 帧间插值
     * @return 自定义或原版 rainGradient
     */
    public static float getRainGradient(float vanilla, float tickDelta) {
        // tickDelta is ignored, so an overridden gradient jumps straight to its target with no
        // blending between frames.
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.weatherEnabled) return vanilla;
        // Rain and storm both return full rain; any unknown weatherType falls back to the vanilla
        // value instead of failing.
        return switch (fs.weatherType) {
            case TYPE_CLEAR -> 0.0f;
            case TYPE_RAIN  -> 1.0f;
            case TYPE_STORM -> 1.0f;
            default         -> vanilla;
        };
    }

    /**
     * 返回自定义的 thunderGradient 值。
     *
     * @param vanilla 原版值
     * @param tickDelta 帧间插值
     * @return 自定义或原版 thunderGradient
     */
    public static float getThunderGradient(float vanilla, float tickDelta) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.weatherEnabled) return vanilla;
        // Only storm gives thunder; rain alone returns 0, and unknown types keep the vanilla
        // value.
        return switch (fs.weatherType) {
            case TYPE_CLEAR -> 0.0f;
            case TYPE_RAIN  -> 0.0f;
            case TYPE_STORM -> 1.0f;
            default         -> vanilla;
        };
    }
}
