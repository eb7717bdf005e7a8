// Stand-in for Mixin's @Mutable (the stand-in host applies no mixins; the real host applies them from iqsz-client.mixins.json).
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface Mutable {

}
