package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
public class class_1309 extends class_1297 {
    public double method_45325(class_6880 a0) { return 0.0; }
    public class_1799 method_5998(class_1268 a0) { return null; }
    public Collection<class_1293> method_6026() { return null; }
    public class_1799 method_6030() { return null; }
    public float method_6032() { return 0f; }
    public class_1799 method_6047() { return null; }
    public float method_6055(float a0) { return 0f; }
    public float method_6063() { return 0f; }
    public float method_6067() { return 0f; }
    public class_1799 method_6079() { return null; }
    public void method_6104(class_1268 a0) {}
    public class_1799 method_6118(class_1304 a0) { return null; }
    public boolean method_6128() { return false; }
}
