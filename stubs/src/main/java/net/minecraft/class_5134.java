package net.minecraft;

// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): each constant is an entry keyed by its
// vanilla id, so LivingEntity can keep a value per attribute.
public class class_5134 {
    public static class_6880 field_23719 = attribute("movement_speed");
    public static class_6880 field_23721 = attribute("attack_damage");
    public static class_6880 field_23723 = attribute("attack_speed");
    public static class_6880 field_23724 = attribute("armor");
    public static class_6880 field_23725 = attribute("armor_toughness");

    private static class_6880<Object> attribute(String path) {
        return class_6880.of(new class_5321<>(class_2960.method_60655("minecraft", path)), null);
    }
}
