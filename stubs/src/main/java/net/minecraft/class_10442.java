package net.minecraft;

// Stand-in for Minecraft's ItemModelManager (intermediary class_10442).
public class class_10442 {
    /**
     * Does nothing here, unlike the game, which fills the render state.
     */
    public void method_65597(class_10444 a0, class_1799 a1, class_811 a2, class_1309 a3) {}
}
