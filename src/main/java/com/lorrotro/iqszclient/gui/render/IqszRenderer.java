package com.lorrotro.iqszclient.gui.render;

import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.settings.GuiSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * GUI-drawing facade: renders via vanilla DrawContext calls.
 */
@Environment(EnvType.CLIENT)
public final class IqszRenderer {

    private IqszRenderer() {}

    // === GUI animation transform ===
    // A uniform scale around an anchor point, applied to coordinates at the
    // lowest primitive level (fillRect / gradient fills / circles / icons / text).
    // Rounded rects and circles build on these primitives, so they inherit the
    // transform too.
    private static float guiAnimScale = 1.0f;
    /**
     * Anchor stays at its last value after endGuiAnim; harmless because scale 1 makes ax/ay the
     * identity regardless of anchor.
     */
    private static float guiAnimCX = 0f;
    private static float guiAnimCY = 0f;

    /** Begin applying a uniform scale around (cx, cy) to all draws. */
    public static void beginGuiAnim(float scale, float cx, float cy) {
        // Global state: every primitive drawn until endGuiAnim is scaled. Pair calls per frame or
        // later draws inherit the scale.
        guiAnimScale = scale;
        guiAnimCX = cx;
        guiAnimCY = cy;
    }

    public static void endGuiAnim() {
        guiAnimScale = 1.0f;
    }

    /** Apply the GUI-animation transform to X coordinate. */
    private static float ax(float x) { return guiAnimCX + (x - guiAnimCX) * guiAnimScale; }
    /**
     * Example: scale 0.5, cy 100, y 60 gives 100 + (60 - 100) * 0.5 = 80, pulling points toward
     * the anchor.
     */
    private static float ay(float y) { return guiAnimCY + (y - guiAnimCY) * guiAnimScale; }
    /** Apply transform to a size/length (for rect dimensions). */
    private static float ad(float d) { return d * guiAnimScale; }

    // === Radius scale ===
    public static final float R_XS  = 2f;
    public static final float R_S   = 3f;
    public static final float R_M   = 4f;
    public static final float R_L   = 5f;
    public static final float R_XL  = 6f;
    public static final float R_XXL = 8f;

    // === Font override ===
    // All `IqszRenderer.text` calls go through `currentFont()` which returns a
    // cached Identifier for the user's currently-selected font (see GuiSettings).
    // `styled()` wraps an entire string's Style with `.withFont(id)` so MC's text
    // engine renders every glyph from the chosen font. When the font resolves to
    // MC_DEFAULT the text is left unstyled.
    private static String cachedFontId = null;
    private static net.minecraft.class_2960 cachedFontLoc = null;
    private static final net.minecraft.class_2960 MC_DEFAULT =
            net.minecraft.class_2960.method_60654("minecraft:default");
    private static String cachedHudFontId = null;
    private static net.minecraft.class_2960 cachedHudFontLoc = null;

    // HUD-local font override. When set, `currentFont()` uses this id instead
    // of the GUI font.
    private static String hudFontIdOverride = null;

    /**
     * Two independent caches so switching between HUD and GUI fonts does not force re-resolving
     * either one every call.
     */
    private static net.minecraft.class_2960 currentFont() {
        // HUD override wins first if set.
        if (hudFontIdOverride != null) {
            // Re-resolves only when the id string changes; resolveFont measures glyphs, so calling
            // it per draw would be costly.
            if (!hudFontIdOverride.equals(cachedHudFontId)) {
                cachedHudFontId = hudFontIdOverride;
                cachedHudFontLoc = resolveFont(hudFontIdOverride);
            }
            return cachedHudFontLoc;
        }
        // getSelectedFontId must not return null, or equals on it throws.
        String id = GuiSettings.getInstance().getSelectedFontId();
        if (!id.equals(cachedFontId)) {
            cachedFontId = id;
            cachedFontLoc = resolveFont(id);
        }
        return cachedFontLoc;
    }

