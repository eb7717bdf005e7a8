package net.minecraft;

// Stand-in for Minecraft's VoxelShape (intermediary class_265).
public class class_265 {
}
