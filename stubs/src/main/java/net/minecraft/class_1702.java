package net.minecraft;

// Stand-in for Minecraft's HungerManager (intermediary class_1702): a food level, 20 (full) unless set.
public class class_1702 {
    private int foodLevel = 20;

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public int method_7586() { return foodLevel; }
}
