package net.minecraft;

// Stand-in for Minecraft's SkyRenderState (intermediary class_12076).
public class class_12076 {
    public int field_63097;
}
