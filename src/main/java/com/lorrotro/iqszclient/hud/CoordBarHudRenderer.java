package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Horizontal compass bar — a slice of about ±50° around the player's
 * facing.
 *
 * <p>Geometry choices: bar is short and tight so the tick marks + labels
 * stay readable side by side. 90° spread across 200 px gives ~2.2 px per
 * degree, plenty for direction.
 */
@Environment(EnvType.CLIENT)
public final class CoordBarHudRenderer {
    private CoordBarHudRenderer() {}

    public static final float BAR_W = 200;
    public static final float BAR_H = 28;

    // Each tick row sits clear of the direction labels and each other:
    //   - tick tall nodes  at TICK_CY ± TICK_MAJ/2 = 8–18
    //   - direction labels vertically centred at DIR_CY → 2–8
    //   - angle numbers    vertically centred at DEG_CY → 20–26
    private static final float TICK_MAJ = 10;
    /**
     * Medium ticks fall on multiples of 10 that are not multiples of 45, such as 10, 20 and 100;
     * every other 5° step gets a minor tick.
     */
    private static final float TICK_MED = 6;
    private static final float TICK_MIN = 3;
    /** Degrees spread across the full bar width. */
    private static final float DEG_SPAN = 90f;
    /** Per-corner radius for the bar's rounded background. */
    private static final float RADIUS = 4;
    /** Vertical centres of each content row, local to bar top. */
    private static final float DIR_CY = 5;
    private static final float TICK_CY = 13;
    private static final float DEG_CY = 23;
    /** Centre pointer marker. Sits INSIDE the bar, at the top. */
    private static final float PTR_TOP = 2.5f;
    private static final float PTR_BOTTOM = 7;

