package net.minecraft;

// Stand-in for Minecraft's BlockState (intermediary class_2680).
public class class_2680 {
    public class_2248 method_26204() { return null; }
    public boolean method_26212(class_1922 a0, class_2338 a1) { return false; }
    public boolean method_26215() { return false; }
    public boolean method_26225() { return false; }
}
