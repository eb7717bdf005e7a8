package net.minecraft;

import java.util.*;

// Stand-in for Minecraft's ItemStack (intermediary class_1799). Item, count, damage and components are stored.
// A stack of air or with a count of 0 or less is empty (its item is air and its count 0); it is damageable when
// its item has a max damage. No item tags are modelled, so isIn is false.
public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(null, 0);

    private final class_1792 item;
    private int count, damage;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1935 item) { this(item, 1); }
    public class_1799(class_1935 item, int count) { this.item = (class_1792) item; this.count = count; }

    public void setCount(int count) { this.count = count; }
    /**
     * Stores any value; the game's ItemStack clamps damage to between 0 and the max damage.
     */
    public void setDamage(int damage) { this.damage = damage; }
    public <T> void set(class_9331<T> type, T value) { components.put(type, value); }

    public boolean method_31573(class_6862 tag) { return false; }
    public boolean method_31574(class_1792 item) { return method_7909() == item; }
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<T> type) { return (T) components.get(type); }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7919() { return damage; }
    public int method_7936() { return method_7909().maxDamage; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
    public boolean method_7963() { return method_7936() > 0; }
    public class_2561 method_7964() { return method_7909().method_63680(); }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }
}
