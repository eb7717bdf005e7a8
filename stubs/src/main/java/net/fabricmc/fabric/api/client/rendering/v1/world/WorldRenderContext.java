// Stand-in for Fabric API's WorldRenderContext (1.21.9+ package), the view of a world frame handed to renderers.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public interface WorldRenderContext {
    class_4587 matrices();

    class_4597 consumers();

    class_11658 worldState();

    class_11659 commandQueue();
}
