package com.lorrotro.iqszclient.hud;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Pro mode tracker — CPS counters + Speed display.
 */
@Environment(EnvType.CLIENT)
public final class KeybindsPro {

    private static final KeybindsPro INSTANCE = new KeybindsPro();
    public static KeybindsPro getInstance() { return INSTANCE; }
    private KeybindsPro() {}

    /**
     * Timestamps of presses within the last second; the deque size is the CPS.
     */
    private final Deque<Long> lmbTimes = new ArrayDeque<>();
    private final Deque<Long> rmbTimes = new ArrayDeque<>();

    private boolean lmbWasDown = false;
    private boolean rmbWasDown = false;

    // Speed — blocks per second, smoothed
    private float  smoothSpeed = 0f;
    /**
     * NaN marks "no previous position", so the first tick after a reset produces no speed spike.
     */
    private double prevX = Double.NaN;
    private double prevZ = Double.NaN;

    /**
     * Records new presses via key-down edge detection, drops clicks older than
     * one second and updates the smoothed speed. Expects one call per client tick.
     */
    public void tick(boolean lmbDown, boolean rmbDown,
                     double playerX, double playerZ) {
        long now = System.currentTimeMillis();
        // Anything older than one second is dropped; a press exactly 1000 ms old still counts.
        long cutoff = now - 1000L;

        // Only the transition from up to down counts, so holding a button registers one click.
        if (lmbDown && !lmbWasDown) lmbTimes.addLast(now);
        if (rmbDown && !rmbWasDown) rmbTimes.addLast(now);
        lmbWasDown = lmbDown;
        rmbWasDown = rmbDown;

        // Prune rolling window
        while (!lmbTimes.isEmpty() && lmbTimes.peekFirst() < cutoff) lmbTimes.pollFirst();
        while (!rmbTimes.isEmpty() && rmbTimes.peekFirst() < cutoff) rmbTimes.pollFirst();

        // Speed: horizontal displacement between ticks → blocks per second
        if (!Double.isNaN(prevX)) {
            double dx = playerX - prevX;
            double dz = playerZ - prevZ;
            // Distance per tick times 20 assumes 20 ticks per second; 0.1 blocks per tick gives 2
            // b/s.
            float rawBps = (float)(Math.sqrt(dx * dx + dz * dz) * 20.0);
            // Exponential smoothing alpha=0.28
            smoothSpeed = smoothSpeed * 0.72f + rawBps * 0.28f;
        }
        prevX = playerX;
        prevZ = playerZ;
    }

    public int    getLmbCps()   { return lmbTimes.size(); }
    public int    getRmbCps()   { return rmbTimes.size(); }
    public float  getSpeedBps() { return smoothSpeed; }

    /**
     * Clears the counters and the previous position, so the next tick starts fresh without a jump.
     */
    public void reset() {
        lmbTimes.clear(); rmbTimes.clear();
        lmbWasDown = false; rmbWasDown = false;
        smoothSpeed = 0f; prevX = Double.NaN; prevZ = Double.NaN;
    }
}
