package net.minecraft;

// Stand-in for Minecraft's MessageSignatureData (intermediary class_7469).
public class class_7469 {
}
