package net.minecraft;

// Stand-in for Minecraft's Hand (intermediary class_1268).
public enum class_1268 {
    /**
     * Only one hand here; the game's Hand also has the off hand.
     */
    field_5808;
}
