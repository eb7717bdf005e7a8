package net.minecraft;

// Stand-in for Minecraft's Registry (intermediary class_2378): values by id and ids by value, iterated in
// registration order.
public interface class_2378<T> extends Iterable<T> {
    class_2960 method_10221(T value);

    T method_63535(class_2960 id);

    /** Adds a value under an id and returns it (how the stand-in fills its registries). */
    T register(class_2960 id, T value);
}
