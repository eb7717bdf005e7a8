package net.minecraft;

import java.util.Arrays;

// Stand-in for Minecraft's PlayerInventory (intermediary class_1661): 41 slots as in the game (0-8 hotbar,
// 9-35 main, 36-39 feet/legs/chest/head, 40 off hand) and the selected hotbar slot.
public class class_1661 implements class_1263 {
    private final class_1799[] stacks = new class_1799[41];
    private int selected;

    public class_1661() { Arrays.fill(stacks, class_1799.field_8037); }

    public void setStack(int slot, class_1799 stack) { stacks[slot] = stack == null ? class_1799.field_8037 : stack; }

    public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.length ? stacks[slot] : class_1799.field_8037; }
    public int method_5439() { return stacks.length; }
    public void method_61496(int slot) { selected = slot; }
    public int method_67532() { return selected; }
}
