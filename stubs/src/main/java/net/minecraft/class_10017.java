package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's EntityRenderState (intermediary class_10017).
public class class_10017 {
    public float field_53329;
    public float field_53330;
    public boolean field_53333;
    public int field_61820;
    public int field_61821;
    public List<Object> field_61823;
}
