package net.minecraft;

// Stand-in for Minecraft's HandledScreen (intermediary class_465).
public class class_465<T extends class_1703> extends class_437 {
    public class_465() { super(class_2561.method_43473()); }
    /**
     * Always null in this stub, whereas the game's handled screen returns its screen handler.
     */
    public class_1703 method_17577() { return null; }
}
