package net.minecraft;

import java.io.InputStream;
import java.util.function.Supplier;

// Stand-in for Minecraft's Resource (intermediary class_3298).
public class class_3298 {
    private final Supplier<InputStream> opener;

    public class_3298(Supplier<InputStream> opener) { this.opener = opener; }

    public InputStream method_14482() { return opener.get(); }
}
