package net.minecraft;

// Stand-in for Minecraft's SoundManager (intermediary class_1144).
public class class_1144 {
    public class_1140.class_11518 method_4873(class_1113 a0) { return null; }
}