    /**
     * Resolves a user font id into either the built-in default (when the id is
     * invalid or the font does not render usable glyphs) or the custom FontId.
     * Failures are swallowed and fall back to the default.
     */
    private static net.minecraft.class_2960 resolveFont(String id) {
        // method_60654 parses "namespace:path"; a malformed id throws and lands on the default
        // font.
        net.minecraft.class_2960 loc;
        try {
            loc = net.minecraft.class_2960.method_60654(id);
        } catch (Exception e) {
            return MC_DEFAULT;
        }
        // Vanilla namespace fonts skip the glyph check and are used as given.
        if (id.startsWith("minecraft:")) return loc;
        try {
            net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
            // Before the client or its text renderer exists, the font cannot be measured, so
            // default is returned; the result is cached, though, until the id changes or the cache
            // is invalidated.
            if (mc == null || mc.field_1772 == null) return MC_DEFAULT;
            var tr = mc.field_1772;
            // Measure a narrow glyph ("i") and a wide one ("W") in the custom font.
            int widthI = tr.method_27525(net.minecraft.class_2561
                    .method_43470("i")
                    .method_27694(s -> s.method_27704(new net.minecraft.class_11719.class_11721(loc))));
            // A missing font renders placeholder glyphs of one width, so "i" and "W" measuring
            // equal signals the font did not load.
            int widthW = tr.method_27525(net.minecraft.class_2561
                    .method_43470("W")
                    .method_27694(s -> s.method_27704(new net.minecraft.class_11719.class_11721(loc))));
            // Zero width or identical widths mean the font has no usable glyphs —
            // fall back cleanly.
            return (widthI > 0 && widthI != widthW) ? loc : MC_DEFAULT;
        } catch (Exception e) {
            return MC_DEFAULT;
        }
    }

    /** Forces the next `text()` call to re-read the font selection. */
    public static void invalidateFontCache() {
        // Only the GUI cache is cleared; the HUD cache is keyed on its own id and refreshes when
        // that id changes.
        cachedFontId = null;
        cachedFontLoc = null;
    }

    private static net.minecraft.class_2561 styled(String str) {
        net.minecraft.class_2960 font = currentFont();
        // Identity comparison is enough because resolveFont returns the MC_DEFAULT constant itself
        // on every fallback path.
        if (font == MC_DEFAULT) {
            return net.minecraft.class_2561.method_43470(str);
        }
        return net.minecraft.class_2561.method_43470(str)
                .method_27694(s -> s.method_27704(new net.minecraft.class_11719.class_11721(font)));
    }

    /** Sets the HUD font override; a null or blank id clears it. */
    public static void setHudFont(String fontId) {
        // Blank ids are normalised to null so callers can pass an empty settings field to mean "no
        // override".
        hudFontIdOverride = fontId != null && !fontId.isBlank() ? fontId : null;
    }

    public static void clearHudFont() {
        hudFontIdOverride = null;
    }

    /** Builds a text component for str in the HUD override font, or plain text
     *  when no override is set. */
    public static net.minecraft.class_2561 styledHud(String str) {
        if (hudFontIdOverride == null) return net.minecraft.class_2561.method_43470(str);
        // Unlike currentFont, these HUD helpers re-resolve on every call with no cache, including
        // a glyph measurement each time.
        net.minecraft.class_2960 font = resolveFont(hudFontIdOverride);
        if (font == MC_DEFAULT) return net.minecraft.class_2561.method_43470(str);
        return net.minecraft.class_2561.method_43470(str)
                .method_27694(s -> s.method_27704(new net.minecraft.class_11719.class_11721(font)));
    }

    /**
     * Returns a copy of an existing Component with the HUD font applied to its
     * style, or the Component itself when no HUD font override is active.
     */
    public static net.minecraft.class_2561 styledHudText(net.minecraft.class_2561 text) {
        if (hudFontIdOverride == null) return text;
        net.minecraft.class_2960 font = resolveFont(hudFontIdOverride);
        if (font == MC_DEFAULT) return text;
        // method_27661 copies the component, so the caller's text keeps its original style.
        return text.method_27661()
                .method_27694(s -> s.method_27704(new net.minecraft.class_11719.class_11721(font)));
    }

    /** Measures a string in whatever font the HUD is currently using. */
    public static int hudTextWidth(net.minecraft.class_327 tr, String str) {
        return tr.method_27525(styledHud(str));
    }

    public static void beginFrame(int w, int h) {}

    // === Primitives ===

    public static void fillRect(class_332 ctx, float x, float y, float w, float h, int argb) {
        // Corners are transformed separately and truncated to int, so scaled widths may differ by
        // one pixel from ad(w).
        ctx.method_25294((int)ax(x), (int)ay(y), (int)ax(x+w), (int)ay(y+h), argb);
    }

