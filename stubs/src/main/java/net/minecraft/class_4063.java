package net.minecraft;

// Stand-in for Minecraft's CloudRenderMode (intermediary class_4063).
public enum class_4063 {
    INSTANCE;
}
