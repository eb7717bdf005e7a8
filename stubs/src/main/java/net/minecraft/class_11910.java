package net.minecraft;

// Stand-in for Minecraft's MouseInput (intermediary class_11910).
public record class_11910(int button, int modifiers) {
}
