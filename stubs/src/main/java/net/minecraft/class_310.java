package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

// Stand-in for Minecraft's MinecraftClient (intermediary class_310): a settable singleton holding the
// player, world, options, window, screen, text renderer and texture manager. execute() queues a task
// that runTasks() (the stand-in game loop, or a test) drains.
public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_315 field_1690 = new class_315();
    public class_1297 field_1692;
    public class_746 field_1724;
    public class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public class_636 field_1761 = new class_636();
    public class_239 field_1765;
    public class_327 field_1772 = new class_327();
    public class_757 field_1773 = new class_757();
    public class_309 field_1774 = new class_309();

    private final class_1041 window = new class_1041();
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_3300 resourceManager = new class_3300() {};
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_320 session = new class_320("Player");
    private class_634 networkHandler;
    private class_642 serverEntry;
    private class_9779 tickCounter = class_9779.field_51956;

    public static class_310 method_1551() { return instance; }

    public static void setInstance(class_310 client) { instance = client; }

    public synchronized void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        Runnable r;
        while ((r = poll()) != null) r.run();
    }

    private synchronized Runnable poll() { return tasks.poll(); }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, window.method_4486(), window.method_4502());
        }
    }

    public class_3300 method_1478() { return resourceManager; }
    public class_1144 method_1483() { return soundManager; }
    public class_1060 method_1531() { return textureManager; }
    /**
     * Singleplayer here just means no server entry is set; the game checks whether its integrated
     * server is running.
     */
    public boolean method_1542() { return serverEntry == null; }
    public class_320 method_1548() { return session; }
    public void setSession(class_320 session) { this.session = session; }
    public class_642 method_1558() { return serverEntry; }
    public void setServerEntry(class_642 entry) { this.serverEntry = entry; }
    public class_1297 method_1560() { return field_1724; }
    public class_898 method_1561() { return new class_898(); }
    public class_634 method_1562() { return networkHandler; }
    public void setNetworkHandler(class_634 handler) { this.networkHandler = handler; }
    public boolean method_18854() { return true; }
    public class_1041 method_22683() { return window; }
    /**
     * A fixed 60; the game reports the measured frame rate.
     */
    public int method_47599() { return 60; }
    public class_9779 method_61966() { return tickCounter; }
    public class_10442 method_65386() { return new class_10442(); }
    public void method_72100() {}
}
