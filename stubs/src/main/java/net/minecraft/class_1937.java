package net.minecraft;

// Stand-in for Minecraft's World (intermediary class_1937).
public class class_1937 implements class_1922 {
    public void method_17452(class_2394 a0, boolean a1, double a2, double a3, double a4, double a5, double a6, double a7) {}
    public boolean method_22340(class_2338 a0) { return false; }
    public int method_31607() { return 0; }
    public class_2680 method_8320(class_2338 a0) { return null; }
    public class_269 method_8428() { return null; }
    public boolean method_8608() { return false; }
}
