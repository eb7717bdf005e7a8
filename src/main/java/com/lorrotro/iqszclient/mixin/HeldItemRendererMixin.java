/*
 * Moves and rotates first-person held items by per-hand settings, and layers a configurable swing
 * animation on top. The head injection pushes up to two matrix-stack entries, first the view
 * offset and then the swing transform, and records each push in an instance flag. The tail
 * injection pops only what those flags say was pushed, in reverse order, so the stack stays
 * balanced. The flags live on the renderer instance between calls, which is why the head resets
 * them on every call.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11659;
import net.minecraft.class_1268;
import net.minecraft.class_1743;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1835;
import net.minecraft.class_3489;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;
import net.minecraft.class_9362;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public abstract class HeldItemRendererMixin {

    /**
     * Set when the head pushes a view-offset entry, then read and cleared by the tail.
     */
    private boolean iqsz$hvPushed = false;
    /**
     * Set when the swing entry is pushed. That entry comes after the view-offset entry, so it must
     * be popped first.
     */
    private boolean iqsz$swPushed = false;

    @Inject(method = "method_3228", at = @At("HEAD"))
    private void iqsz$handViewHead(class_742 player, float tickDelta, float pitch,
                                    class_1268 hand, float swingProgress,
                                    class_1799 item, float equipProgress,
                                    class_4587 matrices,
                                    class_11659 vertexConsumers,
                                    int light,
                                    CallbackInfo ci) {
        // Clears flags a previous call could have left set, so the tail never pops an entry this
        // call did not push.
        iqsz$hvPushed = false;
        iqsz$swPushed = false;

        FeatureSettings fs = FeatureSettings.getInstance();

        if (fs.handViewEnabled) {
            // The main hand reads the handView* fields and the other hand reads handOffView*. Each
            // hand has its own switch, and both sit under handViewEnabled.
            boolean isMain = (hand == class_1268.field_5808);
            if ((isMain && fs.handViewMainEnabled) || (!isMain && fs.handViewOffEnabled)) {
                float tx = isMain ? fs.handViewX      : fs.handOffViewX;
                float ty = isMain ? fs.handViewY      : fs.handOffViewY;
                float tz = isMain ? fs.handViewZ      : fs.handOffViewZ;
                float rx = isMain ? fs.handViewRotX   : fs.handOffViewRotX;
                float ry = isMain ? fs.handViewRotY   : fs.handOffViewRotY;
                float rz = isMain ? fs.handViewRotZ   : fs.handOffViewRotZ;

                // The flag is set right after the push, so every push is paired with a pop in the
                // tail.
                matrices.method_22903();
                iqsz$hvPushed = true;

                // The translation is applied first, then rotations about X, Y and Z in that order.
                // Rotations compose, so reordering them changes the result, and zero angles skip
                // their call.
                matrices.method_46416(tx, ty, tz);
                if (rx != 0) {matrices.method_22907(class_7833.field_40714.rotationDegrees(rx));}
                if (ry != 0) {matrices.method_22907(class_7833.field_40716.rotationDegrees(ry));}
                if (rz != 0) {matrices.method_22907(class_7833.field_40718.rotationDegrees(rz));}
            }
        }

        // Progress is taken from the player at tickDelta rather than from the swingProgress
        // parameter. The speed factor is floored at 0.1 and the product is capped at 1. For
        // example, 0.4 at speed 2 gives 0.8, while at speed 3 it gives 1.0.
        float effectiveSwing = player.method_6055(tickDelta);
        float speedSwing = Math.min(1.0f, effectiveSwing * Math.max(0.1f, fs.swingAnimSpeed));

        // Applies only to the main hand, only after the swing has started past 0.01, and only for
        // items the weapon mask allows.
        if (fs.swingAnimEnabled && hand == class_1268.field_5808 && effectiveSwing > 0.01f) {
            if (iqsz$weaponAllowed(item, fs)) {
            float progress = iqsz$styledSwing(speedSwing, fs);

            matrices.method_22903();
            iqsz$swPushed = true;

            int slMask = fs.swingSlownessAxes;
            // Clamped to the range 0.01 to 1, so slowed components never exceed their unslowed
            // value. baseP, used by the style rotations, is slowed whenever any slowness bit is
            // set.
            float slSpeed = Math.max(0.01f, Math.min(1.0f, fs.swingSlownessSpeed));
            float baseP = slMask != 0 ? progress * slSpeed : progress;
            // Styles 1 to 4 rotate about Z and then Y with growing or shrinking amplitudes. Style
            // 5 rotates about X and then Z. Other styles add no fixed rotation, only the
            // configured offsets and rotations below.
            switch (fs.swingAnimStyle) {
                case 1:
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(-30f * baseP));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(10f * baseP));
                    break;
                case 2:
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(-18f * baseP));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(6f * baseP));
                    break;
                case 3:
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(-12f * baseP));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(4f * baseP));
                    break;
                case 4:
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(-38f * baseP));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(14f * baseP));
                    break;
                case 5:
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(22f * baseP));
                    matrices.method_22907(class_7833.field_40718.rotationDegrees(-45f * baseP));
                    break;
                default:
                    break;
            }

            // Bits 1, 2 and 4 slow the X, Y and Z offsets, and bits 8, 16 and 32 slow the X, Y and
            // Z rotations. Example: a mask of 9 slows only the X offset and the X rotation.
            float pOX = (slMask & 1) != 0 ? progress * slSpeed : progress;
            float pOY = (slMask & 2) != 0 ? progress * slSpeed : progress;
            float pOZ = (slMask & 4) != 0 ? progress * slSpeed : progress;
            float pRX = (slMask & 8) != 0 ? progress * slSpeed : progress;
            float pRY = (slMask & 16) != 0 ? progress * slSpeed : progress;
            float pRZ = (slMask & 32) != 0 ? progress * slSpeed : progress;

            float ox = fs.swingAnimOffsetX * pOX;
            float oy = fs.swingAnimOffsetY * pOY;
            float oz = fs.swingAnimOffsetZ * pOZ;
            if (ox != 0 || oy != 0 || oz != 0) {
                matrices.method_46416(ox, oy, oz);
            }

            if (fs.swingAnimRotX != 0) {matrices.method_22907(class_7833.field_40714.rotationDegrees(fs.swingAnimRotX * pRX));}
            if (fs.swingAnimRotY != 0) {matrices.method_22907(class_7833.field_40716.rotationDegrees(fs.swingAnimRotY * pRY));}
            if (fs.swingAnimRotZ != 0) {matrices.method_22907(class_7833.field_40718.rotationDegrees(fs.swingAnimRotZ * pRZ));}
            }
        }
    }

    @Inject(method = "method_3228", at = @At("TAIL"))
    private void iqsz$handViewTail(class_742 player, float tickDelta, float pitch,
                                    class_1268 hand, float swingProgress,
                                    class_1799 item, float equipProgress,
                                    class_4587 matrices,
                                    class_11659 vertexConsumers,
                                    int light,
                                    CallbackInfo ci) {
        // Pops in reverse push order: swing first, then view offset.
        if (iqsz$swPushed) {
            matrices.method_22909();
            iqsz$swPushed = false;
        }

        if (iqsz$hvPushed) {
            matrices.method_22909();
            iqsz$hvPushed = false;
        }
    }

    /**
     * A mask of 0x3F (all six bits) allows everything, including an empty hand whatever
     * swingOnEmptySwing says. Otherwise an empty hand needs bit 0x10 and swingOnEmptySwing. Other
     * items are matched in order: tag field_42611 needs 0x01, class_1743 needs 0x02, class_1835
     * needs 0x04, class_9362 needs 0x08, and anything else needs 0x20.
     */
    private static boolean iqsz$weaponAllowed(class_1799 item, FeatureSettings fs) {
        int mask = fs.swingWeaponMask;
        if (mask == 0x3F) {return true;}
        if (item.method_7960()) {
            return (mask & 0x10) != 0 && fs.swingOnEmptySwing;
        }
        class_1792 itemType = item.method_7909();
        // The tag is checked before the type tests, so an item that matches both is decided by bit
        // 0x01 alone.
        if (item.method_31573(class_3489.field_42611)) {return (mask & 0x01) != 0;}
        if (itemType instanceof class_1743) {return (mask & 0x02) != 0;}
        if (itemType instanceof class_1835) {return (mask & 0x04) != 0;}
        if (itemType instanceof class_9362) {return (mask & 0x08) != 0;}
        return (mask & 0x20) != 0;
    }

    /**
     * Blends linear progress with smoothstep by swingAnimSmooth, clamped to 0..1, then shapes it
     * per style and scales by intensity. Example: raw 0.25 at full smoothing eases to 0.15625,
     * while raw 0.5 stays 0.5. Style 1 rises and falls back to 0, peaking at 0.5. Style 2 eases
     * from 0 to 1. Style 3 is linear up to 0.6, style 4 overshoots (0.25 gives about 0.99), and
     * style 5 is quadratic.
     */
    private static float iqsz$styledSwing(float raw, FeatureSettings fs) {
        float smooth = Math.max(0f, Math.min(1f, fs.swingAnimSmooth));
        float easedRaw = raw * (1f - smooth) + (raw * raw * (3f - 2f * raw)) * smooth;
        float p;
        switch (fs.swingAnimStyle) {
            case 1:
                p = (float) Math.sin(easedRaw * Math.PI);
                break;
            case 2:
                p = (float)((1.0 - Math.cos(easedRaw * Math.PI)) * 0.5);
                break;
            case 3:
                p = easedRaw * 0.6f;
                break;
            case 4:
                p = (float)(Math.sin(easedRaw * Math.PI) *
                        (1.0 + 0.4f * Math.sin(easedRaw * Math.PI * 2)));
                break;
            case 5:
                p = easedRaw * easedRaw;
                break;
            default:
                p = easedRaw;
                break;
        }
        // Intensity is not clamped, so it scales every style rotation, offset and rotation above
        // linearly.
        return p * fs.swingAnimIntensity;
    }
}
