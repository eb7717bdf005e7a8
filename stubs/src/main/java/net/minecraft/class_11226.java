package net.minecraft;

// Stand-in for Minecraft's LocatorBar (intermediary class_11226).
public class class_11226 {
}
