/*
 * Draws a notepad window over the game each frame and polls the mouse directly through GLFW
 * instead of receiving click events. Each render call reads the cursor and finds left-button press
 * and release edges against the previous frame. A fresh press goes to one of four targets:
 * title-bar drag, the close button, the toolbar or the text area. The call then draws the frame,
 * title bar, toolbar, optional colour row and text area. Text, cursor, selection, scroll,
 * formatting flags, scale and window position all live in the NotepadManager singleton; this class
 * keeps only input state that spans frames and whether the colour row is open. handleToolbarClick
 * repeats the x offsets that drawToolbar advances through, so the two must change together.
 */
package com.lorrotro.iqszclient.notepad;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * Custom-drawn notepad overlay on top of the game.
 * Text content is delegated to NotepadManager which handles all editing logic.
 */
@Environment(EnvType.CLIENT)
public final class NotepadRenderer {

    /**
     * A single instance is needed because prevLMB, draggingText and colorRowVisible must persist
     * from one frame to the next.
     */
    private static final NotepadRenderer INSTANCE = new NotepadRenderer();
    public static NotepadRenderer getInstance() { return INSTANCE; }
    private NotepadRenderer() {}

    // Layout
    private static final int WIN_W = 400, WIN_H = 300;
    /**
     * These heights set where the text area starts in drawWindow and in handleTextAreaClick: wy +
     * 48, or wy + 68 when the colour row is open.
     */
    private static final int TITLE_H = 22, TOOLBAR_H = 26;
    private static final int COLOR_ROW_H = 20;
    /**
     * The row height in screen pixels; it is also the grid cell size, and it stays fixed when
     * textScale changes, so only the glyphs grow.
     */
    private static final int LINE_H = 16;

    // Colors
    private static final int COL_WIN_BG      = 0xFF111116;
    private static final int COL_TITLE_BG    = 0xFF18181E;
    private static final int COL_TOOLBAR_BG  = 0xFF141419;
    private static final int COL_BORDER      = 0xFF2A2A38;
    private static final int COL_CLOSE_IDLE  = 0xFF2A1A1A;
    private static final int COL_CLOSE_HOV   = 0xFFCC3333;
    private static final int COL_TITLE_TEXT  = 0xFFD0D0E8;
    private static final int COL_BTN_ACTIVE  = 0xFF5A52CC;
    private static final int COL_BTN_IDLE    = 0xFF222230;
    private static final int COL_BTN_TEXT    = 0xFFBBBBCC;
    private static final int COL_CURSOR      = 0xFFCCCCFF;
    /**
     * The 0x55 alpha keeps the highlight translucent, so the background and grid show through it.
     */
    private static final int COL_SEL         = 0x553D5ECC;  // selection highlight
    private static final int COL_SCROLLBAR_BG = 0xFF1C1C28;
    private static final int COL_SCROLLBAR   = 0xFF5A52CC;
    private static final float WIN_RADIUS     = 8f;
    private static final float ELEM_RADIUS    = 4f;
    private static final float BTN_RADIUS     = 3f;

    // 16-color MC palette
    private static final int[] MC_PALETTE = {
        0xFF000000, 0xFF0000AA, 0xFF00AA00, 0xFF00AAAA,
        0xFFAA0000, 0xFFAA00AA, 0xFFFFAA00, 0xFFAAAAAA,
        0xFF555555, 0xFF5555FF, 0xFF55FF55, 0xFF55FFFF,
        0xFFFF5555, 0xFFFF55FF, 0xFFFFFF55, 0xFFFFFFFF,
    };

    /**
     * Holds the button state from the previous render call; comparing against it yields the press
     * and release edges.
     */
    private boolean prevLMB = false;
    private double mouseX = 0, mouseY = 0;
    /**
     * When true, a 20 px palette row sits under the toolbar and pushes the text area down, both
     * for drawing and for click mapping.
     */
    private boolean colorRowVisible = false;
    /**
     * Set by a plain text-area click and cleared on release or by cancelTextDrag; while set, each
     * frame re-maps the mouse into the text as a selection extension.
     */
    private boolean draggingText = false; // track if text drag is active

