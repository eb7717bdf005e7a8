package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Team (intermediary class_268): prefix and suffix (empty unless set) and the names of
// its members (the returned collection is live: add names to it).
public class class_268 {
    private class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();
    private final Set<String> players = new LinkedHashSet<>();

    public void setPrefix(class_2561 prefix) { this.prefix = prefix; }
    public void setSuffix(class_2561 suffix) { this.suffix = suffix; }

    public class_2561 method_1136() { return suffix; }
    public class_2561 method_1144() { return prefix; }
    public Collection<String> method_1204() { return players; }
}
