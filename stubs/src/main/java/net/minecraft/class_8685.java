package net.minecraft;

// Stand-in for Minecraft's SkinTextures (intermediary class_8685).
public record class_8685(class_12079.class_12081 comp_1626, class_12079.class_12081 comp_1627, class_12079.class_12081 comp_1628, class_8685.class_7920 comp_1629, boolean comp_1630) {
    public static enum class_7920 {
        INSTANCE;
    }
}
