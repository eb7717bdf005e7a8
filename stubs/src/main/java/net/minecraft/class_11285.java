package net.minecraft;

// Stand-in for Minecraft's MappableRingBuffer (intermediary class_11285).
public class class_11285 {
}
