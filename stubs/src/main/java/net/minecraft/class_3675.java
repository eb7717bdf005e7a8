package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for Minecraft's InputUtil (intermediary class_3675): keeps a key state that callers press and release;
// isKeyPressed answers only for keyboard codes (GLFW_KEY_SPACE..GLFW_KEY_LAST), as GLFW's glfwGetKey does.
public class class_3675 {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    public static boolean method_15987(class_1041 window, int key) { return key >= 32 && key <= 348 && DOWN.contains(key); }

    public static void press(int key) { DOWN.add(key); }

    public static void release(int key) { DOWN.remove(key); }

    public static void releaseAll() { DOWN.clear(); }

    static boolean isDown(int key) { return DOWN.contains(key); }
}
