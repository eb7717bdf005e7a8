// Stand-in for Mixin's @At (the stand-in host applies no mixins; the real host applies them from iqsz-client.mixins.json).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;
}