    public static void roundedRect(class_332 ctx, float x, float y, float w, float h, float r, int argb) {
        // Radius capped at half the shorter side so the side rects never get negative size; e.g. w
        // 10, h 6, r 8 becomes r 3.
        r = Math.min(r, Math.min(w, h) / 2f);
        // Below one pixel the corners would vanish, so a plain rect is drawn.
        if (r < 1f) { fillRect(ctx, x, y, w, h, argb); return; }

        // 3 rects + 4 corners (quarter circles)
        fillRect(ctx, x, y + r, w, h - r * 2, argb);
        // Middle rect spans full width between the corner rows; these two bars fill only between
        // the corners to avoid double-blended overlap with semi-transparent colours.
        fillRect(ctx, x + r, y, w - r * 2, r, argb);
        fillRect(ctx, x + r, y + h - r, w - r * 2, r, argb);
        fillQuarterCircle(ctx, x + r,     y + r,     r, argb, 2); // TL
        fillQuarterCircle(ctx, x + w - r, y + r,     r, argb, 1); // TR
        fillQuarterCircle(ctx, x + r,     y + h - r, r, argb, 3); // BL
        fillQuarterCircle(ctx, x + w - r, y + h - r, r, argb, 4); // BR
    }

    public static void roundedRectTop(class_332 ctx, float x, float y, float w, float h, float r, int argb) {
        r = Math.min(r, Math.min(w, h) / 2f);
        // No r < 1 shortcut here: fillQuarterCircle draws nothing then, and the rects still cover
        // the area.
        fillRect(ctx, x, y + r, w, h - r, argb);
        fillRect(ctx, x + r, y, w - r * 2, r, argb);
        fillQuarterCircle(ctx, x + r,     y + r, r, argb, 2);
        fillQuarterCircle(ctx, x + w - r, y + r, r, argb, 1);
    }

    public static void roundedRectBottom(class_332 ctx, float x, float y, float w, float h, float r, int argb) {
        r = Math.min(r, Math.min(w, h) / 2f);
        fillRect(ctx, x, y, w, h - r, argb);
        fillRect(ctx, x + r, y + h - r, w - r * 2, r, argb);
        fillQuarterCircle(ctx, x + r,     y + h - r, r, argb, 3);
        fillQuarterCircle(ctx, x + w - r, y + h - r, r, argb, 4);
    }

    // === Gradient Rect ===

    public static void gradientRect(class_332 ctx, float x, float y, float w, float h, float r,
                                     int argbTop, int argbBot) {
        r = Math.min(r, Math.min(w, h) / 2f);
        if (r < 1f) {
            // Vertical gradient: method_25296 takes top colour then bottom colour.
            ctx.method_25296((int)ax(x), (int)ay(y), (int)ax(x+w), (int)ay(y+h), argbTop, argbBot);
            return;
        }
        // Middle rect
        ctx.method_25296((int)ax(x), (int)ay(y + r), (int)ax(x + w), (int)ay(y + h - r), argbTop, argbBot);
        // Top bar
        ctx.method_25296((int)ax(x + r), (int)ay(y), (int)ax(x + w - r), (int)ay(y + r), argbTop, argbTop);
        // Bottom bar
        ctx.method_25296((int)ax(x + r), (int)ay(y + h - r), (int)ax(x + w - r), (int)ay(y + h), argbBot, argbBot);
        // Corners
        fillQuarterCircle(ctx, x + r,     y + r,     r, argbTop, 2);
        fillQuarterCircle(ctx, x + w - r, y + r,     r, argbTop, 1);
        fillQuarterCircle(ctx, x + r,     y + h - r, r, argbBot, 3);
        fillQuarterCircle(ctx, x + w - r, y + h - r, r, argbBot, 4);
    }

    // === Hue Bar ===

    public static void hueBar(class_332 ctx, float x, float y, float w, float h, float r, int alpha) {
        // One hue step per pixel of width; a width below 1 gives zero steps and, with w / steps,
        // nothing is drawn.
        int steps = (int) w;
        // Each slice is drawn one pixel wider so int truncation leaves no gaps between slices.
        float sw = w / steps;
        for (int i = 0; i < steps; i++) {
            float hue = (float) i / steps;
            int c = ColorPickerModule.hueColor(hue);
            // alpha is shifted unmasked, so it must already be in 0..255.
            int ca = (alpha << 24) | (c & 0xFFFFFF);
            fillRect(ctx, x + i * sw, y, sw + 1, h, ca);
        }
    }

