package net.minecraft;

// Stand-in for Minecraft's ScoreboardDisplaySlot (intermediary class_8646).
public enum class_8646 {
    field_45157;
}
