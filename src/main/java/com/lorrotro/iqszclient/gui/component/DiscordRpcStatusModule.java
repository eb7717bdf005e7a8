package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Discord Rich Presence status tile. Exposes the enabled state and the
 * connection state, which can be live-polled through a supplier.
 *
 * Clicking toggles the enabled state.
 */
@Environment(EnvType.CLIENT)
public final class DiscordRpcStatusModule implements IModule {

    public static final float HEIGHT = 40f;

    /**
     * Flipped locally on click; onToggle is called afterwards to act on the new value.
     */
    private boolean enabled;
    private boolean connected;
    private Runnable onToggle;
    private Runnable onReconnect;

    /**
     * Optional live-connection supplier. When set, {@link #isConnected()}
     * reads this instead of the static {@link #connected} field.
     */
    private Supplier<Boolean> liveConnected = null;

    private final Animator hoverAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);
    private final Animator toggleAnim = new Animator(0f, 12f, Animator.Easing.EASE_OUT_CUBIC);

    private boolean hovered = false;

    public DiscordRpcStatusModule(boolean enabled, boolean connected) {
        this.enabled = enabled;
        this.connected = connected;
        // Starts at the final position so an initially enabled tile does not animate in.
        this.toggleAnim.setValue(enabled ? 1f : 0f);
    }

    @Override public String getLabel() { return "Discord Rich Presence"; }

    @Override
    public void update(float delta) {
        // Targets are refreshed every frame from the flags, so setHovered and clicks need no
        // direct access to the animators.
        hoverAnim.setTarget(hovered ? 1f : 0f);
        toggleAnim.setTarget(enabled ? 1f : 0f);
        hoverAnim.update(delta);
        toggleAnim.update(delta);
    }

    @Override
    public float getHeight() { return HEIGHT; }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        // Only the left button toggles.
        if (button != 0) return false;
        // Both edges are inclusive, so a click exactly on the bottom edge still counts.
        if (my < elementY || my > elementY + HEIGHT) return false;
        enabled = !enabled;
        if (onToggle != null) onToggle.run();
        return true;
    }

    @Override public boolean mouseDragged(float mx, float my, int button, float elementY) { return false; }
    @Override public void mouseReleased(int button) {}

    public boolean isEnabled()       { return enabled; }
    /**
     * A null result from the supplier counts as disconnected, and the stored connected flag is
     * ignored while a supplier is set.
     */
    public boolean isConnected()     { return liveConnected != null ? Boolean.TRUE.equals(liveConnected.get()) : connected; }
    public float getHoverProgress()  { return hoverAnim.getCurrent(); }
    public float getToggleProgress() { return toggleAnim.getCurrent(); }

    public void setConnected(boolean c)         { this.connected = c; }
    public void setHovered(boolean h)           { this.hovered = h; }
    /** Wire the status to a live connection check. Pass {@code null} to fall back to the static flag. */
    public void setLiveConnectionSupplier(Supplier<Boolean> s) { this.liveConnected = s; }
    public void setOnToggle(Runnable cb)        { this.onToggle = cb; }

    /** Optional reconnect callback. */
    public void setOnReconnect(Runnable cb)     { this.onReconnect = cb; }
    /**
     * Stored for callers to read; nothing in this class runs it.
     */
    public Runnable getOnReconnect()            { return onReconnect; }
}
