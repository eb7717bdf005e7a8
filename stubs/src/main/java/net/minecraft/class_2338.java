package net.minecraft;

// Stand-in for Minecraft's BlockPos (intermediary class_2338).
public class class_2338 {
    public class_2338(int a0, int a1, int a2) {}
    public class_2338 method_10062() { return null; }
    public class_2338 method_10093(class_2350 a0) { return null; }
    public int method_10260() { return 0; }
    public int method_10263() { return 0; }
    public int method_10264() { return 0; }
}
