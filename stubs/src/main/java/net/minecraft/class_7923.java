package net.minecraft;

// Stand-in for Minecraft's Registries (intermediary class_7923).
public class class_7923 {
    public static class_7922<class_2248> field_41175;
    public static class_7922<class_1792> field_41178;
}
