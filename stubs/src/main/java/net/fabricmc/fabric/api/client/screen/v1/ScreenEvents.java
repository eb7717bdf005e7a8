// Stand-in for Fabric API's ScreenEvents: AFTER_INIT fires after a screen's init.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(ls -> (c, s, w, h) -> ls.forEach(l -> l.afterInit(c, s, w, h)));

    private ScreenEvents() {}

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }
}
