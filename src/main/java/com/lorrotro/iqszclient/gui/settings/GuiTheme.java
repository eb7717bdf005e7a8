/*
 * Defines the fixed GUI colour palettes and their display names. A static table holds nine rows of
 * 15 ARGB colours: eight selectable presets plus a custom row seeded as a copy of dark gray, each
 * row ordered like the COL_ slot constants of GuiSettings. Each colour and name lookup clamps its
 * theme index to 0..IDX_CUSTOM, and colour lookups clamp the slot to 0..14, so out-of-range input
 * returns the nearest row or slot instead of throwing. Names come from one array per language,
 * chosen by GuiSettings' language constants.
 */
package com.lorrotro.iqszclient.gui.settings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Predustanovlennye temy GUI.
 */
@Environment(EnvType.CLIENT)
public final class GuiTheme {

    /**
     * Length of every palette row and of GuiSettings' custom colour array; load accepts a stored
     * palette only when it has this many entries.
     */
    public static final int NUM_COLORS = 15; 

    public static final int IDX_DARK_GRAY = 0;
    public static final int IDX_BLACK     = 1;
    public static final int IDX_WHITE     = 2;
    public static final int IDX_GRAY      = 3;
    public static final int IDX_PURPLE    = 4;
    public static final int IDX_PINK      = 5;
    public static final int IDX_BLUE      = 6;
    public static final int IDX_LIGHT_PINK= 7;
    /**
     * Not a selectable preset: applyPresetTheme stops at IDX_LIGHT_PINK, and this index serves as
     * the dropdown's custom entry and as the upper clamp bound here.
     */
    public static final int IDX_CUSTOM    = 8;

    /**
     * Row i belongs to the theme with index i; the nine rows cover indices 0 through IDX_CUSTOM.
     */
    private static final int[][] PRESETS = new int[9][NUM_COLORS];