    // === Alpha Bar ===

    public static void alphaBar(class_332 ctx, float x, float y, float w, float h, int rgb, float expA) {
        // At least one step keeps the division below defined for narrow bars.
        int steps = Math.max(1, (int) w);
        float sw = w / steps;
        for (int i = 0; i < steps; i++) {
            // Ends exactly at 0 and expA; e.g. w 5 gives t 0, .25, .5, .75, 1.
            float t = steps > 1 ? (float) i / (steps - 1) : 1f;
            int a = Math.round(t * expA * 255f);
            int c = (a << 24) | (rgb & 0xFFFFFF);
            fillRect(ctx, x + i * sw, y, sw + 1, h, c);
        }
    }

    // === Circle ===

    public static void circle(class_332 ctx, float cx, float cy, float radius, int argb) {
        fillCircle(ctx, cx, cy, radius, argb);
    }

    // === Circle Stroke ===

    public static void circleStroke(class_332 ctx, float cx, float cy, float radius, float sw, int argb) {
        // Stroke is drawn inward, so the outer edge stays at radius; a stroke wider than radius
        // gives a full disc.
        fillCircleRing(ctx, cx, cy, Math.max(0f, radius - sw), radius, argb);
    }

    // === Glow (concentric circles fading outward) ===

    public static void glow(class_332 ctx, float cx, float cy, float radius, int innerArgb, int outerArgb) {
        // About one ring per 4 px of radius, minimum 3; e.g. radius 20 gives 5 rings plus the
        // centre.
        int steps = Math.max(3, (int)(radius / 4));
        // Largest circle first so smaller, inner-coloured circles paint over it; (1 - t) squared
        // keeps the outer colour dominant longer.
        for (int i = steps; i >= 0; i--) {
            float t = (float) i / steps;
            float ri = radius * t;
            int c = lerpColor(outerArgb, innerArgb, (1f - t) * (1f - t));
            fillCircle(ctx, cx, cy, ri, c);
        }
    }

    // === Line (thick) ===

    public static void line(class_332 ctx, float x1, float y1, float x2, float y2, float sw, int argb) {
        float minX = Math.min(x1, x2);
        float minY = Math.min(y1, y2);
        float lw = Math.abs(x2 - x1);
        float lh = Math.abs(y2 - y1);
        // Axis-aligned box only; a line thinner than the stroke is widened and centred on its
        // coordinate. Diagonals draw a filled bounding box.
        if (lw < sw) { lw = sw; minX -= sw / 2f; }
        if (lh < sw) { lh = sw; minY -= sw / 2f; }
        fillRect(ctx, minX, minY, lw, lh, argb);
    }

    // === Icons (raw-pixel PNG blit via vanilla GUI pipeline) ===

    /**
     * Draws a PNG icon from assets/iqsz-client/textures/icons/&lt;iconId&gt;.png
     * at raw pixel coordinates through the vanilla GUI textured pipeline.
     *
     * `tintRgb` sets the icon's RGB modulation; `alpha` fades the whole icon.
     * If the blit throws, falls back to a small `text` label.
     */
    public static void drawIcon(class_332 ctx, String iconId, float x, float y,
                                 float size, float alpha, String fallbackText,
                                 int tintRgb) {
        var id = net.minecraft.class_2960.method_60655("iqsz-client", "textures/icons/" + iconId + ".png");
        // alpha is clamped to 0..255 because the byte is shifted into the top of the ARGB word.
        int a = Math.max(0, Math.min(255, (int) (alpha * 255f)));
        int argbColor = (a << 24) | (tintRgb & 0xFFFFFF);
        float tx = ax(x);
        float ty = ay(y);
        float ts = ad(size);
        try {
            ctx.method_25291(
                class_10799.field_56883, id,
                (int) tx, (int) ty,
                0f, 0f,
                (int) ts, (int) ts,
                (int) ts, (int) ts,
                argbColor
            );
        } catch (Exception e) {
            // Fallback uses untransformed coordinates since text applies ax/ay itself;
            // centre-aligned in the icon square.
            text(ctx, fallbackText, x + size / 2f, y + size / 2f,
                 size * 0.75f, argbColor, 1, 1);
        }
    }

