package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Team (intermediary class_268).
public class class_268 {
    public class_2561 method_1136() { return null; }
    public class_2561 method_1144() { return null; }
    public Collection<String> method_1204() { return null; }
}
