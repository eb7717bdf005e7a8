package net.minecraft;

// Stand-in for Minecraft's Direction (intermediary class_2350).
public enum class_2350 {
    INSTANCE;
}
