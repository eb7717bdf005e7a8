package net.minecraft;

import org.joml.Matrix4f;

// Stand-in for Minecraft's TextRenderer (intermediary class_327): widths follow the vanilla default font's
// advances (6 px, narrow glyphs less). A font id whose assets/<ns>/font/<path>.json is not on the classpath
// is missing and measures every glyph as one 8 px placeholder, as the game's missing-glyph box. Drawing records
// the drawn string in drawn (newest last) and renders nothing.
public class class_327 {
    public final java.util.List<String> drawn = new java.util.ArrayList<>();

    public static int charWidth(int c) {
        switch (c) {
            case 'i': case '!': case '.': case ',': case ':': case ';': case '|': case '\'': return 2;
            case 'l': case '`': return 3;
            case 'I': case 't': case '[': case ']': case ' ': return 4;
            case 'f': case 'k': case '<': case '>': case '(': case ')': case '{': case '}': case '"': case '*': return 5;
            case '@': case '~': return 7;
            default: return 6;
        }
    }

    public int method_1727(String text) {
        if (text == null) return 0;
        // Counts "§" formatting codes as glyphs; the game's renderer skips them and adds no width.
        return text.codePoints().map(class_327::charWidth).sum();
    }

    public int method_27525(class_5348 text) {
        if (text == null) return 0;
        if (text instanceof class_2561 t && t.getStyle().font() instanceof class_11719.class_11721 f
                && class_327.class.getResource("/assets/" + f.id().method_12836() + "/font/" + f.id().method_12832() + ".json") == null) {
            return 8 * (int) text.getString().codePoints().count();
        }
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) { return text == null ? 0 : method_27525(text.source()); }

    public void method_22942(class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_327.class_6415 layer, int bg, int light) { drawn.add(text.source().getString()); }

    public void method_27521(String text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 consumers, class_327.class_6415 layer, int bg, int light) { drawn.add(text); }

    public static enum class_6415 {
        field_33993, field_33994;
    }
}
