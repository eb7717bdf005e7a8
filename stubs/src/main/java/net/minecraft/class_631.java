package net.minecraft;

// Stand-in for Minecraft's ClientChunkManager (intermediary class_631).
public class class_631 {
}
