package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.network.PingTracker;
import com.lorrotro.iqszclient.streamer.StreamerModeManager;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

import org.lwjgl.opengl.GL11;

/**
 * Singleton that polls system/game metrics for the stats HUD panel.
 *
 * <p>Metrics return {@code -1} (shown as "N/A") when they cannot be read
 * on the current platform.
 */
@Environment(EnvType.CLIENT)
public final class StatsHud {

    private static final StatsHud INSTANCE = new StatsHud();
    public static StatsHud getInstance() { return INSTANCE; }
    private StatsHud() {}

    // ── TPS ───────────────────────────────────────────────────────────────────
    private static final int TPS_SAMPLE_SIZE = 20;
    /**
     * Keeps TPS_SAMPLE_SIZE + 1 timestamps, giving TPS_SAMPLE_SIZE intervals.
     */
    private final Deque<Long> tickTimestamps = new ArrayDeque<>(TPS_SAMPLE_SIZE + 1);

    /** Records the timestamp of a client tick for TPS sampling. */
    public void onTick() {
        long now = System.currentTimeMillis();
        // Newest first, so arr[0] is the latest and the last element the oldest.
        tickTimestamps.addFirst(now);
        while (tickTimestamps.size() > TPS_SAMPLE_SIZE + 1) {
            tickTimestamps.pollLast();
        }
    }

    /**
     * Estimated ticks-per-second derived from wall-clock timing of client ticks.
     * Capped at 20.0.
     */
    public float getEstimatedTps() {
        if (tickTimestamps.size() < 2) return 20.0f; // no data yet, assume healthy
        long[] arr = tickTimestamps.stream().mapToLong(Long::longValue).toArray();
        long span = arr[0] - arr[arr.length - 1];
        if (span <= 0) return 20.0f;
        // With 21 stamps over 1050 ms, each tick averages 52.5 ms, which gives about 19 TPS.
        float avgTickMs = (float) span / (arr.length - 1);
        // Ticks arriving faster than 50 ms would exceed 20, so the result is capped.
        return Math.min(20.0f, 1000.0f / avgTickMs);
    }

    // ── CPU ───────────────────────────────────────────────────────────────────

    /**
     * JDK-specific OS bean exposing getCpuLoad(); null when the platform's
     * bean is not a {@link com.sun.management.OperatingSystemMXBean}.
     */
    private static final com.sun.management.OperatingSystemMXBean OS_BEAN;
    static {
        com.sun.management.OperatingSystemMXBean bean = null;
        try {
            java.lang.management.OperatingSystemMXBean raw =
                    ManagementFactory.getOperatingSystemMXBean();
            // Only the com.sun subtype exposes getCpuLoad; other beans leave OS_BEAN null.
            if (raw instanceof com.sun.management.OperatingSystemMXBean os) {
                bean = os;
            }
        } catch (Throwable ignored) {}
        OS_BEAN = bean;
    }

    /** System CPU load percentage (0–100), or {@code -1} when unavailable. */
    public float getCpuPercent() {
        if (OS_BEAN == null) return -1f;
        try {
            double load = OS_BEAN.getCpuLoad();
            // getCpuLoad reports a negative value when no reading is available, which maps to the
            // -1 sentinel.
            return load < 0 ? -1f : (float) (load * 100.0);
        } catch (Throwable ignored) {
            return -1f;
        }
    }

    // ── RAM ───────────────────────────────────────────────────────────────────

    /**
     * JVM heap usage percentage (0–100), computed from {@link Runtime}.
     */
    public float getRamPercent() {
        Runtime rt = Runtime.getRuntime();
        long total = rt.totalMemory();
        long free  = rt.freeMemory();
        // Guards against division by zero.
        if (total <= 0) return 0f;
        // This measures the currently committed heap, not the maximum heap, so the percentage can
        // drop as the heap grows.
        return (float) (total - free) / total * 100.0f;
    }

    // ── GPU ───────────────────────────────────────────────────────────────────

    // NVX / ATI memory extension tokens
    private static final int NVX_TOTAL_MEM   = 0x9048; // total dedicated VRAM (KB)
    private static final int NVX_CURRENT_MEM = 0x9049; // currently available VRAM (KB)
    private static final int ATI_FREE_MEM    = 0x87FC; // ATI: free mem for TEXTURE_FREE_MEM_ATI query

    // Cached GPU reading, refreshed at most every GPU_CACHE_MS
    private long  lastGpuCheck = 0L;
    private final static long GPU_CACHE_MS = 500L;
    private float cachedGpuPct = -1f;

