package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ItemEnchantmentsComponent (intermediary class_9304): enchantment entries with levels.
public class class_9304 {
    private final Map<class_6880<class_1887>, Integer> levels;

    public class_9304(Map<class_6880<class_1887>, Integer> levels) { this.levels = new LinkedHashMap<>(levels); }

    public Set<class_6880<class_1887>> method_57534() { return Collections.unmodifiableSet(levels.keySet()); }
    public int method_57536(class_6880 entry) { return levels.getOrDefault(entry, 0); }
    public boolean method_57543() { return levels.isEmpty(); }
}
