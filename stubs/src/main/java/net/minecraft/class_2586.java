package net.minecraft;

// Stand-in for Minecraft's BlockEntity (intermediary class_2586): a block entity at a position.
public class class_2586 {
    private final class_2338 pos;

    public class_2586(class_2338 pos) { this.pos = pos; }

    public class_2338 method_11016() { return pos; }
}
