package net.minecraft;

// Stand-in for Minecraft's SimpleParticleType (intermediary class_2400).
public class class_2400 implements class_2394 {
}
