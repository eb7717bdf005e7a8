package net.minecraft;

// Stand-in for Minecraft's BlockHitResult (intermediary class_3965).
public class class_3965 extends class_239 {
    public class_2338 method_17777() { return null; }
}
