package net.minecraft;

// Stand-in for Minecraft's EntityRenderer (intermediary class_897).
public class class_897 {
    public class_10017 method_62425(class_1297 a0, float a1) { return null; }
}
