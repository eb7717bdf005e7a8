package net.minecraft;

// Stand-in for Minecraft's ArmorFeatureRenderer (intermediary class_970).
public class class_970 {
}
