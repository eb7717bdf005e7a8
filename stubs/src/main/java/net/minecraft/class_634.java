package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ClientPlayNetworkHandler (intermediary class_634).
public class class_634 {
    public class_640 method_2871(UUID a0) { return null; }
    public Collection<class_640> method_2880() { return null; }
    public void method_52787(class_2596<?> a0) {}
}
