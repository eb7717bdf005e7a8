package net.minecraft;

// Stand-in for Minecraft's Items (intermediary class_1802).
public class class_1802 {
    public static class_1792 field_20412;
    public static class_1792 field_49098;
    public static class_1792 field_8071;
    public static class_1792 field_8162;
    public static class_1792 field_8233;
    public static class_1792 field_8288;
    public static class_1792 field_8301;
    public static class_1792 field_8367;
    public static class_1792 field_8449;
    public static class_1792 field_8463;
    public static class_1792 field_8634;
    public static class_1792 field_8639;
}