    // ── Tick & render ───────────────────────────────────────────────────
    public void render(class_332 ctx, class_9779 tickCounter) {
        NotepadManager nm = NotepadManager.getInstance();
        FeatureSettings fs = FeatureSettings.getInstance();
        class_310 mc = class_310.method_1551();
        // Returns before any input polling, so nothing is read or drawn while the feature is off
        // or the notepad is closed.
        if (!fs.notepadEnabled || !nm.isOpen()) return;

        // Runs before displayX/displayY are read below, so hit-testing and drawing use the
        // position after this frame's update.
        nm.tickPosition(1f);

        // Input
        long window = mc.method_22683().method_4490();
        // GLFW writes the cursor position into these one-element arrays.
        double[] cx = {0}, cy = {0};
        GLFW.glfwGetCursorPos(window, cx, cy);
        // GLFW reports window pixels; dividing by the GUI scale gives layout coordinates, e.g. 800
        // px at scale 2 becomes 400.
        float guiScale = mc.method_22683().method_4495();
        mouseX = cx[0] / guiScale;
        mouseY = cy[0] / guiScale;

        boolean lmb = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // lmbJust is true only on the first frame of a press and lmbRel only on the first frame
        // after release; both read prevLMB before it is overwritten.
        boolean lmbJust = lmb && !prevLMB;
        boolean lmbRel = !lmb && prevLMB;
        prevLMB = lmb;

        float wx = nm.displayX;
        float wy = nm.displayY;
        float ww = WIN_W;
        float wh = WIN_H;

        // ── Handle click ─────────────────────────────────────────────────
        if (lmbJust) {
            // Drag title bar
            float rx = (float) mouseX - wx, ry = (float) mouseY - wy;
            // The drag zone stops 22 px short of the right edge, so a press on the close button
            // (which starts at ww - 20) is not taken as a drag.
            if (rx >= 0 && rx < ww - 22 && ry >= 0 && ry < TITLE_H) {
                nm.startDrag((float) mouseX, (float) mouseY);
            }
            // Close button
            else if (inRect(mouseX, mouseY, wx + ww - 20, wy + 3, 17, 17)) {
                // Returning here skips drawing, so the closed window does not flash for one more
                // frame.
                nm.setOpen(false);
                return;
            }
            // Toolbar
            else {
                // Both handlers get the same press; each returns early outside its own band
                // (toolbar plus colour row, or the area below them), so at most one acts.
                handleToolbarClick(mc, nm, wx, wy, (float) mouseX, (float) mouseY);
                // Text area click
                boolean shiftHeld = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                    || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
                // The shift state goes to placeClickCursor; a shift-click also does not start a
                // text drag.
                handleTextAreaClick(mc, nm, fs, wx, wy, (float) mouseX, (float) mouseY, shiftHeld);
            }
        }
        // Drag continuation
        if (lmb && nm.isDragging()) {
            // While the button stays held after a title-bar press, the window follows the mouse.
            nm.updateDrag((float) mouseX, (float) mouseY);
        }
        // Text drag selection
        if (lmb && draggingText) {
            // Passes shift as true, the same mode as a shift-click, so the position is never
            // placed as a fresh click; it stops updating once the mouse leaves the text area.
            handleTextAreaClick(mc, nm, fs, wx, wy, (float) mouseX, (float) mouseY, true);
        }
        if (lmbRel) {
            // Releasing the button ends both the window drag and the text drag.
            nm.stopDrag();
            draggingText = false;
        }

        // ── Draw ─────────────────────────────────────────────────────────
        Matrix3x2fStack ms = ctx.method_51448();
        // The push and pop around drawing keep any transform changed by the helpers from leaking
        // into later rendering.
        ms.pushMatrix();

        // Window background
        drawWindow(ctx, mc, nm, fs, wx, wy, ww, wh);

        ms.popMatrix();
    }

