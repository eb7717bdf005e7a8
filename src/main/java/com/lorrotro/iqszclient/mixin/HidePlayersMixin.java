/*
 * Hides other players' models when hidePlayersEnabled is on. The head of the state-update method
 * records in the tracker whether the entity is the local player and clears any earlier mark on the
 * state. The tail then marks the states of non-local players, and the render head cancels and
 * unmarks any marked state. The set holds states weakly, so states no longer referenced elsewhere
 * can drop out of it.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.render.IqszPlayerRenderTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_11890;
import net.minecraft.class_12075;
import net.minecraft.class_310;
import net.minecraft.class_4587;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class HidePlayersMixin {

    /**
     * Render states of hidden players, each consumed by its own next render.
     */
    @Unique
    private static final Set<class_10055> IQSZ_HIDDEN_STATES = Collections.newSetFromMap(new WeakHashMap<>());

    @Inject(method = "method_62604", at = @At("HEAD"), require = 0)
    private void krave_trackLocalPlayer(class_11890 entity, class_10055 state, float tickDelta, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // Written on every update whether or not hiding is enabled, so tracker readers always see
        // the current entity's status.
        IqszPlayerRenderTracker.IS_LOCAL_PLAYER.set(mc.field_1724 != null && entity == mc.field_1724);
        // Clear any mark left over from a previous update of this state.
        IQSZ_HIDDEN_STATES.remove(state);
    }

    @Inject(method = "method_62604", at = @At("TAIL"), require = 0)
    private void krave_hideOtherPlayers(class_11890 entity, class_10055 state, float tickDelta, CallbackInfo ci) {
        class_310 mc = class_310.method_1551();
        // The local player is never hidden, and nothing is marked while there is no local player.
        if (mc.field_1724 == null || entity == mc.field_1724) { return; }
        if (!FeatureSettings.getInstance().hidePlayersEnabled) { return; }
        // The state field is set alongside the mark.
        state.field_53333 = true;
        IQSZ_HIDDEN_STATES.add(state);
    }

    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void krave_cancelHiddenRender(class_10055 state, class_4587 matrices,
                                          class_11659 queue, class_12075 camera, CallbackInfo ci) {
        // Removing before cancelling means only one render is skipped per state update.
        if (IQSZ_HIDDEN_STATES.remove(state)) {
            ci.cancel();
        }
    }
}
