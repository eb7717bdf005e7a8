package net.minecraft;

// Stand-in for Minecraft's BlockState (intermediary class_2680): the state of a block; a solid block's state is
// solid and opaque, air's is air.
public class class_2680 {
    private final class_2248 block;

    public class_2680(class_2248 block) { this.block = block; }

    public class_2248 method_26204() { return block; }
    public boolean method_26212(class_1922 world, class_2338 pos) { return block.solid; }
    public boolean method_26215() { return block == class_2248.AIR; }
    public boolean method_26225() { return block.solid; }
}
