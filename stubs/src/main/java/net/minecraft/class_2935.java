package net.minecraft;

// Stand-in for Minecraft's QueryPingC2SPacket (intermediary class_2935).
public class class_2935 implements class_2596<Object> {
    /**
     * Drops the time; the game's packet stores and sends it.
     */
    public class_2935(long a0) {}
}