    // ── Window ───────────────────────────────────────────────────────────
    private void drawWindow(class_332 ctx, class_310 mc, NotepadManager nm, FeatureSettings fs,
                             float wx, float wy, float ww, float wh) {
        IqszRenderer.roundedRect(ctx, wx, wy, ww, wh, WIN_RADIUS, COL_WIN_BG);
        // The top and bottom border strips are 1 px rounded rects; the side borders are plain
        // fills over the full height.
        IqszRenderer.roundedRect(ctx, wx, wy, ww, 1, WIN_RADIUS, COL_BORDER);
        IqszRenderer.roundedRect(ctx, wx, wy + wh - 1, ww, 1, WIN_RADIUS, COL_BORDER);
        ctx.method_25294((int) wx, (int) wy, (int) wx + 1, (int) (wy + wh), COL_BORDER);
        ctx.method_25294((int) (wx + ww - 1), (int) wy, (int) (wx + ww), (int) (wy + wh), COL_BORDER);

        drawTitleBar(ctx, mc, nm, fs, wx, wy, ww);
        float tbY = wy + TITLE_H;
        drawToolbar(ctx, mc, nm, fs, wx, tbY, ww);
        // The text area fills from below the toolbar, and below the colour row if it is open, to
        // the window bottom; e.g. with the row open, taY = wy + 68 and taH = 232.
        float taY = tbY + TOOLBAR_H + (colorRowVisible ? COLOR_ROW_H : 0);
        float taH = wy + wh - taY;
        drawTextArea(ctx, mc, nm, fs, wx, taY, ww, taH);
    }

    private void drawTitleBar(class_332 ctx, class_310 mc, NotepadManager nm, FeatureSettings fs,
                               float x, float y, float w) {
        IqszRenderer.roundedRectTop(ctx, x, y, w, TITLE_H, WIN_RADIUS, COL_TITLE_BG);
        ctx.method_25294((int) x, (int) (y + TITLE_H - 1), (int) (x + w), (int) (y + TITLE_H), COL_BORDER);
        // The font id is resolved on every draw, and resolveFont falls back to the default font
        // when the setting is blank or invalid.
        var wFont = new class_11719.class_11721(resolveFont(fs.notepadWindowFont));
        ctx.method_51439(mc.field_1772, class_2561.method_43470("Notepad").method_27694(s -> s.method_27704(wFont)),
            (int) x + 8, (int) y + 7, COL_TITLE_TEXT, false);
        // Close button
        boolean closeHov = inRect(mouseX, mouseY, x + w - 20, y + 3, 17, 17);
        // Same rectangle (x + w - 20, y + 3, 17×17) as the close-button hit test in render, since
        // y here is the window top.
        IqszRenderer.roundedRect(ctx, x + w - 20, y + 3, 17, 17, BTN_RADIUS,
            closeHov ? COL_CLOSE_HOV : COL_CLOSE_IDLE);
        ctx.method_51439(mc.field_1772, class_2561.method_43470("\u00D7").method_27694(s -> s.method_27704(wFont)),
            (int) (x + w - 20) + 4, (int) y + 6, 0xFFDDDDDD, false);
    }

