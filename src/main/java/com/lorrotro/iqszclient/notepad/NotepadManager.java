/*
 * Holds the whole state of one notepad window as a single shared instance: text lines with inline
 * § formatting codes, a cursor, an anchor-based selection, a scroll offset, the current style
 * flags, and the window position and drag offsets. Key and character events enter through
 * keyPressed and charTyped; these edit the line list in place and then call ensureScrollVisibility
 * so the cursor line stays in view. Every cursor and selection column is a raw index into the
 * stored string, so § and its code character count as two columns. Typed text takes its style from
 * buildFormatPrefix, while toggleFormatInSelection rewrites existing text with §r resets.
 * serialize and deserialize turn the line list into one ¶-separated string and back.
 */
package com.lorrotro.iqszclient.notepad;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.lwjgl.glfw.GLFW;

/**
 * Central state manager for the notepad window.
 * Handles text editing, formatting, selection, cursor, clipboard and window chrome.
 * Singleton; NotepadRenderer reads the state through the accessors and public fields.
 */
@Environment(EnvType.CLIENT)
public final class NotepadManager {

    /**
     * Created eagerly; the constructor guarantees at least one line before any caller can read
     * getLines or the cursor.
     */
    private static final NotepadManager INSTANCE = new NotepadManager();
    public static NotepadManager getInstance() { return INSTANCE; }

    /**
     * Without this, lines.get(cursorLine) in the input handlers would fail on a fresh instance
     * that has had nothing loaded.
     */
    private NotepadManager() {
        ensureOneLine();
    }

    // ── Layout constants (window-local space) ────────────────────────────────
    public static final float WIN_W      = 400f;   // default window width
    public static final float WIN_H      = 300f;   // default window height
    public static final float TITLE_H    = 22f;    // drag-bar height
    public static final float TOOLBAR_H  = 26f;    // toolbar row height
    public static final float TEXT_PAD   = 3f;     // inner border around text area
    public static final float TEXT_X_PAD = 6f;     // left inset inside text area
    public static final int   GRID_CELL  = 16;     // line height in window pixels at 1× scale
    /**
     * ensureScrollVisibility multiplies this by textScale to get the on-screen row height.
     */
    public static final int   LINE_H     = GRID_CELL;

    // ── Window geometry ───────────────────────────────────────────────────────
    public float displayX = -1f, displayY = -1f;   // animated display position
    /**
     * -1 means "not yet positioned": ensureWindowPosition centres the window while target is
     * negative, and tickPosition snaps display to target while displayX is negative.
     */
    public float targetX  = -1f, targetY  = -1f;   // target position

    // ── Visibility ────────────────────────────────────────────────────────────
    private boolean open    = false;
    /**
     * keyPressed and charTyped do nothing unless the window is both open and focused.
     */
    private boolean focused = true;

    public boolean isOpen()    { return open; }
    public boolean isFocused() { return focused; }

    /**
     * Opening also grants focus and places the window on first use; closing drops focus as well.
     */
    public void setOpen(boolean value) {
        open  = value;
        focused = value;
        if (value) ensureWindowPosition();
    }
    /**
     * Changes focus only and leaves the window open; Escape with no selection clears focus the
     * same way.
     */
    public void setFocusedFlag(boolean value) { focused = value; }
    public void toggleOpen() { setOpen(!open); }

    // ── Drag state ────────────────────────────────────────────────────────────
    private boolean dragging      = false;
    private float   dragOffX      = 0f;
    private float   dragOffY      = 0f;

    public boolean isDragging()  { return dragging; }
    /**
     * The offset is taken against targetX/targetY rather than the animated display position, so
     * the grab point stays fixed during a drag; e.g. mouse (150,40) with target (100,30) stores
     * offset (50,10).
     */
    public void startDrag(float mouseX, float mouseY) {
        dragging = true;
        dragOffX = mouseX - targetX;
        dragOffY = mouseY - targetY;
    }
    /**
     * Only the target moves; the display position catches up through tickPosition, and the new
     * target is clamped to the screen.
     */
    public void updateDrag(float mouseX, float mouseY) {
        if (!dragging) return;
        targetX = mouseX - dragOffX;
        targetY = mouseY - dragOffY;
        clampPosition();
    }
    public void stopDrag() { dragging = false; }

    // ── Text model ────────────────────────────────────────────────────────────
    /** Each element may contain § formatting codes (e.g. "§agreen text") */
    private final List<String> lines = new ArrayList<>();
    /**
     * Returns the live list itself, so outside edits are seen here at once but the cursor is not
     * re-clamped until the next validateCursor.
     */
    public  List<String>       getLines()         { return lines; }
    public  int                getCursorLine()    { return cursorLine; }
    public  int                getCursorCol()     { return cursorCol; }
    public  int                getScrollTopVisLine() { return scrollTopVisLine; }

