package net.minecraft;

// Stand-in for Minecraft's StatusEffect (intermediary class_1291).
public class class_1291 {
    public class_2561 method_5560() { return null; }
    public String method_5567() { return null; }
}