    static {
        // 0: Temno-seryj
        int[] dg = PRESETS[IDX_DARK_GRAY];
        // Each entry is ARGB with alpha in the top byte, so a 0xD2 alpha (210 of 255) gives a
        // partly transparent fill while 0xFF is opaque.
        dg[0]  = 0xFF121212; // BG
        dg[1]  = 0xFF171717; // TopBar
        dg[2]  = 0xFF171717; // Sidebar
        dg[3]  = 0xD2232323; // BtnBg
        dg[4]  = 0xFF6C63FF; // Accent
        dg[5]  = 0xDCF2F2F2; // ElementText
        dg[6]  = 0xFF2A2A2A; // GuiDivider
        dg[7]  = 0xFF2A2A2A; // ElementSep
        dg[8]  = 0xFFFFFFFF; // IconTint
        dg[9]  = 0xDCF2F2F2; // CatName
        dg[10] = 0xDCF2F2F2; // LogoName
        dg[11] = 0xB4888888; // PlayerName
        dg[12] = 0xFF1A1A1A; // Dropdown
        dg[13] = 0xD2232323; // TextField
        dg[14] = 0xFF3C3C46; // Strips

        // The remaining rows fill the same 15 slots in the same order, three per line.
        int[] bl = PRESETS[IDX_BLACK];
        bl[0] = 0xFF000000; bl[1] = 0xFF080808; bl[2] = 0xFF080808;
        bl[3] = 0xD2111111; bl[4] = 0xFF6C63FF; bl[5] = 0xDCEEEEEE;
        bl[6] = 0xFF181818; bl[7] = 0xFF181818; bl[8] = 0xFFFFFFFF;
        bl[9] = 0xDCEEEEEE; bl[10]= 0xDCEEEEEE; bl[11]= 0xB4777777;
        bl[12]= 0xFF0D0D0D; bl[13]= 0xD2111111; bl[14]= 0xFF222222;

        int[] wh = PRESETS[IDX_WHITE];
        wh[0] = 0xFFF0F0F0; wh[1] = 0xFFE4E4E4; wh[2] = 0xFFE4E4E4;
        wh[3] = 0xD2D5D5D5; wh[4] = 0xFF5B52CC; wh[5] = 0xDC1A1A1A;
        wh[6] = 0xFFCCCCCC; wh[7] = 0xFFCCCCCC; wh[8] = 0xFF222222;
        wh[9] = 0xDC1A1A1A; wh[10]= 0xDC1A1A1A; wh[11]= 0xB4555555;
        wh[12]= 0xFFDDDDDD; wh[13]= 0xD2D5D5D5; wh[14]= 0xFFBBBBBB;

        int[] gr = PRESETS[IDX_GRAY];
        gr[0] = 0xFF3A3A3A; gr[1] = 0xFF424242; gr[2] = 0xFF424242;
        gr[3] = 0xD24E4E4E; gr[4] = 0xFF6C63FF; gr[5] = 0xDCEEEEEE;
        gr[6] = 0xFF525252; gr[7] = 0xFF525252; gr[8] = 0xFFFFFFFF;
        gr[9] = 0xDCEEEEEE; gr[10]= 0xDCEEEEEE; gr[11]= 0xB4AAAAAA;
        gr[12]= 0xFF383838; gr[13]= 0xD24E4E4E; gr[14]= 0xFF5C5C5C;

        int[] pu = PRESETS[IDX_PURPLE];
        pu[0] = 0xFF1A1025; pu[1] = 0xFF221530; pu[2] = 0xFF221530;
        pu[3] = 0xD2301F45; pu[4] = 0xFFBB86FC; pu[5] = 0xDCF0E8FF;
        pu[6] = 0xFF3A2550; pu[7] = 0xFF3A2550; pu[8] = 0xFFDDB6FF;
        pu[9] = 0xDCF0E8FF; pu[10]= 0xFFBB86FC; pu[11]= 0xB4AA88CC;
        pu[12]= 0xFF1E1230; pu[13]= 0xD2301F45; pu[14]= 0xFF48306A;

        int[] pk = PRESETS[IDX_PINK];
        pk[0] = 0xFF1A0E15; pk[1] = 0xFF221320; pk[2] = 0xFF221320;
        pk[3] = 0xD2381C30; pk[4] = 0xFFFF6EB4; pk[5] = 0xDCFFE8F5;
        pk[6] = 0xFF3A1E32; pk[7] = 0xFF3A1E32; pk[8] = 0xFFFFB6D9;
        pk[9] = 0xDCFFE8F5; pk[10]= 0xFFFF6EB4; pk[11]= 0xB4CC88AA;
        pk[12]= 0xFF1E1020; pk[13]= 0xD2381C30; pk[14]= 0xFF481E3E;

        int[] bu = PRESETS[IDX_BLUE];
        bu[0] = 0xFF0D1520; bu[1] = 0xFF111C2A; bu[2] = 0xFF111C2A;
        bu[3] = 0xD21A2840; bu[4] = 0xFF5B9EFF; bu[5] = 0xDCE8F0FF;
        bu[6] = 0xFF1C2E48; bu[7] = 0xFF1C2E48; bu[8] = 0xFFAAD4FF;
        bu[9] = 0xDCE8F0FF; bu[10]= 0xFF5B9EFF; bu[11]= 0xB488AACC;
        bu[12]= 0xFF0E1A28; bu[13]= 0xD21A2840; bu[14]= 0xFF24385A;

        int[] lp = PRESETS[IDX_LIGHT_PINK];
        lp[0] = 0xFF291522; lp[1] = 0xFF321926; lp[2] = 0xFF321926;
        lp[3] = 0xD2422038; lp[4] = 0xFFFFAAD4; lp[5] = 0xDCFFF0F8;
        lp[6] = 0xFF3E2030; lp[7] = 0xFF3E2030; lp[8] = 0xFFFFCCE8;
        lp[9] = 0xDCFFF0F8; lp[10]= 0xFFFFAAD4; lp[11]= 0xB4DDBBCC;
        lp[12]= 0xFF22101C; lp[13]= 0xD2422038; lp[14]= 0xFF5C2648;

        // The custom row starts as a copy of dark gray, so lookups with IDX_CUSTOM return the
        // dark-gray colours.
        System.arraycopy(PRESETS[IDX_DARK_GRAY], 0, PRESETS[IDX_CUSTOM], 0, NUM_COLORS);
    }

