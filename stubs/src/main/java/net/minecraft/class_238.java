package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Box (intermediary class_238).
public class class_238 {
    public class_238(class_243 a0, class_243 a1) {}
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;
    public class_238 method_1009(double a0, double a1, double a2) { return null; }
    public class_238 method_1014(double a0) { return null; }
    public class_238 method_989(double a0, double a1, double a2) { return null; }
    public Optional<class_243> method_992(class_243 a0, class_243 a1) { return null; }
}
