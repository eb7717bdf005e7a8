package net.minecraft;

// Stand-in for Minecraft's SoundInstance (intermediary class_1113).
public interface class_1113 {
}
