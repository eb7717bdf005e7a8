package net.minecraft;

// Stand-in for Minecraft's LightmapTextureManager (intermediary class_765).
public class class_765 {
}
