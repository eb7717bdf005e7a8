package net.minecraft;

// Stand-in for Minecraft's ActionResult (intermediary class_1269).
public interface class_1269 {
    boolean method_23665();
}
