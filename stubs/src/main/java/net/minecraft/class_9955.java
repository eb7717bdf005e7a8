package net.minecraft;

// Stand-in for Minecraft's CloudRenderer (intermediary class_9955).
public class class_9955 {
}
