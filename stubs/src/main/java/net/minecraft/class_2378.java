package net.minecraft;

// Stand-in for Minecraft's Registry (intermediary class_2378).
public interface class_2378<T> extends Iterable<T> {
    default class_2960 method_10221(T a0) { return null; }
    default T method_63535(class_2960 a0) { return null; }
}
