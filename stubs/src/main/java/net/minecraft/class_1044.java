package net.minecraft;

// Stand-in for Minecraft's AbstractTexture (intermediary class_1044).
public class class_1044 {
}
