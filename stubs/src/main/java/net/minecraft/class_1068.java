package net.minecraft;

// Stand-in for Minecraft's DefaultSkinHelper (intermediary class_1068).
public class class_1068 {
    /**
     * Gives null here, unlike the game, which returns the default skin's texture id.
     */
    public static class_2960 method_4649() { return null; }
}
