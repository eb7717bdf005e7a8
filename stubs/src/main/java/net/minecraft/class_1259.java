package net.minecraft;

// Stand-in for Minecraft's BossBar (intermediary class_1259).
public class class_1259 {
    /**
     * Ignores the name here, unlike the game's boss bar, which stores it.
     */
    public void method_5413(class_2561 a0) {}
}
