package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's PacketByteBuf (intermediary class_2540).
public class class_2540 {
    public UUID method_10790() { return null; }
    public class_2540 method_10797(UUID a0) { return null; }
}
