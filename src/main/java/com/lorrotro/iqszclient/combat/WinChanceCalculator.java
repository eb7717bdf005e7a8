package com.lorrotro.iqszclient.combat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_310;
import net.minecraft.class_5134;
import net.minecraft.class_6880;
import net.minecraft.class_742;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/**
 * Estimates win-chance percentages for nearby PvP opponents.
 *
 * Power formula (gear-aware):
 *   effectiveHP = maxHealth * (1 + min(0.8, armor*0.04 + armorToughness*0.015
 *                 + protection enchant reduction))
 *   dps         = attackSpeed * (attackDamage + weapon enchant bonus) * crit factor * speed factor
 *   power       = effectiveHP * dps
 *   chance      = self / (self+enemy) * 100, compressed toward 50 and clamped to 1..100
 */
@Environment(EnvType.CLIENT)
public final class WinChanceCalculator {

    private static final WinChanceCalculator INSTANCE = new WinChanceCalculator();
    public static WinChanceCalculator getInstance() { return INSTANCE; }
    private WinChanceCalculator() {}

    private static final int   UPDATE_TICKS = 4;
    private static final float TRACK_RANGE  = 64f;
    /** Compress the raw chance into a less-saturated range. */
    private static final float COMPRESS     = 0.82f;
    /** Each additional nearby player dilutes your effective power. */
    private static final float MULTI_PENALTY = 0.15f;

    private static final class_1304[] ARMOR_SLOTS = {
        class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166
    };

    private final Map<UUID, Float> cache = new HashMap<>();
    private int tickAge = 0;

    public void tick(class_310 mc) {
        if (mc.field_1724 == null || mc.field_1687 == null) { cache.clear(); return; }
        // Recomputes only every UPDATE_TICKS (4) calls. Between runs, get returns the previous
        // results.
        if (++tickAge < UPDATE_TICKS) return;
        tickAge = 0;

        List<class_742> nearby = mc.field_1687.method_18456().stream()
                .filter(p -> p != mc.field_1724 && p.method_5739(mc.field_1724) <= TRACK_RANGE)
                .toList();

        // Cleared before filling, so players who left range or the world drop out of the results.
        cache.clear();
        if (nearby.isEmpty()) return;

        float selfPower = computePower(mc.field_1724);
        int count = nearby.size();
        // Each extra nearby player cuts own power by 15%, with a floor of 20%. Three players give
        // 0.7; seven or more give 0.2.
        float selfEff = count > 1 ? selfPower * Math.max(0.2f, 1f - (count - 1) * MULTI_PENALTY) : selfPower;

        for (class_742 enemy : nearby) {
            float enemyPower = computePower(enemy);
            cache.put(enemy.method_5667(), winChanceFrom(selfEff, enemyPower));
        }
    }

    /**
     * -1 means no estimate: out of range, not yet computed, or no world loaded.
     */
    public float get(UUID uuid) {
        Float v = cache.get(uuid);
        return v != null ? v : -1f;
    }

    // ── Power estimation ──────────────────────────────────────────────────────

