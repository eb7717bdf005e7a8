package net.minecraft;

// Stand-in for Minecraft's Items (intermediary class_1802). Each constant is a real item registered in
// class_7923.field_41178 under its vanilla id. A few more common items, and blocks with their block items (stone,
// ores, containers), are registered beside them so item and ore lists have entries. Names are the ids in title case.
public class class_1802 {
    public static final class_1792 field_8162 = item("air", 0);
    public static final class_1792 field_20412 = block("cobblestone", true);
    public static final class_1792 field_49098 = item("wind_charge", 0);
    public static final class_1792 field_8071 = item("golden_carrot", 0);
    public static final class_1792 field_8233 = item("chorus_fruit", 0);
    public static final class_1792 field_8288 = item("totem_of_undying", 0);
    public static final class_1792 field_8301 = item("end_crystal", 0);
    public static final class_1792 field_8367 = item("enchanted_golden_apple", 0);
    public static final class_1792 field_8449 = item("ender_eye", 0);
    public static final class_1792 field_8463 = item("golden_apple", 0);
    public static final class_1792 field_8634 = item("ender_pearl", 0);
    public static final class_1792 field_8639 = register("firework_rocket", new class_1781("Firework Rocket"));

    static {
        for (String path : new String[] {"diamond", "iron_ingot", "gold_ingot", "netherite_ingot", "emerald", "stick", "arrow"}) {
            item(path, 0);
        }
        item("diamond_sword", 1561);
        item("netherite_sword", 2031);
        item("bow", 384);
        item("diamond_helmet", 363);
        item("diamond_chestplate", 528);
        item("diamond_leggings", 495);
        item("diamond_boots", 429);
        item("elytra", 432);
        register("diamond_axe", new class_1743("Diamond Axe", 1561));
        register("trident", new class_1835("Trident", 250));
        register("mace", new class_9362("Mace", 500));
        for (String path : new String[] {"stone", "dirt", "obsidian", "coal_ore", "iron_ore", "copper_ore", "gold_ore",
                "redstone_ore", "lapis_ore", "diamond_ore", "emerald_ore", "deepslate_diamond_ore", "nether_quartz_ore",
                "nether_gold_ore", "ancient_debris", "barrel"}) {
            block(path, true);
        }
        for (String path : new String[] {"chest", "trapped_chest", "ender_chest", "shulker_box"}) {
            block(path, false);
        }
    }

    /** Loads this class, which fills the registries. */
    static void bootstrap() {}

    private static class_2960 id(String path) { return class_2960.method_60655("minecraft", path); }

    private static <I extends class_1792> I register(String path, I item) {
        class_7923.field_41178.register(id(path), item);
        return item;
    }

    private static class_1792 item(String path, int maxDamage) { return register(path, new class_1792(name(path), maxDamage)); }

    private static class_1792 block(String path, boolean solid) {
        class_2248 block = class_7923.field_41175.register(id(path), new class_2248(solid));
        return register(path, new class_1747(name(path), block));
    }

    /**
     * Display names come from the id, as "totem_of_undying" gives "Totem of Undying"; the game
     * takes names from its language files.
     */
    private static String name(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(word.equals("of") ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        return name.toString();
    }
}
