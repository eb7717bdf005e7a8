package net.minecraft;

import java.io.File;
import java.net.URI;

// Stand-in for Minecraft's Util (intermediary class_156): a monotonic millisecond clock; "opening" a file or
// URI in the desktop only records it in lastOpened (no browser here).
public class class_156 {
    public static long method_658() { return System.nanoTime() / 1_000_000L; }

    public static class_156.class_158 method_668() { return class_158.UNKNOWN; }

    public static enum class_158 {
        UNKNOWN;

        public static volatile Object lastOpened;

        public void method_672(File file) { lastOpened = file; }

        public void method_673(URI uri) { lastOpened = uri; }
    }
}
