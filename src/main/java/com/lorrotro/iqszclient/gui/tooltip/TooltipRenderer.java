package com.lorrotro.iqszclient.gui.tooltip;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Rich-tooltip layout. Draws a rounded popover BELOW the anchor box:
 * <pre>
 *   ┌─ padding 9px ──────────────────────────────────┐
 *   │  first line of description text               │   bgColor (configurable)
 *   │  second line if the text wraps                │
 *   └────────────────────────────────────────────────┘
 * </pre>
 *
 * Text is drawn via {@link IqszRenderer#text}. Text color is also caller-supplied.
 */
@Environment(EnvType.CLIENT)
public final class TooltipRenderer {

    private TooltipRenderer() {}

    // ─── Layout constants ─────────────────
    private static final float PAD_X = 9f;
    private static final float PAD_Y = 7f;
    private static final float TEXT_SIZE = 8f;
    private static final float LINE_H = 11f;
    private static final float CORNER_R = 5f;
    private static final int   WRAP_CHARS = 38;     // soft-wrap at this column
    private static final float GAP_Y = 3f;          // visual breathing room under anchor

    /**
     * Draws the tooltip. Caller provides the anchor (typically the module
     * box's bottom-left corner) and the desired width cap.
     */
    public static void draw(class_332 ctx, String description,
                            float anchorX, float anchorY, float maxWidth,
                            int bgColor, int textColor, float alpha) {
        if (description == null || description.isEmpty()) return;
        List<String> lines = wrap(description, WRAP_CHARS);
        if (lines.isEmpty()) return;

        // Width is capped at 240px whatever maxWidth is; wrapping is by character count, so long
        // text may overflow this width.
        float popW = Math.min(maxWidth, 240f);
        // The last line uses only TEXT_SIZE, not LINE_H, so trailing leading is removed: one line
        // gives 7*2 + 11 - 3 = 22px, two give 33px.
        float popH = PAD_Y * 2 + lines.size() * LINE_H - (LINE_H - TEXT_SIZE);
        float popX = anchorX;
        float popY = anchorY + GAP_Y;

        // Background and text both have their alpha scaled by the same factor so the whole popover
        // fades together.
        IqszRenderer.roundedRect(ctx, popX, popY, popW, popH, CORNER_R, IqszRenderer.mulA(bgColor, alpha));

        float ty = popY + PAD_Y;
        for (String line : lines) {
            IqszRenderer.text(ctx, line, popX + PAD_X, ty, TEXT_SIZE, IqszRenderer.mulA(textColor, alpha), 0, 0);
            ty += LINE_H;
        }
    }

    /** Soft-wraps on space boundaries. Never splits mid-word. */
    private static List<String> wrap(String text, int maxChars) {
        List<String> lines = new ArrayList<>();
        // Splitting on single spaces makes double spaces produce empty words, which add an extra
        // space in the line.
        String[] words = text.split(" ");
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            // A word longer than maxChars is still placed alone on its line rather than split, so
            // a line may exceed the limit.
            if (line.length() > 0 && line.length() + 1 + word.length() > maxChars) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }
}
