package com.lorrotro.iqszclient.gui.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Inline five-language helper for user-visible strings (RU, EN, JA, FR, ES).
 *
 * Usage:
 *   Lang.t("Статистика", "Statistics", "統計", "Statistiques", "Estadísticas")
 *
 * Resolution order:
 *   1) langIdx >= 0 && < length && non-empty
 *   2) Fallback to index 1 if present and non-empty
 *   3) Index 0, or "" if that is null
 *
 * Never returns null.
 */
@Environment(EnvType.CLIENT)
public final class Lang {

    private Lang() {}

    /**
     * Explicit-index variant: lets callers supply the language index
     * directly instead of reading GuiSettings on every call.
     */
    public static String tl(int lang, String... translations) {
        // Null or empty varargs yield "" before any index is read, so translations[0] below is
        // always in range.
        if (translations == null || translations.length == 0) return "";
        // Out-of-range or negative indexes, null and empty strings all fall through to the index-1
        // fallback.
        if (lang >= 0 && lang < translations.length
                && translations[lang] != null && !translations[lang].isEmpty()) {
            return translations[lang];
        }
        if (translations.length > 1
                && translations[1] != null && !translations[1].isEmpty()) {
            return translations[1];
        }
        // Index 0 is returned even when empty; only null is mapped to "", so the result is never
        // null.
        return translations[0] != null ? translations[0] : "";
    }

    public static String t(String... translations) {
        if (translations == null || translations.length == 0) return "";
        // The language index is read from GuiSettings on every call; tl avoids that lookup when
        // the caller already has it.
        int lang = GuiSettings.getInstance().getLanguage();

        if (lang >= 0 && lang < translations.length
                && translations[lang] != null && !translations[lang].isEmpty()) {
            return translations[lang];
        }

        if (translations.length > 1
                && translations[1] != null && !translations[1].isEmpty()) {
            return translations[1];
        }

        return translations[0] != null ? translations[0] : "";
    }
}
