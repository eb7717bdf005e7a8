package net.minecraft;

// Stand-in for Minecraft's PlayerEntityRenderer (intermediary class_1007).
public class class_1007 {
}
