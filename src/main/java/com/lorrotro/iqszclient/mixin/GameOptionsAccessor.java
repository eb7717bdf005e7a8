package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.IqszGameOptions;

import java.lang.reflect.Field;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_315;
import net.minecraft.class_5498;
import net.minecraft.class_7172;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Implements {@link IqszGameOptions} by iterating over class_315's option fields
 * and setting the first one whose value is a class_5498 (the perspective).
 */
@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
public abstract class GameOptionsAccessor implements IqszGameOptions {

    @Override
    @Unique
    @SuppressWarnings("unchecked")
    public void iqsz$setPerspective(class_5498 target) {
        // getDeclaredFields lists only the runtime class's own fields, and Java does not fix their
        // order. Which option counts as "first" therefore depends on the JVM.
        for (Field f : this.getClass().getDeclaredFields()) {
            try {
                f.setAccessible(true);
                Object val = f.get(this);
                // Fields whose access or read throws are skipped by the empty catch.
                if (val instanceof class_7172<?> opt) {
                    // Check if this option holds a class_5498 value
                    if (opt.method_41753() instanceof class_5498) {
                        // Cast away the wildcard so the value can be set
                        ((class_7172<class_5498>) opt).method_41748(target);
                        // Stops at the first match, so only one option is set even if several hold
                        // a class_5498.
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }
    }
}
