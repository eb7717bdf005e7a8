package net.minecraft;

// Stand-in for Minecraft's ServerInfo (intermediary class_642).
public class class_642 {
    public String field_3761;
}
