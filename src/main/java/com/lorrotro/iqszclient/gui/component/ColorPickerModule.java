package com.lorrotro.iqszclient.gui.component;

import com.lorrotro.iqszclient.gui.animation.Animator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Component: collapsible HSV colour picker with an alpha bar.
 *
 * Holds one packed ARGB colour as H/S/V/A (each 0..1). The 40 px header row
 * shows the label and a swatch; clicking it expands the editor:
 *
 *   - saturation/value field (S = x, V = 1 - y), 130 px high
 *   - hue bar
 *   - alpha bar
 *
 * The geometry matches what ModuleRenderer.drawColorPicker draws; x is
 * relative to the content panel's left edge (like SliderModule), y absolute.
 */
@Environment(EnvType.CLIENT)
public class ColorPickerModule implements IModule {

    public static final float HEADER_H = 40f;

    // X inset of field and bars on both sides (same as SliderModule.TRACK_MARGIN_X)
    private static final float TRACK_MARGIN_X = 12f;

    // Offsets below the picker's top, as drawn by the renderer
    private static final float FIELD_TOP   = HEADER_H + 8f;        // 48
    private static final float FIELD_H     = 130f;
    private static final float HUE_ROW     = FIELD_TOP + FIELD_H + 8f; // 186, bar 190..198
    private static final float ALPHA_ROW   = HUE_ROW + 24f;        // 210, bar 214..222
    private static final float ROW_H       = 24f;

    /**
     * Height added when fully open: content ends at about 226 px, so the open picker is 232 px.
     */
    private static final float EXPANDED_EXTRA = 192f;

    // Extra pixels around the field that still grab it, so the thumb can be taken at the edges
    private static final float GRAB_TOLERANCE = 4f;

    private static final int ZONE_NONE  = 0;
    private static final int ZONE_SV    = 1;
    private static final int ZONE_HUE   = 2;
    private static final int ZONE_ALPHA = 3;

    private final String label;

    // Colour state, each 0..1. Kept apart from the packed value so the hue survives S or V at 0.
    private float h, s, v, a;
    private int argb;

    private boolean expanded = false;
    private boolean hovered  = false;
    private float   panelWidth = 200f;
    private Runnable onChange = null;

    /**
     * Active drag zone and the picker top captured at press time. ClickGui keeps dragging with
     * elementY = 0, so later drags use this top instead of their argument.
     */
    private int   dragZone = ZONE_NONE;
    private float dragTopY = 0f;

    private final Animator expandAnim = new Animator(0f, 10f, Animator.Easing.EASE_OUT_CUBIC);
    private final Animator hoverAnim  = new Animator(0f, 10f, Animator.Easing.EASE_OUT_QUAD);

    public ColorPickerModule(String label, int argb) {
        this.label = label;
        applyArgb(argb);
    }

    @Override public String getLabel() { return label; }

    @Override
    public void update(float delta) {
        expandAnim.setTarget(expanded ? 1f : 0f);
        expandAnim.update(delta);
        hoverAnim.setTarget(hovered ? 1f : 0f);
        hoverAnim.update(delta);
    }

    @Override
    public float getHeight() {
        // Collapsed and settled: the header alone, exactly.
        if (expandAnim.getCurrent() < 0.001f && !expanded) return HEADER_H;
        return HEADER_H + EXPANDED_EXTRA * expandAnim.getCurrent();
    }

    @Override
    public boolean mousePressed(float mx, float my, int button, float elementY) {
        if (button != 0) return false;
        // Bounds use the animated height, so while collapsing only the visible part takes clicks.
        if (my < elementY || my >= elementY + getHeight()) return false;

        float relY = my - elementY;
        if (relY < HEADER_H) {
            // Header click — toggle expand. No drag starts from the header.
            expanded = !expanded;
            // Clears any leftover drag so a later move doesn't edit the colour after the toggle.
            dragZone = ZONE_NONE;
            return true;
        }
        // The editor ignores clicks until the panel is over 5% expanded.
        if (expandAnim.getCurrent() <= 0.05f) return false;
        // mx is relative to the panel, so presses left or right of the row are not taken.
        if (mx < 0f || mx > panelWidth) return false;

        int zone = zoneAt(relY);
        if (zone == ZONE_NONE) return false;
        dragZone = zone;
        // Later drags measure V from this top, not from their own elementY.
        dragTopY = elementY;
        // A press jumps the thumb to the click point before any drag, like SliderModule.
        applyMouse(mx, my);
        return true;
    }

    @Override
    public boolean mouseDragged(float mx, float my, int button, float elementY) {
        // elementY is ignored on purpose: the top from mousePressed is used (see dragTopY).
        if (dragZone == ZONE_NONE || button != 0) return false;
        applyMouse(mx, my);
        return true;
    }

    @Override
    public void mouseReleased(int button) {
        if (button == 0) dragZone = ZONE_NONE;
    }

