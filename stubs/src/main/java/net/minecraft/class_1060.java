package net.minecraft;

// Stand-in for Minecraft's TextureManager (intermediary class_1060).
public class class_1060 {
    /**
     * Stores nothing here, unlike the game's texture manager, which keeps and frees textures.
     */
    public void method_4616(class_2960 a0, class_1044 a1) {}
    public void method_4615(class_2960 a0) {}
}
