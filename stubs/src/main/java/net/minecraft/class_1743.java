package net.minecraft;

// Stand-in for Minecraft's AxeItem (intermediary class_1743).
public class class_1743 extends class_1792 {
    public class_1743(String name, int maxDamage) { super(name, maxDamage); }
}
