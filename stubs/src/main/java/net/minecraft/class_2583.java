package net.minecraft;

// Stand-in for Minecraft's Style (intermediary class_2583).
public class class_2583 {
    public class_2583 method_10978(Boolean a0) { return null; }
    public class_2583 method_10982(Boolean a0) { return null; }
    public class_2583 method_27704(class_11719 a0) { return null; }
    public class_2583 method_30938(Boolean a0) { return null; }
    public class_2583 method_36139(int a0) { return null; }
}
