/*
 * Adds blur control to class_757 through IGuiBlurApplicator. iqsz$setBlurDirection stores a
 * direction and marks it pending. When method_57796 next starts, the HEAD hook cancels the call if
 * a ClickGui is open with GUI blur off. Otherwise, if a direction is pending, it clears the flag
 * and pushes that direction into the "blur" pass by reflection. iqsz$applyBlur simply calls
 * method_57796, so it passes through the same hook.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.gui.ClickGui;
import com.lorrotro.iqszclient.gui.IGuiBlurApplicator;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Backdrop blur for the client's GUIs.
 *
 * The blur call is cancelled at HEAD while the ClickGui is open and GUI blur is
 * disabled. A pending blur direction is pushed into the post-effect's "blur"
 * pass by reflection before the blur runs.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererBlurMixin implements IGuiBlurApplicator {

    /**
     * Shadow stub whose body is bound to the real method_57796 at runtime; the AssertionError only
     * fires if the shadow was not applied.
     */
    @Shadow
    public void method_57796() { throw new AssertionError("Mixin shadow not applied"); }

    @Unique private float iqsz$bDirX = 1f, iqsz$bDirY = 0f;
    /**
     * Set by iqsz$setBlurDirection and consumed by the next method_57796 call that is not
     * cancelled.
     */
    @Unique private boolean iqsz$dirPending = false;

    @Override
    public void iqsz$setBlurDirection(float dx, float dy) {
        iqsz$bDirX = dx; iqsz$bDirY = dy; iqsz$dirPending = true;
    }

    @Inject(method = "method_57796", at = @At("HEAD"), cancellable = true, require = 0)
    private void iqsz$beforeRenderBlur(CallbackInfo ci) {
        // Gate blur for our GUI screen by current setting.
        class_310 client = class_310.method_1551();
        // The cancel returns before the pending flag is touched, so a stored direction survives
        // until blur is allowed again.
        if (client != null
            && client.field_1755 instanceof ClickGui
            && !GuiSettings.getInstance().isGuiBlurEnabled()) {
            ci.cancel();
            return;
        }

        if (!iqsz$dirPending) return;
        // Cleared before the reflective lookup, so a failed lookup is not retried; each stored
        // direction is tried at most once.
        iqsz$dirPending = false;
        try {
            for (Field f : class_757.class.getDeclaredFields()) {
                String typeName = f.getType().getName();
                // Matched on the field's type name; the first matching field is used, and a null
                // value ends the attempt.
                if (typeName.contains("PostEffect") || typeName.contains("postEffect")) {
                    f.setAccessible(true);
                    Object proc = f.get(this);
                    if (proc == null) return;
                    reflectSetBlurDir(proc, iqsz$bDirX, iqsz$bDirY, 0f);
                    return;
                }
            }
        } catch (Throwable ignored) {}
    }

    @Override
    public void iqsz$applyBlur(float delta) {
        // Throwables are swallowed, so a failing blur never reaches the caller.
        try { method_57796(); } catch (Throwable ignored) {}
    }

    @Unique
    private static void reflectSetBlurDir(Object proc, float dx, float dy, float intensity) {
        try {
            Method getPass = null;
            // Looks for a public getPass(String) on the processor's runtime class; without one,
            // nothing changes.
            for (Method m : proc.getClass().getMethods()) {
                if (m.getName().equals("getPass") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0] == String.class) { getPass = m; break; }
            }
            if (getPass == null) return;
            Object pass = getPass.invoke(proc, "blur");
            if (pass == null) return;

            Method setUniform = null;
            for (Method m : pass.getClass().getMethods()) {
                // Takes the first public setUniformValue with two parameters, whatever their
                // types.
                if (m.getName().equals("setUniformValue") && m.getParameterCount() == 2) {
                    setUniform = m; break;
                }
            }
            if (setUniform == null) return;

            // The only caller passes intensity 0, so 0 * 4 = 0 and the 0.5 floor gives a radius of
            // 0.5.
            float radius = Math.max(0.5f, intensity * 4f);
            setUniform.invoke(pass, "BlurDir",    new float[]{dx, dy});
            setUniform.invoke(pass, "BlurRadius", new float[]{radius});
        } catch (Throwable ignored) {}
    }
}
