package net.minecraft;

// Stand-in for Minecraft's Block (intermediary class_2248): whether it is a solid full cube, and its item (set by
// class_1747; a block without one gives air, as in the game). AIR is the air block.
public class class_2248 {
    static final class_2248 AIR = new class_2248(false);

    final boolean solid;
    class_1792 item;

    public class_2248(boolean solid) { this.solid = solid; }

    public class_1792 method_8389() { return item != null ? item : class_1802.field_8162; }
}
