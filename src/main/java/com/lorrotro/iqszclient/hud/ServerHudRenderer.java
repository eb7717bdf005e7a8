package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_8646;
import net.minecraft.class_9011;

import org.joml.Matrix3x2fStack;

/**
 * Renders the server scoreboard sidebar as a HUD element.
 *
 * Layout: title + lines arranged in a flat rounded-rect box.
 */
@Environment(EnvType.CLIENT)
public final class ServerHudRenderer {

    private ServerHudRenderer() {}

    // Minecraft font is 9px line height. All padding/gap values are integers (in pt)
    // so that text baselines and rect edges always land on whole pixels, then the
    // pose is scaled by serverHudScale — all padding keeps its relative ratio.
    private static final float PAD_X      = 6f;   // horizontal padding (pt)
    private static final float PAD_Y      = 5f;   // vertical padding (pt)
    private static final float LINE_H     = 9f;   // line height (pt)
    private static final float LINE_G     = 1f;   // gap between lines (pt)
    private static final float RADIUS     = 5f;   // corner radius (pt)
    private static final float MIN_W      = 50f;  // min content width (pt)

    // ── Entry point ───────────────────────────────────────────────────────────

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen,
                              int sw, int sh) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.serverHudEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_269 sb = mc.field_1687.method_8428();
        class_266 obj = sb.method_1189(class_8646.field_45157);

        if (obj == null && !chatOpen) return;

        class_2561 titleText = obj != null ? obj.method_1114() : class_2561.method_43473();
        List<class_2561> lines = collectLines(sb, obj);

        class_327 tr = mc.field_1772;
        float scale = fs.serverHudScale;

        // Apply the user's HUD font for this element; cleared again at the end.
        IqszRenderer.setHudFont(fs.serverHudFont);
        class_2561 styledTitle = IqszRenderer.styledHudText(titleText);

        // ── Measure (natural size → scaled by transform) ─────────────────
        int maxW = tr.method_27525(styledTitle);
        for (class_2561 t : lines)
            maxW = Math.max(maxW, tr.method_27525(IqszRenderer.styledHudText(t)));

        // Width is padding plus the widest line, but never below MIN_W, so an empty board still
        // draws a box.
        float boxW = PAD_X * 2 + Math.max(maxW, MIN_W);
        boolean hasTitle = !titleText.getString().isEmpty();
        // An empty title takes no space, since it is skipped when drawing.
        float titleArea = hasTitle ? LINE_H + LINE_G : 0f;
        // At least one row is reserved, so the box keeps a height while chat is open with no
        // objective.
        int rows = Math.max(1, lines.size());
        float boxH = PAD_Y * 2 + titleArea + rows * LINE_H + Math.max(0, rows - 1) * LINE_G;

        // Measuring runs before this check, so the HUD font must be cleared here as well as at the
        // end.
        if (pos == null) {
            IqszRenderer.clearHudFont();
            return;
        }
        // Clamping uses the scaled size because the box is drawn in scaled coordinates at (bx,
        // by).
        pos.clamp(sw, sh, boxW * scale, boxH * scale);
        float bx = pos.getX(), by = pos.getY();

        // ── Background (Integrated into a single scaled pass) ────────────
        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(bx, by);
        ms.scale(scale, scale);

        IqszRenderer.roundedRect(ctx, 0, 0, boxW, boxH, RADIUS, fs.serverHudBgColor);

        // ── Text ────────────────────────────────────────────────────────
        float y = PAD_Y;
        if (hasTitle) {
            // PAD_X and y hold whole values, so the int casts lose nothing and text stays on pixel
            // rows.
            ctx.method_51439(tr, styledTitle, (int) PAD_X, (int) y, fs.serverHudTextColor, false);
            y += LINE_H + LINE_G;
        }
        for (class_2561 line : lines) {
            ctx.method_51439(tr, IqszRenderer.styledHudText(line), (int) PAD_X, (int) y, fs.serverHudTextColor, false);
            y += LINE_H + LINE_G;
        }

        // The drag handle is drawn inside the pushed matrix, so it uses unscaled box dimensions.
        if (chatOpen) HudRenderer.getInstance().drawDragHandle(ctx, boxW, boxH);
        IqszRenderer.clearHudFont();

        ms.popMatrix();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static List<class_2561> collectLines(class_269 sb, class_266 obj) {
        List<class_2561> result = new ArrayList<>();
        if (obj == null) return result;
        try {
            Collection<class_9011> entries = sb.method_1184(obj);
            entries.stream()
                    .filter(e -> !e.method_55385())
                    // higher score = higher on the scoreboard sidebar
                    .sorted(Comparator.comparingInt(class_9011::comp_2128).reversed())
                    .limit(15)
                    .forEach(e -> {
                        class_2561 t = formatEntry(sb, e);
                        // Blank lines are dropped, so the drawn row count can fall below the entry
                        // count.
                        if (t != null && !t.getString().isEmpty()) result.add(t);
                    });
        } catch (Exception e) {
            // ignored — render whatever lines were collected
        }
        return result;
    }

    private static class_2561 formatEntry(class_269 sb, class_9011 entry) {
        // Entry has an explicit display override — use it directly
        if (entry.comp_2129() != null && !entry.comp_2129().getString().isEmpty()) {
            return entry.comp_2129();
        }

        // Try to build team-prefixed line: [prefix]Owner[suffix]
        String ownerName = entry.comp_2127();
        class_268 team = findTeamForMember(sb, ownerName);
        if (team != null) {
            class_5250 composed = team.method_1144()
                    .method_27661()
                    .method_10852(class_2561.method_43470(ownerName))
                    .method_10852(team.method_1136());
            // If prefix, name and suffix together are only whitespace, the bare owner name is
            // used.
            if (!composed.getString().trim().isEmpty()) return composed;
        }
        return class_2561.method_43470(ownerName);
    }

    private static class_268 findTeamForMember(class_269 sb, String memberName) {
        if (memberName == null || memberName.isEmpty()) return null;
        // The first team containing the member wins.
        for (class_268 team : sb.method_1159()) {
            if (team.method_1204().contains(memberName)) return team;
        }
        return null;
    }
}
