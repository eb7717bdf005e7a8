package net.minecraft;

// Stand-in for Minecraft's PingResultS2CPacket (intermediary class_2923).
public record class_2923(long comp_2201) {
}
