package net.minecraft;

// Stand-in for Minecraft's ScoreboardEntry (intermediary class_9011).
public record class_9011(String comp_2127, int comp_2128, class_2561 comp_2129, boolean hidden) {
    public boolean method_55385() { return hidden; }
}
