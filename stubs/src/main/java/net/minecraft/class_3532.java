package net.minecraft;

// Stand-in for Minecraft's MathHelper (intermediary class_3532).
public class class_3532 {
    public static float method_15363(float a0, float a1, float a2) { return 0f; }
    public static double method_15385(double a0) { return 0.0; }
}
