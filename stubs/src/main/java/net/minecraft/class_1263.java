package net.minecraft;

// Stand-in for Minecraft's Inventory (intermediary class_1263).
public interface class_1263 {
}
