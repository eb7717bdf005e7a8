package net.minecraft;

// Stand-in for Minecraft's ScreenHandler (intermediary class_1703): its list of slots.
public class class_1703 {
    public class_2371<class_1735> field_7761 = new class_2371<>();
}
