package net.minecraft;

import java.io.InputStream;

// Stand-in for Minecraft's Resource (intermediary class_3298).
public class class_3298 {
    public InputStream method_14482() { return null; }
}
