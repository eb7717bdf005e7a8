package net.minecraft;

// Stand-in for Minecraft's ScoreboardObjective (intermediary class_266).
public class class_266 {
    public class_2561 method_1114() { return null; }
}
