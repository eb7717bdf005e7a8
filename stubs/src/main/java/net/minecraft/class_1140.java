package net.minecraft;

// Stand-in for Minecraft's SoundSystem (intermediary class_1140).
public class class_1140 {
    public static enum class_11518 {
        INSTANCE;
    }
}
