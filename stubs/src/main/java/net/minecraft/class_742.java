package net.minecraft;

// Stand-in for Minecraft's AbstractClientPlayerEntity (intermediary class_742).
public class class_742 extends class_1657 {
    public class_8685 method_52814() { return null; }
    public class_2561 method_5477() { return null; }
    public class_238 method_5829() { return null; }
}
