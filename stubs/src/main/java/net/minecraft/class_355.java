package net.minecraft;

// Stand-in for Minecraft's PlayerListHud (intermediary class_355).
public class class_355 {
    public void method_1924(class_2561 a0) {}
    public void method_1925(class_2561 a0) {}
}
