// Stand-in for Mixin's @ModifyArg (the stand-in host applies no mixins; the real host applies them from iqsz-client.mixins.json).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ModifyArg {
    String[] method() default {};

    At at();

    int require() default -1;

    int index() default -1;
}