    public static void drawIcon(class_332 ctx, String iconId, float x, float y,
                                 float size, float alpha, String fallbackText) {
        drawIcon(ctx, iconId, x, y, size, alpha, fallbackText, 0xFFFFFF);
    }

    /**
     * Raw textured rect — vanilla GUI textured pipeline blit of an already
     * registered texture. `argb` is the colour modulation (pass 0xFFFFFFFF for
     * full, untinted).
     */
    public static void drawTexturedRect(class_332 ctx, net.minecraft.class_2960 tex,
                                         float x, float y, float w, float h, int argb) {
        float tx = ax(x);
        float ty = ay(y);
        float tw = ad(w);
        float th = ad(h);
        try {
            ctx.method_25291(
                class_10799.field_56883, tex,
                (int) tx, (int) ty,
                0f, 0f,
                (int) tw, (int) th,
                (int) tw, (int) th,
                argb
            );
        } catch (Exception ignored) {
            // Silent fallback: nothing is drawn
        }
    }

    /**
     * SVG icon with a colour tint. Uses SvgIconRenderer to obtain a texture
     * Identifier, then draws via the same vanilla pipeline as PNGs.
     *
     * `tintRgb` is passed to the rasterizer; the alpha parameter is used for
     * hover / intro fade.
     */
    public static void drawIconSvg(class_332 ctx, String iconId, float x, float y,
                                    float size, float alpha, String fallbackText,
                                    int tintRgb) {
        int a = Math.max(0, Math.min(255, (int)(alpha * 255f)));
        float tx = ax(x);
        float ty = ay(y);
        float ts = ad(size);
        try {
            // Only RGB bits are passed, so any alpha in tintRgb cannot affect the rasterised
            // texture.
            net.minecraft.class_2960 texId = SvgIconRenderer.getTexture(iconId, tintRgb & 0xFFFFFF);
            if (texId != null) {
                // White RGB modulation keeps the tint baked into the texture;
                // only the alpha fades the icon.
                int drawArgb = (a << 24) | 0xFFFFFF;
                ctx.method_25291(
                    class_10799.field_56883, texId,
                    (int) tx, (int) ty,
                    0f, 0f,
                    (int) ts, (int) ts,
                    (int) ts, (int) ts,
                    drawArgb
                );
            } else {
                // A null texture and an exception both fall back to a centred label in the tint
                // colour.
                text(ctx, fallbackText, x + size / 2f, y + size / 2f,
                     size * 0.75f, (a << 24) | (tintRgb & 0xFFFFFF), 1, 1);
            }
        } catch (Exception e) {
            text(ctx, fallbackText, x + size / 2f, y + size / 2f,
                 size * 0.75f, (a << 24) | (tintRgb & 0xFFFFFF), 1, 1);
        }
    }

    // === Module row (background + accent bar) ===

    /** Draws the rounded row background with hover animation. */
    public static void drawModuleRowBg(class_332 ctx, float ex, float ey, float ew, float eh,
                                        int btnBg, int hoverBg, float hp) {
        int rowBg = lerpColor(btnBg, hoverBg, hp);
        roundedRect(ctx, ex, ey, ew, eh, R_XL, rowBg);
    }

    /** Draws the animated left accent bar for enabled module rows. */
    public static void drawAccentBar(class_332 ctx, float ex, float ey, float eh,
                                      int accent, float hp, float alpha) {
        if (hp > 0.01f) {
            // Bar is inset 6 px top and bottom; eh below 12 gives a non-positive height.
            roundedRect(ctx, ex, ey + 6, 3, eh - 12, R_XS, mulA(accent, hp * alpha));
        }
    }

    // === Text State Management ===

    /** No-op. */
    public static void flushScissor(class_332 ctx) {}

    // === Text ===
    // Pixel size is converted to a glyph scale of `size / 8`.

    /** Draw text at given pixel size. Alignment: 0=left, 1=center, 2=right (H); 0=top, 1=center (V). */
    public static void text(class_332 ctx, String str, float x, float y, float size, int argb, int alignH, int alignV) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_327 tr = mc.field_1772;
        net.minecraft.class_2561 styledText = styled(str);

        // Glyph scale: size 8 draws at 1x, size 16 at 2x; line height is taken as 9 units.
        float scale = size / 8.0f;
        float tw = tr.method_27525(styledText) * scale;
        float th = 9 * scale;

