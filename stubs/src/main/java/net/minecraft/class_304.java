package net.minecraft;

// Stand-in for Minecraft's KeyBinding (intermediary class_304): pressed while its key is held in InputUtil's
// stand-in key state (mouse buttons as -(100 + button)).
public class class_304 {
    private final int code;

    public class_304(int code) { this.code = code; }

    public int getCode() { return code; }

    public boolean method_1434() { return class_3675.isDown(code); }
}
