package net.minecraft;

// Stand-in for Minecraft's SoundEvent (intermediary class_3414).
public class class_3414 {
    /**
     * Always null in this stub; the game's factory returns a new sound event for the id.
     */
    public static class_3414 method_47908(class_2960 a0) { return null; }
}
