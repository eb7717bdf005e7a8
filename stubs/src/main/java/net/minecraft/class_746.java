package net.minecraft;

// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746).
public class class_746 extends class_742 {
    public class_2338 method_24515() { return null; }
    public class_2561 method_5477() { return null; }
    public int method_5628() { return 0; }
    public class_238 method_5829() { return null; }
}
