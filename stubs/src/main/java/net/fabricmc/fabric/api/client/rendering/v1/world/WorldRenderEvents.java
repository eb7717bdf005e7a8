// Stand-in for Fabric API's WorldRenderEvents (1.21.9+ package): the stages the mod's world renderers run at.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(ls -> ctx -> ls.forEach(l -> l.afterEntities(ctx)));
    public static final Event<EndMain> END_MAIN = new Event<>(ls -> ctx -> ls.forEach(l -> l.endMain(ctx)));

    private WorldRenderEvents() {}

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    @FunctionalInterface
    public interface EndMain {
        void endMain(WorldRenderContext context);
    }
}
