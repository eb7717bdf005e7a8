package net.minecraft;

// Stand-in for Minecraft's ChunkData (intermediary class_6603).
public class class_6603 {
    public static class class_6605 {
    }
}
