package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Death-road waypoints: a dotted path of small line stars from the
 * player to the last death position, with a larger star at the death
 * point. The path fades out with linear distance as the player gets
 * close.
 */
@Environment(EnvType.CLIENT)
public final class DeathRoadRenderer {

    private static final DeathRoadRenderer INSTANCE = new DeathRoadRenderer();
    public static DeathRoadRenderer getInstance() { return INSTANCE; }
    private DeathRoadRenderer() {}

    /** Distance (blocks) from the death point at which the path becomes fully opaque. */
    private static final float FADE_DIST = 15f;

    public void render(WorldRenderContext ctx) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.deathRoadEnabled || !fs.deathRoadHasDeath) return;
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Geometry is drawn relative to the camera position.
        class_243 cam = ctx.worldState().field_63082.field_63078;
        // +0.5 aims at the middle of the death block, and the player start is raised by the same
        // amount, so the line runs level over flat ground.
        class_243 death = new class_243(fs.deathRoadX,
                              fs.deathRoadY + 0.5, fs.deathRoadZ);
        class_243 start = new class_243(mc.field_1724.method_23317(),
                              mc.field_1724.method_23318(),
                              mc.field_1724.method_23321()).method_1031(0.0, 0.5, 0.0);

        double dist = start.method_1022(death);
        // Below 0.3 blocks the player is on top of the death point, so drawing is stopped before
        // the matrix is pushed.
        if (dist < 0.3) return;
        // The path is fully opaque at 15 blocks or more and fades in a straight line as the player
        // gets closer. At 7.5 blocks the alpha is halved.
        float fadeFactor = (float) Math.min(1.0, dist / FADE_DIST);

        class_4587 ms = ctx.matrices();
        ms.method_22903();
        ms.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);

        class_4597 consumers = ctx.consumers();
        // The push was already done above, so this early return has to pop it to keep the matrix
        // stack balanced.
        if (consumers == null) { ms.method_22909(); return; }
        class_4588 lineVC = consumers.method_73477(class_12249.field_64042);

        int pc = fs.deathRoadParticleColor;
        float pr = ((pc >> 16) & 0xFF) / 255f;
        float pg = ((pc >>  8) & 0xFF) / 255f;
        float pb = ( pc        & 0xFF) / 255f;
        float pa = ((pc >> 24) & 0xFF) / 255f * fadeFactor;

        // Spacing is floored at 0.5 blocks so a tiny or zero setting cannot produce a huge number
        // of waypoints or a loop that never ends.
        List<class_243> waypoints = buildWaypoints(start, death, Math.max(0.5f, fs.deathRoadSpacing));
        for (class_243 wp : waypoints) {
            // Each star sits just above the ground found by scanning
            // down the block column under the waypoint.
            class_243 raised = groundRaise(mc.field_1687, wp, 0.15f);
            // Each waypoint is raised to its own ground, so the path follows the terrain even
            // though the points lie on a straight 3D line.
            drawStar(ms, lineVC, raised, 0.3f, pr, pg, pb, pa);
        }
        class_243 deathRaised = groundRaise(mc.field_1687, death, 0.2f);
        drawStar(ms, lineVC, deathRaised, 0.65f, pr, pg, pb, pa);

        ms.method_22909();
    }

    /**
     * Starting four blocks above the point, scans straight down (at most
     * 32 blocks, never below the world's minimum Y) for the first solid
     * block and returns a position lifted by {@code raiseY} blocks above
     * its top face.
     */
    private static class_243 groundRaise(class_1937 world, class_243 pos, float raiseY) {
        int bx = (int) Math.floor(pos.field_1352);
        int bz = (int) Math.floor(pos.field_1350);
        // start 4 blocks above the point so even mid-air waypoints
        // catch the floor underneath them
        int startY = (int) Math.floor(pos.field_1351) + 4;
        // The scan is at most 33 blocks, from startY down to startY-32, and never goes below the
        // world's bottom.
        int minY = Math.max(world.method_31607(), startY - 32);
        for (int by = startY; by >= minY; by--) {
            class_2338 bp = new class_2338(bx, by, bz);
            class_2680 bs = world.method_8320(bp);
            // This uses the block's full-face solidity check, so air and non-solid blocks such as
            // grass or open doors are passed over.
            if (!bs.method_26215() && bs.method_26212(world, bp)) {
                return new class_243(pos.field_1352, by + 1 + raiseY, pos.field_1350);
            }
        }
        // Nothing solid in range — keep original Y plus offset
        return new class_243(pos.field_1352, pos.field_1351 + raiseY, pos.field_1350);
    }

    /** Points along the straight line from start to end in {@code spacing}-block
     *  steps, stopping half a spacing short of the end. */
    private static List<class_243> buildWaypoints(class_243 start, class_243 end, float spacing) {
        List<class_243> pts = new ArrayList<>();
        double total = start.method_1022(end);
        if (total < spacing) return pts;          // too close — no waypoints
        class_243 dir = end.method_1020(start).method_1029();
        // Stopping half a spacing early keeps the last small star from crowding the larger
        // death-point star. For example, with a total of 6 and a spacing of 2, points are placed
        // at 2 and 4.
        for (double t = spacing; t < total - spacing * 0.5; t += spacing) {
            pts.add(start.method_1019(dir.method_1021(t)));
        }
        return pts;
    }

    private static void drawLine(class_4587 ms, class_4588 vc,
                                 class_243 from, class_243 to,
                                 float r, float g, float b, float a) {
        if (a <= 0f) return;
        Matrix4f mat = ms.method_23760().method_23761();
        float nx = (float) (to.field_1352 - from.field_1352);
        float ny = (float) (to.field_1351 - from.field_1351);
        float nz = (float) (to.field_1350 - from.field_1350);
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (len == 0f) return;
        nx /= len;
        ny /= len;
        nz /= len;
        class_4587.class_4665 entry = ms.method_23760();
        vc.method_22918(mat, (float) from.field_1352, (float) from.field_1351, (float) from.field_1350)
                .method_22915(r, g, b, a).method_60831(entry, nx, ny, nz).method_75298(1.0f);
        vc.method_22918(mat, (float) to.field_1352, (float) to.field_1351, (float) to.field_1350)
                .method_22915(r, g, b, a).method_60831(entry, nx, ny, nz).method_75298(1.0f);
    }

    /** Three axis-aligned line segments forming a 3D star with the
     *  given alpha. */
    private static void drawStar(class_4587 ms, class_4588 vc,
                                 class_243 center, float size,
                                 float r, float g, float b, float a) {
        if (a <= 0f) return;
        float x = (float) center.field_1352, y = (float) center.field_1351, z = (float) center.field_1350;

        drawSegment(ms, vc, x - size, y, z, x + size, y, z, r, g, b, a, 1, 0, 0);
        drawSegment(ms, vc, x, y - size, z, x, y + size, z, r, g, b, a, 0, 1, 0);
        drawSegment(ms, vc, x, y, z - size, x, y, z + size, r, g, b, a, 0, 0, 1);
    }

    private static void drawSegment(class_4587 ms, class_4588 vc,
                                    float x1, float y1, float z1,
                                    float x2, float y2, float z2,
                                    float r, float g, float b, float a,
                                    float nx, float ny, float nz) {
        class_4587.class_4665 entry = ms.method_23760();
        Matrix4f mat = entry.method_23761();
        // The line vertex needs a normal and a width. The normal is the axis the segment lies on.
        vc.method_22918(mat, x1, y1, z1).method_22915(r, g, b, a).method_60831(entry, nx, ny, nz).method_75298(1.0f);
        vc.method_22918(mat, x2, y2, z2).method_22915(r, g, b, a).method_60831(entry, nx, ny, nz).method_75298(1.0f);
    }

}
