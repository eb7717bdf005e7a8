package net.minecraft;

// Stand-in for Minecraft's ItemConvertible (intermediary class_1935).
public interface class_1935 {
}