    /**
     * cursorCol ranges from 0 to the raw length of the cursor line, § codes included.
     */
    private int cursorLine     = 0;
    private int cursorCol      = 0;
    /**
     * scrollTopVisLine is the index of the first line drawn; scroll and ensureScrollVisibility
     * allow it up to lines.size()-1+9.
     */
    private int scrollTopVisLine = 0;

    // ── Current inline formatting state ──────────────────────────────────────
    public boolean fmtBold      = false;
    /**
     * Set by the toolbar or by toggleFormatInSelection; buildFormatPrefix turns them into the
     * codes attached to each newly typed character.
     */
    public boolean fmtItalic    = false;
    public boolean fmtUnderline = false;
    public boolean fmtStrike    = false;
    /** -1 = none, 0-15 = §0-§f color index */
    public int  fmtColorIdx  = -1;
    /** Text scale multiplier (1.0 = normal). */
    public float textScale   = 1.0f;

    // ── Selection (anchor-based) ──────────────────────────────────────────────
    private int selAnchorLine = -1;
    /**
     * -1 means no anchor; the selection is the span between anchor and cursor, and an anchor equal
     * to the cursor counts as empty.
     */
    private int selAnchorCol  = -1;

    public boolean hasSelection() {
        if (selAnchorLine < 0) return false;
        return selAnchorLine != cursorLine || selAnchorCol != cursorCol;
    }
    /** Start of selection in reading order (earlier line/col) */
    public int getSelStartLine() {
        if (!hasSelection()) return cursorLine;
        // Anchor (3,5) with cursor (1,2) gives start (1,2) and end (3,5), whichever end was set
        // first.
        if (selAnchorLine < cursorLine) return selAnchorLine;
        if (selAnchorLine > cursorLine) return cursorLine;
        return Math.min(selAnchorCol, cursorCol) == selAnchorCol ? selAnchorLine : cursorLine;
    }
    public int getSelStartCol() {
        if (!hasSelection()) return cursorCol;
        if (selAnchorLine < cursorLine) return selAnchorCol;
        if (selAnchorLine > cursorLine) return cursorCol;
        return Math.min(selAnchorCol, cursorCol);
    }
    public int getSelEndLine() {
        if (!hasSelection()) return cursorLine;
        if (selAnchorLine > cursorLine) return selAnchorLine;
        if (selAnchorLine < cursorLine) return cursorLine;
        return Math.max(selAnchorCol, cursorCol) == selAnchorCol ? selAnchorLine : cursorLine;
    }
    public int getSelEndCol() {
        if (!hasSelection()) return cursorCol;
        if (selAnchorLine > cursorLine) return selAnchorCol;
        if (selAnchorLine < cursorLine) return cursorCol;
        return Math.max(selAnchorCol, cursorCol);
    }
    /**
     * An existing anchor is kept, so repeated Shift+arrow presses extend the selection from its
     * original point.
     */
    private void anchorSelection() {
        if (selAnchorLine < 0) { selAnchorLine = cursorLine; selAnchorCol = cursorCol; }
    }
    public void clearSelection() { selAnchorLine = -1; selAnchorCol = -1; }

    // ── Format query helpers ──────────────────────────────────────────────────

    /** Returns true if the modifier {@code code} is active at position {@code col} in {@code line}. */
    private static boolean isFormatActiveAt(String line, int col, String code) {
        // Only two-char codes of the form "§x" are handled
        if (code.length() != 2 || !code.startsWith("§")) return false;
        // The code character after § is what the scan compares.
        char target = code.charAt(1);
        boolean active = false;
        // Only codes starting before col count, and i+1 must be in range, so a lone § at the end
        // of the line is ignored.
        for (int i = 0; i < col && i + 1 < line.length(); i++) {
            if (line.charAt(i) == '§') {
                char c = line.charAt(i + 1);
                // Because the colour branch comes before the target test, a colour code or §r as
                // the target never makes this return true. Example: "§lab§r" with col 3 returns
                // true for "§l"; with col 6, §r turns it off again.
                if (c == 'r')                                   active = false;
                else if (c >= '0' && c <= '9' || c >= 'a' && c <= 'f') active = false; // color resets style
                else if (c == target)                           active = true;  // matching modifier seen
                // Skips the code character so it is not read as text or as the start of another
                // code.
                i++;
            }
        }
        return active;
    }

