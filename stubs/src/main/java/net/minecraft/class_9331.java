package net.minecraft;

// Stand-in for Minecraft's ComponentType (intermediary class_9331).
public interface class_9331<T> {
}
