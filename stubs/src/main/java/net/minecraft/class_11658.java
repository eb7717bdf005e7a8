package net.minecraft;

// Stand-in for Minecraft's WorldRenderState (intermediary class_11658).
public class class_11658 {
    public class_12075 field_63082 = new class_12075();
}
