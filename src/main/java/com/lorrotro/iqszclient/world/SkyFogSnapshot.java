package com.lorrotro.iqszclient.world;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_9958;

/**
 * Holds the most recently captured sky fog parameters, so the cloud mixins
 * can apply and restore fog around the cloud render.
 */
@Environment(EnvType.CLIENT)
public final class SkyFogSnapshot {
    /**
     * Volatile so the render thread sees the last value stored; null until the first set.
     */
    private static volatile class_9958 latest;

    private SkyFogSnapshot() {}

    /**
     * Overwrites any previous snapshot; null clears it.
     */
    public static void set(class_9958 fog) { latest = fog; }

    public static class_9958 get() { return latest; }
}
