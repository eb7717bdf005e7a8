package com.lorrotro.iqszclient.world;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 时间控制 — 自定义客户端世界时间，不影响服务器数据。
 *
 * <p>当 {@link FeatureSettings#timeEnabled} 为 true 时，
 * 客户端世界的时间被设置为用户指定的游戏时刻。</p>
 */
@Environment(EnvType.CLIENT)
public final class TimeFeature {

    private TimeFeature() {}

    /** 拂晓 (6:00 AM) = 6.0 hours。 */
    public static final float HOUR_DAWN = 6.0f;
    /** 中午 (12:00 PM) = 12.0 hours。 */
    public static final float HOUR_NOON = 12.0f;
    /** 黄昏 (6:00 PM) = 18.0 hours。 */
    public static final float HOUR_DUSK = 18.0f;
    /** 午夜 (0:00 / 24:00) = 0.0 hours。 */
    public static final float HOUR_MIDNIGHT = 0.0f;

    /**
     * 获取自定义的时间值 (ticks)。
     *
     * @param vanilla 原版时间值 (ticks)
     * @return 自定义时间或原版时间
     */
    public static long getTimeOfDay(long vanilla) {
        // With the feature off the vanilla tick value passes through unchanged.
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.timeEnabled) return vanilla;
        // The configured hour replaces vanilla time completely, so client time stays fixed instead
        // of advancing.
        return FeatureSettings.hourToTicks(fs.timeHour);
    }
}
