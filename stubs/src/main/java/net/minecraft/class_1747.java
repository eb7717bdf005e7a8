package net.minecraft;

// Stand-in for Minecraft's BlockItem (intermediary class_1747).
public class class_1747 extends class_1792 {
}
