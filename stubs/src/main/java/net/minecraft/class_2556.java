package net.minecraft;

// Stand-in for Minecraft's MessageType (intermediary class_2556).
public class class_2556 {
    // Stand-in for MessageType.Parameters: an opaque token.
    public static class class_7602 {
    }
}
