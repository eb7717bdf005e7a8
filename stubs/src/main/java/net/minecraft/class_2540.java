package net.minecraft;

import java.nio.ByteBuffer;
import java.util.UUID;

// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540): a growable buffer that writes and reads UUIDs.
public class class_2540 {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readIndex;

    public class_2540 method_10797(UUID uuid) {
        if (data.remaining() < 16) {
            ByteBuffer bigger = ByteBuffer.allocate(data.capacity() * 2);
            bigger.put(data.flip());
            data = bigger;
        }
        data.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        return this;
    }

    public UUID method_10790() {
        UUID uuid = new UUID(data.getLong(readIndex), data.getLong(readIndex + 8));
        readIndex += 16;
        return uuid;
    }
}
