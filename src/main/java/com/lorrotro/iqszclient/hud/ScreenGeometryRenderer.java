package com.lorrotro.iqszclient.hud;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Визуализация геометрии экрана — тусклая сетка (шаг 50px), линии через центр ярче.
 */
@Environment(EnvType.CLIENT)
public final class ScreenGeometryRenderer {

    private static final int STEP        = 50;
    private static final int GRID_COLOR  = 0x22FFFFFF;   // сетка, очень тусклая
    private static final int CENTER_COLOR = 0x55FFFFFF;  // центр ярче

    private ScreenGeometryRenderer() {}

    public static void render(class_332 ctx, int screenW, int screenH) {
        int cx = screenW / 2;
        int cy = screenH / 2;

        // Vertical grid lines (every 50px), brighter at center
        for (int x = STEP; x < screenW; x += STEP) {
            int col = (x == cx) ? CENTER_COLOR : GRID_COLOR;
            ctx.method_25294(x, 0, x + 1, screenH, col);
        }
        // Horizontal grid lines (every 50px), brighter at center
        for (int y = STEP; y < screenH; y += STEP) {
            int col = (y == cy) ? CENTER_COLOR : GRID_COLOR;
            ctx.method_25294(0, y, screenW, y + 1, col);
        }
    }
}
