package net.minecraft;

// Stand-in for Minecraft's WorldChunk (intermediary class_2818).
public class class_2818 {
}
