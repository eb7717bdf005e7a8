package com.lorrotro.iqszclient.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Per-thread flag indicating that the player currently being rendered is the
 * local player.
 */
@Environment(EnvType.CLIENT)
public final class IqszPlayerRenderTracker {

    /**
     * Holds only the static thread-local flag, so it is never instantiated.
     */
    private IqszPlayerRenderTracker() {}

    /** {@code true} while the local player is being rendered on this thread. */
    public static final ThreadLocal<Boolean> IS_LOCAL_PLAYER =
        ThreadLocal.withInitial(() -> Boolean.FALSE);
}
