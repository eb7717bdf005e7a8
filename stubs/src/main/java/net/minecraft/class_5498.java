package net.minecraft;

// Stand-in for Minecraft's Perspective (intermediary class_5498).
public enum class_5498 {
    field_26664, field_26665, field_26666;
}
