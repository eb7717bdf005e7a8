package net.minecraft;

// Stand-in for Minecraft's Bar (intermediary class_11223).
public interface class_11223 {
}
