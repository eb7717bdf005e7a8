package net.minecraft;

import java.util.function.*;

// Stand-in for Minecraft's NativeImageBackedTexture (intermediary class_1043).
public class class_1043 extends class_1044 {
    public class_1043(Supplier<String> a0, class_1011 a1) {}
}
