package com.lorrotro.iqszclient.streamer;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Streamer mode manager.
 * When enabled:
 *  - Server IP addresses and hostnames in text are replaced with a custom string
 *  - Coordinates should be hidden
 *  - The player's own nickname in text is replaced with a custom string
 */
@Environment(EnvType.CLIENT)
public final class StreamerModeManager {

    private static final StreamerModeManager INSTANCE = new StreamerModeManager();
    public static StreamerModeManager getInstance() { return INSTANCE; }
    private StreamerModeManager() {}

    // Regex to match IPv4/IPv6 addresses and hostnames
    private static final Pattern IP_V4 = Pattern.compile(
            "\\b(\\d{1,3}\\.){3}\\d{1,3}(:\\d{1,5})?\\b");
    private static final Pattern IP_V6 = Pattern.compile(
            "\\[([0-9a-fA-F:]+)\\](:\\d{1,5})?");
    private static final Pattern HOSTNAME = Pattern.compile(
            "\\b([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}(:\\d{1,5})?\\b");

    public boolean isEnabled() {
        return FeatureSettings.getInstance().streamerModeEnabled;
    }

    public boolean shouldHideCoords() {
        return isEnabled();
    }

    /**
     * Masks IPs, hostname variants, and the player's Minecraft nickname in any text
     * (chat, TAB, scoreboard, signs, tooltips, etc.)
     */
    public String maskText(String input, class_310 mc) {
        if (input == null || input.isBlank()) return input;
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.streamerModeEnabled) return input;

        String ipReplacement  = fs.streamerIpReplacement;
        String nickReplacement = fs.streamerNickReplacement;

        // ── IP / hostname masking ────────────────────────────────────
        if (mc != null && mc.method_1558() != null) {
            // The connected server's own address is replaced verbatim first, before the generic
            // patterns can split it into partial matches.
            String addr = mc.method_1558().field_3761;
            if (addr != null && !addr.isBlank()) input = input.replace(addr, ipReplacement);
        }
        // IPv4 runs before the hostname pattern so dotted numbers are already replaced and cannot
        // be half-matched as hostnames.
        input = IP_V4.matcher(input).replaceAll(Matcher.quoteReplacement(ipReplacement));
        input = IP_V6.matcher(input).replaceAll(Matcher.quoteReplacement(ipReplacement));
        try {
            // Hostnames are replaced one match at a time so image filenames and URL-prefixed
            // matches are written back unchanged.
            Matcher hm = HOSTNAME.matcher(input);
            StringBuffer sb = new StringBuffer();
            while (hm.find()) {
                String match = hm.group();
                if (match.endsWith(".png") || match.endsWith(".jpg") ||
                    match.endsWith(".gif") || match.endsWith(".webp") ||
                    match.startsWith("https://") || match.startsWith("http://")) {
                    // quoteReplacement keeps '$' and '\' in the matched text from being read as
                    // group references.
                    hm.appendReplacement(sb, Matcher.quoteReplacement(match));
                } else {
                    hm.appendReplacement(sb, Matcher.quoteReplacement(ipReplacement));
                }
            }
            hm.appendTail(sb);
            input = sb.toString();
        } catch (Exception ignored) {}

        // ── Nickname masking ─────────────────────────────────────────
        if (mc != null && nickReplacement != null && !nickReplacement.isBlank()) {
            String realName = null;
            // Session name is preferred; if it throws or is null, the player entity's display name
            // is used instead.
            try { realName = mc.method_1548().method_1676(); } catch (Exception ignored) {}
            if (realName == null && mc.field_1724 != null) {
                realName = mc.field_1724.method_5477().getString();
            }
            if (realName != null && !realName.isBlank()) {
                // Case-insensitive match of the nickname. A replacement already in the text is
                // matched too and written back as it is (the longer of the two is tried first), so
                // masking masked text leaves it unchanged even when the replacement holds the nickname.
                String nick = "(?i:" + Pattern.quote(realName) + ")", kept = Pattern.quote(nickReplacement);
                String either = nickReplacement.length() > realName.length() ? kept + "|" + nick : nick + "|" + kept;
                input = input.replaceAll(either, Matcher.quoteReplacement(nickReplacement));
            }
        }

        return input;
    }

    /** Mask only IPv4 addresses. */
    public String maskIpOnly(String input) {
        if (input == null || input.isBlank()) return input;
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.streamerModeEnabled) return input;
        String ipRep = fs.streamerIpReplacement;

        return IP_V4.matcher(input).replaceAll(Matcher.quoteReplacement(ipRep));
    }

    /**
     * Returns the replacement text for a server IP if streamer mode is ON,
     * otherwise returns the original IP. Use this when you have the raw IP string.
     */
    public String maskServerIp(String rawIp) {
        if (!FeatureSettings.getInstance().streamerModeEnabled) return rawIp;
        return FeatureSettings.getInstance().streamerIpReplacement;
    }

    /**
     * Mask a Minecraft Text component (creates a new Text if masking was applied).
     */
    public class_2561 maskTextObj(class_2561 text) {
        if (text == null) return null;
        class_310 mc = class_310.method_1551();
        String raw = text.getString();
        String masked = maskText(raw, mc);
        // The original component is returned when nothing changed, keeping its styling; a masked
        // result becomes plain literal text.
        return masked.equals(raw) ? text : class_2561.method_43470(masked);
    }
}
