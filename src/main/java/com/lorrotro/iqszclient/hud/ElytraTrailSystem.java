/*
 * Keeps short-lived trails of sampled world positions for every class_1657 returned by
 * mc.field_1687.method_18456() and draws them each frame in one of four styles. onClientTick is
 * the only writer: it ages out old points and appends two new points per player, a left and a
 * right tip set 1.0 block to either side of a point on the back. render reads the same shared map,
 * copies each ribbon's deques while holding that ribbon's lock, and hands the copies to a
 * style-specific drawing routine. Both sides use the same age limit, derived from
 * elytraTrailFadeS, so a point's alpha falls linearly from the configured opacity to zero as it
 * reaches expiry.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.ArrayDeque;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Elytra trail styles:
 * 
 * <ul>
 *   <li>0 Ribbon — LINES + per-vertex normal</li>
 *   <li>1 Chain — QUADS billboards for dashed links</li>
 *   <li>2 Ring Rings — nhiều viền tròn dc kết dọc seg</li>
 *   <li>3 Stripe  — QUADS song song mặt đất</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ElytraTrailSystem {

    /**
     * Eager singleton. The constructor is private, so tick and render always work on this one
     * instance and its single ribbons map.
     */
    private static final ElytraTrailSystem INSTANCE = new ElytraTrailSystem();
    public static ElytraTrailSystem getInstance() { return INSTANCE; }
    private ElytraTrailSystem() {}

    /**
     * One sampled world-space point. spawnMs is wall-clock milliseconds and drives both expiry in
     * dropExpired and the linear alpha fade in every draw routine.
     */
    @Environment(EnvType.CLIENT)
    private record SegPoint(double x, double y, double z, long spawnMs) {}

    /**
     * The two tip lines of one player. Both deques are changed and copied only inside synchronized
     * blocks on this object, so render never copies a deque that the tick is halfway through
     * changing.
     */
    @Environment(EnvType.CLIENT)
    private static final class PlayerRibbon {
        /**
         * 256 is only the starting capacity; ArrayDeque grows past it, and the real length is
         * bounded by the age limit and the MIN_SQ spacing.
         */
        final ArrayDeque<SegPoint> left  = new ArrayDeque<>(256);
        final ArrayDeque<SegPoint> right = new ArrayDeque<>(256);
    }

    /**
     * Keyed by the UUID from method_5667. A concurrent map lets the tick add and remove entries
     * while render iterates values() without a ConcurrentModificationException.
     */
    private final ConcurrentHashMap<UUID, PlayerRibbon> ribbons = new ConcurrentHashMap<>();

    /** Khoảng cách ngang từ giữa body tới mỗi dây. */
    private static final double WING_TIP_SPREAD = 1.0;
    /** mỗi seg mới chỉ dc thêm nếu di chuyển ít nhất khoảng này (bình phương). */
    private static final double MIN_SQ = 0.0016;
    /** Số đoạn LINES cho mỗi vòng tròn của style Ring. */
    private static final int RING_SEGS = 12;

    /**
     * Runs once per client tick. Turning the feature off drops every stored point at once rather
     * than letting them fade. Nothing is sampled while mc.field_1724 is null.
     */
    public void onClientTick(class_310 mc) {
        FeatureSettings settings = FeatureSettings.getInstance();
        if (!settings.elytraTrailEnabled) {
            if (!ribbons.isEmpty()) ribbons.clear();
            return;
        }
        if (mc.field_1724 == null) return;

        long now = System.currentTimeMillis();
        // Converts fade seconds to milliseconds with a floor of 100 ms, which also keeps the later
        // divisions by maxAge away from zero. For example, 1.5 s gives 1500 ms, and 0.05 s gives
        // 50, which is raised to 100.
        long maxAge = Math.max(100L, (long) (settings.elytraTrailFadeS * 1000f));
        for (class_1657 player : mc.field_1687.method_18456()) {
            // With self-only on, players other than mc.field_1724 (compared by reference) are not
            // updated here at all.
            if (settings.elytraTrailSelfOnly && player != mc.field_1724) continue;
            UUID id = player.method_5667();
            // When method_6128 is false no new points are added. If landing trails are off, the
            // trail vanishes immediately. Otherwise the existing points age out, and the entry is
            // removed once both sides are empty.
            if (!player.method_6128()) {
                if (!settings.elytraTrailLandingEnabled) {
                    ribbons.remove(id);
                    continue;
                }
                PlayerRibbon existing = ribbons.get(id);
                if (existing != null) {
                    synchronized (existing) {
                        dropExpired(existing.left,  now, maxAge);
                        dropExpired(existing.right, now, maxAge);
                        if (existing.left.isEmpty() && existing.right.isEmpty()) {
                            ribbons.remove(id);
                        }
                    }
                }
                continue;
            }
            // Đang trượt elytra vậy lưu điểm seg.
            PlayerRibbon ribbon = ribbons.computeIfAbsent(id, k -> new PlayerRibbon());

            // The method_73188 value is treated as yaw in degrees. The method_36455 value is
            // treated as pitch, clamped to [-90, 90] before conversion.
            double yawR   = Math.toRadians(player.method_73188());
            double pitchR = Math.toRadians(Math.max(-90.0, Math.min(90.0, player.method_36455())));
            // Right vector (mặt đất).
            double rX = Math.cos(yawR);
            double rZ = Math.sin(yawR);
            // Look vector cho offset theo hướng nhìn.
            double fX = -Math.sin(yawR) * Math.cos(pitchR);
            double fY = Math.sin(pitchR);
            double fZ = Math.cos(yawR) * Math.cos(pitchR);
            // Điểm giữa lưng: 0.75*height + pitch offset.
            double cx = player.method_23317() - fX * 0.15;
            double cy = player.method_23318() + player.method_17682() * 0.75 - fY * 0.10;
            double cz = player.method_23321() - fZ * 0.15;

            // Continuing that example, the left tip is (-1, 65.35, -0.15) and the right tip is (1,
            // 65.35, -0.15). Both tips share cy.
            double lx = cx - rX * WING_TIP_SPREAD;
            double lz = cz - rZ * WING_TIP_SPREAD;
            double rx = cx + rX * WING_TIP_SPREAD;
            double rz = cz + rZ * WING_TIP_SPREAD;

            // Expiry runs before appending, so enqueue compares against the newest point that is
            // still alive, and both sides change under a single lock hold.
            synchronized (ribbon) {
                dropExpired(ribbon.left,  now, maxAge);
                dropExpired(ribbon.right, now, maxAge);
                enqueue(ribbon.left,  lx, cy, lz, now);
                enqueue(ribbon.right, rx, cy, rz, now);
            }
        }
        // Removes entries whose UUID is no longer in the current player list, such as players who
        // left. Each key streams the whole list, so the cost is keys × players per tick.
        ribbons.keySet().removeIf(id ->
                mc.field_1687.method_18456().stream().noneMatch(p -> p.method_5667().equals(id)));
    }

    /**
     * Points are appended with non-decreasing timestamps, so the oldest are at the head and the
     * loop stops at the first young one. A point exactly maxAge old is kept; its alpha is then
     * zero.
     */
    private static void dropExpired(ArrayDeque<SegPoint> q, long now, long maxAge) {
        while (!q.isEmpty() && now - q.peekFirst().spawnMs() > maxAge) q.pollFirst();
    }

    /**
     * Ignores a new point closer than sqrt(0.0016) = 0.04 blocks to the last one. A 0.03 move
     * gives 0.0009 < 0.0016 and is skipped. An empty deque always accepts the point.
     */
    private static void enqueue(ArrayDeque<SegPoint> q, double x, double y, double z, long now) {
        if (!q.isEmpty()) {
            SegPoint last = q.peekLast();
            double dx = x - last.x(), dy = y - last.y(), dz = z - last.z();
            if (dx * dx + dy * dy + dz * dz < MIN_SQ) return;
        }
        q.addLast(new SegPoint(x, y, z, now));
    }

    /**
     * Any Throwable from renderInternal is discarded, so a failure only loses this frame's trail
     * drawing.
     */
    public void render(WorldRenderContext ctx) {
        try { renderInternal(ctx); } catch (Throwable ignored) {}
    }

    private void renderInternal(WorldRenderContext ctx) {
        FeatureSettings settings = FeatureSettings.getInstance();
        if (!settings.elytraTrailEnabled || ribbons.isEmpty()) return;
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;
        // Camera position. It is used for the translation below, so stored world coordinates
        // become camera-relative, and it also orients the Chain diamonds.
        class_243 cam = ctx.worldState().field_63082.field_63078;
        class_4587 matrices = ctx.matrices();
        long now = System.currentTimeMillis();
        // Must match the tick's formula so that alpha reaches zero exactly when dropExpired
        // removes a point.
        long maxAge = Math.max(100L, (long) (settings.elytraTrailFadeS * 1000f));

        // Read as 0xRRGGBB and any higher byte is ignored. For example, 0xFF8000 gives 1.0, about
        // 0.502, and 0.0.
        int col = settings.elytraTrailColor;
        float br = ((col >> 16) & 0xFF) / 255f;
        float bg = ((col >> 8)  & 0xFF) / 255f;
        float bb = ( col        & 0xFF) / 255f;
        float[] rgb = applyStyleTint(settings.elytraTrailStyle, br, bg, bb);
        float cr = rgb[0], cg = rgb[1], cb = rgb[2];
        // Opacity is clamped to [0, 1]. halfWidth is size × 0.05 with a floor of 0.01, so size 2
        // gives 0.1.
        float baseAlpha = Math.max(0f, Math.min(1f, settings.elytraTrailOpacity));
        float halfWidth = Math.max(0.01f, settings.elytraTrailSize * 0.05f);
        int style = settings.elytraTrailStyle;
        int fullLight = 0x00F000F0; // full block light + full sky light

        // The push here is paired with the pop at the end of the method. The translation by -cam
        // is applied to mat and to the entry passed for line normals.
        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        Matrix4f mat = matrices.method_23760().method_23761();

        for (PlayerRibbon ribbon : ribbons.values()) {
            SegPoint[] leftArr, rightArr;
            // toArray copies both deques under the lock, so drawing runs on fixed arrays while
            // later ticks keep changing the deques.
            synchronized (ribbon) {
                leftArr  = ribbon.left.toArray(new SegPoint[0]);
                rightArr = ribbon.right.toArray(new SegPoint[0]);
            }
            // Each ribbon fetches a buffer from method_73477, shared by its left and right sides.
            // Styles 1 and 3 emit four-vertex groups into the method_75999 buffer. Styles 0 and 2
            // emit vertex pairs into the field_64042 buffer. Any style value other than 1–3 is
            // drawn as style 0.
            switch (style) {
                case 1 -> { // Chain (QUADS)
                    class_4588 buf = consumers.method_73477(class_12249.method_75999());
                    drawChains(buf, mat, leftArr,  now, maxAge, cam, cr, cg, cb, baseAlpha, halfWidth, fullLight);
                    drawChains(buf, mat, rightArr, now, maxAge, cam, cr, cg, cb, baseAlpha, halfWidth, fullLight);
                }
                case 2 -> { // Rings (LINES)
                    class_4588 buf = consumers.method_73477(class_12249.field_64042);
                    drawRings(buf, mat, matrices, leftArr,  now, maxAge, cr, cg, cb, baseAlpha, halfWidth);
                    drawRings(buf, mat, matrices, rightArr, now, maxAge, cr, cg, cb, baseAlpha, halfWidth);
                }
                case 3 -> {// Wide flat ribbon (QUADS)
                    class_4588 buf = consumers.method_73477(class_12249.method_75999());
                    // Stripe is four times as wide as halfWidth; size 2 gives 0.4 on each side.
                    float wideHalf = halfWidth * 4.0f;
                    drawWideLines(buf, mat, leftArr,  now, maxAge, cr, cg, cb, baseAlpha, wideHalf, fullLight);
                    drawWideLines(buf, mat, rightArr, now, maxAge, cr, cg, cb, baseAlpha, wideHalf, fullLight);
                }
                default -> { // style 0 - Ribbon (LINES)
                    class_4588 buf = consumers.method_73477(class_12249.field_64042);
                    drawLines(buf, mat, matrices, leftArr,  now, maxAge, cr, cg, cb, baseAlpha);
                    drawLines(buf, mat, matrices, rightArr, now, maxAge, cr, cg, cb, baseAlpha);
                }
            }
        }
        matrices.method_22909();
    }

    // QUADS ribbon rộng nằm ngang trên mặt phẳng XZ (Stripe style).
    private static void drawWideLines(class_4588 buf, Matrix4f mat, SegPoint[] arr,
                                      long now, long maxAge,
                                      float cr, float cg, float cb, float baseAlpha,
                                      float halfWidth, int light) {
        // Alpha is baseAlpha × (1 − age/maxAge). With baseAlpha 0.8, maxAge 1000 and age 250, it
        // is 0.6. A segment is skipped only when both ends have fully faded; otherwise negative
        // values are raised to 0, so the fade runs along the segment.
        if (arr.length < 2) return;
        for (int i = 0; i < arr.length - 1; i++) {
            SegPoint a = arr[i], b = arr[i + 1];
            float alphaA = baseAlpha * (1f - Math.max(0f, (float)(now - a.spawnMs()) / maxAge));
            float alphaB = baseAlpha * (1f - Math.max(0f, (float)(now - b.spawnMs()) / maxAge));
            if (alphaA <= 0f && alphaB <= 0f) continue;
            alphaA = Math.max(0f, alphaA);
            alphaB = Math.max(0f, alphaB);

            // Perpendicular tới seg trong XZ plane.
            double dX = b.x() - a.x();
            double dZ = b.z() - a.z();
            double sLen = Math.sqrt(dX * dX + dZ * dZ);
            if (sLen < 1e-6) continue;
            float sX = (float)(dZ * halfWidth / sLen);
            float sZ = (float)(-dX * halfWidth / sLen);

            // P1 = a+side, P2 = a-side, P3 = b-side, P4 = b+side
            buf.method_22918(mat, (float) a.x() + sX, (float) a.y(), (float) a.z() + sZ)
                    .method_22915(cr, cg, cb, alphaA).method_60803(light);
            buf.method_22918(mat, (float) a.x() - sX, (float) a.y(), (float) a.z() - sZ)
                    .method_22915(cr, cg, cb, alphaA).method_60803(light);
            buf.method_22918(mat, (float) b.x() - sX, (float) b.y(), (float) b.z() - sZ)
                    .method_22915(cr, cg, cb, alphaB).method_60803(light);
            buf.method_22918(mat, (float) b.x() + sX, (float) b.y(), (float) b.z() + sZ)
                    .method_22915(cr, cg, cb, alphaB).method_60803(light);

        }
    }

    // QUADS strip quay về phía camera.
    private static void drawTriangles(class_4588 buf, Matrix4f mat, SegPoint[] arr,
                                      long now, long maxAge, class_243 cam,
                                      float cr, float cg, float cb, float baseAlpha,
                                      float halfWidth, int light) {
        if (arr.length < 2) return;
        for (int i = 0; i < arr.length - 1; i++) {
            SegPoint a = arr[i], b = arr[i + 1];
            float alphaA = baseAlpha * (1f - Math.max(0f, (float)(now - a.spawnMs()) / maxAge));
            float alphaB = baseAlpha * (1f - Math.max(0f, (float)(now - b.spawnMs()) / maxAge));
            if (alphaA <= 0f && alphaB <= 0f) continue;
            alphaA = Math.max(0f, alphaA); alphaB = Math.max(0f, alphaB);
            double dX = b.x() - a.x(), dY = b.y() - a.y(), dZ = b.z() - a.z();
            double midX = (a.x() + b.x()) * 0.5, midY = (a.y() + b.y()) * 0.5, midZ = (a.z() + b.z()) * 0.5;
            double tX = cam.field_1352 - midX;
            double tY = cam.field_1351 - midY;
            double tZ = cam.field_1350 - midZ;
            double sX = dY * tZ - dZ * tY;
            double sY = dZ * tX - dX * tZ;
            double sZ = dX * tY - dY * tX;
            double len = Math.sqrt(sX * sX + sY * sY + sZ * sZ);
            if (len < 1e-6) continue;
            double inv = halfWidth / len;
            sX *= inv; sY *= inv; sZ *= inv;
            buf.method_22918(mat, (float)(a.x() + sX), (float)(a.y() + sY), (float)(a.z() + sZ))
                    .method_22915(cr, cg, cb, alphaA).method_60803(light);
            buf.method_22918(mat, (float)(a.x() - sX), (float)(a.y() - sY), (float)(a.z() - sZ))
                    .method_22915(cr, cg, cb, alphaA).method_60803(light);
            buf.method_22918(mat, (float)(b.x() - sX), (float)(b.y() - sY), (float)(b.z() - sZ))
                    .method_22915(cr, cg, cb, alphaB).method_60803(light);
            buf.method_22918(mat, (float)(b.x() + sX), (float)(b.y() + sY), (float)(b.z() + sZ))
                    .method_22915(cr, cg, cb, alphaB).method_60803(light);

        }
    }

    // Một đoạn LINES cho mỗi cặp điểm, normal = hướng của đoạn.
    private static void drawLines(class_4588 buf, Matrix4f mat, class_4587 ms, SegPoint[] arr,
                                  long now, long maxAge,
                                  float cr, float cg, float cb, float baseAlpha) {
        // Each adjacent pair becomes one two-vertex line. The unit segment direction is passed as
        // the normal of both vertices, so zero-length pairs are skipped because they have no
        // direction.
        if (arr.length < 2) return;
        // Taken after the camera translation was pushed, and passed with every normal to
        // method_60831.
        class_4587.class_4665 entry = ms.method_23760();
        for (int i = 0; i < arr.length - 1; i++) {
            SegPoint a = arr[i], b = arr[i + 1];
            float alphaA = baseAlpha * (1f - Math.max(0f, (float)(now - a.spawnMs()) / maxAge));
            float alphaB = baseAlpha * (1f - Math.max(0f, (float)(now - b.spawnMs()) / maxAge));
            if (alphaA <= 0f && alphaB <= 0f) continue;
            alphaA = Math.max(0f, alphaA); alphaB = Math.max(0f, alphaB);
            float dx = (float)(b.x() - a.x());
            float dy = (float)(b.y() - a.y());
            float dz = (float)(b.z() - a.z());
            float dLen = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (dLen < 1e-6f) continue;
            dx /= dLen; dy /= dLen; dz /= dLen;
            buf.method_22918(mat, (float) a.x(), (float) a.y(), (float) a.z())
                    .method_22915(cr, cg, cb, alphaA).method_60831(entry, dx, dy, dz).method_75298(1.0f);
            buf.method_22918(mat, (float) b.x(), (float) b.y(), (float) b.z())
                    .method_22915(cr, cg, cb, alphaB).method_60831(entry, dx, dy, dz).method_75298(1.0f);
        }
    }

    // QUADS billboard hình thoi tại giữa mỗi link.
    private static void drawChains(class_4588 buf, Matrix4f mat, SegPoint[] arr,
                                   long now, long maxAge, class_243 cam,
                                   float cr, float cg, float cb, float baseAlpha,
                                   float halfWidth, int light) {
        // Draws one diamond per link, centred on its midpoint, with a single alpha equal to the
        // mean of the two end alphas. Ends of 0.6 and 0.4 give 0.5.
        if (arr.length < 2) return;
        for (int i = 0; i < arr.length - 1; i++) {
            SegPoint a = arr[i], b = arr[i + 1];
            float alphaA = baseAlpha * (1f - Math.max(0f, (float)(now - a.spawnMs()) / maxAge));
            float alphaB = baseAlpha * (1f - Math.max(0f, (float)(now - b.spawnMs()) / maxAge));
            if (alphaA <= 0f && alphaB <= 0f) continue;
            float alpha = (alphaA + alphaB) * 0.5f;

            double mx = (a.x() + b.x()) * 0.5;
            double my = (a.y() + b.y()) * 0.5;
            double mz = (a.z() + b.z()) * 0.5;

            double dX = b.x() - a.x(), dY = b.y() - a.y(), dZ = b.z() - a.z();
            double dLen = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
            if (dLen < 1e-6) continue;
            dX /= dLen; dY /= dLen; dZ /= dLen;
            // Side vector vuông góc với link và hướng tới camera.
            double tX = cam.field_1352 - mx;
            double tY = cam.field_1351 - my;
            double tZ = cam.field_1350 - mz;
            // s is perpendicular to both the link and the view direction. u is the link direction
            // d, so the diamond has its points at mx ± u along the link and mx ±
            // s across it.
            double sX = dY * tZ - dZ * tY;
            double sY = dZ * tX - dX * tZ;
            double sZ = dX * tY - dY * tX;
            double sLen = Math.sqrt(sX * sX + sY * sY + sZ * sZ);
            // s is d × t, which vanishes when the camera lies on the link's line; such links are
            // skipped. The diamond reaches halfWidth × 1.4 both across and along the link, so
            // halfWidth 0.1 gives 0.14.
            if (sLen < 1e-6) continue;
            double si = halfWidth * 1.4 / sLen; // ngang 1.4
            sX *= si; sY *= si; sZ *= si;
            // Vector dọc = d, already of unit length.
            double ui = halfWidth * 1.4; // dọc 1.4
            double uX = dX * ui;
            double uY = dY * ui;
            double uZ = dZ * ui;

            // The corners go +u, −s, −u, +s, which walks once around the diamond.
            buf.method_22918(mat, (float)(mx + uX), (float)(my + uY), (float)(mz + uZ))
                    .method_22915(cr, cg, cb, alpha).method_60803(light);
            buf.method_22918(mat, (float)(mx - sX), (float)(my - sY), (float)(mz - sZ))
                    .method_22915(cr, cg, cb, alpha).method_60803(light);
            buf.method_22918(mat, (float)(mx - uX), (float)(my - uY), (float)(mz - uZ))
                    .method_22915(cr, cg, cb, alpha).method_60803(light);
            buf.method_22918(mat, (float)(mx + sX), (float)(my + sY), (float)(mz + sZ))
                    .method_22915(cr, cg, cb, alpha).method_60803(light);
        }
    }

    /**
     * Plot Ring: emit RING_SEGS đoạn LINES cho mỗi vòng.
     *
     * <p>radius = halfWidth * 2.</p>
     */
    private static void drawRings(class_4588 buf, Matrix4f mat, class_4587 ms, SegPoint[] arr,
                                  long now, long maxAge,
                                  float cr, float cg, float cb, float baseAlpha,
                                  float halfWidth) {
        // Draws a ring at every point, not at every pair. At least two points are needed because
        // each ring's axis comes from a neighbour, and the last point uses the segment before it.
        if (arr.length < 2) return;

        // With size 2, halfWidth is 0.1, giving a radius of 0.2.
        float radius = halfWidth * 2.0f;
        class_4587.class_4665 entry = ms.method_23760();
        // Ta vẽ ring tại mỗi điểm seg.
        for (int i = 0; i < arr.length; i++) {
            SegPoint p = arr[i];
            float alpha = baseAlpha * (1f - Math.max(0f, (float)(now - p.spawnMs()) / maxAge));
            if (alpha <= 0f) continue;

            // Trục ring = hướng link (điểm cuối dùng seg trước).
            double dX, dY, dZ;
            if (i < arr.length - 1) {
                dX = arr[i + 1].x() - p.x();
                dY = arr[i + 1].y() - p.y();
                dZ = arr[i + 1].z() - p.z();
            } else {
                dX = p.x() - arr[i - 1].x();
                dY = p.y() - arr[i - 1].y();
                dZ = p.z() - arr[i - 1].z();
            }
            double dLen = Math.sqrt(dX * dX + dY * dY + dZ * dZ);
            if (dLen < 1e-6) continue;
            dX /= dLen; dY /= dLen; dZ /= dLen;

            // p (perpendicular 1).
            double pX, pY, pZ;
            // Both candidates are orthogonal to d; for example, (dZ, 0, −dX)·d = 0. The 0.9
            // threshold keeps pLen away from zero. If |dY| < 0.9, then dX² + dZ² > 0.19, so pLen >
            // 0.43. Otherwise dY² + dZ² ≥ 0.81, so pLen ≥ 0.9.
            if (Math.abs(dY) < 0.9) {
                // cross với up, suy biến khi gần song song
                pX = dZ; pY = 0; pZ = -dX;
            } else {
                pX = 0; pY = dZ; pZ = -dY;
            }
            double pLen = Math.sqrt(pX * pX + pY * pY + pZ * pZ);
            pX /= pLen; pY /= pLen; pZ /= pLen;

            // q (perpendicular 2) - cross(d, p).
            double qX = dY * pZ - dZ * pY;
            double qY = dZ * pX - dX * pZ;
            double qZ = dX * pY - dY * pX;

            // Twelve chords of 30° each. The vertex at angle a is p + radius·(cos a·p̂ + sin a·q).
            // Each chord has length 2·radius·sin 15° ≈ 0.52·radius, which is at least about 0.01
            // because radius ≥ 0.02. Its direction is used as the line normal.
            for (int s = 0; s < RING_SEGS; s++) {
                double a0 = 2 * Math.PI * s / RING_SEGS;
                double a1 = 2 * Math.PI * (s + 1) / RING_SEGS;
                float vx0 = (float)(p.x() + radius * (Math.cos(a0) * pX + Math.sin(a0) * qX));
                float vy0 = (float)(p.y() + radius * (Math.cos(a0) * pY + Math.sin(a0) * qY));
                float vz0 = (float)(p.z() + radius * (Math.cos(a0) * pZ + Math.sin(a0) * qZ));
                float vx1 = (float)(p.x() + radius * (Math.cos(a1) * pX + Math.sin(a1) * qX));
                float vy1 = (float)(p.y() + radius * (Math.cos(a1) * pY + Math.sin(a1) * qY));
                float vz1 = (float)(p.z() + radius * (Math.cos(a1) * pZ + Math.sin(a1) * qZ));
                // Per-vertex normal = hướng của đoạn line.
                float nx = vx1 - vx0, ny = vy1 - vy0, nz = vz1 - vz0;
                float nLen = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
                if (nLen < 1e-6f) continue;
                nx /= nLen; ny /= nLen; nz /= nLen;
                buf.method_22918(mat, vx0, vy0, vz0)
                        .method_22915(cr, cg, cb, alpha).method_60831(entry, nx, ny, nz).method_75298(1.0f);
                buf.method_22918(mat, vx1, vy1, vz1)
                        .method_22915(cr, cg, cb, alpha).method_60831(entry, nx, ny, nz).method_75298(1.0f);
            }
        }
    }

    /**
     * Tint màu theo style; chỉ style 1 (Chain) đổi màu gốc.
     */
    private static float[] applyStyleTint(int style, float r, float g, float b) {
        // Returns a new array on every call. For style 1, the colour (0.8, 0.5, 0.6) becomes (1.0,
        // 0.55, 0.24): red is capped at 1, green rises by 10%, and blue drops to 40%. Every other
        // style keeps the base colour.
        return switch (style) {
            case 0 -> new float[]{r, g, b};
            case 1 -> new float[]{ // Chain - slight warm tilt
                    Math.min(1f, r * 1.3f),
                    Math.min(1f, g * 1.1f),
                    b * 0.4f
            };
            case 2 -> new float[]{r, g, b};
            case 3 -> new float[]{r, g, b};
            default -> new float[]{r, g, b};
        };
    }
}
