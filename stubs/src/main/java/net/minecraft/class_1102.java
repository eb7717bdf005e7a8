package net.minecraft;

// Stand-in for Minecraft's AbstractSoundInstance (intermediary class_1102).
public class class_1102 implements class_1113 {
}
