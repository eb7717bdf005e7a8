package net.minecraft;

// Stand-in for Minecraft's FogShape (intermediary class_6854).
public enum class_6854 {
    INSTANCE;
}
