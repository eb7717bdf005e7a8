package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ItemEnchantmentsComponent (intermediary class_9304).
public class class_9304 {
    public Set<class_6880<class_1887>> method_57534() { return null; }
    public int method_57536(class_6880 a0) { return 0; }
    public boolean method_57543() { return false; }
}
