package net.minecraft;

// Stand-in for Minecraft's ItemTags (intermediary class_3489).
public class class_3489 {
    public static class_6862 field_42611;
}
