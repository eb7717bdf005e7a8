package net.minecraft;

// Stand-in for Minecraft's EntityHitResult (intermediary class_3966).
public class class_3966 extends class_239 {
    /**
     * Always null in this stub, whereas the game's entity hit result returns the entity that was
     * hit.
     */
    public class_1297 method_17782() { return null; }
    public class_240 method_17783() { return class_240.field_1331; }
}
