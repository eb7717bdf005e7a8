package net.minecraft;

// Stand-in for Minecraft's BipedEntityModel (intermediary class_572).
public class class_572<T> {
}
