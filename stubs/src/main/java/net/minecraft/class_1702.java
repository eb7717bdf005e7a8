package net.minecraft;

// Stand-in for Minecraft's HungerManager (intermediary class_1702).
public class class_1702 {
    public int method_7586() { return 0; }
}
