package net.minecraft;

import java.util.function.*;

// Stand-in for Minecraft's MutableText (intermediary class_5250).
public class class_5250 implements class_2561 {
    public class_5250 method_10852(class_2561 a0) { return null; }
    public class_5250 method_27694(UnaryOperator<class_2583> a0) { return null; }
}
