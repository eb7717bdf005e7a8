package net.minecraft;

// Stand-in for Minecraft's FireworkRocketItem (intermediary class_1781).
public class class_1781 extends class_1792 {
    public class_1781(String name) { super(name, 0); }
}
