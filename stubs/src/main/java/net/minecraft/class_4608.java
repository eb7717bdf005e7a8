package net.minecraft;

// Stand-in for Minecraft's OverlayTexture (intermediary class_4608).
public class class_4608 {
    public static int field_21444;
}
