/*
 * Draws a chat widget on the HUD from messages held in ChatMessageStore, in one of two modes
 * chosen by the chatOpen flag passed to render. In both modes, splitNickMsg splits each message
 * into a nick and a body. wrapFirstThenCont then wraps the body into display rows, and renderRow
 * draws those rows inside a translated, scaled matrix. With chat closed, only the newest rows of
 * non-expired messages are shown, in a box sized to at most nine rows. With chat open, the full
 * history is shown in a fixed twelve-row box, scrolled by static state that scroll, resetScroll
 * and render share, so an open-chat render must run before scroll can move past zero.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.render.TextShimmer;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_465;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public final class ChatHudRenderer {

    private static final int MAX_VISIBLE = 6;

    // ── Layout constants ──────────────────────────────────────────────────────
    public static final float HUD_W   = 240f;
    /**
     * Row pitch is ROW_H plus ROW_GAP, 16 units, in the unscaled space that render later
     * multiplies by chatHudScale.
     */
    private static final float ROW_H  = 14f;
    private static final float ROW_GAP = 2f;
    private static final float PAD_X  = 6f;
    private static final float PAD_Y  = 4f;
    private static final float RADIUS = 4f;

    private static final int SCROLL_ROWS_OPEN = 12; // видимых строк при открытом чате
    private static final int SCROLL_ROWS_HUD  = 9;  // видимых строк в HUD-режиме
    /**
     * Caps how many display rows one message may wrap into, so a very long message cannot flood
     * the box; the last allowed row is cut and ends with a hyphen.
     */
    private static final int MAX_WRAP_ROWS    = 50;

    private ChatHudRenderer() {}

    // ── Scroll state ──────────────────────────────────────────────────────────
    /** Сколько строк прокручено вниз (0 = к самому свежему) */
    private static int scrollOffset  = 0;
    /** Кол-во display-строк при прошлом рендере — для авто-скролла */
    private static int lastSeenTotalRows  = 0;
    /** Последний max offset — используется в scroll() */
    private static int lastKnownMaxRowOffset = 0;

    /** Height of the open-chat box in pixels. */
    public static float computeHeight() {
        // With the constants above: 4*2 + 12*14 + 11*2 = 8 + 168 + 22 = 198 units, before scaling.
        return PAD_Y * 2 + SCROLL_ROWS_OPEN * ROW_H + (SCROLL_ROWS_OPEN - 1) * ROW_GAP;
    }

    // ── Scroll helpers ────────────────────────────────────────────────────────

    private static float hudModeHeight(int rows) {
        // Same formula as computeHeight but for a variable row count; for 9 rows it gives 8 + 126
        // + 16 = 150, and Math.max keeps zero rows at 8 instead of subtracting a gap.
        return PAD_Y * 2 + rows * ROW_H + Math.max(0, rows - 1) * ROW_GAP;
    }

    public static void scroll(int delta) {
        // Clamps against the max offset stored by the last open-chat render, so until such a
        // render has run the bound is 0 and the offset stays at the newest row.
        scrollOffset = Math.max(0, Math.min(lastKnownMaxRowOffset, scrollOffset + delta));
    }

    public static void resetScroll() {
        // Zeroing lastSeenTotalRows too means the next render sees every row as new, but since
        // scrollOffset is 0 the auto-shift in render does not fire.
        scrollOffset             = 0;
        lastSeenTotalRows        = 0;
        lastKnownMaxRowOffset    = 0;
    }

    // ── Main render ───────────────────────────────────────────────────────────

    public static void render(class_332 ctx, HudPosition pos, boolean chatOpen,
                              int screenW, int screenH) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.chatHudEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        net.minecraft.class_437 curScreen = mc.field_1755;
        // Draws only when no screen is open or the open screen is a class_408, ClickGui or
        // class_465.
        if (curScreen != null
                && !(curScreen instanceof class_408)
                && !(curScreen instanceof ClickGui)
                && !(curScreen instanceof class_465)) return;

        float sc = fs.chatHudScale;
        IqszRenderer.setHudFont(fs.chatHudFont);

        // ── HUD mode: no scroll, fixed max 9 rows ─────────────────────────────
        if (!chatOpen) {
            // Only non-expired entries arrive here, at most 36, so the closed-chat view empties
            // itself as messages age out.
            List<ChatMessageStore.Entry> recent = ChatMessageStore.getInstance().getRecent(36);
            if (recent.isEmpty()) { IqszRenderer.clearHudFont(); return; }

            // First pass: wrap all entries to get total display row count
            List<WrappedEntry> wrapped = new ArrayList<>(recent.size());
            int totalDisplayRows = 0;
            for (ChatMessageStore.Entry e : recent) {
                String ts = fs.chatHudTimestampEnabled ? e.timestamp() : null;
                // The +4 gap here must match the one added to textX in renderRow, or wrapped first
                // rows would overflow or fall short of where they are drawn.
                float tsW = (ts != null) ? (IqszRenderer.textWidth(ts, 7f) + 4f) : 0f;
                float textX = PAD_X + tsW;
                float availW = HUD_W - textX - PAD_X;
                // Continuation rows start back at PAD_X with no timestamp or nick, so they get the
                // full inner width, 240 - 6 - 6 = 228.
                float contAvailW = HUD_W - PAD_X - PAD_X;
                String[] nickMsg = splitNickMsg(e.text());
                List<String> bodyLines;
                if (nickMsg != null) {
                    // The +3 after the nick matches nickW in renderRow, where the body is drawn at
                    // textX + nickW.
                    float nickW = IqszRenderer.textWidth(nickMsg[0], 7f) + 3f;
                    bodyLines = wrapFirstThenCont(nickMsg[1], availW - nickW, contAvailW, 7f, MAX_WRAP_ROWS);
                } else {
                    bodyLines = wrapFirstThenCont(e.text(), availW, contAvailW, 7f, MAX_WRAP_ROWS);
                }
                wrapped.add(new WrappedEntry(ts, nickMsg, bodyLines));
                totalDisplayRows += bodyLines.size();
            }

            int visibleRowCount = Math.min(totalDisplayRows, SCROLL_ROWS_HUD);
            // Rows are skipped from the oldest end so the newest stay visible; for 14 total rows,
            // 9 are shown and the first 5 are skipped.
            int skipRows        = Math.max(0, totalDisplayRows - visibleRowCount);

            float boxH = hudModeHeight(visibleRowCount);
            // Clamp gets the scaled size because the position is in screen pixels, while the box
            // below is drawn in unscaled units after scale(sc, sc).
            pos.clamp(screenW, screenH, HUD_W * sc, boxH * sc);

            Matrix3x2fStack hudMs = ctx.method_51448();
            hudMs.pushMatrix();
            hudMs.translate(pos.getX(), pos.getY());
            hudMs.scale(sc, sc);

            IqszRenderer.roundedRect(ctx, 0, 0, HUD_W, boxH, RADIUS, fs.chatHudBgColor);

            // Shimmer stays suppressed only between this call and resume, so every row drawn in
            // the block is plain text.
            TextShimmer.suppress();
            {
                int   skipped  = 0, drawn = 0;
                float rowY     = PAD_Y;
                outer:
                for (WrappedEntry we : wrapped) {
                    List<String> lines = we.bodyLines();
                    for (int li = 0; li < lines.size(); li++) {
                        if (skipped < skipRows) { skipped++; continue; }
                        // This check runs only after the skip count is used up; since
                        // visibleRowCount equals the rows left after skipping, it can end the
                        // outer loop once every row is drawn.
                        if (drawn >= visibleRowCount) break outer;
                        renderRow(ctx, we, li, lines, rowY, fs);
                        rowY += ROW_H + ROW_GAP;
                        drawn++;
                    }
                }
            }
            TextShimmer.resume();
            IqszRenderer.clearHudFont();
            hudMs.popMatrix();
            return;
        }

        // ── Open-chat mode: full message history with scroll ──────────────────
        List<ChatMessageStore.Entry> all = ChatMessageStore.getInstance().getAll();

        List<WrappedEntry> allWrapped = new ArrayList<>(all.size());
        int totalDisplayRows = 0;
        for (ChatMessageStore.Entry e : all) {
            String ts = fs.chatHudTimestampEnabled ? e.timestamp() : null;
            float tsW = (ts != null) ? (IqszRenderer.textWidth(ts, 7f) + 4f) : 0f;
            float textX = PAD_X + tsW;
            float availW = HUD_W - textX - PAD_X;
            float contAvailW = HUD_W - PAD_X - PAD_X;
            String[] nickMsg = splitNickMsg(e.text());
            List<String> bodyLines;
            if (nickMsg != null) {
                float nickW = IqszRenderer.textWidth(nickMsg[0], 7f) + 3f;
                bodyLines = wrapFirstThenCont(nickMsg[1], availW - nickW, contAvailW, 7f, MAX_WRAP_ROWS);
            } else {
                bodyLines = wrapFirstThenCont(e.text(), availW, contAvailW, 7f, MAX_WRAP_ROWS);
            }
            allWrapped.add(new WrappedEntry(ts, nickMsg, bodyLines));
            totalDisplayRows += bodyLines.size();
        }

        // While the user is scrolled up, new rows push the offset by the same amount so the view
        // stays on the same rows; at offset 0 it keeps following the newest row. Example: offset
        // 3, 20 rows last frame, 23 now, offset becomes 6.
        if (scrollOffset > 0 && totalDisplayRows > lastSeenTotalRows) {
            scrollOffset += totalDisplayRows - lastSeenTotalRows;
        }
        lastSeenTotalRows = totalDisplayRows;

        int maxOffset         = Math.max(0, totalDisplayRows - SCROLL_ROWS_OPEN);
        lastKnownMaxRowOffset = maxOffset;
        // Re-clamped after the shift, so if history shrinks or holds fewer than 12 rows the offset
        // falls back into range; with 10 rows, maxOffset is 0.
        scrollOffset          = Math.max(0, Math.min(maxOffset, scrollOffset));

        // The window ends scrollOffset rows above the bottom; with 30 rows and offset 5, flatEnd
        // is 25 and flatStart 13, so rows 13 to 24 are drawn.
        int flatEnd   = totalDisplayRows - scrollOffset;
        int flatStart = Math.max(0, flatEnd - SCROLL_ROWS_OPEN);

        float boxH = computeHeight();

        pos.clamp(screenW, screenH, HUD_W * sc, boxH * sc);

        Matrix3x2fStack ms = ctx.method_51448();
        ms.pushMatrix();
        ms.translate(pos.getX(), pos.getY());
        ms.scale(sc, sc);

        IqszRenderer.roundedRect(ctx, 0, 0, HUD_W, boxH, RADIUS, fs.chatHudBgColor);

        // Suppress shimmer for message text
        TextShimmer.suppress();

        // getAll has no expiry filter, so this placeholder appears only when the store holds no
        // entries.
        if (allWrapped.isEmpty()) {
            IqszRenderer.text(ctx, "No messages", HUD_W / 2f, boxH / 2f,
                    7f, 0xFF555555, 1, 1);
        } else {
            int   rowCursor = 0, drawn = 0;
            float rowY      = PAD_Y;
            outer:
            for (WrappedEntry we : allWrapped) {
                List<String> lines = we.bodyLines();
                for (int li = 0; li < lines.size(); li++) {
                    // The post-increment counts skipped rows too, so rowCursor tracks the flat row
                    // index across all entries.
                    if (rowCursor++ < flatStart) continue;
                    if (drawn >= SCROLL_ROWS_OPEN) break outer;
                    renderRow(ctx, we, li, lines, rowY, fs);
                    rowY += ROW_H + ROW_GAP;
                    drawn++;
                }
            }
        }

        // ── Scroll indicator ──────────────────────────────────────────────────────
        if (scrollOffset > 0) {
            // Shows how many rows below the view are hidden.
            IqszRenderer.text(ctx, "↑ " + scrollOffset,
                    HUD_W - PAD_X, PAD_Y,
                    6f, 0xFF888888, 2, 0);
        }

        TextShimmer.resume();
        // The drag handle is drawn only in open-chat mode, in the same scaled space as the box.
        HudRenderer.getInstance().drawDragHandle(ctx, HUD_W, boxH);

        IqszRenderer.clearHudFont();
        ms.popMatrix();
    }

    // ── Nick/message splitter ─────────────────────────────────────────────────

    /**
     * Splits "<Nick> msg" → ["<Nick>", "msg"]
     * or "Nick: msg"     → ["Nick:",   "msg"]
     * or "NICK » msg"   → ["NICK",    "msg"]
     * or "NICK >> msg"  → ["NICK",    "msg"]
     * Returns null if no recognizable nick pattern.
     */
    private static String[] splitNickMsg(String raw) {
        if (raw == null || raw.isEmpty()) return null;
        // The regex removes each § together with the one character after it, whatever it is,
        // before any pattern is matched.
        String line = raw.replaceAll("(?i)§.", "").trim();
        if (line.isEmpty()) return null;

        // <Nick> msg  (Vanilla Minecraft)
        if (line.startsWith("<")) {
            int end = line.indexOf('>');
            // Requires at least one character between < and >, so "<>" or a text with no > falls
            // through to the later patterns.
            if (end > 1) {
                String nick = line.substring(0, end + 1);
                String msg  = line.substring(end + 1);
                if (!msg.isEmpty() && msg.charAt(0) == ' ') msg = msg.substring(1);
                return new String[]{nick, msg};
            }
        }

        // Nick: msg
        int colon = line.indexOf(": ");
        // The colon must sit within the first 16 characters, matching the 16-character cap in
        // isValidNick.
        if (colon > 0 && colon <= 16) {
            String maybeNick = line.substring(0, colon);
            if (isValidNick(maybeNick))
                return new String[]{maybeNick + ":", line.substring(colon + 2)};
        }

        // [prefix] rest
        if (line.startsWith("[")) {
            // In this branch the bracketed prefix stays part of the nick column, as in "[VIP]
            // Steve:", so it gets the nick colour.
            int closeBracket = line.indexOf("] ");
            if (closeBracket > 0) {
                String rest = line.substring(closeBracket + 2);
                // rest: "Nick: msg" → "[prefix] Nick:"
                int restColon = rest.indexOf(": ");
                if (restColon > 0 && restColon <= 16) {
                    String maybeNick = rest.substring(0, restColon);
                    if (isValidNick(maybeNick)) {
                        String prefix = line.substring(0, closeBracket + 1);
                        return new String[]{prefix + " " + maybeNick + ":", rest.substring(restColon + 2)};
                    }
                }
                // rest: "<Nick> msg" → "<Nick>"
                if (rest.startsWith("<")) {
                    int restEnd = rest.indexOf('>');
                    if (restEnd > 1) {
                        String nick = rest.substring(0, restEnd + 1);
                        String msg  = rest.substring(restEnd + 1);
                        if (!msg.isEmpty() && msg.charAt(0) == ' ') msg = msg.substring(1);
                        return new String[]{nick, msg};
                    }
                }
            }
        }

        // Arrow separators:  Nick » msg  /  Nick >> msg  /  Nick | msg
        String[] ARROW_SEPS = {" » ", " >> ", " > ", " | ", "» ", ">> ", "> "};
        // Separators are tried in array order and the first one whose position passes is used;
        // "Steve >> hi" finds no " » ", then " >> " at 5, giving ["Steve", "hi"].
        for (String sep : ARROW_SEPS) {
            int si = line.indexOf(sep);
            if (si > 0 && si <= 16) {
                String maybeNick = line.substring(0, si);
                if (isValidNick(maybeNick))
                    return new String[]{maybeNick, line.substring(si + sep.length())};
            }
        }

        // [prefix] Nick » msg  (arrow after tag)
        if (line.startsWith("[")) {
            // Unlike the bracket-colon case above, here the prefix tag is dropped and only the
            // bare nick is returned.
            int closeBracket = line.indexOf("] ");
            if (closeBracket > 0) {
                String rest = line.substring(closeBracket + 2);
                for (String sep : ARROW_SEPS) {
                    int si = rest.indexOf(sep);
                    if (si > 0 && si <= 16) {
                        String maybeNick = rest.substring(0, si);
                        if (isValidNick(maybeNick))
                            return new String[]{maybeNick, rest.substring(si + sep.length())};
                    }
                }
            }
        }

        // A null result makes renderRow draw the whole text as body, with no nick colouring.
        return null;
    }
    /**
     * Returns true if the nick in the message belongs to the local player.
     * Matches on real player name OR the Cyrillic placeholder "<Вы>".
     */
    private static boolean isSelfNick(String nick) {
        if (nick == null) return false;
        // "<Вы>" is the text ChatMessageStore.applySelfNick writes in place of the local player's
        // name, so those rows are coloured as self.
        if (nick.equals("<Вы>")) return true;
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.field_1724 != null) {
            String realName = mc.field_1724.method_7334().name();
            // A substring test, so "[VIP] Steve:" matches for player Steve, and so does any nick
            // that merely contains that name.
            return realName != null && !realName.isBlank() && nick.contains(realName);
        }
        return false;
    }

    private static boolean isValidNick(String s) {
        // Accepts 1 to 16 letters, digits or underscores; Character.isLetterOrDigit also accepts
        // non-Latin letters, so Cyrillic nicks pass.
        if (s == null || s.isEmpty() || s.length() > 16) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') return false;
        }
        return true;
    }

    // ── Word wrap ─────────────────────────────────────────────────────────────

    private static List<String> wrapLine(String text, float maxW, float size, int maxRows) {
        List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty()) { result.add(""); return result; }
        String remaining = text;
        float hyphenW = IqszRenderer.textWidth("-", size);

        // Cuts hyphenated rows character by character, not at word breaks, while more than one row
        // remains and the rest is still too wide.
        while (result.size() < maxRows - 1 && IqszRenderer.textWidth(remaining, size) > maxW) {
            float budget = maxW - hyphenW;
            int len = remaining.length();
            while (len > 0 && IqszRenderer.textWidth(remaining.substring(0, len), size) > budget) len--;
            // Forcing at least one character keeps the loop advancing when even one character plus
            // hyphen exceeds the width.
            if (len <= 0) len = 1;
            result.add(remaining.substring(0, len) + "-");
            remaining = remaining.substring(len);
        }
        // Reached when maxRows - 1 rows are used and the rest still does not fit: the final row is
        // cut and hyphenated, and the leftover text is dropped.
        if (IqszRenderer.textWidth(remaining, size) > maxW) {
            float budget = maxW - hyphenW;
            int len = remaining.length();
            while (len > 0 && IqszRenderer.textWidth(remaining.substring(0, len), size) > budget) len--;
            if (len <= 0) len = 1;
            remaining = remaining.substring(0, len) + "-";
        }
        result.add(remaining);
        return result;
    }

    /**
     * Like wrapLine but uses firstMaxW for the first row and contMaxW for continuation rows.
     * Used when the first row loses space to a nick prefix, but continuation rows can be wider.
     */
    private static List<String> wrapFirstThenCont(String text, float firstMaxW, float contMaxW,
                                                   float size, int maxRows) {
        List<String> result = new ArrayList<>();
        if (text == null || text.isEmpty()) { result.add(""); return result; }
        float hyphenW = IqszRenderer.textWidth("-", size);
        String remaining = text;
        // First row: use firstMaxW
        if (IqszRenderer.textWidth(remaining, size) > firstMaxW && result.size() < maxRows - 1) {
            float budget = firstMaxW - hyphenW;
            int len = remaining.length();
            while (len > 0 && IqszRenderer.textWidth(remaining.substring(0, len), size) > budget) len--;
            if (len <= 0) len = 1;
            result.add(remaining.substring(0, len) + "-");
            remaining = remaining.substring(len);
            // Continuation rows: use contMaxW
            while (result.size() < maxRows - 1 && IqszRenderer.textWidth(remaining, size) > contMaxW) {
                float contBudget = contMaxW - hyphenW;
                int contLen = remaining.length();
                while (contLen > 0 && IqszRenderer.textWidth(remaining.substring(0, contLen), size) > contBudget) contLen--;
                if (contLen <= 0) contLen = 1;
                result.add(remaining.substring(0, contLen) + "-");
                remaining = remaining.substring(contLen);
            }
            // If the row limit was hit and the rest is still too wide, it is cut down to one
            // hyphenated row and the remainder is lost.
            if (IqszRenderer.textWidth(remaining, size) > contMaxW) {
                float contBudget = contMaxW - hyphenW;
                int contLen = remaining.length();
                while (contLen > 0 && IqszRenderer.textWidth(remaining.substring(0, contLen), size) > contBudget) contLen--;
                if (contLen <= 0) contLen = 1;
                remaining = remaining.substring(0, contLen) + "-";
            }
            result.add(remaining);
        } else {
            // Reached when the text already fits the first row or maxRows is 1 or less; an overlong text is cut down to one row.
            if (IqszRenderer.textWidth(remaining, size) > firstMaxW) {
                float budget = firstMaxW - hyphenW;
                int len = remaining.length();
                while (len > 0 && IqszRenderer.textWidth(remaining.substring(0, len), size) > budget) len--;
                if (len <= 0) len = 1;
                remaining = remaining.substring(0, len) + "-";
            }
            result.add(remaining);
        }
        return result;
    }

    // ── Per-row render ────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private record WrappedEntry(String ts, String[] nickMsg, List<String> bodyLines) {}

    /**
     * Draws one display row at rowY: index 0 carries the timestamp, nick and first body row, and
     * every later index is body text starting at PAD_X.
     */
    private static void renderRow(class_332 ctx, WrappedEntry we, int li,
                                  List<String> lines, float rowY, FeatureSettings fs) {
        boolean isFirst = (li == 0);
        float textY = rowY + ROW_H / 2f;
        float textX = PAD_X;

        if (isFirst && we.ts() != null) {
            float tsW = IqszRenderer.textWidth(we.ts(), 7f);
            IqszRenderer.text(ctx, we.ts(), PAD_X, rowY + ROW_H / 2f,
                    7f, fs.chatHudTimestampColor, 0, 1);
            // This offset repeats the tsW + 4 used while wrapping, keeping the drawn first row
            // within the width it was wrapped for.
            textX = PAD_X + tsW + 4f;
        }

        if (we.nickMsg() != null) {
            if (isFirst) {
                String nick  = we.nickMsg()[0];
                float  nickW = IqszRenderer.textWidth(nick, 7f) + 3f;
                // Self nicks use chatHudNickColor and all others chatHudOtherNickColor, decided by
                // isSelfNick on each draw.
                int nickColor = isSelfNick(nick) ? fs.chatHudNickColor : fs.chatHudOtherNickColor;
                IqszRenderer.text(ctx, nick, textX, textY, 7f, nickColor, 0, 1);
                IqszRenderer.text(ctx, lines.get(li), textX + nickW, textY, 7f,
                        fs.chatHudTextColor, 0, 1);
            } else {
                IqszRenderer.text(ctx, lines.get(li), PAD_X, textY, 7f,
                        fs.chatHudTextColor, 0, 1);
            }
        } else {
            // Without a nick, only the first row is pushed right by the timestamp; continuation
            // rows start at PAD_X, as the wrap widths assumed.
            float lineX = isFirst ? textX : PAD_X;
            IqszRenderer.text(ctx, lines.get(li), lineX, textY, 7f, fs.chatHudTextColor, 0, 1);
        }
    }
}