    private static float computePower(class_1657 p) {
        // Negative health counts as 0, which makes power 0 and sends winChanceFrom down its
        // special cases.
        float hp          = Math.max(0f, p.method_6063());
        float atkDmg      = (float) p.method_45325(class_5134.field_23721)
                            + weaponEnchantBonus(p.method_6047());
        // Clamp attack speed to 20 to keep dps comparisons reasonable.
        float atkSpeed   = (float) Math.min(20.0, p.method_45325(class_5134.field_23723));
        // dps scales with attack speed directly; a small floor keeps it above zero.
        float hitsPerSec = Math.max(0.05f, atkSpeed);

        // Approximate damage reduction from armor, toughness and protection enchants, capped at 80%.
        float armor     = (float) p.method_45325(class_5134.field_23724);
        float toughness = (float) p.method_45325(class_5134.field_23725);
        float enchProt  = armorEnchantReduction(p);
        // Example: armor 20, toughness 8 and enchProt 0.16 sum to 0.8 + 0.12 + 0.16 = 1.08. That
        // is capped at 0.80, so effective HP is 1.8 times health.
        float armorRed  = Math.min(0.80f, armor * 0.04f + toughness * 0.015f + enchProt);
        float armorMult = 1f + armorRed;

        // Crit factor: estimate likelihood of a crit-able swing from the current
        // movement state (falling without sprinting is most likely).
        float velY = (float) p.method_18798().field_1351;
        float critChance;
        // Falling faster than 0.08 while not sprinting counts as the likeliest crit state. Any
        // other downward motion in the air counts as a low chance.
        if      (!p.method_24828() && velY < -0.08f && !p.method_5624()) critChance = 0.65f;
        else if (!p.method_24828() && velY < 0f)                         critChance = 0.20f;
        else                                                             critChance = 0f;
        // A 0.65 chance gives a multiplier of 1.325; standing on ground gives 1.
        float critMult = 1f + 0.5f * critChance;

        // Movement speed factor relative to the default 0.1, clamped to 0.5..1.5
        float speed = (float) p.method_45325(class_5134.field_23719);
        // 0.1 gives 1.0; 0.2 would be 2.0 and is clamped to 1.5; 0.03 is raised to 0.5.
        float speedFactor = Math.min(1.5f, Math.max(0.5f, speed / 0.1f));

        float effectiveHp = hp * armorMult;
        float dps = hitsPerSec * atkDmg * critMult * speedFactor;

        return effectiveHp * dps;
    }

    private static float weaponEnchantBonus(class_1799 weapon) {
        if (weapon.method_7960()) return 0f;
        class_9304 enc = weapon.method_58694(class_9334.field_49633);
        if (enc == null || enc.method_57543()) return 0f;
        float bonus = 0f;
        for (class_6880<class_1887> entry : enc.method_57534()) {
            int level = enc.method_57536(entry);
            // Only the path part of the key is compared, so the namespace is ignored. Entries
            // without a key become "" and fall to the default of 0.
            String id = entry.method_40230().map(k -> k.method_29177().method_12832()).orElse("");
            bonus += switch (id) {
                case "sharpness"       -> 0.5f * level;
                case "smite"           -> 0.25f * level;
                case "fire_aspect"     -> 0.4f * level;
                case "power"           -> 0.4f * level;
                case "impaling"        -> 0.2f * level;
                case "bane_of_arthropods" -> 0.15f * level;
                default                -> 0f;
            };
        }
        return bonus;
    }

    private static float armorEnchantReduction(class_1657 p) {
        float total = 0f;
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 piece = p.method_6118(slot);
            if (piece.method_7960()) continue;
            class_9304 enc = piece.method_58694(class_9334.field_49633);
            if (enc == null || enc.method_57543()) continue;
            for (class_6880<class_1887> entry : enc.method_57534()) {
                int level = enc.method_57536(entry);
                String id = entry.method_40230().map(k -> k.method_29177().method_12832()).orElse("");
                total += switch (id) {
                    case "protection"            -> 0.04f * level;
                    case "fire_protection"       -> 0.02f * level;
                    case "blast_protection"      -> 0.02f * level;
                    case "projectile_protection" -> 0.02f * level;
                    default                      -> 0f;
                };
            }
        }
        // Protection bonuses from all four slots together never exceed 0.40. They are also subject
        // to the 0.80 cap in computePower.
        return Math.min(0.40f, total);
    }

    private static float winChanceFrom(float self, float enemy) {
        // If BOTH powers are zero, assume parity → 50/50.
        // If only ENEMY is zero → 100. If only SELF is zero → 1.
        if (self <= 0f && enemy <= 0f) return 50f;
        if (enemy <= 0f)               return 100f;
        if (self  <= 0f)               return 1f;
        // Example: self 300 and enemy 100 give raw 75, compressed to 50 + 25 * 0.82 = 70.5.
        float raw = (self / (self + enemy)) * 100f;
        float compressed = 50f + (raw - 50f) * COMPRESS;
        // With both powers positive, compression already keeps the result within 9..91. The clamp
        // only bounds it to 1..100.
        return Math.max(1f, Math.min(100f, compressed));
    }
}
