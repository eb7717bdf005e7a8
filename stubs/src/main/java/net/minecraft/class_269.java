package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Scoreboard (intermediary class_269).
public class class_269 {
    public Collection<class_268> method_1159() { return null; }
    public Collection<class_9011> method_1184(class_266 a0) { return null; }
    public class_266 method_1189(class_8646 a0) { return null; }
}
