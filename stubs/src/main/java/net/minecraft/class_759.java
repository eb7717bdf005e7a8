package net.minecraft;

// Stand-in for Minecraft's HeldItemRenderer (intermediary class_759).
public class class_759 {
}
