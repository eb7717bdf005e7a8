// Stand-in for Fabric API's WorldRenderContext implementation, as the stand-in game hands it out each world frame.
package net.fabricmc.fabric.impl.client.rendering.world;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

public record WorldRenderContextImpl(class_4587 matrices, class_4597 consumers, class_11658 worldState,
                                     class_11659 commandQueue) implements WorldRenderContext {
}
