package net.minecraft;

// Stand-in for Minecraft's PositionedSoundInstance (intermediary class_1109).
public class class_1109 extends class_1102 {
    /**
     * Gives null here, unlike the game, which builds a new sound instance.
     */
    public static class_1109 method_4758(class_3414 a0, float a1) { return null; }
}
