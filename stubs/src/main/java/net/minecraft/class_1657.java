package net.minecraft;

import com.mojang.authlib.GameProfile;

// Stand-in for Minecraft's PlayerEntity (intermediary class_1657).
// Holds a GameProfile (its id is the entity UUID), a 41-slot inventory that also holds the equipment (main hand =
// selected hotbar slot, armour 36-39, off hand 40), abilities, hunger and experience level. Attack damage 1,
// attack speed 4 and movement speed 0.1 are set, as the game's base values.
public class class_1657 extends class_11890 {
    public class_1723 field_7498 = new class_1723(); // playerScreenHandler
    public int field_7520;                           // experienceLevel
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661();
    private final class_1656 abilities = new class_1656();
    private final class_1702 hunger = new class_1702();

    public class_1657(GameProfile profile) {
        this.profile = profile;
        setUuid(profile.id());
        setAttributeValue(class_5134.field_23721, 1.0);
        setAttributeValue(class_5134.field_23723, 4.0);
        setAttributeValue(class_5134.field_23719, 0.1);
    }

    /**
     * Fixed here; the game's eye height changes with pose, such as sneaking.
     */
    @Override protected float eyeHeight() { return 1.62f; }
    @Override protected class_1799 stackAt(int index) { return inventory.method_5438(index < 0 ? inventory.method_67532() : index); }
    @Override protected void setStackAt(int index, class_1799 stack) { inventory.setStack(index < 0 ? inventory.method_67532() : index, stack); }

    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public double method_55755() { return 3.0; }
    public GameProfile method_7334() { return profile; }
    public class_1702 method_7344() { return hunger; }
}
