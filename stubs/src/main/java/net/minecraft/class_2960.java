package net.minecraft;

// Stand-in for Minecraft's Identifier (intermediary class_2960).
public class class_2960 {
    public String method_12832() { return null; }
    public String method_12836() { return null; }
    public static class_2960 method_60654(String a0) { return null; }
    public static class_2960 method_60655(String a0, String a1) { return null; }
}
