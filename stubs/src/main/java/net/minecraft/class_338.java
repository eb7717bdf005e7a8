package net.minecraft;

// Stand-in for Minecraft's ChatHud (intermediary class_338).
public class class_338 {
    public void method_44811(class_2561 a0, class_7469 a1, class_7591 a2) {}
}
