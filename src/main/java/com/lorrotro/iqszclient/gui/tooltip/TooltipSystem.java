package com.lorrotro.iqszclient.gui.tooltip;

import com.lorrotro.iqszclient.gui.component.IModule;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Screen-local state machine driving the hover tooltip.
 *
 * <p>Lifecycle per frame:
 * <ol>
 *   <li>{@link #trackHover(IModule, float, float, float)} — called by each
 *       module box when it contains the mouse. If the hovered module
 *       CHANGED this frame, the 3-second timer resets. If it stayed the
 *       same, the timer continues.</li>
 *   <li>{@link #clearHover()} — called by the module list when the mouse
 *       leaves all module boxes.</li>
 *   <li>{@link #isReady()} — checked at render time; when true, the
 *       caller draws the tooltip via {@link TooltipRenderer}.</li>
 * </ol>
 *
 * <p>Delay is fixed at {@link #SHOW_DELAY_MS}.
 */
@Environment(EnvType.CLIENT)
public final class TooltipSystem {

    public static final long SHOW_DELAY_MS = 3000L;

    private IModule current    = null;
    private long    startMs    = 0L;
    private float   anchorX    = 0f;
    private float   anchorY    = 0f;
    private float   modWidth   = 0f;

    /**
     * Call every frame while a module's box is hovered. Pass the box's
     * bottom-left corner + width so the renderer can anchor the tooltip.
     */
    public void trackHover(IModule mod, float x, float bottomY, float width) {
        // Reference comparison: hovering a different module instance restarts the delay, and the
        // same one keeps counting.
        if (mod != current) {
            current = mod;
            // Wall-clock time is used, so a system clock change can shorten or lengthen the delay.
            startMs = System.currentTimeMillis();
        }
        // Anchor follows the box until the tooltip becomes ready, then stays fixed.
        if (!isReady()) {
            anchorX = x; anchorY = bottomY; modWidth = width;
        }
    }

    /** Mouse left all module boxes this frame. */
    public void clearHover() { current = null; }

    /** True once {@link #SHOW_DELAY_MS} has elapsed for the current hover. */
    public boolean isReady() {
        return current != null && System.currentTimeMillis() - startMs >= SHOW_DELAY_MS;
    }

    public IModule getCurrent()  { return current; }
    public float   getAnchorX()  { return anchorX; }
    public float   getAnchorY()  { return anchorY; }
    public float   getModWidth() { return modWidth; }
}
