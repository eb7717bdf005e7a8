package net.minecraft;

// Stand-in for Minecraft's ClientPlayerInteractionManager (intermediary class_636).
public class class_636 {
    public void method_2906(int a0, int a1, int a2, class_1713 a3, class_1657 a4) {}
}
