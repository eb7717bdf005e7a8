package com.lorrotro.iqszclient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client entrypoint named in fabric.mod.json: starts the parts nothing else starts and keeps the
 * start of the current play session (0 until the first world join).
 */
@Environment(EnvType.CLIENT)
public final class IqszClientMod implements ClientModInitializer {

    private static volatile long sessionStartMs = 0L;

    public static long getSessionStartMs() { return sessionStartMs; }

    public static void markSessionStart() { sessionStartMs = System.currentTimeMillis(); }

    @Override
    public void onInitializeClient() {
    }
}
