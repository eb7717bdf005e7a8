package net.minecraft;

// Stand-in for Minecraft's Heightmap (intermediary class_2902).
public class class_2902 {
    public static enum class_2903 {
        INSTANCE;
    }
}
