package net.minecraft;

// Stand-in for Minecraft's MathHelper (intermediary class_3532).
public class class_3532 {
    public static float method_15363(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static double method_15385(double value) { return value - Math.floor(value); }
}
