package net.minecraft;

// Stand-in for Minecraft's ItemEntity (intermediary class_1542).
public class class_1542 extends class_1297 {
    public class_238 method_5829() { return null; }
    public class_1799 method_6983() { return null; }
}
