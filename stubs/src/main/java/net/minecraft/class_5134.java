package net.minecraft;

// Stand-in for Minecraft's EntityAttributes (intermediary class_5134).
public class class_5134 {
    public static class_6880 field_23719;
    public static class_6880 field_23721;
    public static class_6880 field_23723;
    public static class_6880 field_23724;
    public static class_6880 field_23725;
}
