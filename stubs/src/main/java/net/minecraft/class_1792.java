package net.minecraft;

// Stand-in for Minecraft's Item (intermediary class_1792): a display name and a max damage (0: not damageable).
public class class_1792 implements class_1935 {
    private final String name;
    final int maxDamage;

    public class_1792(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public class_2561 method_63680() { return class_2561.method_43470(name); }
    public class_1799 method_7854() { return new class_1799(this); }
}