    /** Returns the formatting code prefix that is active at {@code col} in {@code line}. */
    private static String getActiveFormattingAt(String line, int col) {
        boolean bold = false, italic = false, underline = false, strike = false;
        char color = '\0';
        // Replays every code before col; a later colour clears earlier styles but sets that
        // colour.
        for (int i = 0; i < col && i + 1 < line.length(); i++) {
            if (line.charAt(i) == '§') {
                char c = line.charAt(i + 1);
                if (c == 'r') {
                    bold = italic = underline = strike = false; color = '\0';
                } else if (c >= '0' && c <= '9' || c >= 'a' && c <= 'f') {
                    bold = italic = underline = strike = false; color = c;
                } else if (c == 'l') bold      = true;
                else if (c == 'o') italic    = true;
                else if (c == 'n') underline = true;
                else if (c == 'm') strike    = true;
                i++;
            }
        }
        // Rebuilds a canonical prefix, colour first, then l, o, n, m, each at most once. For
        // example "§c§lX§o" at col 5 gives "§c§l", and "§l§cX" gives only "§c".
        StringBuilder sb = new StringBuilder();
        if (color != '\0') sb.append('§').append(color);
        if (bold)          sb.append("§l");
        if (italic)        sb.append("§o");
        if (underline)     sb.append("§n");
        if (strike)        sb.append("§m");
        return sb.toString();
    }

    /** Inserts or updates {@code code} in a format-code string (e.g. "§c§l"). */
    private static String insertFormatCode(String formats, String code) {
        // This is a plain substring test, so a code already present leaves the string unchanged.
        if (formats.contains(code)) return formats;
        char c = code.charAt(1);
        // A colour replaces every colour code in place; with no colour present it is put at the
        // front to keep the colour-first order. For example "§a§l" + "§c" gives "§c§l", and "§l" +
        // "§c" gives "§c§l". A style code is appended: "§c§l" + "§o" gives "§c§l§o".
        if (c >= '0' && c <= '9' || c >= 'a' && c <= 'f') {
            // colour — replace any previous colour in the string
            StringBuilder sb = new StringBuilder();
            boolean hasColor = false;
            for (int i = 0; i < formats.length(); i++) {
                if (formats.charAt(i) == '§' && i + 1 < formats.length()) {
                    char nc = formats.charAt(i + 1);
                    if (nc >= '0' && nc <= '9' || nc >= 'a' && nc <= 'f') {
                        sb.append(code);
                        hasColor = true;
                        i++;
                    } else { sb.append(formats.charAt(i)); }
                } else { sb.append(formats.charAt(i)); }
            }
            if (!hasColor) sb.insert(0, code);
            return sb.toString();
        }
        return formats + code;
    }

    // ── Formatting helpers ────────────────────────────────────────────────────

    /**
     * Toggle a formatting code over the current selection.
     * <ul>
     *   <li>If {@code openCode} is active at the start of the selection, the code is removed.</li>
     *   <li>Otherwise the code is added to the formatting active at the start of the selection.</li>
     *   <li>Existing codes inside the selection are stripped, {@code §r} is prepended so the
     *       style starts clean, and the style active at the selection end is restored after it.</li>
     * </ul>
     */
    public void toggleFormatInSelection(String openCode) {
        // Without a selection there is nothing to format and the flags stay as they are.
        if (!hasSelection()) return;
        int sl = getSelStartLine(), sc = getSelStartCol();
        int el = getSelEndLine(),   ec = getSelEndCol();
        // If either end lies outside the current lines, the selection is dropped and the text is
        // left unchanged.
        if (sl < 0 || sl >= lines.size() || el < 0 || el >= lines.size()) {
            clearSelection(); return;
        }

        // Determine whether the style is active at the selection's leading edge
        boolean alreadyFormatted = isFormatActiveAt(lines.get(sl), sc, openCode);

        // Active format at [sl, sc) and active format at [el, ec)
        String activeStart = getActiveFormattingAt(lines.get(sl), sc);
        // Both start and end styles are read before any line is rewritten, so they reflect the
        // original text; activeEnd is re-emitted after the selection so the text after it keeps
        // its look.
        String activeEnd   = getActiveFormattingAt(lines.get(el), ec);

        // Desired active codes inside the selection
        String desiredFormats = alreadyFormatted
                ? activeStart.replace(openCode, "")   // remove this code
                : insertFormatCode(activeStart, openCode); // add it

        // Example: line "ab§lcd", raw selection 1..5, code "§l". Nothing is bold at col 1, so
        // desired is "§l"; bold is active at col 5, so activeEnd is "§l". "b§lc" strips to "bc",
        // the replacement is "§r§lbc§r§l", the line becomes "a§r§lbc§r§ld", and cursorCol is
        // 1+10=11, just before "d".
        if (sl == el) {
            // ── Single-line selection ──────────────────────────────────────
            String line   = lines.get(sl);
            String before = line.substring(0, sc);
            String midRaw = line.substring(sc, ec);
            String after  = line.substring(ec);
            String plainMid   = stripFormatCodes(midRaw);
            String replacement = "§r" + desiredFormats + plainMid + "§r" + activeEnd;
            lines.set(sl, before + replacement + after);
            // Lands after the closing codes; the selection is cleared at the end, so no text stays
            // selected.
            cursorCol = sc + replacement.length();
        } else {
            // ── Multi-line selection ───────────────────────────────────────
            // Last line: end-of-formatting
            String lastLine   = lines.get(el);
            // The line count does not change, so the indices stay valid whatever the order the
            // lines are rewritten in; the last line gets the closing §r and end style, like the
            // single-line case.
            String lastMidRaw = lastLine.substring(0, ec);
            String lastAfter  = lastLine.substring(ec);
            String lastPlain  = stripFormatCodes(lastMidRaw);
            lines.set(el, "§r" + desiredFormats + lastPlain + "§r" + activeEnd + lastAfter);

            // Middle lines (full reformat)
            for (int i = el - 1; i > sl; i--) {
                // Each middle line loses all its own codes and takes the desired style from its
                // first character.
                lines.set(i, "§r" + desiredFormats + stripFormatCodes(lines.get(i)));
            }

            // First line: start-of-formatting
            String firstLine  = lines.get(sl);
            // The text before sc keeps its codes; everything from sc onward is stripped and
            // restyled.
            lines.set(sl, firstLine.substring(0, sc) + "§r" + desiredFormats
                    + stripFormatCodes(firstLine.substring(sc)));

            // Cursor goes right after the formatted part of the last line
            cursorLine = el;
            // Sums the pieces written on the last line, 2 for each "§r"; e.g. desired "§l", plain
            // "xy" and empty activeEnd give 2+2+2+2+0=8, the index just after "§r§lxy§r".
            cursorCol = 2 + desiredFormats.length() + lastPlain.length() + 2 + activeEnd.length();
        }

        // Sync the UI flag
        switch (openCode) {
            // Only the four style codes update a flag; a colour code passed here leaves
            // fmtColorIdx as it was.
            case "§l" -> fmtBold      = !alreadyFormatted;
            case "§o" -> fmtItalic    = !alreadyFormatted;
            case "§n" -> fmtUnderline = !alreadyFormatted;
            case "§m" -> fmtStrike    = !alreadyFormatted;
        }

        // Cursor stays at the end of the formatted text with no selection left.
        clearSelection();
    }

