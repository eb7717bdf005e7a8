package net.minecraft;

// Stand-in for Minecraft's StyleSpriteSource (intermediary class_11719).
public interface class_11719 {
    // Stand-in for StyleSpriteSource.Font: a font by id.
    public static record class_11721(class_2960 id) implements class_11719 {
    }
}
