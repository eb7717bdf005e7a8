package net.minecraft;

// Stand-in for Minecraft's OrderedRenderCommandQueue (intermediary class_11659).
public interface class_11659 {
}
