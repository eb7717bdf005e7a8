package net.minecraft;

// Stand-in for Minecraft's MessageIndicator (intermediary class_7591).
public class class_7591 {
}
