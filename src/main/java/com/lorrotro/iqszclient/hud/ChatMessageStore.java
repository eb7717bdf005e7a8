package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Thread-safe store of recent chat messages for the ChatHUD widget.
 * Keeps up to MAX_MESSAGES entries; each carries a receipt timestamp
 * so getRecent can apply the expiry cutoff.
 */
@Environment(EnvType.CLIENT)
public final class ChatMessageStore {

    private static final ChatMessageStore INSTANCE = new ChatMessageStore();

    public static ChatMessageStore getInstance() { return INSTANCE; }

    private ChatMessageStore() {}

    private static final int MAX_MESSAGES = 2000;

    // ── Entry ─────────────────────────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    public record Entry(long receivedAt, String timestamp, String text) {
        public boolean isExpired() {
            // Expiry is checked against the wall clock each call, so the same entry may show on
            // one frame and not on the next.
            return System.currentTimeMillis() - receivedAt > EXPIRY_MS;
        }
    }

    private static final DateTimeFormatter TIME_FMT =
            DateTimeFormatter.ofPattern("HH:mm");

    // ── State ─────────────────────────────────────────────────────────────────

    private final List<Entry> entries = new ArrayList<>();

    public static final long EXPIRY_MS = 15_000L;

    // ── Mutations ─────────────────────────────────────────────────────────────

    /** Adds a message if it is non-blank. Applies self-nick substitution and fake-nick substitution. */
    public synchronized void add(String rawText) {
        if (rawText == null || rawText.isBlank()) return;
        // Only standard colour and format codes are removed here; the renderer removes every '§'
        // pair when it splits nicks.
        String cleaned = rawText.replaceAll("(?i)§[0-9a-fk-orx]", "");
        // Self-nick runs first so that its patterns still see the real name before applyFakeNick
        // replaces it.
        String processed = applySelfNick(cleaned);
        processed = applyFakeNick(processed);
        String ts = LocalTime.now().format(TIME_FMT);
        entries.add(new Entry(System.currentTimeMillis(), ts, processed));
        // At most one entry is added per call, so removing one oldest entry keeps the list at
        // 2000. ArrayList.remove(0) shifts every element.
        if (entries.size() > MAX_MESSAGES) entries.remove(0);
    }

    /** Returns up to maxVisible most-recent non-expired messages. */
    public synchronized List<Entry> getRecent(int maxVisible) {
        List<Entry> live = entries.stream()
                .filter(e -> !e.isExpired())
                .collect(Collectors.toList());
        int from = Math.max(0, live.size() - maxVisible);
        // A copy is returned so callers can iterate it outside the lock while add keeps changing
        // the list.
        return Collections.unmodifiableList(new ArrayList<>(live.subList(from, live.size())));
    }

    /** Returns all stored messages (no expiry filter) — used for scrollable chat view. */
    public synchronized List<Entry> getAll() {
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    public synchronized int size() { return entries.size(); }

    public synchronized void clear() { entries.clear(); }

    // ── Self nick substitution ────────────────────────────────────────────────

    /**
     * Replaces the local player's real username with "<Вы>" in message text.
     * Handles these chat formats:
     *   <Nick> msg  →  <Вы> msg
     *   Nick: msg   →  <Вы> msg
     *   [Prefix] Nick: msg  →  <Вы> msg
     *   [Prefix] <Nick> msg  →  [Prefix] <Вы> msg
     */
    private static String applySelfNick(String text) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return text;
        String realName = mc.field_1724.method_7334().name();
        if (realName == null || realName.isBlank()) return text;

        // <RealName> msg  →  <Вы> msg
        String angularPrefix = "<" + realName + ">";
        if (text.startsWith(angularPrefix)) {
            return "<Вы>" + text.substring(angularPrefix.length());
        }

        // RealName: msg  →  <Вы> msg
        String colonPrefix = realName + ": ";
        if (text.startsWith(colonPrefix)) {
            // The colon format becomes the angle form, so the renderer colours it as a self nick.
            return "<Вы> " + text.substring(colonPrefix.length());
        }

        // [Prefix] RealName: msg  →  <Вы> msg
        if (text.startsWith("[")) {
            int closeBracket = text.indexOf("] ");
            if (closeBracket > 0) {
                String rest = text.substring(closeBracket + 2);
                if (rest.startsWith(realName + ": ")) {
                    // The bracket prefix is dropped here, unlike the angle-bracket case below,
                    // which keeps it.
                    return "<Вы> " + rest.substring(realName.length() + 2);
                }
                // [Prefix] <RealName> msg  →  [Prefix] <Вы> msg
                String angularNick = "<" + realName + ">";
                if (rest.startsWith(angularNick)) {
                    String prefix = text.substring(0, closeBracket + 2);
                    return prefix + "<Вы>" + rest.substring(angularNick.length());
                }
            }
        }

        return text;
    }

    /**
     * Replaces the real username with the configured fake nick in message text.
     * Only active when a custom nickname is set.
     * Applied AFTER {@link #applySelfNick} so the <Вы> substitution still fires.
     */
    private static String applyFakeNick(String text) {
        class_310 mc = class_310.method_1551();
        if (mc == null || mc.field_1724 == null) return text;
        String fakeNick = GuiSettings.getInstance()
                .getCustomNickname();
        if (fakeNick == null || fakeNick.isBlank()) return text;
        String realName = mc.field_1724.method_7334().name();
        if (realName.equals(fakeNick)) return text;
        // Every occurrence of the real name is replaced, including ones inside words in other
        // players' messages.
        return text.replace(realName, fakeNick);
    }
}
