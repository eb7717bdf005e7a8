package net.minecraft;

// Stand-in for Minecraft's Text (intermediary class_2561).
public interface class_2561 extends class_5348 {
    class_2583 getStyle();

    default class_5250 method_27661() { return new class_5250(getString(), getStyle()); }

    default class_5481 method_30937() { return () -> this; }

    static class_5250 method_43470(String text) { return new class_5250(text, class_2583.EMPTY); }

    static class_5250 method_43473() { return method_43470(""); }
}
