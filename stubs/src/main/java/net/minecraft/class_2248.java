package net.minecraft;

// Stand-in for Minecraft's Block (intermediary class_2248).
public class class_2248 {
    public class_1792 method_8389() { return null; }
}
