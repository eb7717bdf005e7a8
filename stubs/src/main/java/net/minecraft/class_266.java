package net.minecraft;

// Stand-in for Minecraft's ScoreboardObjective (intermediary class_266): its display name.
public class class_266 {
    private final class_2561 displayName;

    public class_266(class_2561 displayName) { this.displayName = displayName; }

    public class_2561 method_1114() { return displayName; }
}
