package net.minecraft;

// Stand-in for Minecraft's ItemRenderState (intermediary class_10444).
public class class_10444 {
    /**
     * Draws nothing here, unlike the game.
     */
    public void method_65604(class_4587 a0, class_11659 a1, int a2, int a3, int a4) {}
}
