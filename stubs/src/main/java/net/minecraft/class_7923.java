package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's Registries (intermediary class_7923): small item and block registries, filled by
// class_1802 with the Items constants and a handful of common items and blocks. As the game's defaulted
// registries do, an unknown id gives air and a value that was never registered has the id minecraft:air.
public class class_7923 {
    private static final class_2960 AIR = class_2960.method_60655("minecraft", "air");

    public static final class_7922<class_2248> field_41175 = new Defaulted<>();
    public static final class_7922<class_1792> field_41178 = new Defaulted<>();

    static {
        field_41175.register(AIR, class_2248.AIR);
        class_1802.bootstrap();
    }

    private static final class Defaulted<T> implements class_7922<T> {
        private final Map<class_2960, T> byId = new LinkedHashMap<>();
        private final Map<T, class_2960> ids = new HashMap<>();

        public T register(class_2960 id, T value) {
            byId.put(id, value);
            ids.put(value, id);
            return value;
        }

        public class_2960 method_10221(T value) { return ids.getOrDefault(value, AIR); }
        public T method_63535(class_2960 id) { return byId.containsKey(id) ? byId.get(id) : byId.get(AIR); }
        public Iterator<T> iterator() { return Collections.unmodifiableCollection(byId.values()).iterator(); }
    }
}
