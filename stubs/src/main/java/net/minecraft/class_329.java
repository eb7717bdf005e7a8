package net.minecraft;

// Stand-in for Minecraft's InGameHud (intermediary class_329).
public class class_329 {
    public void method_1758(class_2561 a0, boolean a1) {}
    public void method_34002(class_2561 a0) {}
    public void method_34004(class_2561 a0) {}
}
