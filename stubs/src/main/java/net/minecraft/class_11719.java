package net.minecraft;

// Stand-in for Minecraft's StyleSpriteSource (intermediary class_11719).
public interface class_11719 {
    public static record class_11721(class_2960 comp_4xxx) implements class_11719 {
    }
}
