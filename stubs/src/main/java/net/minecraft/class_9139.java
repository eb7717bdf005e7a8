package net.minecraft;

// Stand-in for Minecraft's PacketCodec (intermediary class_9139): decodes from and encodes into a buffer.
public interface class_9139<B, V> extends class_9141<B, V> {
    void encode(B buf, V value);
}
