package net.minecraft;

// Stand-in for Minecraft's Slot (intermediary class_1735): a stack and the inventory it belongs to.
public class class_1735 {
    public class_1263 field_7871;
    private final class_1799 stack;

    public class_1735(class_1263 inventory, class_1799 stack) {
        field_7871 = inventory;
        this.stack = stack;
    }

    /**
     * Returns the stack it was made with; the game's Slot reads its inventory's slot.
     */
    public class_1799 method_7677() { return stack; }
}
