package net.minecraft;

// Stand-in for Minecraft's MouseInput (intermediary class_11910).
public class class_11910 {
}
