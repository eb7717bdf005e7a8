package net.minecraft;

// Stand-in for Minecraft's OrderedText (intermediary class_5481): the text it was made from.
@FunctionalInterface
public interface class_5481 {
    class_5348 source();
}
