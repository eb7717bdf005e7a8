package net.minecraft;

// Stand-in for Minecraft's DamageSource (intermediary class_1282).
public class class_1282 {
    public class_2561 method_5506(class_1309 a0) { return null; }
}
