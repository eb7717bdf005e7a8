package net.minecraft;

// Stand-in for Minecraft's ItemEntity (intermediary class_1542): a 0.25-block entity holding an item stack.
public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1799 stack) {
        this.stack = stack;
        setDimensions(0.25f, 0.25f);
    }

    public class_1799 method_6983() { return stack; }
}
