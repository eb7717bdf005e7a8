package net.minecraft;

// Stand-in for Minecraft's SkyRendering (intermediary class_9975).
public class class_9975 {
}