    private void drawToolbar(class_332 ctx, class_310 mc, NotepadManager nm, FeatureSettings fs,
                              float x, float y, float w) {
        ctx.method_25294((int) x, (int) y, (int) (x + w), (int) (y + TOOLBAR_H), COL_TOOLBAR_BG);
        ctx.method_25294((int) x, (int) (y + TOOLBAR_H - 1), (int) (x + w), (int) (y + TOOLBAR_H), COL_BORDER);

        var wFont = new class_11719.class_11721(resolveFont(fs.notepadWindowFont));
        // bx advances left to right across the controls; handleToolbarClick re-adds the same steps
        // to find each control.
        float bx = x + 5, by = y + 4;
        int bw = 16, bh = 18;

        // Draw style buttons
        bx = drawFmtBtn(ctx, mc, bx, by, bw, bh, "B", nm.fmtBold, true,  false, false, wFont);
        bx = drawFmtBtn(ctx, mc, bx, by, bw, bh, "I", nm.fmtItalic,  false, true,  false, wFont);
        bx = drawFmtBtn(ctx, mc, bx, by, bw, bh, "U", nm.fmtUnderline,false,false, true,  wFont);
        bx = drawFmtBtn(ctx, mc, bx, by, bw, bh, "S", nm.fmtStrike,  false,false, false, wFont);
        // After the four buttons bx is x+81; the extra 5 px gap moves it to x+86.
        bx += 5;

        // Size
        ctx.method_51439(mc.field_1772, class_2561.method_43470("Sz:").method_27694(s -> s.method_27704(wFont)),
            (int) bx, (int) by + 5, 0xFF888899, false);
        // The "Sz:" label is given 16 px, so the minus button lands at x+102, the scale text at
        // x+114, the plus button at x+134 and the swatch at x+148.
        bx += 16;
        IqszRenderer.roundedRect(ctx, bx, by + 2, 10, bh - 4, 3, COL_BTN_IDLE);
        ctx.method_51439(mc.field_1772, class_2561.method_43470("\u2212").method_27694(s -> s.method_27704(wFont)),
            (int) bx + 2, (int) by + 5, COL_BTN_TEXT, false);
        bx += 12;
        // Shown rounded to one decimal, so quarter steps such as 1.25 display approximately.
        String scaleStr = String.format("%.1f", nm.textScale);
        ctx.method_51439(mc.field_1772, class_2561.method_43470(scaleStr).method_27694(s -> s.method_27704(wFont)),
            (int) bx, (int) by + 5, 0xFFDDDDEE, false);
        bx += 20;
        IqszRenderer.roundedRect(ctx, bx, by + 2, 10, bh - 4, 3, COL_BTN_IDLE);
        ctx.method_51439(mc.field_1772, class_2561.method_43470("+").method_27694(s -> s.method_27704(wFont)),
            (int) bx + 2, (int) by + 5, COL_BTN_TEXT, false);
        bx += 14;

        // Color swatch — shows selected color, click to toggle palette
        int palBtnColor = nm.fmtColorIdx >= 0 ? MC_PALETTE[nm.fmtColorIdx] : 0xFFFFFFFF;
        // Three nested rects give an outer ring in the colour, a gap in the toolbar colour, then
        // an inner dot in the colour.
        IqszRenderer.roundedRect(ctx, bx, by + 1, 16, bh - 2, 4, palBtnColor);
        IqszRenderer.roundedRect(ctx, bx + 2, by + 3, 12, bh - 6, 3, COL_TOOLBAR_BG);
        IqszRenderer.roundedRect(ctx, bx + 4, by + 5, 8, bh - 10, 3, palBtnColor);

        // Expandable color palette row
        if (colorRowVisible) {
            // Drawn here but placed in the band that drawWindow reserves above the text area when
            // colorRowVisible is set.
            float cr = y + TOOLBAR_H;
            ctx.method_25294((int) x, (int) cr, (int) (x + w), (int) (cr + COLOR_ROW_H), 0xFF0C0C14);
            ctx.method_25294((int) x, (int) (cr + COLOR_ROW_H - 1), (int) (x + w), (int) (cr + COLOR_ROW_H), COL_BORDER);
            float swatchX = x + 5;
            // The 16 swatches are 12 px wide at a 14 px pitch starting at x+5; the selected one
            // gets a white 14×14 frame behind it.
            for (int i = 0; i < 16; i++) {
                boolean sel = nm.fmtColorIdx == i;
                if (sel) IqszRenderer.roundedRect(ctx, swatchX - 1, cr + 3, 14, 14, 3, 0xFFFFFFFF);
                IqszRenderer.roundedRect(ctx, swatchX, cr + 4, 12, 12, 2, MC_PALETTE[i]);
                swatchX += 14;
            }
            // The reset glyph follows the last swatch at x+229; the click handler tests a 14 px
            // span from the same point.
            ctx.method_51439(mc.field_1772, class_2561.method_43470("\u2715").method_27694(s -> s.method_27704(wFont)),
                (int) swatchX + 2, (int) cr + 5, 0xFFAAAAAA, false);
        }
    }

    /**
     * Draws one style button and returns the x for the next button, leaving a 3 px gap.
     */
    private float drawFmtBtn(class_332 ctx, class_310 mc, float x, float y, int w, int h,
                            String label, boolean active, boolean bold, boolean italic, boolean underline,
                            class_11719.class_11721 font) {
        IqszRenderer.roundedRect(ctx, x, y, w, h, BTN_RADIUS, active ? COL_BTN_ACTIVE : COL_BTN_IDLE);
        class_2561 t = class_2561.method_43470(label).method_27694(s -> {
            // Always use custom font
            s = s.method_27704(font);
            if (bold) s = s.method_10982(true);
            if (italic) s = s.method_10978(true);
            if (underline) s = s.method_30938(true);
            return s;
        });
        ctx.method_51439(mc.field_1772, t, (int) x + 3, (int) y + 5, COL_BTN_TEXT, false);
        return x + w + 3;
    }

