package net.minecraft;

// Stand-in for Minecraft's ExperienceBar (intermediary class_11224).
public class class_11224 {
}