    /**
     * For example, (12, 99) clamps to (IDX_CUSTOM, 14) and returns the custom row's slot 14, equal
     * to dark gray's 0xFF3C3C46.
     */
    public static int getPresetColor(int themeIndex, int colorSlot) {
        int ti = Math.max(0, Math.min(IDX_CUSTOM, themeIndex));
        int ci = Math.max(0, Math.min(NUM_COLORS - 1, colorSlot));
        return PRESETS[ti][ci];
    }

    /**
     * Returns a clone, so callers such as GuiSettings can edit their copy without altering the
     * shared table.
     */
    public static int[] getPresetColors(int themeIndex) {
        int ti = Math.max(0, Math.min(IDX_CUSTOM, themeIndex));
        return PRESETS[ti].clone();
    }

    /**
     * Returns 8, the number of selectable presets at indices 0..7, because IDX_CUSTOM equals that
     * count.
     */
    public static int getPresetCount() {
        return IDX_CUSTOM; 
    }

    /**
     * Each of the five name arrays holds nine entries in theme index order, the last being the
     * custom theme's name.
     */
    private static final String[] NAMES_RU = {
        "Тёмно-серая", "Чёрная", "Белая", "Серая",
        "Фиолетовая", "Розовая", "Синяя", "Светло-розовая", "Кастомная"
    };
    private static final String[] NAMES_EN = {
        "Dark Gray", "Black", "White", "Gray",
        "Purple", "Pink", "Blue", "Light Pink", "Custom"
    };
    private static final String[] NAMES_JA = {
        "ダークグレー", "ブラック", "ホワイト", "グレー",
        "パープル", "ピンク", "ブルー", "ライトピンク", "カスタム"
    };
    private static final String[] NAMES_FR = {
        "Gris foncé", "Noir", "Blanc", "Gris",
        "Violet", "Rose", "Bleu", "Rose clair", "Personnalisé"
    };
    private static final String[] NAMES_ES = {
        "Gris oscuro", "Negro", "Blanco", "Gris",
        "Morado", "Rosa", "Azul", "Rosa claro", "Personalizado"
    };

    public static String getNameRu(int themeIndex) {
        return NAMES_RU[Math.max(0, Math.min(IDX_CUSTOM, themeIndex))];
    }
    public static String getNameEn(int themeIndex) {
        return NAMES_EN[Math.max(0, Math.min(IDX_CUSTOM, themeIndex))];
    }
    /**
     * Dispatches on GuiSettings' language constants; LANG_EN and any unknown value fall to the
     * English names.
     */
    public static String getName(int themeIndex, int lang) {
        int i = Math.max(0, Math.min(IDX_CUSTOM, themeIndex));
        return switch (lang) {
            case GuiSettings.LANG_RU -> NAMES_RU[i];
            case GuiSettings.LANG_JA -> NAMES_JA[i];
            case GuiSettings.LANG_FR -> NAMES_FR[i];
            case GuiSettings.LANG_ES -> NAMES_ES[i];
            default -> NAMES_EN[i];
        };
    }
    /**
     * Two-language shortcut: true gives the Russian name, false the English one.
     */
    public static String getName(int themeIndex, boolean russian) {
        return russian ? getNameRu(themeIndex) : getNameEn(themeIndex);
    }

    private GuiTheme() {}
}
