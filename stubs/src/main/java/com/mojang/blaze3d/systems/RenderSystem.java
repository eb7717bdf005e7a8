// Stand-in for Mojang blaze3d's RenderSystem: keeps the last fog and shader colour set; draws nothing.
package com.mojang.blaze3d.systems;

import net.minecraft.class_9958;

public final class RenderSystem {
    private static class_9958 shaderFog;
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};

    private RenderSystem() {}

    public static void setShaderFog(class_9958 fog) { shaderFog = fog; }

    public static class_9958 getShaderFog() { return shaderFog; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static float[] getShaderColor() { return shaderColor.clone(); }
}
