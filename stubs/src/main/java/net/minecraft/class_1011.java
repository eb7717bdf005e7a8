package net.minecraft;

import java.io.InputStream;

// Stand-in for Minecraft's NativeImage (intermediary class_1011).
public class class_1011 {
    public class_1011(class_1011.class_1012 a0, int a1, int a2, boolean a3) {}
    public void method_4305(int a0, int a1, int a2) {}
    public int method_4307() { return 0; }
    public static class_1011 method_4309(InputStream a0) { return null; }
    public int method_4323() { return 0; }
    public int method_61940(int a0, int a1) { return 0; }
    public void method_61941(int a0, int a1, int a2) {}
    public static enum class_1012 {
        field_4997;
    }
}
