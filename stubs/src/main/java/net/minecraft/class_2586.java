package net.minecraft;

// Stand-in for Minecraft's BlockEntity (intermediary class_2586).
public class class_2586 {
    public class_2338 method_11016() { return null; }
}
