package net.minecraft;

// Stand-in for Minecraft's Item (intermediary class_1792).
public class class_1792 implements class_1935 {
    public class_2561 method_63680() { return null; }
    public class_1799 method_7854() { return null; }
}
