package net.minecraft;

// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898).
public class class_898 {
    public class_897 method_3953(class_1297 a0) { return null; }
}
