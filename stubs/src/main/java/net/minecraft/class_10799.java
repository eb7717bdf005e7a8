package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

// Stand-in for Minecraft's RenderPipelines (intermediary class_10799).
public class class_10799 {
    /**
     * Null here, unlike the game, where this pipeline is set.
     */
    public static RenderPipeline field_56883;
}
