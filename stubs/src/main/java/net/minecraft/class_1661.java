package net.minecraft;

// Stand-in for Minecraft's PlayerInventory (intermediary class_1661).
public class class_1661 {
    public class_1799 method_5438(int a0) { return null; }
    public int method_5439() { return 0; }
    public void method_61496(int a0) {}
    public int method_67532() { return 0; }
}