    private static final String[] DIR_LABELS = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
    private static final float[] DIR_DEGS = { 0, 45, 90, 135, 180, 225, 270, 315 };

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen,
                              int sw, int sh) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.coordBarEnabled) return;
        var mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        float scale = fs.coordBarScale;
        pos.clamp(sw, sh, BAR_W * scale, BAR_H * scale);
        com.lorrotro.iqszclient.gui.render.IqszRenderer.setHudFont(fs.coordBarFont);

        // Scale the entire bar (bg + ticks + labels) as one group, anchored
        // at its top-left corner. Everything below is laid out in *base*
        // pixels and the whole matrix scales it uniformly.
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.translate(pos.getX(), pos.getY());
        pose.scale(scale, scale);

        IqszRenderer.roundedRect(ctx, 0, 0, BAR_W, BAR_H, RADIUS, fs.coordBarBgColor);

        // The game's yaw 0 faces south (+Z) and 90 faces west, so the bearing (N = 0, E = 90) is
        // yaw + 180.
        float yaw = normYaw(mc.field_1724.method_36454() + 180f);
        float cx = BAR_W / 2f;
        // Pixels per degree: 200px / 90° = 2.22 px/° — tick every 5° at 11px spacing
        float ppd = BAR_W / DEG_SPAN;

        // Tick marks — bounded to about ±50° around the facing.
        for (float deg = -180; deg <= 540; deg += 5) {
            float norm = normYaw(deg);
            float delta = angleDelta(norm, yaw);
            // At 2.22 px per degree, 51° is about 113 px. This is wider than the 100 px half-bar,
            // so the x check below is what actually clips ticks to the 1 px inset.
            if (Math.abs(delta) > 51) continue;
            float x = cx + delta * ppd;
            if (x < 1 || x > BAR_W - 1) continue;

            // Rounding is needed because normYaw uses float %. Without it, a value just under an
            // integer would break the % 45 and % 10 checks.
            int normInt = Math.round(norm);
            float h;
            int col;
            if (normInt % 45 == 0) { h = TICK_MAJ; col = fs.coordBarTickColor; }
            else if (normInt % 10 == 0) { h = TICK_MED; col = fs.coordBarTickColor; }
            else { h = TICK_MIN; col = fs.coordBarTickColor; }

            IqszRenderer.fillRect(ctx, x - 0.5f, TICK_CY - h / 2f, 1, h, col);
        }

        // Flush the scissor before drawing any text.
        IqszRenderer.flushScissor(ctx);

        // Direction labels, each faded by its screen-x position toward the
        // bar edges; the alpha is baked into the ARGB colour.
        // Shimmer is suppressed for these labels unless the dedicated
        // coordBarShimmerEnabled toggle is on.
        if (!fs.coordBarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.suppress();
        for (int i = 0; i < DIR_LABELS.length; i++) {
            float delta = angleDelta(DIR_DEGS[i], yaw);
            // The wider 53° window lets a label whose centre is just off the bar still be
            // measured. The lx check then decides whether it is drawn.
            if (Math.abs(delta) > 53) continue;
            float x = cx + delta * ppd;
            // Skip labels whose measured width (at 6 px) would cross the
            // bar's 1-px inset on either side.
            float lw = IqszRenderer.textWidth(DIR_LABELS[i], 6f);
            float lx = x - lw / 2f;
            if (lx < 1 || lx + lw > BAR_W - 1) continue;
            // When x is inside the 1 px inset, edgeFade gives at least about 8 of 255. The label's
            // own alpha still sets the upper limit.
            int clr = applyAlpha(fs.coordBarNumberColor, edgeFade(x, BAR_W));
            IqszRenderer.text(ctx, DIR_LABELS[i], lx, DIR_CY, 6f, clr, 0, 1);
        }
        if (!fs.coordBarShimmerEnabled) com.lorrotro.iqszclient.gui.render.TextShimmer.resume();

        // Angle numbers — clipped to the bar and faded toward either edge.
        // The near-centre slot is left to the bold centre label.
        // Shimmer is always suppressed for the number row and centre label.
        TextShimmer.suppress();
        // Pre-compute label entries so the leftmost and rightmost can be
        // dropped once they are sorted.
        List<float[]> degLabels = new ArrayList<>();
        for (float deg = -180; deg <= 540; deg += 5) {
            float norm = normYaw(deg);
            float delta = angleDelta(norm, yaw);
            if (Math.abs(delta) > 51) continue;
            float x = cx + delta * ppd;
            if (x < 2 || x > BAR_W - 2) continue;
            // 12 px is about 5.4°. This keeps a number from overlapping the bold centre label
            // drawn on the same DEG_CY row.
            if (Math.abs(x - cx) < 12) continue;  // skip near-centre label slot
            String label = Integer.toString(Math.round(norm));
            float lw = IqszRenderer.textWidth(label, 5f);
            float lx = x - lw / 2f;
            if (lx < 1 || lx + lw > BAR_W - 1) continue;
            degLabels.add(new float[] { x, lx, norm, lw });
        }
        // Sort by x so "first" and "last" are correct leftmost/rightmost.
        degLabels.sort((a, b) -> Float.compare(a[0], b[0]));
        // Only the MIDDLE labels are drawn — the first and last are skipped.
        for (int li = 1; li < degLabels.size() - 1; li++) {
            float[] e = degLabels.get(li);
            // e[2] holds the normalised bearing, and e[1] holds the left x that was worked out
            // when the width was measured.
            IqszRenderer.text(ctx, Integer.toString(Math.round(e[2])), e[1], DEG_CY, 5f,
                    applyAlpha(fs.coordBarNumberColor, edgeFade(e[0], BAR_W)), 0, 1);
        }

        // Bold CENTRE slot — dynamic: shows the direction label
        // (one of N/NE/E/SE/S/SW/W/NW) within ±3° of facing, otherwise
        // the bare degree number.
        String ptrLabel = pointerLabel(yaw);
        float plW = IqszRenderer.textWidth(ptrLabel, 7.0f);
        IqszRenderer.text(ctx, ptrLabel, cx - plW / 2f, DEG_CY, 7.0f,
                fs.coordBarNumberColor, 0, 1);
        TextShimmer.resume();

        // Center pointer — short tick at the top of the bar (inside bg).
        IqszRenderer.fillRect(ctx, cx - 0.5f, PTR_TOP, 1, PTR_BOTTOM - PTR_TOP, fs.coordBarPointerColor);

        if (chatOpen) HudRenderer.getInstance().drawDragHandle(ctx, BAR_W, BAR_H);
        com.lorrotro.iqszclient.gui.render.IqszRenderer.clearHudFont();
        // The pop must come after all drawing, including the drag handle, so that everything stays
        // in the scaled, translated space.
        pose.popMatrix();
    }

    /**
     * Returns the dynamic centre label based on player yaw.
     * Shows a cardinal/intercardinal label when within ±3° of its bearing,
     * otherwise the bare degree number.
     */
    private static String pointerLabel(float yaw) {
        // Iterate all 8 directions, return the first within ±3°.
        for (int i = 0; i < DIR_DEGS.length; i++) {
            // The 8 bearings are 45° apart, so at most one falls within ±3°. The order of the loop
            // never changes the result.
            if (Math.abs(angleDelta(DIR_DEGS[i], yaw)) <= 3f) return DIR_LABELS[i];
        }
        // Math.round can give 360 when yaw is 359.5 or more, so the number shown runs from 0 to
        // 360 inclusive.
        return Math.round(yaw) + "°";
    }

    /**
     * The result is in [0, 360). For example, -90 becomes 270, and 725 becomes 5.
     */
    private static float normYaw(float yaw) {
        yaw %= 360f;
        if (yaw < 0) yaw += 360f;
        return yaw;
    }

    /**
     * The result is the signed shortest turn in (-180, 180]. For example, target 10 with ref 350
     * gives +20.
     */
    private static float angleDelta(float target, float ref) {
        float d = target - ref;
        while (d > 180) d -= 360;
        while (d < -180) d += 360;
        return d;
    }

    /** Trapezoidal alpha — 0 at either edge, 255 in the middle. */
    private static int edgeFade(float x, float w) {
        // The margin is 15% of the width, which is 30 px on a 200 px bar. So x = 15 gives alpha
        // 127.
        float margin = w * 0.15f;
        if (x < margin) return (int) (255 * (x / margin));
        if (x > w - margin) return (int) (255 * ((w - x) / margin));
        return 0xFF;
    }

    /** Re-pack ARGB with the new alpha, capped at the colour's own alpha. */
    private static int applyAlpha(int argb, int newAlpha) {
        // Taking the minimum means a colour that is already translucent never gets more opaque
        // near the centre.
        int a = Math.min(newAlpha, (argb >>> 24) & 0xFF);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