    private static int zoneAt(float relY) {
        // The bands touch with no gap: SV covers 44..182, hue 182..206 and alpha 206..230 below
        // the top.
        if (relY >= FIELD_TOP - GRAB_TOLERANCE && relY < FIELD_TOP + FIELD_H + GRAB_TOLERANCE) return ZONE_SV;
        // The hue row takes everything from under the field's grab band down to the alpha row.
        if (relY >= FIELD_TOP + FIELD_H + GRAB_TOLERANCE && relY < ALPHA_ROW - GRAB_TOLERANCE) return ZONE_HUE;
        if (relY >= ALPHA_ROW - GRAB_TOLERANCE && relY < ALPHA_ROW + ROW_H - GRAB_TOLERANCE) return ZONE_ALPHA;
        return ZONE_NONE;
    }

    /** Moves the value of the active zone to the mouse position and reports a change. */
    private void applyMouse(float mx, float my) {
        float trackW = panelWidth - TRACK_MARGIN_X * 2f;
        // A track under one pixel wide maps every x to 0.
        float tx = trackW > 0f ? clamp01((mx - TRACK_MARGIN_X) / trackW) : 0f;
        switch (dragZone) {
            case ZONE_SV -> {
                s = tx;
                // my at the field top gives V = 1, and 130 px lower gives V = 0. Values outside
                // the field clamp.
                v = 1f - clamp01((my - (dragTopY + FIELD_TOP)) / FIELD_H);
            }
            case ZONE_HUE   -> h = tx;
            case ZONE_ALPHA -> a = tx;
            // With no active zone, nothing is repacked and no callback runs.
            default -> { return; }
        }
        int packed = pack(h, s, v, a);
        // Called on every move that changes the colour, including the first press.
        if (packed != argb) {
            argb = packed;
            if (onChange != null) onChange.run();
        }
    }

    // ── Colour state ──────────────────────────────────────────────────────────

    public int getArgb() { return argb; }

    /**
     * Sets the colour from outside (theme change, reset). Does not run the change callback,
     * or the Settings pickers would flip the theme to "custom".
     */
    public void setArgb(int argb) { applyArgb(argb); }

    private void applyArgb(int c) {
        // The given value is kept as is rather than repacked from HSV, so getArgb returns exactly
        // what was set.
        this.argb = c;
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >> 8) & 0xFF) / 255f;
        float b = (c & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        this.a = ((c >>> 24) & 0xFF) / 255f;
        this.v = max;
        // Black keeps the previous saturation and hue, grey keeps the previous hue.
        if (max > 0f) this.s = d / max;
        if (d > 0f) {
            float hue;
            // Java's % keeps the sign, so this can be negative when b > g. The wrap below fixes
            // that.
            if (max == r)      hue = ((g - b) / d) % 6f;
            else if (max == g) hue = (b - r) / d + 2f;
            else               hue = (r - g) / d + 4f;
            hue /= 6f;
            if (hue < 0f) hue += 1f;
            this.h = hue;
        }
    }

    private static int pack(float h, float s, float v, float a) {
        float[] rgb = hsvToRgb(h, s, v);
        int ai = Math.round(clamp01(a) * 255f);
        // Alpha of 128 or more sets the sign bit, which is normal for packed ARGB. << binds
        // tighter than |, so each channel lands in its own byte.
        return ai << 24
                | Math.round(rgb[0] * 255f) << 16
                | Math.round(rgb[1] * 255f) << 8
                | Math.round(rgb[2] * 255f);
    }

    private static float clamp01(float x) { return Math.max(0f, Math.min(1f, x)); }

    /**
     * HSV (each 0..1) to {r, g, b} (each 0..1). Hue 1.0 wraps to red like 0.0.
     */
    public static float[] hsvToRgb(float h, float s, float v) {
        s = clamp01(s);
        v = clamp01(v);
        // Only the fractional part of h is used, so 1.0 wraps to 0 (red) and negative hues wrap
        // too.
        float hh = (h - (float) Math.floor(h)) * 6f;
        // The % 6 guards the case where the product rounds up to 6.0, which is then treated as
        // sector 0.
        int   i  = (int) hh % 6;
        float f  = hh - (int) hh;
        float p = v * (1f - s);
        float q = v * (1f - s * f);
        float t = v * (1f - s * (1f - f));
        return switch (i) {
            case 0  -> new float[]{v, t, p};
            case 1  -> new float[]{q, v, p};
            case 2  -> new float[]{p, v, t};
            case 3  -> new float[]{p, q, v};
            case 4  -> new float[]{t, p, v};
            default -> new float[]{v, p, q};
        };
    }

    /** Opaque ARGB of the hue at full saturation and value; callers mask the RGB and add alpha. */
    public static int hueColor(float hue) {
        // With S, V and A all 1, the alpha byte is always 0xFF.
        return pack(hue, 1f, 1f, 1f);
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    public float getH() { return h; }
    public float getS() { return s; }
    public float getV() { return v; }
    public float getA() { return a; }

    public boolean isExpanded()      { return expanded; }
    public float getExpandProgress() { return expandAnim.getCurrent(); }
    public float getHoverProgress()  { return hoverAnim.getCurrent(); }

    public void setHovered(boolean hov) { hovered = hov; }

    /** Row width — set at render time so click math uses the drawn field and bar span. */
    public void setPanelWidth(float w) { this.panelWidth = w; }

    public void setOnChange(Runnable cb) { this.onChange = cb; }
}
