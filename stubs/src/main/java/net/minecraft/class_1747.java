package net.minecraft;

// Stand-in for Minecraft's BlockItem (intermediary class_1747): making one makes it its block's item.
public class class_1747 extends class_1792 {
    public class_1747(String name, class_2248 block) {
        super(name, 0);
        block.item = this;
    }
}
