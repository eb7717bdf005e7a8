package net.minecraft;

// Stand-in for Minecraft's WorldRenderer (intermediary class_761).
public class class_761 {
}
