package net.minecraft;

// Stand-in for Minecraft's MaceItem (intermediary class_9362).
public class class_9362 extends class_1792 {
    public class_9362(String name, int maxDamage) { super(name, maxDamage); }
}
