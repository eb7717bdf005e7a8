/*
 * Reports that the player should sneak only when all of these hold: safe walk is on, a player and
 * a world exist, method_24828 on the player returns true, and at least one of four probe points
 * around the player sits over a block whose state answers true to method_26215. The singleton
 * holds no state, and settings are read from FeatureSettings on every call.
 */
package com.lorrotro.iqszclient.movement;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public final class SafeWalkManager {

    private static final SafeWalkManager INSTANCE = new SafeWalkManager();
    public static SafeWalkManager getInstance() { return INSTANCE; }
    private SafeWalkManager() {}

    public boolean shouldSneak(class_310 mc) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.safeWalkEnabled) return false;
        if (mc.field_1724 == null || mc.field_1687 == null) return false;
        class_746 player = mc.field_1724;
        if (!player.method_24828()) return false;
        return isNearEdge(player, fs.safeWalkThreshold, mc.field_1687);
    }

    private static boolean isNearEdge(class_746 player, float threshold, class_1937 world) {
        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();
        // Subtracting 0.01 places the probe inside the block under the feet when standing exactly
        // on a surface; for example, py = 64.0 gives feetY = 63.
        int feetY = (int) Math.floor(py - 0.01);
        // The probe half-width is 0.3 plus the threshold, so a threshold of 0.2 puts each corner
        // 0.5 from the centre on both axes.
        double h = 0.3 + threshold;
        double[][] corners = {
            { px + h, pz + h },
            { px + h, pz - h },
            { px - h, pz + h },
            { px - h, pz - h }
        };
        for (double[] c : corners) {
            class_2338 bp = new class_2338((int) Math.floor(c[0]), feetY, (int) Math.floor(c[1]));
            // A single corner over such a block is enough to count as an edge.
            if (world.method_8320(bp).method_26215()) return true;
        }
        return false;
    }
}
