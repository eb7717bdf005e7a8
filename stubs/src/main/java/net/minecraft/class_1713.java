package net.minecraft;

// Stand-in for Minecraft's SlotActionType (intermediary class_1713).
public enum class_1713 {
    /**
     * Only one constant here; the game's SlotActionType has several.
     */
    field_7791;
}
