package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
public class class_1657 extends class_11890 {
    public class_1723 field_7498;
    public int field_7520;
    public class_1661 method_31548() { return null; }
    public class_1656 method_31549() { return null; }
    public double method_55755() { return 0.0; }
    public GameProfile method_7334() { return null; }
    public class_1702 method_7344() { return null; }
}
