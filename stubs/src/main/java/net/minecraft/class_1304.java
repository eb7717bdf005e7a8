package net.minecraft;

// Stand-in for Minecraft's EquipmentSlot (intermediary class_1304).
public enum class_1304 {
    /**
     * Only four constants here; the game's EquipmentSlot also has hand and body slots.
     */
    field_6166, field_6169, field_6172, field_6174;
}
