package net.minecraft;

// Stand-in for Minecraft's ParticleTypes (intermediary class_2398).
public class class_2398 {
    /**
     * Left null here; the game's ParticleTypes holds a registered particle type.
     */
    public static class_2400 field_11201;
}
