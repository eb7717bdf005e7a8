package net.minecraft;

// Stand-in for Minecraft's ModelTransformationMode (intermediary class_811).
public enum class_811 {
    field_4317;
}
