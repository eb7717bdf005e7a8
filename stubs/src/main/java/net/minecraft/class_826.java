package net.minecraft;

// Stand-in for Minecraft's ChestBlockEntityRenderer (intermediary class_826).
public class class_826 {
}
