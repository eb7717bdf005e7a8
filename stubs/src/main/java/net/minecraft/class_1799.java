package net.minecraft;

// Stand-in for Minecraft's ItemStack (intermediary class_1799).
public class class_1799 {
    public class_1799(class_1935 a0) {}
    public static class_1799 field_8037;
    public boolean method_31573(class_6862 a0) { return false; }
    public boolean method_31574(class_1792 a0) { return false; }
    public <T> T method_58694(class_9331<T> a0) { return null; }
    public class_1792 method_7909() { return null; }
    public int method_7919() { return 0; }
    public int method_7936() { return 0; }
    public int method_7947() { return 0; }
    public boolean method_7960() { return false; }
    public boolean method_7963() { return false; }
    public class_2561 method_7964() { return null; }
    public class_1799 method_7972() { return null; }
}
