package net.minecraft;

// Stand-in for Minecraft's DamageSource (intermediary class_1282): holds the death message it gives.
public class class_1282 {
    private final class_2561 deathMessage;

    public class_1282(class_2561 deathMessage) { this.deathMessage = deathMessage; }

    /**
     * The killed entity is ignored here; the game builds the message from it.
     */
    public class_2561 method_5506(class_1309 killed) { return deathMessage; }
}
