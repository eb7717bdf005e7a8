package net.minecraft;

// Stand-in for Minecraft's Slot (intermediary class_1735).
public class class_1735 {
    public class_1263 field_7871;
    public class_1799 method_7677() { return null; }
}
