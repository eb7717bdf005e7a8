// Stand-in for Mixin's @Slice (the stand-in host applies no mixins; the real host applies them from iqsz-client.mixins.json).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface Slice {
    String id() default "";

    At from() default @At("HEAD");

    At to() default @At("TAIL");
}
