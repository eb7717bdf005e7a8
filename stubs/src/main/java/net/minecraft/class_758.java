package net.minecraft;

// Stand-in for Minecraft's BackgroundRenderer (intermediary class_758).
public class class_758 {
}
