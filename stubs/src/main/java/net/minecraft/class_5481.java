package net.minecraft;

// Stand-in for Minecraft's OrderedText (intermediary class_5481).
public interface class_5481 {
}
