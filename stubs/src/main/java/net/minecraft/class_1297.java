package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Entity (intermediary class_1297).
public class class_1297 {
    public double field_5969;
    public int field_6012;
    public double field_6014;
    public double field_6036;
    public float method_17682() { return 0f; }
    public class_243 method_18798() { return null; }
    public double method_23317() { return 0.0; }
    public double method_23318() { return 0.0; }
    public double method_23321() { return 0.0; }
    public boolean method_24828() { return false; }
    public class_243 method_30950(float a0) { return null; }
    public float method_36454() { return 0f; }
    public float method_36455() { return 0f; }
    public boolean method_5624() { return false; }
    public int method_5628() { return 0; }
    public UUID method_5667() { return null; }
    public void method_5728(boolean a0) {}
    public float method_5739(class_1297 a0) { return 0f; }
    public boolean method_5767() { return false; }
    public boolean method_5805() { return false; }
    public class_243 method_5828(float a0) { return null; }
    public class_238 method_5829() { return null; }
    public class_243 method_5836(float a0) { return null; }
    public class_1937 method_73183() { return null; }
    public float method_73188() { return 0f; }
    public boolean method_7325() { return false; }
}
