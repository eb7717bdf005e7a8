package com.lorrotro.iqszclient.kiss;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;

/**
 * Zarządza efektem pocałunku po stronie klienta.
 *
 * Odpowiedzialność:
 *   • spawn cząstek HEART nad głową celu gestów,
 *   • odtworzenie dźwięku całusa (losowy wariant kiss_a/b/c).
 */
@Environment(EnvType.CLIENT)
public final class KissEffectHandler {

    private KissEffectHandler() {}

    // ── Dźwięki ────────────────────────────────────────────────────────────────

    private static final String[] SOUND_IDS = {
        "iqsz-client:kiss_a",
        "iqsz-client:kiss_b",
        "iqsz-client:kiss_c"
    };

    private static final Random RNG = new Random();

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Uruchamia efekt pocałunku nad entity {@code target}.
     * Poza klientem nic nie robi.
     *
     * @param target entity, nad którym pojawiają się cząstki serduszek
     * @param world  świat klienta (do spawn cząstek)
     */
    public static void triggerEffect(class_1297 target, class_1937 world) {
        // Returns early unless the world is client-side, so the particle and sound helpers below
        // only run on the client.
        if (!world.method_8608()) return;
        spawnHeartParticles(target, world);
        playKissSound(target);
    }

    /** Wariant: całus w blok. Cząstki nad blokiem i dźwięk. */
    public static void triggerBlockEffect(class_2338 pos, class_1937 world) {
        // Same client-side guard as triggerEffect; blocks are never sent over the network, so this
        // is the whole effect.
        if (!world.method_8608()) return;
        spawnHeartParticlesAtBlock(pos, world);
        playKissSoundAtBlock(pos);
    }

    private static void spawnHeartParticlesAtBlock(class_2338 pos, class_1937 world) {
        // Block coordinates are integers at the block's corner; adding 0.5 on x and z centres the
        // hearts, e.g. block x=10 gives 10.5.
        double cx = pos.method_10263() + 0.5;
        double cy = pos.method_10264() + 1.0; // unosimy serca nad nim
        double cz = pos.method_10260() + 0.5;
        for (int i = 0; i < 5; i++) {
            // Offsets span ±0.3 horizontally and ±0.15 vertically, so five hearts stay within a
            // 0.6-wide cluster.
            double ox = (RNG.nextDouble() - 0.5) * 0.6;
            double oy = (RNG.nextDouble() - 0.5) * 0.3;
            double oz = (RNG.nextDouble() - 0.5) * 0.6;
            // Unlike the entity variant, these hearts get an upward velocity of 0.05 so they
            // visibly rise off the block.
            world.method_17452(class_2398.field_11201, true,
                cx + ox, cy + oy, cz + oz,
                0.0, 0.05, 0.0);
        }
    }

    private static void playKissSoundAtBlock(class_2338 pos) {
        class_310 mc = class_310.method_1551();
        // Without a local player there is nothing to hear the sound, so it is skipped.
        if (mc.field_1724 == null) return;
        String id = SOUND_IDS[RNG.nextInt(SOUND_IDS.length)];
        class_3414 evt = class_3414.method_47908(class_2960.method_60654(id));
        // Pitch is 1.0 plus a random value in [-0.1, 0.1), e.g. nextFloat 0.75 gives 1.05.
        mc.method_1483().method_4873(class_1109.method_4758(evt, 1.0F + (RNG.nextFloat() - 0.5F) * 0.2F));
    }

    // ── Cząstki ───────────────────────────────────────────────────────────────

    /** Spawna 6 cząstek serduszka w miejscu nad głową entity. */
    private static void spawnHeartParticles(class_1297 target, class_1937 world) {
        // Pozycja: środek entity, 0.3 bloku nad jej górą
        double cx = target.method_23317();
        // Feet Y plus entity height gives the top of the entity; 0.3 more places hearts just above
        // the head, e.g. 64 + 1.8 + 0.3 = 66.1.
        double cy = target.method_23318() + target.method_17682() + 0.3;
        double cz = target.method_23321();

        // Six hearts spread ±0.4 horizontally and ±0.2 vertically around that point.
        for (int i = 0; i < 6; i++) {
            double ox = (RNG.nextDouble() - 0.5) * 0.8;
            double oy = (RNG.nextDouble() - 0.5) * 0.4;
            double oz = (RNG.nextDouble() - 0.5) * 0.8;

            world.method_17452(
                class_2398.field_11201, true,
                cx + ox, cy + oy, cz + oz,
                0.0, 0.0, 0.0  // velocity — cząstki serduszka unoszą się same
            );
        }
    }

    // ── Dźwięk ────────────────────────────────────────────────────────────────

    /** Odtwarza losowy dźwięk całusa (bez pozycji w świecie). */
    private static void playKissSound(class_1297 target) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Picks one of the three sound ids uniformly; the index is always in range because nextInt
        // excludes SOUND_IDS.length.
        String id = SOUND_IDS[RNG.nextInt(SOUND_IDS.length)];
        class_3414 evt = class_3414.method_47908(
            class_2960.method_60654(id)
        );
        // Sound is played without a world position, so volume does not depend on distance to the
        // target.
        mc.method_1483().method_4873(
            class_1109.method_4758(
                evt,
                1.0F + (RNG.nextFloat() - 0.5F) * 0.2F  // pitch ±10%
            )
        );
    }
}
