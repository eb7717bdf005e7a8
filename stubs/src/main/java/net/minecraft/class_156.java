package net.minecraft;

// Stand-in for Minecraft's Util (intermediary class_156).
public class class_156 {
    public static long method_658() { return 0; }
    public static class_156.class_158 method_668() { return null; }
    public static enum class_158 {
        INSTANCE;
        public void method_672(java.io.File a0) {}
        public void method_673(java.net.URI a0) {}
    }
}
