package net.minecraft;

// Stand-in for Minecraft's KeepAliveS2CPacket (intermediary class_2670).
public class class_2670 {
    /**
     * Always 0; the game's packet returns the id it was sent with.
     */
    public long method_11517() { return 0; }
}
