package net.minecraft;

// Stand-in for Minecraft's AssetInfo (intermediary class_12079).
public interface class_12079 {
    public static interface class_12081 {
        class_2960 comp_3626();
        class_2960 comp_3627();
    }
}
