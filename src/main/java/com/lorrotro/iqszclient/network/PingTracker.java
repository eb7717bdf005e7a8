package com.lorrotro.iqszclient.network;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tracks the most accurate ping it can derive: a server-reported RTT if recent,
 * otherwise an estimate from keep-alive timing.
 */
@Environment(EnvType.CLIENT)
public final class PingTracker {

    private static final PingTracker INSTANCE = new PingTracker();
    public static PingTracker getInstance() { return INSTANCE; }
    private PingTracker() {}

    private volatile int  measuredRttMs    = -1;
    private volatile long measuredUpdateMs = 0L;

    private volatile int  latencyMs        = -1;
    private volatile long lastUpdateMs     = 0L;

    /** Records a server-reported RTT. */
    public void onMeasuredRtt(int rttMs) {
        // Negative values and values of a minute or more are dropped as implausible.
        if (rttMs < 0 || rttMs >= 60_000) return;
        this.measuredRttMs = Math.max(0, rttMs);
        this.measuredUpdateMs = System.currentTimeMillis();
    }

    /** Estimates latency from a keep-alive id - lower priority than measured RTT. */
    public void onKeepAlive(long packetId) {
        long now = System.currentTimeMillis();
        long diff = now - packetId;
        if (diff >= 0 && diff < 60_000) {
            // Clamped to at least 1 because getLatency treats 0 as no estimate.
            this.latencyMs = Math.max(1, (int) (diff * 2));
            this.lastUpdateMs = now;
        }
    }

    public int getLatency() {
        long now = System.currentTimeMillis();
        // Prefer server-reported RTT.
        if (now - measuredUpdateMs <= 10_000 && measuredRttMs >= 0) {
            return measuredRttMs;
        }
        // Fall back to keep-alive-derived estimate.
        if (now - lastUpdateMs <= 10_000 && latencyMs > 0) {
            return latencyMs;
        }
        // -1 means no recent data from either source.
        return -1;
    }

    public void reset() {
        this.measuredRttMs = -1;
        this.measuredUpdateMs = 0L;
        this.latencyMs = -1;
        this.lastUpdateMs = 0L;
    }
}
