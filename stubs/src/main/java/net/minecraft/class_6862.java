package net.minecraft;

// Stand-in for Minecraft's TagKey (intermediary class_6862).
public class class_6862 {
}
