package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's RegistryEntry (intermediary class_6880): a value and, for a reference entry, its key.
public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    /** An entry holding value under key (a direct entry, without key, when key is null). */
    static <T> class_6880<T> of(class_5321<T> key, T value) {
        return new class_6880<>() {
            public T comp_349() { return value; }
            public Optional<class_5321<T>> method_40230() { return Optional.ofNullable(key); }
        };
    }
}