    // ── Text area ────────────────────────────────────────────────────────
    private void drawTextArea(class_332 ctx, class_310 mc, NotepadManager nm, FeatureSettings fs,
                               float x, float y, float w, float h) {
        // Background
        IqszRenderer.roundedRectBottom(ctx, x, y, w, h, WIN_RADIUS, fs.notepadBgColor);
        int xi = (int) x, yi = (int) y, wi = (int) w, hi = (int) h;

        // Grid lines, one cell per text line
        int cell = LINE_H;
        int gridColor = fs.notepadGridColor;
        // Grid lines start at the area's top-left corner every LINE_H px, so the horizontal lines
        // match the text row boundaries.
        for (int gy = yi; gy < yi + hi; gy += cell) {
            ctx.method_25294(xi, gy, xi + wi, gy + 1, gridColor);
        }
        for (int gx = xi; gx < xi + wi; gx += cell) {
            ctx.method_25294(gx, yi, gx + 1, yi + hi, gridColor);
        }

        // Lines
        int lineH = LINE_H;
        // Index of the first line shown; row 0 of the area draws this line.
        int scroll = nm.getScrollTopVisLine();
        int textOffY = 3;
        int textX = xi + 6;
        // Whole rows only; e.g. h = 252 gives 15 rows, and h = 232 with the colour row open gives
        // 14.
        int maxVis = (int) (h / lineH);

        List<String> lines = nm.getLines();
        int curLine = nm.getCursorLine();
        int curCol = nm.getCursorCol();

        // Text font, falling back to the window font when unset
        var textFont = new class_11719.class_11721(resolveFont(
            fs.notepadTextFont.isBlank() ? fs.notepadWindowFont : fs.notepadTextFont));
        var tr = mc.field_1772;

        // Selection range
        boolean hasSel = nm.hasSelection();
        // Without a selection the -1 line bounds make the per-line range test below always fail.
        int selSL = hasSel ? nm.getSelStartLine() : -1;
        int selSC = hasSel ? nm.getSelStartCol() : 0;
        int selEL = hasSel ? nm.getSelEndLine() : -1;
        int selEC = hasSel ? nm.getSelEndCol() : 0;

        // Apply text scale via Matrix3x2fStack
        var ms = ctx.method_51448();
        ms.pushMatrix();
        // Glyphs are drawn under this scale, so screen positions are multiplied by inv to land
        // where intended; inv falls back to 1 if the scale is not positive.
        ms.scale(nm.textScale, nm.textScale);
        float inv = (nm.textScale > 0) ? (1f / nm.textScale) : 1f;

        // Draws from the scroll line until either the text ends or maxVis rows are filled.
        for (int li = scroll; li < lines.size() && (li - scroll) < maxVis; li++) {
            String raw = lines.get(li);
            int vis = li - scroll;
            int drawY = yi + vis * lineH + textOffY;

            // Scaled coordinates: convert screen → scaled space
            int scaledY = (int)(drawY * inv);
            // Screen coordinates are converted into scaled space; e.g. at scale 2, drawY 100
            // becomes 50, which the matrix maps back to 100.
            int scaledX = (int)(textX * inv);

            // Selection highlight
            if (hasSel && li >= selSL && li <= selEL) {
                // Columns are clamped to the line length so substring cannot go out of range.
                int rawFrom = (li == selSL) ? selSC : 0;
                int rawTo = (li == selEL) ? selEC : raw.length();
                rawFrom = Math.min(rawFrom, raw.length());
                rawTo = Math.min(rawTo, raw.length());
                // Measure at current scale
                float ts = nm.textScale;
                // Width is measured in unscaled font units and multiplied by the scale to give a
                // screen offset.
                int hlX1 = textX + Math.round(tr.method_27525(class_2561.method_43470(raw.substring(0, rawFrom))
                    .method_27694(s -> s.method_27704(textFont))) * ts);
                int hlX2;
                // Every selected line except the last is highlighted to the right edge of the text
                // area.
                if (li < selEL) {
                    hlX2 = xi + wi - 1;
                } else {
                    hlX2 = textX + Math.round(tr.method_27525(class_2561.method_43470(raw.substring(0, rawTo))
                        .method_27694(s -> s.method_27704(textFont))) * ts);
                }
                int hlY = yi + vis * lineH;
                // A nested 1/scale cancels textScale, so the highlight is drawn in plain screen
                // coordinates at full row height.
                ms.pushMatrix();
                ms.scale(inv, inv);
                // Math.max keeps the highlight at least 1 px wide, e.g. for an empty line inside
                // the selection.
                ctx.method_25294(hlX1, hlY, Math.max(hlX1 + 1, hlX2), hlY + lineH, COL_SEL);
                ms.popMatrix();
            }

            // Text — draws in scaled coordinate space so glyphs render bigger
            try {
                ctx.method_51439(tr, class_2561.method_43470(raw).method_27694(s -> s.method_27704(textFont)),
                    scaledX, scaledY, 0xFFE0E0E8, false);
            } catch (Exception e) {
                // If the styled draw throws, the raw string is drawn without the custom font.
                ctx.method_51433(tr, raw, scaledX, scaledY, 0xFFE0E0E8, false);
            }

            // Cursor
            if (li == curLine && nm.isFocused() && nm.isCursorVisible()) {
                // The cursor column is clamped to the line length before measuring.
                String beforeCursor = raw.substring(0, Math.min(curCol, raw.length()));
                int cursorX = textX + Math.round(tr.method_27525(
                    class_2561.method_43470(beforeCursor).method_27694(s -> s.method_27704(textFont))) * nm.textScale);
                int cY = yi + vis * lineH;
                ms.pushMatrix();
                ms.scale(inv, inv);
                // A 1 px bar inset 2 px at the top and bottom of the row.
                ctx.method_25294(cursorX, cY + 2, cursorX + 1, cY + lineH - 2, COL_CURSOR);
                ms.popMatrix();
            }
        }

        // Pop matrix — restore unscaled
        ms.popMatrix();

        // Scrollbar
        if (lines.size() > maxVis) {
            // The 4 px track sits just inside the right border.
            int sbX = xi + wi - 5;
            IqszRenderer.roundedRect(ctx, sbX, y, 4, h, 2, COL_SCROLLBAR_BG);
            // Scroll position as a fraction; e.g. 30 lines, 15 visible and scroll 5 give 5/15 ≈
            // 0.33.
            float ratio = (float) scroll / Math.max(1, lines.size() - maxVis);
            // The thumb is proportional with a 16 px minimum: h = 252 gives 252·15/30 = 126,
            // placed (252 − 126)·0.33 ≈ 42 px down.
            int sbH = Math.max(16, (int)(h * maxVis / Math.max(1, lines.size())));
            int sbY = yi + (int)((h - sbH) * ratio);
            IqszRenderer.roundedRect(ctx, sbX, sbY, 4, sbH, 2, COL_SCROLLBAR);
        }
    }

