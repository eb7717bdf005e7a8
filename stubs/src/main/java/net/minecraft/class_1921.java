package net.minecraft;

// Stand-in for Minecraft's RenderLayer (intermediary class_1921).
public class class_1921 {
}