    /** Strip all §X formatting codes from a string, leaving only printable characters. */
    public static String stripFormatCodes(String s) {
        // null and "" are returned as given.
        if (s == null || s.isEmpty()) return s;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // A § that ends the string has no code character after it and is kept, so "§aHi§"
            // becomes "Hi§".
            if (s.charAt(i) == '§' && i + 1 < s.length()) {
                i++; // skip the code character too
            } else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Works on raw indices, so any codes inside the span go with the text.
     */
    private void deleteSelection() {
        if (!hasSelection()) return;
        int sl = getSelStartLine(), sc = getSelStartCol();
        int el = getSelEndLine(),   ec = getSelEndCol();
        if (sl == el) {
            String line = lines.get(sl);
            lines.set(sl, line.substring(0, sc) + line.substring(ec));
        } else {
            // The head of the first line is joined to the tail of the last, then lines el down to
            // sl+1 are removed from the highest index down, so the earlier indices don't shift;
            // sl=1, el=3 removes 3 and then 2.
            lines.set(sl, lines.get(sl).substring(0, sc) + lines.get(el).substring(ec));
            for (int i = el; i > sl; i--) lines.remove(i);
        }
        cursorLine = sl;
        cursorCol  = sc;
        clearSelection();
        // Deleting many lines can leave the cursor above the view; this scrolls it back in.
        ensureScrollVisibility();
    }

    // ── Mouse cursor placement ────────────────────────────────────────────────
    public void placeClickCursor(int line, int col, boolean shift) {
        // Shift-click with no anchor anchors at the old cursor, so the selection runs from there
        // to the click; an existing anchor is kept; a plain click drops the selection.
        if (shift && selAnchorLine < 0) { selAnchorLine = cursorLine; selAnchorCol = cursorCol; }
        else if (!shift) clearSelection();
        // Clamps the caller's line and raw column into the document, so out-of-range hits land on
        // the nearest valid spot.
        cursorLine = Math.max(0, Math.min(line, lines.size() - 1));
        cursorCol  = Math.max(0, Math.min(col,  lines.get(cursorLine).length()));
        ensureScrollVisibility();
        // Restarts the blink cycle so the cursor shows at once after a click.
        resetCursorBlink();
    }

    // ── Build formatting prefix string from current flags ────────────────────
    public String buildFormatPrefix() {
        StringBuilder sb = new StringBuilder();
        // Only 0–15 produce a colour; -1 or any other value means no colour. Index 12 with bold
        // gives "§c§l".
        if (fmtColorIdx >= 0 && fmtColorIdx <= 15)
            sb.append('§').append("0123456789abcdef".charAt(fmtColorIdx));
        if (fmtBold)      sb.append("§l");
        if (fmtItalic)    sb.append("§o");
        if (fmtUnderline) sb.append("§n");
        if (fmtStrike)    sb.append("§m");
        return sb.toString();
    }

    // ── Validate cursor state ─────────────────────────────────────────────────
    private void validateCursor() {
        // Refills an empty document and clamps the cursor; the input handlers call it on entry and
        // after a caught exception.
        if (lines.isEmpty()) lines.add("");
        cursorLine = Math.max(0, Math.min(cursorLine, lines.size() - 1));
        cursorCol  = Math.max(0, Math.min(cursorCol,  lines.get(cursorLine).length()));
    }

    // ── Char input ────────────────────────────────────────────────────────────
    public void charTyped(char c) {
        // Input is dropped unless the window is open and focused.
        if (!open || !focused) return;
        try {
            // Any text drag in progress in the renderer is cancelled before the text changes.
            NotepadRenderer.getInstance().cancelTextDrag();
            validateCursor();
            // Typing over a selection replaces it; the cursor is checked again because the
            // deletion moved it.
            if (hasSelection()) { deleteSelection(); validateCursor(); }

            // Insert the character with current format prefix
            String prefix = buildFormatPrefix();
            // Each character carries the full current prefix, so a bold red "x" is stored as
            // "§c§lx" and the cursor advances 5 columns.
            String ins    = prefix + c;
            String line   = lines.get(cursorLine);
            // Keeps the insert point inside the line, so substring cannot throw.
            int    rawIdx = Math.min(cursorCol, line.length());
            lines.set(cursorLine, line.substring(0, rawIdx) + ins + line.substring(rawIdx));
            cursorCol = rawIdx + ins.length();

            // Soft word-wrap: count visible (plain) characters
            int maxChars = getMaxCharsPerLine();
            // Wrapping compares visible characters, ignoring codes, against the limit from
            // getMaxCharsPerLine; a single split at most is made, and only on the cursor line.
            String curLine = lines.get(cursorLine);
            // Count only actual characters (ignoring format codes)
            if (stripFormatCodes(curLine).length() > maxChars && maxChars > 0) {
                // Find last space in plain text for word break point
                String plain = stripFormatCodes(curLine);
                // Looks for a space from maxChars-1 down to just above maxChars/2 and breaks after
                // it; with no space there it breaks hard at maxChars. Example: limit 49, a space
                // at plain index 40 gives breakAt 41; the search covers 48 down to 25.
                int breakAt  = maxChars;
                for (int i = maxChars - 1; i > maxChars / 2; i--) {
                    if (i < plain.length() && plain.charAt(i) == ' ') { breakAt = i + 1; break; }
                }
                // Convert plain index to raw index
                int rawBreak = 0, plainCnt = 0;
                // Converts the visible break index to a raw one: each §x pair adds 2 raw columns
                // and no visible ones. The loop stops on reaching breakAt, so codes right after
                // the last kept character move to the new line; "a§lb" with breakAt 1 gives
                // rawBreak 1 and carries "§lb".
                for (int i = 0; i < curLine.length() && plainCnt < breakAt; i++) {
                    if (curLine.charAt(i) == '§' && i + 1 < curLine.length()) { rawBreak += 2; i++; }
                    else { rawBreak++; plainCnt++; }
                }
                String before = curLine.substring(0, rawBreak);
                String after  = curLine.substring(rawBreak);
                lines.set(cursorLine, before);
                // The carried text is preceded by the current format prefix.
                lines.add(cursorLine + 1, buildFormatPrefix() + after);
                // A cursor past the split follows the text to the new line. Example: cursorCol 52,
                // rawBreak 41, empty prefix gives col 11. A cursor at or before the split stays
                // where it is.
                if (cursorCol > rawBreak) {
                    cursorLine++;
                    cursorCol = cursorCol - rawBreak + buildFormatPrefix().length();
                }
            }
            ensureScrollVisibility();
        } catch (Exception e) {
            // The error is printed to stderr and the cursor re-clamped, so editing can continue
            // even if the edit was only partly applied.
            System.err.println("[Notepad] charTyped error: " + e.getMessage());
            validateCursor();
        }
    }

    /** Maximum printable characters that fit on one line given current textScale. */
    public int getMaxCharsPerLine() {
        // textAreaW=394, each char is ~8px wide at 1×, scaled by textScale
        float textAreaW = 394f;
        // At textScale 1, 394/8 = 49.25 gives 49 characters; at 2 it gives 24. The floor of 1
        // keeps the wrap check working at very large scales.
        float charW     = 8f * textScale;
        return Math.max(1, (int)(textAreaW / charW));
    }

    // ── Key input ─────────────────────────────────────────────────────────────
    public boolean keyPressed(int key, int modifiers) {
        // Returns true when the key was consumed; keys not handled below, and Ctrl shortcuts
        // pressed without Ctrl, reach the final return false.
        if (!open || !focused) return false;
        try {
            validateCursor();
            // Modifier bits follow GLFW's modifier mask.
            boolean ctrl  = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
            boolean shift = (modifiers & GLFW.GLFW_MOD_SHIFT)   != 0;

            switch (key) {
                case GLFW.GLFW_KEY_A -> {
                    if (ctrl) {
                        // Ctrl+A anchors at the very start and puts the cursor at the end of the
                        // last line.
                        selAnchorLine = 0; selAnchorCol = 0;
                        cursorLine = lines.size() - 1;
                        cursorCol  = lines.get(cursorLine).length();
                        return true;
                    }
                }
                case GLFW.GLFW_KEY_C -> {
                    // Without a selection, Ctrl+C is left unhandled.
                    if (ctrl && hasSelection()) { copySelectionToClipboard(); return true; }
                }
                case GLFW.GLFW_KEY_X -> {
                    // Cut copies the selection first, then removes it.
                    if (ctrl && hasSelection()) { copySelectionToClipboard(); deleteSelection(); return true; }
                }
                case GLFW.GLFW_KEY_V -> {
                    if (ctrl) {
                        // Paste replaces any selection. The clipboard is read for the window
                        // handle returned by method_4490, and a failed read is ignored while the
                        // key still counts as handled.
                        if (hasSelection()) deleteSelection();
                        try {
                            String clipText = GLFW.glfwGetClipboardString(class_310.method_1551().method_22683().method_4490());
                            if (clipText != null) pasteText(clipText);
                        } catch (Exception ignored) {}
                        return true;
                    }
                }
                case GLFW.GLFW_KEY_ESCAPE -> {
                    // The first Escape only clears a selection; with none, it drops focus and the
                    // window stays open.
                    if (hasSelection()) { clearSelection(); return true; }
                    focused = false;
                    return true;
                }
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> {
                    // Splits at the raw cursor column; the new line gets no format prefix, unlike
                    // wrapping and paste.
                    if (hasSelection()) deleteSelection();
                    String line = lines.get(cursorLine);
                    lines.set(cursorLine, line.substring(0, cursorCol));
                    lines.add(cursorLine + 1, line.substring(cursorCol));
                    cursorLine++;
                    cursorCol = 0;
                    clearSelection();
                    ensureScrollVisibility();
                    return true;
                }
                case GLFW.GLFW_KEY_BACKSPACE -> {
                    if (hasSelection()) { deleteSelection(); return true; }
                    if (cursorCol > 0) {
                        String line = lines.get(cursorLine);
                        // Remove the character before the cursor, but also handle §-codes:
                        // if removing the char at (cursorCol-1) would leave an orphan '§',
                        // expand the deletion to include the '§' too.
                        int removeEnd   = cursorCol;
                        // Deletes one raw character and widens the deletion when that character is
                        // a code character.
                        int removeStart = removeEnd - 1;
                        // If char at removeStart-1 is '§', the char at removeStart is the code char
                        if (removeStart > 0 && line.charAt(removeStart - 1) == '§') {
                            removeStart--;
                            // If that too is a '§', go back again (double-code case)
                            if (removeStart > 0 && line.charAt(removeStart - 1) == '§')
                                removeStart--;
                        }
                        lines.set(cursorLine, line.substring(0, removeStart) + line.substring(removeEnd));
                        cursorCol = removeStart;
                    } else if (cursorLine > 0) {
                        // At column 0 the line is joined onto the previous one, and the cursor
                        // goes to the old end of that line.
                        String prev = lines.get(cursorLine - 1);
                        String cur  = lines.get(cursorLine);
                        lines.remove(cursorLine);
                        cursorLine--;
                        cursorCol = prev.length();
                        lines.set(cursorLine, prev + cur);
                    }
                    // Joining lines can move the cursor above the view.
                    ensureScrollVisibility();
                    return true;
                }
                case GLFW.GLFW_KEY_DELETE -> {
                    if (hasSelection()) { deleteSelection(); return true; }
                    String line = lines.get(cursorLine);
                    if (cursorCol < line.length()) {
                        // Also delete trailing §-code if present
                        int de = cursorCol + 1;
                        // A § at the cursor with a code character after it is removed together
                        // with that character; a § at the end of the line is removed alone.
                        if (line.charAt(cursorCol) == '§' && de < line.length()) de++;
                        lines.set(cursorLine, line.substring(0, cursorCol) + line.substring(de));
                    } else if (cursorLine < lines.size() - 1) {
                        // At the end of a line the next line is pulled up and joined on.
                        lines.set(cursorLine, line + lines.remove(cursorLine + 1));
                    }
                    return true;
                }
                case GLFW.GLFW_KEY_LEFT -> {
                    // Shift anchors before moving, so the selection starts at the pre-move
                    // position. Columns are raw, so stepping past a § code takes two presses; at
                    // column 0 the cursor wraps to the end of the previous line.
                    if (shift) anchorSelection(); else clearSelection();
                    if (cursorCol > 0) { cursorCol--; return true; }
                    if (cursorLine > 0) { cursorLine--; cursorCol = lines.get(cursorLine).length(); }
                    return true;
                }
                case GLFW.GLFW_KEY_RIGHT -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // At the end of a line the cursor wraps to column 0 of the next line, when
                    // there is one.
                    String l = lines.get(cursorLine);
                    if (cursorCol < l.length()) { cursorCol++; return true; }
                    if (cursorLine < lines.size() - 1) { cursorLine++; cursorCol = 0; }
                    return true;
                }
                case GLFW.GLFW_KEY_UP -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // The raw column is kept and clamped to the new line's length, so with codes
                    // present the visible column can shift.
                    if (cursorLine > 0) { cursorLine--; cursorCol = Math.min(cursorCol, lines.get(cursorLine).length()); }
                    ensureScrollVisibility(); return true;
                }
                case GLFW.GLFW_KEY_DOWN -> {
                    if (shift) anchorSelection(); else clearSelection();
                    if (cursorLine < lines.size() - 1) { cursorLine++; cursorCol = Math.min(cursorCol, lines.get(cursorLine).length()); }
                    ensureScrollVisibility(); return true;
                }
                case GLFW.GLFW_KEY_PAGE_UP -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // View and cursor each move by 5 lines on their own, so the cursor can end up
                    // outside the view.
                    scrollTopVisLine = Math.max(0, scrollTopVisLine - 5);
                    cursorLine       = Math.max(0, cursorLine - 5);
                    cursorCol        = Math.min(cursorCol, lines.get(cursorLine).length());
                    return true;
                }
                case GLFW.GLFW_KEY_PAGE_DOWN -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // Here the view is capped at the last line, tighter than the +9 margin that
                    // scroll allows.
                    scrollTopVisLine = Math.min(Math.max(0, lines.size() - 1), scrollTopVisLine + 5);
                    cursorLine       = Math.min(lines.size() - 1, cursorLine + 5);
                    cursorCol        = Math.min(cursorCol, lines.get(cursorLine).length());
                    return true;
                }
                case GLFW.GLFW_KEY_HOME -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // Home goes to raw column 0, before any leading codes.
                    cursorCol = 0; return true;
                }
                case GLFW.GLFW_KEY_END -> {
                    if (shift) anchorSelection(); else clearSelection();
                    // End goes to the raw end of the line, after any trailing codes.
                    cursorCol = lines.get(cursorLine).length(); return true;
                }
            }
        } catch (Exception e) {
            System.err.println("[Notepad] keyPressed error: " + e.getMessage());
            validateCursor();
        }
        // Keys not handled above, and exceptions, report the key as not consumed.
        return false;
    }

    // ── Clipboard ─────────────────────────────────────────────────────────────
    private void copySelectionToClipboard() {
        try {
            StringBuilder sb = new StringBuilder();
            int sl = getSelStartLine(), sc = getSelStartCol();
            int el = getSelEndLine(),   ec = getSelEndCol();
            // Joins the lines with \n, cutting the first line at sc and the last at ec, then
            // strips codes. Example: (0,2)–(1,3) over "ab§lcd","efgh" gives "§lcd\nefg", copied as
            // "cd\nefg". Any failure leaves the clipboard unchanged.
            for (int i = sl; i <= el; i++) {
                String ln = lines.get(i);
                if (i > sl) sb.append('\n');
                sb.append(ln, i == sl ? sc : 0, i == el ? ec : ln.length());
            }
            GLFW.glfwSetClipboardString(class_310.method_1551().method_22683().method_4490(),
                    stripFormatCodes(sb.toString()));
        } catch (Exception ignored) {}
    }

    private void pasteText(String text) {
        for (char c : text.toCharArray()) {
            // A newline splits the line here rather than through Enter, so the new line starts
            // with the current prefix and the cursor goes just after it.
            if (c == '\n') {
                String prefix = buildFormatPrefix();
                String line   = lines.get(cursorLine);
                String before = line.substring(0, cursorCol);
                String after  = line.substring(cursorCol);
                lines.set(cursorLine, before);
                lines.add(cursorLine + 1, prefix + after);
                cursorLine++;
                cursorCol = prefix.length();
            } else if (c >= 32) {
                charTyped(c);
            }
        }
    }

    // ── Scroll ────────────────────────────────────────────────────────────────
    public void scroll(int delta) {
        // Lets the view scroll up to 9 lines past the last line; with 3 lines the top can reach
        // 11.
        int max = Math.max(0, lines.size() - 1 + 9);
        scrollTopVisLine = Math.max(0, Math.min(max, scrollTopVisLine + delta));
    }

    private void ensureScrollVisibility() {
        // Visible rows come from the default WIN_H, not a live size: at scale 1 (300-22-26-6)/16
        // gives 15 rows; at scale 2, (252-12)/32 gives 7.
        int scaledLineH = Math.max(1, Math.round(LINE_H * textScale));
        int linesVisible = (int)((WIN_H - TITLE_H - TOOLBAR_H - TEXT_PAD * 2 * textScale) / scaledLineH);
        // A cursor above the view becomes the top row; one below it becomes the bottom row. Cursor
        // 20 with top 0 and 15 rows sets top to 6.
        if (cursorLine < scrollTopVisLine) {
            scrollTopVisLine = cursorLine;
        } else if (cursorLine >= scrollTopVisLine + linesVisible) {
            scrollTopVisLine = cursorLine - linesVisible + 1;
        }
        // Same bound as scroll, so both agree on how far past the end the view may go.
        int max = Math.max(0, lines.size() - 1 + 9);
        scrollTopVisLine = Math.max(0, Math.min(max, scrollTopVisLine));
    }

    // ── Window animation ──────────────────────────────────────────────────────
    public void tickPosition(float delta) {
        // While the display position is still unset it jumps to the target with no animation.
        if (displayX < 0) { displayX = targetX; displayY = targetY; return; }
        // A delta of 0.05 closes 90% of the remaining gap in one call; any delta of 1/18 or more
        // lands on the target at once.
        float lerp = Math.min(1f, delta * 18f);
        displayX += (targetX - displayX) * lerp;
        displayY += (targetY - displayY) * lerp;
    }

    private void clampPosition() {
        class_310 mc = class_310.method_1551();
        // Without these objects the target is left unclamped.
        if (mc == null || mc.method_22683() == null) return;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // Keeps the whole default-size window inside the sizes read into sw and sh; when the
        // screen is smaller, max(0, …) wins and the window pins to 0.
        targetX = Math.max(0, Math.min(targetX, sw - WIN_W));
        targetY = Math.max(0, Math.min(targetY, sh - WIN_H));
    }

    private void ensureWindowPosition() {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.method_22683() == null) return;
        // Centring happens only while the target is unset, so reopening keeps the last position;
        // e.g. sw 854 gives targetX (854-400)/2 = 227.
        if (targetX < 0 || targetY < 0) {
            int sw = mc.method_22683().method_4486();
            int sh = mc.method_22683().method_4502();
            targetX = (sw - WIN_W) / 2f;
            targetY = (sh - WIN_H) / 2f;
            // The display position is set to the target so the window does not animate in from -1.
            displayX = targetX; displayY = targetY;
        }
    }

    // ── Cursor-blink helpers ──────────────────────────────────────────────────
    private long    lastBlinkMs   = 0L;
    /**
     * Blink phase and the time it last flipped.
     */
    private boolean cursorVisible = true;

    public boolean isCursorVisible() {
        long now = System.currentTimeMillis();
        // The phase flips only when this is called and more than 530 ms have passed, so the blink
        // rate depends on how often it is polled; an unfocused window never shows the cursor.
        if (now - lastBlinkMs > 530L) { lastBlinkMs = now; cursorVisible = !cursorVisible; }
        return cursorVisible && focused;
    }
    /**
     * Makes the cursor visible and starts a new 530 ms interval.
     */
    public void resetCursorBlink() { lastBlinkMs = System.currentTimeMillis(); cursorVisible = true; }

    // ── Save / Load ───────────────────────────────────────────────────────────
    public String serialize() {
        // Lines are joined with ¶; deserialize splits on every ¶, so a ¶ inside a line comes back
        // as a line break.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            if (i > 0) sb.append('¶');
            sb.append(lines.get(i));
        }
        return sb.toString();
    }

    public void deserialize(String raw) {
        lines.clear();
        if (raw == null || raw.isEmpty()) { ensureOneLine(); return; }
        // Limit -1 keeps trailing empty strings, so "a¶" loads as ["a",""] and blank last lines
        // survive.
        String[] parts = raw.split("¶", -1);
        for (String p : parts) lines.add(p);
        ensureOneLine();
        // The old cursor position is only clamped to the new text; selection and scroll are not
        // changed here.
        cursorLine = Math.max(0, Math.min(cursorLine, lines.size() - 1));
        cursorCol  = Math.max(0, Math.min(cursorCol,  lines.get(cursorLine).length()));
    }

    /**
     * Adds an empty line only when the list is empty, so every lines.get(0) and cursor clamp has a
     * line to work on.
     */
    private void ensureOneLine() { if (lines.isEmpty()) lines.add(""); }
}
