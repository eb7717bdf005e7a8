package net.minecraft;

// Stand-in for Minecraft's StatusEffect (intermediary class_1291): its translation key (e.g. effect.minecraft.speed)
// and display name.
public class class_1291 {
    private final String translationKey, name;

    public class_1291(String translationKey, String name) {
        this.translationKey = translationKey;
        this.name = name;
    }

    /**
     * A literal name here; the game gives translatable text of the translation key.
     */
    public class_2561 method_5560() { return class_2561.method_43470(name); }
    public String method_5567() { return translationKey; }
}
