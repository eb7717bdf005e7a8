package net.minecraft;

// Stand-in for Minecraft's ElytraFeatureRenderer (intermediary class_979).
public class class_979 {
}
