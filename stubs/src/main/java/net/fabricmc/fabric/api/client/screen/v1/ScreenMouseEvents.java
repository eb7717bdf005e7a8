// Stand-in for Fabric API's ScreenMouseEvents: per-screen events fired after the screen handled a mouse input.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private static final Map<class_437, Event<AfterMouseClick>> CLICK = new WeakHashMap<>();
    private static final Map<class_437, Event<AfterMouseRelease>> RELEASE = new WeakHashMap<>();
    private static final Map<class_437, Event<AfterMouseScroll>> SCROLL = new WeakHashMap<>();

    private ScreenMouseEvents() {}

    public static synchronized Event<AfterMouseClick> afterMouseClick(class_437 screen) {
        return CLICK.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, c) -> ls.forEach(l -> l.afterMouseClick(sc, c))));
    }

    public static synchronized Event<AfterMouseRelease> afterMouseRelease(class_437 screen) {
        return RELEASE.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, c) -> ls.forEach(l -> l.afterMouseRelease(sc, c))));
    }

    public static synchronized Event<AfterMouseScroll> afterMouseScroll(class_437 screen) {
        return SCROLL.computeIfAbsent(screen, s -> new Event<>(ls -> (sc, x, y, h, v) -> ls.forEach(l -> l.afterMouseScroll(sc, x, y, h, v))));
    }

    @FunctionalInterface
    public interface AfterMouseClick {
        void afterMouseClick(class_437 screen, class_11909 click);
    }

    @FunctionalInterface
    public interface AfterMouseRelease {
        void afterMouseRelease(class_437 screen, class_11909 click);
    }

    @FunctionalInterface
    public interface AfterMouseScroll {
        void afterMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
