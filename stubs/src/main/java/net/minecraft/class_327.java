package net.minecraft;

import org.joml.Matrix4f;

// Stand-in for Minecraft's TextRenderer (intermediary class_327).
public class class_327 {
    public int method_1727(String a0) { return 0; }
    public void method_22942(class_5481 a0, float a1, float a2, int a3, boolean a4, Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) {}
    public void method_27521(String a0, float a1, float a2, int a3, boolean a4, Matrix4f a5, class_4597 a6, class_327.class_6415 a7, int a8, int a9) {}
    public int method_27525(class_5348 a0) { return 0; }
    public int method_30880(class_5481 a0) { return 0; }
    public static enum class_6415 {
        field_33993, field_33994;
    }
}
