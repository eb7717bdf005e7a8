package net.minecraft;

// Stand-in for Minecraft's StatusEffectInstance (intermediary class_1293).
public class class_1293 {
    public class_6880<class_1291> method_5579() { return null; }
    public int method_5584() { return 0; }
}