    // ── Toolbar clicks ───────────────────────────────────────────────────
    private void handleToolbarClick(class_310 mc, NotepadManager nm,
                                     float wx, float wy, float mx, float my) {
        float tbTop = wy + TITLE_H, tbBot = tbTop + TOOLBAR_H;
        // A press in the open colour row always ends here, whether or not it hits a swatch.
        if (colorRowVisible && my >= tbBot && my < tbBot + COLOR_ROW_H) {
            float cx = wx + 5;
            for (int i = 0; i < 16; i++) {
                if (mx >= cx && mx < cx + 12) {
                    // The 12 px swatches leave 2 px dead gaps; clicking the selected swatch clears
                    // the colour to -1, and any other swatch selects it.
                    nm.fmtColorIdx = (nm.fmtColorIdx == i) ? -1 : i;
                    return;
                }
                cx += 14;
            }
            // Reset button
            if (mx >= cx && mx < cx + 14) nm.fmtColorIdx = -1;
            return;
        }
        // Past this point only presses inside the toolbar band matter.
        if (my < tbTop || my >= tbBot) return;

        float bx = wx + 5, by = tbTop + 4;
        int bw = 16, bh = 18;
        if (inRect(mx, my, bx, by, bw, bh)) {
            // With a selection, the § code is toggled in the selected text; otherwise the pending
            // flag flips, which drawToolbar shows as the button's active colour.
            if (nm.hasSelection()) nm.toggleFormatInSelection("\u00a7l"); else nm.fmtBold = !nm.fmtBold;
            return;
        }
        bx += bw + 3;
        if (inRect(mx, my, bx, by, bw, bh)) {
            if (nm.hasSelection()) nm.toggleFormatInSelection("\u00a7o"); else nm.fmtItalic = !nm.fmtItalic;
            return;
        }
        bx += bw + 3;
        if (inRect(mx, my, bx, by, bw, bh)) {
            if (nm.hasSelection()) nm.toggleFormatInSelection("\u00a7n"); else nm.fmtUnderline = !nm.fmtUnderline;
            return;
        }
        bx += bw + 3;
        if (inRect(mx, my, bx, by, bw, bh)) {
            if (nm.hasSelection()) nm.toggleFormatInSelection("\u00a7m"); else nm.fmtStrike = !nm.fmtStrike;
            return;
        }
        // The offsets below mirror drawToolbar: x+86, then the minus button at x+102, the plus
        // button at x+134 and the swatch at x+148.
        bx += bw + 3;
        bx += 5;
        // Scale down
        bx += 16;
        if (inRect(mx, my, bx, by + 2, 10, 14)) {
            // Steps of 0.25 are clamped to 0.5 to 2.0; e.g. 0.5 minus 0.25 stays 0.5.
            nm.textScale = Math.max(0.5f, nm.textScale - 0.25f);
            return;
        }
        bx += 12;
        // Scale up
        bx += 20;
        if (inRect(mx, my, bx, by + 2, 10, 14)) {
            nm.textScale = Math.min(2.0f, nm.textScale + 0.25f);
            return;
        }
        bx += 14;
        // Color swatch toggle
        if (inRect(mx, my, bx, by + 1, 16, 16)) {
            // Toggling changes the text area's top from the next frame onward.
            colorRowVisible = !colorRowVisible;
            return;
        }
    }

