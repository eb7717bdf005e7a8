package net.minecraft;

// Stand-in for Minecraft's GameRenderer (intermediary class_757).
public class class_757 {
    public void method_35769(boolean a0) {}
}
