package net.minecraft;

// Stand-in for Minecraft's Text (intermediary class_2561).
public interface class_2561 extends class_5348 {
    default class_5250 method_27661() { return null; }
    default class_5481 method_30937() { return null; }
    static class_5250 method_43470(String a0) { return null; }
    static class_5250 method_43473() { return null; }
}