    // ── Text area click ──────────────────────────────────────────────────
    private void handleTextAreaClick(class_310 mc, NotepadManager nm, FeatureSettings fs,
                                      float wx, float wy, float mx, float my, boolean shift) {
        // Same top as drawWindow computes; if they differed, clicks would land on the wrong row.
        float taTop = wy + TITLE_H + TOOLBAR_H + (colorRowVisible ? COLOR_ROW_H : 0);
        float taBot = wy + WIN_H;
        if (my < taTop || my >= taBot || mx < wx || mx >= wx + WIN_W) return;

        int relY = (int)(my - taTop);
        // Row from whole 16 px rows plus scroll; e.g. relY 40 gives row 2.
        int clickedVis = nm.getScrollTopVisLine() + relY / LINE_H;
        List<String> lines = nm.getLines();
        // Clamped to the existing lines, so a click below the text targets the last line.
        int targetLine = Math.max(0, Math.min(clickedVis, lines.size() - 1));

        var textFont = new class_11719.class_11721(resolveFont(
            fs.notepadTextFont.isBlank() ? fs.notepadWindowFont : fs.notepadTextFont));
        var tr = mc.field_1772;
        // Converts to unscaled font units: subtract the window x and the 6 px text inset, then
        // divide by the scale; e.g. 106 px at scale 2 gives 50.
        int relX = (int)((mx - wx - 6) / nm.textScale); // convert screen px to unscaled
        String lineStr = lines.get(targetLine);
        int col = 0;
        int accumulated = 0;
        // Stops at the first character whose midpoint reaches relX. With 6 px characters and relX
        // 10, the midpoints are 3 and 9, then 15 breaks, giving col 2.
        for (int i = 0; i < lineStr.length(); i++) {
            int cw = tr.method_27525(class_2561.method_43470(String.valueOf(lineStr.charAt(i)))
                .method_27694(s -> s.method_27704(textFont)));
            int charMid = accumulated + cw / 2;
            if (charMid >= relX) break;
            accumulated += cw;
            col = i + 1;
        }
        nm.placeClickCursor(targetLine, col, shift);
        // Only a plain click starts a drag; shift-clicks and drag updates leave the anchor alone.
        if (!shift) draggingText = true;
    }

    public void onMouseScrolled(double scrollY) {
        NotepadManager nm = NotepadManager.getInstance();
        if (!nm.isOpen()) return;
        // Any downward wheel amount scrolls one line forward and any other amount scrolls one line
        // back.
        nm.scroll(scrollY < 0 ? 1 : -1);
    }

    /** Stops any active text drag selection. */
    public void cancelTextDrag() { draggingText = false; }

    private boolean inRect(double mx, double my, float x, float y, float w, float h) {
        // Half-open on the right and bottom, so adjacent rects never both match.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Resolves a font ID string to a valid Identifier, falling back to default on error. */
    private static class_2960 resolveFont(String fontId) {
        // A null or blank id, or one that fails to parse, yields the default font.
        if (fontId == null || fontId.isBlank()) return class_2960.method_60654("minecraft:default");
        try {
            return class_2960.method_60654(fontId);
        } catch (Exception e) {
            return class_2960.method_60654("minecraft:default");
        }
    }
}
