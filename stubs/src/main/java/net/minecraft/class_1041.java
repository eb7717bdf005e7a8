package net.minecraft;

// Stand-in for Minecraft's Window (intermediary class_1041): a fixed 1920x1080 framebuffer at scale 2; no GLFW window (handle 0).
public class class_1041 {
    private int scale = 2;

    public int method_4486() { return 1920 / scale; }
    public int method_4489() { return 1920; }
    public long method_4490() { return 0L; }
    public int method_4495() { return scale; }
    public int method_4502() { return 1080 / scale; }
    public int method_4506() { return 1080; }
}
