package net.minecraft;

// Stand-in for Minecraft's PlayerLikeEntity (intermediary class_11890).
public class class_11890 extends class_1309 {
}
