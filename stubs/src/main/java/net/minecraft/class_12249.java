package net.minecraft;

// Stand-in for Minecraft's RenderLayers (intermediary class_12249).
public class class_12249 {
    public static class_1921 field_64042;
    /**
     * These give null here, unlike the game, whose render layers are real objects.
     */
    public static class_1921 method_75999() { return null; }
    public static class_1921 method_76001() { return null; }
    public static class_1921 method_76019() { return null; }
}
