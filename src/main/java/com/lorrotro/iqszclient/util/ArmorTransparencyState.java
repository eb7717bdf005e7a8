package com.lorrotro.iqszclient.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Holds the armor rendering alpha per thread, defaulting to fully opaque (1.0).
 */
@Environment(EnvType.CLIENT)
public final class ArmorTransparencyState {

    /**
     * Each thread starts at 1.0 until it sets its own value, so a set on one thread is never seen
     * by another.
     */
    public static final ThreadLocal<Float> PENDING_ALPHA = ThreadLocal.withInitial(() -> 1.0f);

    private ArmorTransparencyState() {}
}
