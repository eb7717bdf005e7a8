package net.minecraft;

// Stand-in for Minecraft's StringVisitable (intermediary class_5348).
public interface class_5348 {
    String getString();
}
