package net.minecraft;

// Stand-in for Minecraft's HitResult (intermediary class_239).
public class class_239 {
}
