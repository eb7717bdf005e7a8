package net.minecraft;

// Stand-in for Minecraft's Mouse (intermediary class_312).
public class class_312 {
    public double method_1603() { return 0.0; }
    public double method_1604() { return 0.0; }
    public boolean method_1608() { return false; }
}
