package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's RegistryEntry (intermediary class_6880).
public interface class_6880<T> {
    default T comp_349() { return null; }
    default Optional<class_5321<T>> method_40230() { return null; }
}
