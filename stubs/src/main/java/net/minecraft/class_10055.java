package net.minecraft;

// Stand-in for Minecraft's PlayerEntityRenderState (intermediary class_10055).
public class class_10055 extends class_10034 {
    public int field_53528;
}
