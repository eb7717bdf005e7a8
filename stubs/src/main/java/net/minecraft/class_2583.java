package net.minecraft;

// Stand-in for Minecraft's Style (intermediary class_2583): immutable font, colour and bold/italic/underline.
public record class_2583(class_11719 font, Integer color, Boolean bold, Boolean italic, Boolean underlined) {
    public static final class_2583 EMPTY = new class_2583(null, null, null, null, null);

    public class_2583 method_27704(class_11719 font) { return new class_2583(font, color, bold, italic, underlined); }

    public class_2583 method_36139(int color) { return new class_2583(font, color, bold, italic, underlined); }

    public class_2583 method_10982(Boolean bold) { return new class_2583(font, color, bold, italic, underlined); }

    public class_2583 method_10978(Boolean italic) { return new class_2583(font, color, bold, italic, underlined); }

    public class_2583 method_30938(Boolean underlined) { return new class_2583(font, color, bold, italic, underlined); }
}