    /**
     * GPU memory usage percentage (0–100) via OpenGL extension queries (NVX or ATI).
     *
     * <p>Requires the GL context to be current — call from the render thread only.
     * Returns {@code -1} ("N/A") when the driver does not expose these extensions.
     *
     * <p>Result is cached for 500 ms.
     */
    public float getGpuPercent() {
        long now = System.currentTimeMillis();
        // Failures are cached too, so a missing extension is queried at most every 500 ms.
        if (now - lastGpuCheck < GPU_CACHE_MS) return cachedGpuPct;
        lastGpuCheck = now;
        cachedGpuPct = queryGpuPercent();
        return cachedGpuPct;
    }

    private static float queryGpuPercent() {
        try {
            // ── Nvidia NVX path ───────────────────────────────────────────
            int totalKb = GL11.glGetInteger(NVX_TOTAL_MEM);
            // The error is checked first because an unsupported token raises a GL error and leaves
            // the value unset.
            if (GL11.glGetError() == GL11.GL_NO_ERROR && totalKb > 0) {
                int availKb = GL11.glGetInteger(NVX_CURRENT_MEM);
                if (GL11.glGetError() == GL11.GL_NO_ERROR && availKb >= 0) {
                    // For example, 8,000,000 KB total with 2,000,000 KB available gives 75%.
                    return Math.min(100f, (float)(totalKb - availKb) / totalKb * 100f);
                }
            }

            // Drain any error from the NVX attempt before trying the ATI path
            while (GL11.glGetError() != GL11.GL_NO_ERROR) { /* drain */ }

            // ── AMD ATI path ──────────────────────────────────────────────
            // ATI_FREE_MEM returns 4 ints: [total_free, largest_block_free,
            //   aux_total_free, aux_largest_block_free]
            int[] atiMem = new int[4];
            GL11.glGetIntegerv(ATI_FREE_MEM, atiMem);
            if (GL11.glGetError() == GL11.GL_NO_ERROR && atiMem[0] > 0) {
                // ATI endpoint only gives free memory — total is unknown, so report N/A.
                return -1f;
            }
            // Errors are cleared on exit so later GL code does not see them.
            while (GL11.glGetError() != GL11.GL_NO_ERROR) { /* drain */ }

        } catch (Throwable ignored) {
            // GL context not current or extension not available — fall through
        }
        return -1f;
    }

    // ── Time ──────────────────────────────────────────────────────────────────

    public String getRealTime() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    // ── Coords ────────────────────────────────────────────────────────────────

    public String getCoords() {
        // Streamer mode takes priority, so coordinates are hidden even when a player exists.
        if (StreamerModeManager.getInstance().shouldHideCoords()) return "??? ??? ???";
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return "? ? ?";
        return String.format("%.0f %.0f %.0f",
                mc.field_1724.method_23317(),
                mc.field_1724.method_23318(),
                mc.field_1724.method_23321());
    }

    // ── FPS ───────────────────────────────────────────────────────────────────

    public int getFps() {
        return class_310.method_1551().method_47599();
    }

    // ── Server IP ─────────────────────────────────────────────────────────────

    public String getServerIp() {
        class_310 mc = class_310.method_1551();
        String raw;
        if (mc.method_1558() != null) raw = mc.method_1558().field_3761;
        else if (mc.method_1542())    raw = "Singleplayer";
        else                          raw = "---";
        return StreamerModeManager.getInstance().maskServerIp(raw);
    }

    // ── Ping ──────────────────────────────────────────────────────────────────

    public int getPing() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return -1;
        if (mc.method_1542()) return -1;
        // The tracker's measured or keep-alive ping comes first while it has a recent one.
        int tracked = PingTracker.getInstance().getLatency();
        if (tracked >= 0) return tracked;

        class_634 nh = mc.method_1562();
        if (nh == null) return -1;

        try {
            class_640 entry = nh.method_2871(mc.field_1724.method_5667());
            // A negative latency counts as unknown and falls through to the name lookup.
            if (entry != null && entry.method_2959() >= 0) return entry.method_2959();

            String name = mc.field_1724.method_7334().name();
            for (class_640 e : nh.method_2880()) {
                if (name.equals(e.method_2966().name()))
                    return Math.max(0, e.method_2959());
            }
            return -1;
        } catch (Throwable ignored) {
            return -1;
        }
    }

    // ── Player name ───────────────────────────────────────────────────────────

    public String getPlayerName() {
        class_310 mc = class_310.method_1551();
        return mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
    }

    // ── Formatted convenience strings ─────────────────────────────────────────

    /**
     * Formats a percentage for display. Returns "N/A" for sentinel {@code -1} values.
     */
    public static String fmtPercent(float v) {
        // Any negative value, not only -1, displays as "N/A".
        return v < 0 ? "N/A" : String.format("%.0f%%", v);
    }

    /** Formats a ping value. Returns "N/A" for sentinel {@code -1} values. */
    public static String fmtPing(int ping) {
        return ping < 0 ? "N/A" : ping + "ms";
    }
}
