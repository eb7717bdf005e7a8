package net.minecraft;

import java.util.*;
import java.util.function.*;

// Stand-in for Minecraft's ResourceManager (intermediary class_3300).
public interface class_3300 {
    default class_3298 getResourceOrThrow(class_2960 a0) { return null; }
    default Optional<class_3298> method_14486(class_2960 a0) { return null; }
    default Map<class_2960, class_3298> method_14488(String a0, Predicate<class_2960> a1) { return null; }
}
