package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's World (intermediary class_1937): block states by position (air where none is set),
// every chunk loaded, a scoreboard, bottom at y -64. The stand-in's worlds are client worlds.
public class class_1937 implements class_1922 {
    private static final class_2680 AIR = new class_2680(class_2248.AIR);
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final class_269 scoreboard = new class_269();

    public void setBlockState(class_2338 pos, class_2680 state) { states.put(pos.method_10062(), state); }

    /**
     * Spawns nothing; the game's client world adds this particle.
     */
    public void method_17452(class_2394 a0, boolean a1, double a2, double a3, double a4, double a5, double a6, double a7) {}
    public boolean method_22340(class_2338 pos) { return true; }
    public int method_31607() { return -64; }
    public class_2680 method_8320(class_2338 pos) { return states.getOrDefault(pos, AIR); }
    public class_269 method_8428() { return scoreboard; }
    public boolean method_8608() { return true; }
}
