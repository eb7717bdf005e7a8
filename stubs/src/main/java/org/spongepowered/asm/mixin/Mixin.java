// Stand-in for Mixin's @Mixin (the stand-in host applies no mixins; the real host applies them from iqsz-client.mixins.json).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Mixin {
    Class<?>[] value() default {};

    String[] targets() default {};

    int priority() default 1000;
}
