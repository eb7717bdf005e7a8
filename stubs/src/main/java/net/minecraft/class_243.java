package net.minecraft;

// Stand-in for Minecraft's Vec3d (intermediary class_243).
public class class_243 {
    public class_243(double a0, double a1, double a2) {}
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static class_243 field_1353;
    public class_243 method_1019(class_243 a0) { return null; }
    public class_243 method_1020(class_243 a0) { return null; }
    public class_243 method_1021(double a0) { return null; }
    public double method_1022(class_243 a0) { return 0.0; }
    public double method_1025(class_243 a0) { return 0.0; }
    public class_243 method_1029() { return null; }
    public class_243 method_1031(double a0, double a1, double a2) { return null; }
}
