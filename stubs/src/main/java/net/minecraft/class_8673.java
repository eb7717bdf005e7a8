package net.minecraft;

// Stand-in for Minecraft's ClientCommonNetworkHandler (intermediary class_8673).
public class class_8673 {
}
