package net.minecraft;

// Stand-in for Minecraft's RegistryKey (intermediary class_5321).
public class class_5321<T> {
    public class_2960 method_29177() { return null; }
}
