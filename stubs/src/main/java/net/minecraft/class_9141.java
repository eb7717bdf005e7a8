package net.minecraft;

// Stand-in for Minecraft's PacketDecoder (intermediary class_9141).
@FunctionalInterface
public interface class_9141<I, T> {
    T decode(I buf);
}
