package net.minecraft;

// Stand-in for Minecraft's ValueFirstEncoder (intermediary class_9143).
@FunctionalInterface
public interface class_9143<O, T> {
    void encode(T value, O buf);
}
