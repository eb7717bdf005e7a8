// Stand-in for Mixin's CallbackInfo: a cancellable injection callback.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * Unlike Mixin, this never throws for a non-cancellable callback.
     */
    public void cancel() { cancelled = true; }

    public boolean isCancelled() { return cancelled; }
}
