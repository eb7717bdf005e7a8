package net.minecraft;

// Stand-in for Minecraft's Keyboard (intermediary class_309).
public class class_309 {
    /**
     * Always null; the game returns the clipboard's text.
     */
    public String method_1460() { return null; }
}
