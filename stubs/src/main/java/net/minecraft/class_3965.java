package net.minecraft;

// Stand-in for Minecraft's BlockHitResult (intermediary class_3965): the block a ray hit, or where it ended on a miss.
public class class_3965 extends class_239 {
    private final class_2338 blockPos;
    private final boolean missed;

    /**
     * The hit position, side and insideBlock are dropped in this stub, whereas the game's result
     * keeps them.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) { this(blockPos, false); }

    private class_3965(class_2338 blockPos, boolean missed) {
        this.blockPos = blockPos;
        this.missed = missed;
    }

    public static class_3965 method_17778(class_243 pos, class_2350 side, class_2338 blockPos) { return new class_3965(blockPos, true); }

    public class_2338 method_17777() { return blockPos; }
    public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.field_1332; }
}
