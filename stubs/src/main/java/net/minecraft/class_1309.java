package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's LivingEntity (intermediary class_1309).
// Holds health, absorption, equipment, status effects and attribute values (0 unless set). It is alive while not
// removed and its health is above 0. Equipment is kept under player-inventory indices: -1 main hand,
// 36 feet, 37 legs, 38 chest, 39 head, 40 off hand.
public class class_1309 extends class_1297 {
    private float health = 20f, maxHealth = 20f, absorption, swingProgress;
    private boolean gliding;
    private int swings;
    private class_1799 activeItem = class_1799.field_8037;
    private final Map<Integer, class_1799> equipment = new HashMap<>();
    private final List<class_1293> effects = new ArrayList<>();
    private final Map<class_6880<?>, Double> attributes = new HashMap<>();

    public void setHealth(float health) { this.health = health; }
    public void setMaxHealth(float maxHealth) { this.maxHealth = maxHealth; }
    public void setAbsorptionAmount(float absorption) { this.absorption = absorption; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    public void setActiveItem(class_1799 stack) { activeItem = stack; }
    public void setHandSwingProgress(float progress) { swingProgress = progress; }
    public void setAttributeValue(class_6880<?> attribute, double value) { attributes.put(attribute, value); }
    public void addStatusEffect(class_1293 effect) { effects.add(effect); }
    public void equipStack(class_1304 slot, class_1799 stack) { setStackAt(index(slot), stack); }
    public void setMainHandStack(class_1799 stack) { setStackAt(-1, stack); }
    public void setOffHandStack(class_1799 stack) { setStackAt(40, stack); }
    /** How often swingHand was called. */
    public int getSwingCount() { return swings; }

    protected class_1799 stackAt(int index) { return equipment.getOrDefault(index, class_1799.field_8037); }
    protected void setStackAt(int index, class_1799 stack) { equipment.put(index, stack); }

    private static int index(class_1304 slot) {
        return switch (slot) {
            case field_6166 -> 36;
            case field_6172 -> 37;
            case field_6174 -> 38;
            case field_6169 -> 39;
        };
    }

    @Override public boolean method_5805() { return super.method_5805() && health > 0f; }

    public double method_45325(class_6880 attribute) { return attributes.getOrDefault(attribute, 0.0); }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : method_6079(); }
    public Collection<class_1293> method_6026() { return Collections.unmodifiableList(effects); }
    public class_1799 method_6030() { return activeItem; }
    public float method_6032() { return health; }
    public class_1799 method_6047() { return stackAt(-1); }
    /**
     * Delta is ignored here; the game interpolates the swing progress by it.
     */
    public float method_6055(float delta) { return swingProgress; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public class_1799 method_6079() { return stackAt(40); }
    /**
     * Only counts here; the game also starts the swing animation.
     */
    public void method_6104(class_1268 hand) { swings++; }
    public class_1799 method_6118(class_1304 slot) { return stackAt(index(slot)); }
    public boolean method_6128() { return gliding; }
}