        float drawX = x;
        float drawY = y;
        if (alignH == 1) drawX = x - tw / 2f;
        if (alignH == 2) drawX = x - tw;
        if (alignV == 1) drawY = y - th / 2f;

        // Apply text-shimmer overlay.
        argb = TextShimmer.apply(argb, drawX);

        // GUI animation translation: scale positions and glyph size.
        float finalX = ax(drawX);
        float finalY = ay(drawY);
        // Glyphs scale with the animation too, otherwise text would move but keep its size.
        float finalScale = scale * guiAnimScale;

        org.joml.Matrix3x2fStack ms = ctx.method_51448();
        // Push and pop keep the translate and scale local to this string.
        ms.pushMatrix();
        ms.translate(finalX, finalY);
        ms.scale(finalScale, finalScale);
        ctx.method_51439(tr, styledText, 0, 0, argb, false);
        ms.popMatrix();
    }

    /** Returns the rendered pixel width of str at given size — accounts for custom font. */
    public static float textWidth(String str, float size) {
        net.minecraft.class_327 tr = net.minecraft.class_310.method_1551().field_1772;
        // Ignores the GUI animation scale; widths are in layout units matching text's inputs.
        return tr.method_27525(styled(str)) * (size / 8.0f);
    }

    // === Scissor ===

    /** Sets the scissor rectangle. */
    public static void scissor(class_332 ctx, float x, float y, float w, float h) {
        // Scissor bounds also follow the animation so clipping matches scaled content.
        ctx.method_44379((int)ax(x), (int)ay(y), (int)ax(x+w), (int)ay(y+h));
    }

    /** Removes the current scissor rectangle. */
    public static void resetScissor(class_332 ctx) {
        ctx.method_44380();
    }

    // === Color utilities ===

    /** Packs rgb + alpha into ARGB. */
    public static int rgb(int rrggbb, int alpha255) {
        return ((alpha255 & 0xFF) << 24) | (rrggbb & 0xFFFFFF);
    }

    /** Packs r, g, b, a (0..255 each) into ARGB. */
    public static int packRgba(int r, int g, int b, int a) {
        return ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    /** Linear-interpolates two ARGB colors. t is clamped to [0, 1]. */
    public static int lerpColor(int fromArgb, int toArgb, float t) {
        // Truncation toward zero per channel; e.g. 0 to 255 at t 0.5 gives 127.
        t = Math.max(0f, Math.min(1f, t));
        int aA = (fromArgb >> 24) & 0xFF, rA = (fromArgb >> 16) & 0xFF, gA = (fromArgb >> 8) & 0xFF, bA = fromArgb & 0xFF;
        int aB = (toArgb >> 24) & 0xFF, rB = (toArgb >> 16) & 0xFF, gB = (toArgb >> 8) & 0xFF, bB = toArgb & 0xFF;
        return packRgba(
            (int)(rA + (rB - rA) * t),
            (int)(gA + (gB - gA) * t),
            (int)(bA + (bB - bA) * t),
            (int)(aA + (aB - aA) * t)
        );
    }

    /** Multiplies alpha of an ARGB color by a factor (0..1). */
    public static int mulA(int argb, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int a = (int)(((argb >> 24) & 0xFF) * t);
        // Alpha is read with >> and masked, so colours with the sign bit set work correctly.
        return (argb & 0x00FFFFFF) | ((a & 0xFF) << 24);
    }

    /** Replaces the alpha of an ARGB color. */
    public static int withAlpha(int argb, int alpha255) {
        return (argb & 0x00FFFFFF) | ((alpha255 & 0xFF) << 24);
    }

    /** Lightens an ARGB color by a delta value added to each RGB channel (clamped at 255). */
    public static int lightenArgb(int argb, int delta) {
        // Delta is read as an RGB triple, not one number: 0x101010 adds 16 to each channel.
        int r = Math.min(255, ((argb >> 16) & 0xFF) + ((delta >> 16) & 0xFF));
        int g = Math.min(255, ((argb >> 8) & 0xFF) + ((delta >> 8) & 0xFF));
        int b = Math.min(255, (argb & 0xFF) + (delta & 0xFF));
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    // === Circle helpers ===

    /** Filled circle centred at (cx, cy) with radius r, drawn as one horizontal span per pixel row. */
    private static void fillCircle(class_332 ctx, float cx, float cy, float r, int argb) {
        cx = ax(cx); cy = ay(cy); r = ad(r);
        // Under one pixel of radius a single pixel at the centre is drawn so small dots do not
        // disappear.
        if (r < 1f) { ctx.method_25294((int)cx, (int)cy, (int)cx + 1, (int)cy + 1, argb); return; }
        int ir = (int)Math.ceil(r);
        float r2 = r * r;
        for (int py = -ir; py <= ir; py++) {
            // Sampling at the row centre keeps the disc symmetric about cy.
            float dy = py + 0.5f;
            float dx = (float)Math.sqrt(Math.max(0f, r2 - dy * dy));
            if (dx < 0.5f) continue; // span too narrow — skip the row
            ctx.method_25294((int)(cx - dx), (int)(cy + py), (int)(cx + dx), (int)(cy + py) + 1, argb);
        }
    }

    /**
     * Draws a single quarter-disc (one corner of a rounded rect).
     * q: 1 = top-right, 2 = top-left, 3 = bottom-left, 4 = bottom-right.
     *
     * Fills full pixels, then draws the next pixel outward in the fill colour
     * with its alpha reduced by that pixel's coverage.
     */
    private static void fillQuarterCircle(class_332 ctx, float cx, float cy, float r, int argb, int q) {
        cx = ax(cx); cy = ay(cy); r = ad(r);
        if (r < 1f) return;
        int icx = (int)cx, icy = (int)cy;
        // One extra row so the partially covered outer row is still visited.
        int ir = (int)r + 1;
        float r2 = r * r;
        int baseA = (argb >>> 24) & 0xFF;
        for (int py = 0; py < ir; py++) {
            float dy = py + 0.5f;
            // Rows past the radius are skipped; the sqrt below is then never negative.
            if (dy * dy > r2) continue;
            float raw = (float) Math.sqrt(r2 - dy * dy);
            int s = (int) raw;
            float fr = raw - s;
            if (s > 0) {
                switch (q) {
                    case 1 -> ctx.method_25294(icx,       icy-py-1, icx+s,   icy-py,   argb);
                    case 2 -> ctx.method_25294(icx-s,     icy-py-1, icx,     icy-py,   argb);
                    case 3 -> ctx.method_25294(icx-s,     icy+py,   icx,     icy+py+1, argb);
                    case 4 -> ctx.method_25294(icx,       icy+py,   icx+s,   icy+py+1, argb);
                }
            }
            // Edge AA: outermost pixel of the row at reduced alpha matching frac of its coverage.
            if (fr > 0.02f && baseA > 0) {
                // Rounded coverage alpha; e.g. baseA 200, fr 0.4 gives 80.
                int ea = (int)(baseA * fr + 0.5f);
                int edge = (argb & 0x00FFFFFF) | (ea << 24);
                switch (q) {
                    case 1 -> ctx.method_25294(icx+s,   icy-py-1, icx+s+1, icy-py,   edge);
                    case 2 -> ctx.method_25294(icx-s-1, icy-py-1, icx-s,   icy-py,   edge);
                    case 3 -> ctx.method_25294(icx-s-1, icy+py,   icx-s,   icy+py+1, edge);
                    case 4 -> ctx.method_25294(icx+s,   icy+py,   icx+s+1, icy+py+1, edge);
                }
            }
        }
    }

    private static void fillCircleRing(class_332 ctx, float cx, float cy, float innerR, float outerR, int argb) {
        cx = ax(cx); cy = ay(cy); innerR = ad(innerR); outerR = ad(outerR);
        int ir = (int)Math.ceil(outerR);
        float r2o = outerR * outerR, r2i = innerR * innerR;
        for (int py = -ir; py <= ir; py++) {
            float dy = py + 0.5f, dy2 = dy * dy;
            if (dy2 > r2o) continue;
            float dxO = (float)Math.sqrt(Math.max(0, r2o - dy2));
            // Rows outside the inner radius have dxI 0, so the two spans meet at the centre and
            // form a solid cap.
            float dxI = dy2 < r2i ? (float)Math.sqrt(r2i - dy2) : 0;
            ctx.method_25294((int)(cx - dxO), (int)(cy + py), (int)(cx - dxI), (int)(cy + py) + 1, argb);
            ctx.method_25294((int)(cx + dxI), (int)(cy + py), (int)(cx + dxO), (int)(cy + py) + 1, argb);
        }
    }
}
