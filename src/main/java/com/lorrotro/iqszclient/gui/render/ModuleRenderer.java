/*
 * Draws every kind of settings-module widget (toggles, sliders, pickers, dropdowns, text fields,
 * buttons, previews and grouping categories) into the GUI using the shared IqszRenderer primitives
 * and the current ThemeColors. Each draw method takes a position, a width, the mouse position and
 * an opacity factor, computes its own hover rectangle, pushes the hover flag into the module and
 * then reads the module's animation progress values back to shape the drawing. drawSuperCategory
 * is the one composite method: it lays out its children vertically, culls those outside the
 * visible band and dispatches each one to the matching draw method. The theme and the vertical
 * content clip are the only state kept between calls, and both are replaced through setters.
 */
package com.lorrotro.iqszclient.gui.render;

import com.lorrotro.iqszclient.gui.component.AnyDropdownModule;
import com.lorrotro.iqszclient.gui.component.AnySearchDropdownModule;
import com.lorrotro.iqszclient.gui.component.ButtonModule;
import com.lorrotro.iqszclient.gui.component.ColorPickerModule;
import com.lorrotro.iqszclient.gui.component.DiscordRpcStatusModule;
import com.lorrotro.iqszclient.gui.component.DropdownModule;
import com.lorrotro.iqszclient.gui.component.GradientColorPickerModule;
import com.lorrotro.iqszclient.gui.component.HotbarSlotGridModule;
import com.lorrotro.iqszclient.gui.component.IModule;
import com.lorrotro.iqszclient.gui.component.KeyBindModule;
import com.lorrotro.iqszclient.gui.component.SeparatorModule;
import com.lorrotro.iqszclient.gui.component.SkinHistoryModule;
import com.lorrotro.iqszclient.gui.component.SkinPreviewModule;
import com.lorrotro.iqszclient.gui.component.SliderModule;
import com.lorrotro.iqszclient.gui.component.SocialButtonModule;
import com.lorrotro.iqszclient.gui.component.SuperCategoryModule;
import com.lorrotro.iqszclient.gui.component.TextFieldModule;
import com.lorrotro.iqszclient.gui.component.ToggleModule;
import com.lorrotro.iqszclient.gui.settings.Lang;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7833;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Stateless about the modules themselves: all per-widget state (hover, open, focus, animation
 * progress) lives in the module objects, and this class only reads it, apart from hover flags it
 * writes while drawing.
 */
@Environment(EnvType.CLIENT)
public final class ModuleRenderer {

    /**
     * Theme palette read on every draw call; replacing it through updateColors takes effect on the
     * next frame without rebuilding the renderer.
     */
    private ThemeColors colors;
    /**
     * Starts at the lowest finite float so that, until setContentClip is called, drawSuperCategory
     * never culls a child for being above the clip.
     */
    private float contentClipTop = -3.4028235E38f;
    /**
     * Starts at the largest float, so by default no child is culled for being below the clip; only
     * drawSuperCategory reads these two bounds.
     */
    private float contentClipBottom = Float.MAX_VALUE;

    /**
     * The palette given here is used until updateColors swaps it.
     */
    public ModuleRenderer(ThemeColors colors) {
        this.colors = colors;
    }

    /**
     * Swaps the palette for all later draw calls; nothing is cached from the old one.
     */
    public void updateColors(ThemeColors colors) {
        this.colors = colors;
    }

    /**
     * Sets the vertical band, in screen coordinates, that drawSuperCategory intersects with its
     * own revealed area to decide which children to skip; it does not clip drawing itself, which
     * is left to the scissor calls.
     */
    public void setContentClip(float clipTop, float clipBottom) {
        this.contentClipTop = clipTop;
        this.contentClipBottom = clipBottom;
    }

    /**
     * Draws a 36-pixel row with the label on the left and a sliding pill switch on the right; the
     * knob's position follows getToggleProgress while the pill's colour follows getColorProgress,
     * so the two can animate at different rates.
     */
    public void drawToggle(class_332 ctx, ToggleModule t, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 36.0f;
        // Inclusive bounds on all four sides, so the pixel exactly on the bottom or right edge
        // still counts as hovered.
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        // The hover flag must be set before getHoverProgress is read so the module can advance its
        // hover animation from this frame's pointer position.
        t.setHovered(hov);
        float hp = t.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, t.getLabel(), ex + 12.0f, ey + eh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        float pw = 32.0f;
        float ph = 18.0f;
        float px = ex + ew - pw - 12.0f;
        float py = ey + (eh - ph) / 2.0f;
        float tp = t.getToggleProgress();
        float cp = t.getColorProgress();
        // Blends from a fixed off colour to the theme accent as colour progress goes from 0 to 1,
        // both first scaled by the row opacity.
        int pillBg = IqszRenderer.lerpColor(IqszRenderer.mulA(-13421773, alpha), IqszRenderer.mulA(this.colors.accent(), alpha), cp);
        IqszRenderer.roundedRect(ctx, px, py, pw, ph, ph / 2.0f, pillBg);
        // With an 18-pixel pill the knob radius is 7, leaving a 2-pixel margin around it.
        float kr = ph / 2.0f - 2.0f;
        // The travel is 32 - 14 - 4 = 14 pixels, so the knob centre moves from px+9 at progress 0
        // to px+23 at progress 1, where its right edge sits at px+30, again 2 pixels inside the
        // pill.
        float kx = px + kr + 2.0f + (pw - kr * 2.0f - 4.0f) * tp;
        float ky = py + ph / 2.0f;
        IqszRenderer.circle(ctx, kx, ky, kr, IqszRenderer.mulA(-251658241, alpha));
        // The glow is skipped below 5% colour progress; its centre alpha scales with both colour
        // progress and row opacity, fading to zero at 2.5 times the knob radius.
        if (cp > 0.05f) {
            int ar = this.colors.accent() >> 16 & 255;
            int ag = this.colors.accent() >> 8 & 255;
            int ab = this.colors.accent() & 255;
            IqszRenderer.glow(ctx, kx, ky, kr * 2.5f, IqszRenderer.packRgba(ar, ag, ab, (int)(70.0f * cp * alpha)), IqszRenderer.packRgba(ar, ag, ab, 0));
        }
    }

    /**
     * Draws a 44-pixel row with the label and the formatted value on the top line and a thin track
     * with a gradient fill and a round thumb near the bottom.
     */
    public void drawSlider(class_332 ctx, SliderModule s, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 44.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        s.setHovered(hov);
        float hp = s.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, s.getLabel(), ex + 12.0f, ey + 13.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        IqszRenderer.text(ctx, s.getValueString(), ex + ew - 12.0f, ey + 13.0f, 10.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 2, 1);
        // The track's centre line sits 14 pixels above the row bottom and is inset 12 pixels on
        // each side, so for ew = 200 the track spans 176 pixels.
        float tY = ey + eh - 14.0f;
        float tL = ex + 12.0f;
        float tW = ew - 24.0f;
        float tH = 4.0f;
        IqszRenderer.roundedRect(ctx, tL, tY - tH / 2.0f, tW, tH, tH / 2.0f, IqszRenderer.mulA(this.colors.strips(), alpha));
        float fp = s.getFillProgress();
        // The fill is skipped when the progress is essentially zero, avoiding a zero-width
        // gradient rectangle.
        if (fp > 0.001f) {
            IqszRenderer.gradientRect(ctx, tL, tY - tH / 2.0f, tW * fp, tH, tH / 2.0f, IqszRenderer.mulA(this.colors.accent(), alpha), IqszRenderer.mulA(this.colors.accentDim(), alpha));
        }
        // The thumb centre is placed by the same fill progress as the bar, e.g. ex = 0, ew = 200,
        // progress 0.5 gives 12 + 176 * 0.5 = 100.
        float thumbX = tL + tW * fp;
        // The base radius of 7 is scaled by the module's thumb scale, so the thumb can grow or
        // shrink as the module animates it.
        float thumbR = 7.0f * s.getThumbScale();
        IqszRenderer.circle(ctx, thumbX, tY, thumbR, IqszRenderer.mulA(-251658241, alpha));
        // The glow shows while the pointer is over the row or while a drag is in progress, so it
        // stays lit when the pointer leaves the row during a drag.
        if (hov || s.isDragging()) {
            int ar = this.colors.accent() >> 16 & 255;
            int ag = this.colors.accent() >> 8 & 255;
            int ab = this.colors.accent() & 255;
            IqszRenderer.glow(ctx, thumbX, tY, thumbR * 2.5f, IqszRenderer.packRgba(ar, ag, ab, (int)(60.0f * alpha)), IqszRenderer.packRgba(ar, ag, ab, 0));
        }
    }

    /**
     * Draws a horizontal rule at the vertical middle of the separator, split around a centred
     * label when the separator has one.
     */
    public void drawSeparator(class_332 ctx, SeparatorModule sep, float ex, float ey, float ew, float alpha) {
        // Marks the separator visible each time it is drawn; its own alpha, read next, is
        // multiplied into the row opacity.
        sep.setVisible(true);
        float la = sep.getAlpha() * alpha;
        // Nothing is drawn once the combined opacity falls below 1%.
        if (la < 0.01f) return;
        float midY = ey + sep.getHeight() / 2.0f;
        if (sep.hasLabel()) {
            // The label gap is the text width plus 8 pixels of padding on each side.
            float lw = IqszRenderer.textWidth(sep.getLabel(), 10.0f) + 16.0f;
            // Each half-line takes half of the remaining width minus a further 4 pixels; for ew =
            // 200 and a 40-pixel label the gap is 56, each half is 68, and the right half starts
            // at ex + 132 and ends exactly at ex + 200.
            float halfR = (ew - lw) / 2.0f - 4.0f;
            // When the row is too narrow for lines longer than 2 pixels only the label is drawn.
            if (halfR > 2.0f) {
                IqszRenderer.fillRect(ctx, ex, midY - 0.5f, halfR, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), la));
                IqszRenderer.fillRect(ctx, ex + (ew + lw) / 2.0f + 4.0f, midY - 0.5f, halfR, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), la));
            }
            IqszRenderer.text(ctx, sep.getLabel(), ex + ew / 2.0f, midY, 10.0f, IqszRenderer.mulA(this.colors.textDim(), la), 1, 1);
        } else {
            IqszRenderer.fillRect(ctx, ex, midY - 0.5f, ew, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), la));
        }
    }

    /**
     * Draws a 40-pixel header with the label, a colour swatch and an expand arrow, and when
     * expanded a saturation/value square, a hue bar and an alpha bar below it, all faded by the
     * expand progress.
     */
    public void drawColorPicker(class_332 ctx, ColorPickerModule cp, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 40.0f;
        // Unlike the header height used for the background, the hover test uses the module's full
        // height, so the pointer over the expanded area still counts as hovering.
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + cp.getHeight();
        cp.setHovered(hov);
        float hp = cp.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, cp.getLabel(), ex + 12.0f, ey + eh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        // The swatch shows the module's current colour with its own alpha, further scaled by the
        // row opacity.
        int previewColor = IqszRenderer.mulA(cp.getArgb(), alpha);
        IqszRenderer.roundedRect(ctx, ex + ew - 60.0f, ey + 8.0f, 38.0f, eh - 16.0f, 4.0f, previewColor);
        // A second, bottom-rounded rectangle is layered over the lower part of the swatch in a
        // fixed colour.
        IqszRenderer.roundedRectBottom(ctx, ex + ew - 60.0f, ey + 8.0f, 38.0f, eh - 16.0f, 4.0f, IqszRenderer.mulA(805306368, alpha));
        IqszRenderer.text(ctx, cp.isExpanded() ? "v" : ">", ex + ew - 8.0f, ey + eh / 2.0f, 8.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 2, 1);
        // Below 1% expand progress only the header is drawn and the rest is skipped.
        if (cp.getExpandProgress() < 0.01f) {
            return;
        }
        float expA = cp.getExpandProgress() * alpha;
        float trackL = ex + 12.0f;
        float trackW = ew - 24.0f;
        float sbH = 130.0f;
        float thumbR = 6.0f;
        // A rectangle one pixel larger on each side frames the saturation/value square.
        IqszRenderer.roundedRect(ctx, (trackL - 1.0f), (ey + eh + 8.0f - 1.0f), (trackW + 2.0f), (sbH + 2.0f), 4.0f, IqszRenderer.mulA(this.colors.accentDim(), expA));
        // One column is drawn per whole pixel of track width; a track narrower than one pixel
        // draws no columns.
        int colSteps = (int)trackW;
        // The expanded opacity is converted to a 0-255 alpha byte shared by the square, the hue
        // bar and the column colours.
        int a255 = (int)(expA * 255.0f);
        if (colSteps > 0) {
            float cx = trackL;
            float cy = ey + eh + 8.0f;
            float cw = trackW;
            float ch = sbH;
            // Saturation runs left to right as i / colSteps, so with a 176-pixel track column 88
            // has saturation 0.5 at the current hue and full value.
            float colW = cw / colSteps;
            for (int i = 0; i < colSteps; ++i) {
                float saturation = (float)i / (float)colSteps;
                float[] rgbTop = ColorPickerModule.hsvToRgb(cp.getH(), saturation, 1.0f);
                // The top colour packs the alpha byte and the HSV-to-RGB result into one int with
                // 8 bits per channel.
                int cTop = a255 << 24 | (int)(rgbTop[0] * 255.0f) << 16 | (int)(rgbTop[1] * 255.0f) << 8 | (int)(rgbTop[2] * 255.0f);
                // The bottom colour has only the alpha bits set and zero RGB, so each column fades
                // from its full-value colour at the top to zero RGB at the bottom, giving value
                // along the vertical axis.
                int cBot = a255 << 24;
                // Column edges are truncated to whole pixels, which is why a per-pixel column
                // count is used.
                ctx.method_25296((int)(cx + (float)i * colW), (int)cy, (int)(cx + (float)(i + 1) * colW), (int)(cy + ch), cTop, cBot);
            }
        }
        // The thumb is placed by saturation horizontally and by inverted value vertically, so
        // value 1 sits at the top of the 130-pixel square and value 0 at the bottom.
        float thumbCx = trackL + cp.getS() * trackW;
        // For example value 0.25 places the thumb 0.75 * 130 = 97.5 pixels below the square's top
        // edge.
        float thumbCy = ey + eh + 8.0f + (1.0f - cp.getV()) * sbH;
        IqszRenderer.circleStroke(ctx, thumbCx, thumbCy, thumbR, 2.0f, IqszRenderer.mulA(-16777216, expA));
        IqszRenderer.circleStroke(ctx, thumbCx, thumbCy, thumbR, 1.5f, IqszRenderer.mulA(-1, expA));
        // The hue row starts 8 pixels below the square, i.e. 40 + 8 + 130 + 8 = 186 pixels below
        // the header top.
        float hueRowY = ey + eh + 8.0f + sbH + 8.0f;
        float barH = 8.0f;
        float barY = hueRowY + 4.0f;
        // The 8-pixel bar starts 4 pixels into the row, so its centre line is at hueRowY + 8,
        // where both thumbs on this and the alpha row are centred.
        IqszRenderer.hueBar(ctx, trackL, barY, trackW, barH, 4.0f, a255);
        float hueThumbX = trackL + trackW * cp.getH();
        IqszRenderer.circle(ctx, hueThumbX, hueRowY + 8.0f, thumbR, IqszRenderer.mulA(-1, expA));
        IqszRenderer.circleStroke(ctx, hueThumbX, hueRowY + 8.0f, thumbR, 1.5f, IqszRenderer.mulA(this.colors.accent(), expA));
        // The alpha row follows 24 pixels after the hue row, the same 16-pixel row plus 8-pixel
        // gap spacing.
        float alphaRowY = hueRowY + 16.0f + 8.0f;
        float aBarY = alphaRowY + 4.0f;
        // The alpha bar is tinted with the pure hue colour with its alpha bits masked off, so the
        // bar shows the hue fading rather than the current saturation and value.
        IqszRenderer.alphaBar(ctx, trackL, aBarY, trackW, barH, ColorPickerModule.hueColor(cp.getH()) & 0xFFFFFF, expA);
        float alphaThumbX = trackL + trackW * cp.getA();
        IqszRenderer.circle(ctx, alphaThumbX, alphaRowY + 8.0f, thumbR, IqszRenderer.mulA(-1, expA));
        IqszRenderer.circleStroke(ctx, alphaThumbX, alphaRowY + 8.0f, thumbR, 1.5f, IqszRenderer.mulA(this.colors.accent(), expA));
    }

    /**
     * Draws a 40-pixel header with a two-colour gradient swatch, and when expanded draws the
     * module's two ColorPickerModule children stacked below it through drawColorPicker.
     */
    public void drawGradientColorPicker(class_332 ctx, GradientColorPickerModule gcp, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 40.0f;
        // The hover test uses the module's full height, so it includes the expanded children.
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + gcp.getHeight();
        gcp.setHovered(hov);
        float hp = gcp.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, gcp.getLabel(), ex + 12.0f, ey + eh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        // The 46-pixel swatch ends 22 pixels from the right edge, leaving room for the arrow.
        float barX = ex + ew - 68.0f;
        float barY = ey + 8.0f;
        float barW = 46.0f;
        float barH = eh - 16.0f;
        IqszRenderer.gradientRect(ctx, barX, barY, barW, barH, 4.0f, IqszRenderer.mulA(gcp.getArgb1(), alpha), IqszRenderer.mulA(gcp.getArgb2(), alpha));
        IqszRenderer.text(ctx, gcp.isExpanded() ? "v" : ">", ex + ew - 8.0f, ey + eh / 2.0f, 8.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 2, 1);
        float ep = gcp.getExpandProgress();
        if (ep < 0.01f) {
            return;
        }
        // Both child pickers inherit the expand progress as an opacity factor, so they fade in
        // with the parent while also running their own expand animations.
        float childAlpha = ep * alpha;
        float cp1Y = ey + eh + 10.0f;
        this.drawColorPicker(ctx, gcp.getCp1(), ex, cp1Y, ew, mx, my, childAlpha);
        // The second picker starts 4 pixels below the first one's full height, so expanding the
        // first pushes the second down; the first starts 10 pixels below the header.
        float cp2Y = cp1Y + gcp.getCp1().getHeight() + 4.0f;
        this.drawColorPicker(ctx, gcp.getCp2(), ex, cp2Y, ew, mx, my, childAlpha);
    }

    /**
     * Draws a single-choice dropdown: a 36-pixel header showing the label, the selected option and
     * an open arrow, and, while opening, a list of 36-pixel option rows revealed from the top by
     * the open progress.
     */
    public void drawDropdown(class_332 ctx, DropdownModule dd, float ex, float ey, float ew, int mx, int my, float alpha) {
        float hh = 36.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + hh;
        dd.setHovered(hov);
        float hp = dd.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, hh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, dd.getLabel(), ex + 12.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        IqszRenderer.text(ctx, dd.getSelectedOption(), ex + ew - 32.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 2, 1);
        IqszRenderer.text(ctx, dd.isOpen() ? "^" : "v", ex + ew - 10.0f, ey + hh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 2, 1);
        float op = dd.getOpenProgress();
        // The accent bar is driven by open progress rather than hover, so it marks the dropdown as
        // open.
        IqszRenderer.drawAccentBar(ctx, ex, ey, hh, this.colors.accent(), op, alpha);
        if (op < 0.01f) {
            return;
        }
        float listAlpha = op * alpha;
        float listY = ey + hh;
        float rowH = 36.0f;
        // The full list height is one 36-pixel row per option; with 4 options it is 144 pixels.
        int totalCount = dd.getOptions().size();
        float listH = (float)totalCount * rowH;
        // Background and scissor both use the full height times open progress, so at 0.5 with 4
        // options only the top 72 pixels are revealed and lower rows are cut off by the scissor.
        IqszRenderer.roundedRectBottom(ctx, ex, listY, ew, listH * op, 6.0f, IqszRenderer.mulA(this.colors.dropdown(), listAlpha));
        // A 1-pixel divider separates the header from the list.
        IqszRenderer.fillRect(ctx, ex, listY, ew, 1.0f, IqszRenderer.mulA(this.colors.divider(), listAlpha));
        IqszRenderer.scissor(ctx, ex, listY, ew, listH * op);
        for (int i = 0; i < totalCount; ++i) {
            String opt = dd.getOptions().get(i);
            float optY = listY + (float)i * rowH;
            boolean sel = i == dd.getSelectedIndex();
            // Row hover uses a half-open range on the bottom edge, so a pointer on the boundary
            // between two rows counts only for the lower one.
            boolean optH = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= optY && (float)my < optY + rowH;
            // The hovered option is only overwritten when a row is under the pointer; otherwise
            // the previously stored index is written back unchanged.
            dd.setHoveredOption(optH ? i : dd.getHoveredOption());
            if (sel || optH) {
                int optBg = sel ? IqszRenderer.mulA(this.colors.sidebarSel(), listAlpha) : IqszRenderer.mulA(-14540254, listAlpha);
                IqszRenderer.fillRect(ctx, ex + 4.0f, optY + 2.0f, ew - 8.0f, rowH - 4.0f, optBg);
            }
            if (sel) {
                IqszRenderer.text(ctx, "\u2713", ex + 8.0f, optY + rowH / 2.0f, 8.0f, IqszRenderer.mulA(this.colors.accent(), listAlpha), 0, 1);
            }
            IqszRenderer.text(ctx, opt, ex + 20.0f, optY + rowH / 2.0f, 10.0f, IqszRenderer.mulA(sel ? this.colors.text() : this.colors.textDim(), listAlpha), 0, 1);
            // No divider is drawn after the last option.
            if (i >= totalCount - 1) continue;
            IqszRenderer.fillRect(ctx, ex + 8.0f, optY + rowH - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), listAlpha * 0.5f));
        }
        // flushScissor is a no-op (nothing is queued); the scissor is then reset.
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws a 40-pixel text field with a small label on top, the text or placeholder below it, a
     * focus underline and a blinking cursor.
     */
    public void drawTextField(class_332 ctx, TextFieldModule tf, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 40.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        tf.setHovered(hov);
        float hp = tf.getHoverProgress();
        float fp = tf.getFocusProgress();
        // The background highlight takes the larger of hover progress and half of focus progress,
        // so a focused field stays half-highlighted when the pointer leaves it.
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.textFieldBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.textFieldBg(), 1315860), alpha), Math.max(hp, fp * 0.5f));
        IqszRenderer.text(ctx, tf.getLabel(), ex + 12.0f, ey + 10.0f, 8.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 0, 1);
        // The underline grows from the left edge to the full width as focus progress goes from 0
        // to 1.
        if (fp > 0.01f) {
            IqszRenderer.roundedRect(ctx, ex, ey + eh - 2.0f, ew * fp, 2.0f, 1.0f, IqszRenderer.mulA(this.colors.accent(), fp * alpha));
        }
        // Text and cursor are clipped to the field's inner area, 10 pixels in from each side and
        // starting 16 pixels below the top.
        IqszRenderer.scissor(ctx, ex + 10.0f, ey + 16.0f, ew - 20.0f, eh - 18.0f);
        // The placeholder is shown only when the text is empty and the field is not focused; a
        // focused empty field shows an empty string so the cursor stands alone.
        String display = tf.getText().isEmpty() && !tf.isFocused() ? tf.getPlaceholder() : tf.getText();
        int textColor = tf.getText().isEmpty() && !tf.isFocused() ? IqszRenderer.mulA(this.colors.textDim(), alpha) : IqszRenderer.mulA(this.colors.text(), alpha);
        IqszRenderer.text(ctx, display, ex + 12.0f, ey + eh / 2.0f + 3.0f, 10.0f, textColor, 0, 1);
        if (tf.isFocused() && tf.isCursorVisible()) {
            // The cursor's x offset is the rendered width of the text before the cursor index at
            // the same 10-point size; getCursor must lie between 0 and the text length for
            // substring to succeed.
            float cursorX = ex + 12.0f + IqszRenderer.textWidth(tf.getText().substring(0, tf.getCursor()), 10.0f);
            IqszRenderer.fillRect(ctx, cursorX, ey + 16.0f, 1.5f, eh - 20.0f, IqszRenderer.mulA(this.colors.text(), alpha));
        }
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws a 160-pixel panel and, when the client has a player, renders that player's current
     * render state rotated by the module's two rotation values inside the panel, inset by an
     * 8-pixel margin.
     */
    public void drawSkinPreview(class_332 ctx, SkinPreviewModule mod, float ex, float ey, float ew, float alpha) {
        float eh = 160.0f;
        int panelBg = IqszRenderer.mulA(this.colors.btnBg(), alpha * 0.6f);
        IqszRenderer.roundedRect(ctx, ex, ey, ew, eh, 6.0f, panelBg);
        // The panel background is always drawn first, so on an early return or a failed render the
        // empty panel still shows.
        class_310 mc = class_310.method_1551();
        // Rendering is skipped when there is no client instance or player, or when the panel is
        // almost fully transparent.
        if (mc == null || mc.field_1724 == null || alpha < 0.05f) {
            return;
        }
        class_1309 entity = mc.field_1724;
        float yaw = mod.getRotX();
        float pitch = mod.getRotY();
        try {
            // The render state is built from the live player with partial tick 1.0 and then
            // several of its fields are overwritten with fixed values so the preview does not
            // depend on the world around the player.
            class_10017 state = mc.method_1561().method_3953((class_1297)entity).method_62425((class_1297)entity, 1.0f);
            state.field_61820 = 0xF000F0;
            state.field_61823.clear();
            state.field_61821 = 0;
            if (state instanceof class_10042) {
                class_10042 playerState = (class_10042)state;
                playerState.field_53446 = 180.0f;
                playerState.field_53447 = 0.0f;
                // Undo the entity's scale so the preview always shows it at normal size
                if (playerState.field_53453 != 0.0f) {
                    playerState.field_53329 /= playerState.field_53453;
                    playerState.field_53330 /= playerState.field_53453;
                    playerState.field_53453 = 1.0f;
                }
            }
            // The entity height is clamped to a small positive value so the scale division below
            // cannot divide by zero.
            float entityH = Math.max(0.001f, state.field_53330);
            float margin = 8.0f;
            // The scale fits the entity into 75% of the inner height; with a 144-pixel inner
            // height and an entity height of 1.8 it is 144 / 1.8 * 0.75 = 60.
            float scale2d = (eh - margin * 2.0f) / entityH * 0.75f;
            // The rotation is a fixed 180-degree turn composed with the yaw from getRotX and the
            // negated pitch from getRotY, applied in that order.
            Quaternionf rotation = class_7833.field_40718.rotationDegrees(180.0f).mul(class_7833.field_40716.rotationDegrees(yaw)).mul(class_7833.field_40714.rotationDegrees(-pitch));
            Quaternionf headRot = new Quaternionf();
            // The vertical offset is 60% of the entity height, shrinking with the cosine of the
            // pitch; at pitch 0 and height 1.8 it is 1.08, and at pitch 90 degrees it is 0.
            float translationY = entityH * 0.6f * (float)Math.cos(Math.toRadians(pitch));
            // The draw call receives the panel bounds inset by the margin, truncated to whole
            // pixels.
            ctx.method_70856(state, scale2d, new Vector3f(0.0f, translationY, 0.0f), rotation, headRot, (int)(ex + margin), (int)(ey + margin), (int)(ex + ew - margin), (int)(ey + eh - margin));
        }
        catch (Throwable t) {
            System.err.println("[SkinPreview] render failed: " + t.getMessage());
        }
    }

    /**
     * Draws a "History" header, then either a "no history" line or a scrollable list of file-name
     * and timestamp rows, reporting the hovered row back to the module.
     */
    public void drawSkinHistory(class_332 ctx, SkinHistoryModule mod, float ex, float ey, float ew, int mx, int my, float alpha) {
        List<SkinHistoryModule.HistoryEntry> entries = mod.getEntries();
        float headerH = 24.0f;
        IqszRenderer.text(ctx, Lang.t("\u0418\u0441\u0442\u043e\u0440\u0438\u044f", "History", "\u5c65\u6b74", "Historique", "Historial"), ex + 12.0f, ey + headerH / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 0, 1);
        IqszRenderer.fillRect(ctx, ex + 8.0f, ey + headerH - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), alpha));
        // With no entries nothing else is drawn and the hovered row is not updated.
        if (entries.isEmpty()) {
            IqszRenderer.text(ctx, Lang.t("\u041d\u0435\u0442 \u0438\u0441\u0442\u043e\u0440\u0438\u0438", "No history", "\u5c65\u6b74\u306a\u3057", "Aucun historique", "Sin historial"), ex + ew / 2.0f, ey + headerH + 12.0f, 9.0f, IqszRenderer.mulA(this.colors.textDim(), alpha * 0.6f), 1, 1);
            return;
        }
        float listY = ey + headerH;
        float rowH = 36.0f;
        // At most five 36-pixel rows are visible at once, so the list is 180 pixels tall when
        // there are five or more entries.
        float listH = Math.min(entries.size(), 5) * rowH;
        float scrollOff = mod.getScrollOffset();
        IqszRenderer.scissor(ctx, ex, listY, ew, listH);
        int newHovered = -1;
        for (int i = 0; i < entries.size(); ++i) {
            SkinHistoryModule.HistoryEntry e = entries.get(i);
            // Rows are shifted up by the scroll offset; with an offset of 18 the first row starts
            // 18 pixels above the list top and is half cut off by the scissor.
            float rowY = listY + (float)i * rowH - scrollOff;
            // Rows lying wholly above or below the visible list are skipped entirely, so they are
            // neither hover-tested nor drawn.
            if (rowY + rowH < listY || rowY > listY + listH) continue;
            boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= rowY && (float)my < rowY + rowH;
            if (hov) {
                newHovered = i;
            }
            if (hov) {
                IqszRenderer.fillRect(ctx, ex + 4.0f, rowY + 2.0f, ew - 8.0f, rowH - 4.0f, IqszRenderer.mulA(this.colors.sidebarSel(), alpha));
            }
            IqszRenderer.text(ctx, e.fileName, ex + 12.0f, rowY + rowH / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
            IqszRenderer.text(ctx, e.timestamp, ex + ew - 12.0f, rowY + rowH / 2.0f, 8.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 2, 1);
            if (i >= entries.size() - 1) continue;
            IqszRenderer.fillRect(ctx, ex + 8.0f, rowY + rowH - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), alpha * 0.5f));
        }
        // The hovered row is written once after the loop, so it becomes -1 whenever no visible row
        // is under the pointer.
        mod.setHoveredRow(newHovered);
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws a 36-pixel button with a centred label; the accent bar on its left edge grows with
     * hover progress.
     */
    public void drawButton(class_332 ctx, ButtonModule btn, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 36.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        btn.setHovered(hov);
        float hp = btn.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1579032), alpha), hp);
        // The accent bar here follows hover progress, unlike the dropdowns where it follows open
        // progress.
        IqszRenderer.drawAccentBar(ctx, ex, ey, eh, this.colors.accent(), hp, alpha);
        IqszRenderer.text(ctx, btn.getLabel(), ex + ew / 2.0f, ey + eh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 1, 1);
    }

    /**
     * Draws a 40-pixel link button with a platform icon, the platform name and a subtitle on two
     * lines, and a chevron that brightens on hover.
     */
    public void drawSocialButton(class_332 ctx, SocialButtonModule btn, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 40.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        btn.setHovered(hov);
        float hp = btn.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1579032), alpha), hp);
        // Only a platform string equal to "telegram", ignoring case, selects the telegram icon;
        // any other value, including unknown platforms, gets the discord icon.
        boolean isTelegram = "telegram".equalsIgnoreCase(btn.getPlatform());
        float avatarCx = ex + 19.0f;
        float avatarCy = ey + eh / 2.0f;
        // The icon and all three texts are drawn between TextShimmer.suppress and
        // TextShimmer.resume, so the two calls must stay paired around them.
        TextShimmer.suppress();
        class_2960 iconId = class_2960.method_60655("iqsz-client", isTelegram ? "textures/custom/apps/telegram.png" : "textures/custom/apps/discord.png");
        IqszRenderer.drawTexturedRect(ctx, iconId, avatarCx - 10.0f, avatarCy - 10.0f, 20.0f, 20.0f, IqszRenderer.mulA(-1, alpha));
        float textX = ex + 33.0f;
        IqszRenderer.text(ctx, btn.getPlatformName(), textX, ey + eh * 0.35f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        IqszRenderer.text(ctx, btn.getSubtitle(), textX, ey + eh * 0.65f, 8.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 0, 1);
        // The chevron's opacity runs from 40% at rest to 100% at full hover.
        IqszRenderer.text(ctx, "\u00bb", ex + ew - 20.0f, ey + eh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.accent(), alpha * (0.4f + 0.6f * hp)), 1, 1);
        TextShimmer.resume();
        // The accent bar is drawn last, after resume, so it is outside the suppressed section.
        IqszRenderer.drawAccentBar(ctx, ex, ey, eh, IqszRenderer.mulA(this.colors.accent(), alpha), hp, alpha);
    }

    /**
     * Draws a collapsible group header and, while it is expanding or expanded, lays out its
     * children in a column below it, skipping those outside the visible band and drawing the rest
     * through the matching widget method.
     */
    public void drawSuperCategory(class_332 ctx, SuperCategoryModule sm, float ex, float ey, float ew, int mx, int my, float alpha) {
        float hh = 32.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + hh;
        // Hover here is an immediate on/off value rather than an animated progress, and the
        // module's hover flag is not set.
        float hp = hov ? 1.0f : 0.0f;
        // The resting background is the theme button colour blended 15% of the way toward a fixed
        // colour, and hover returns it to the plain button colour.
        int darkBg = IqszRenderer.lerpColor(this.colors.btnBg(), -16777216, 0.15f);
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, hh, IqszRenderer.mulA(darkBg, alpha), IqszRenderer.mulA(this.colors.btnBg(), alpha), hp);
        IqszRenderer.fillRect(ctx, ex + 8.0f, ey + hh - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.divider(), alpha * 0.7f));
        IqszRenderer.text(ctx, sm.getArrowSymbol(), ex + 10.0f, ey + hh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 0, 1);
        IqszRenderer.text(ctx, sm.getLabel(), ex + 26.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        float ep = sm.getExpandProgress();
        if (ep < 0.01f) {
            return;
        }
        float childAlpha = ep * alpha;
        float childIndent = 8.0f;
        float topPad = 12.0f;
        float childW = ew - childIndent;
        float childX = ex + childIndent;
        float childY = ey + hh + topPad;
        float childGap = 4.0f;
        float maxH = sm.childrenHeight();
        // The scissor covers the header's bottom down to the top padding plus all children's
        // height, scaled by expand progress, so the children are revealed from the top as the
        // group opens.
        IqszRenderer.scissor(ctx, ex, ey + hh, ew, (topPad + maxH) * ep);
        // The visible band is the intersection of the revealed area and the content clip set by
        // setContentClip; with the default clip values only the revealed area matters.
        float visTop = Math.max(ey + hh, this.contentClipTop);
        float visBottom = Math.min(ey + hh + (topPad + maxH) * ep, this.contentClipBottom);
        List<IModule> children = sm.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            IModule child = children.get(i);
            float childH = child.getHeight();
            // A child outside the band still advances childY, so later children keep their
            // positions whether or not earlier ones were drawn.
            if (childY + childH < visTop || childY > visBottom) {
                childY += childH + childGap;
                continue;
            }
            // The first matching instanceof branch wins, so a type extending an earlier-listed
            // type would be drawn by the earlier branch; a child of any type not listed takes up
            // its height and gap but draws nothing.
            if (child instanceof ToggleModule) {
                ToggleModule t = (ToggleModule)child;
                this.drawToggle(ctx, t, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof SliderModule) {
                SliderModule s = (SliderModule)child;
                this.drawSlider(ctx, s, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof SeparatorModule) {
                SeparatorModule sep = (SeparatorModule)child;
                this.drawSeparator(ctx, sep, childX, childY, childW, childAlpha);
            } else if (child instanceof ColorPickerModule) {
                ColorPickerModule cp = (ColorPickerModule)child;
                this.drawColorPicker(ctx, cp, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof DropdownModule) {
                DropdownModule dd = (DropdownModule)child;
                this.drawDropdown(ctx, dd, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof AnyDropdownModule) {
                AnyDropdownModule ad = (AnyDropdownModule)child;
                this.drawAnyDropdown(ctx, ad, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof AnySearchDropdownModule) {
                AnySearchDropdownModule asd = (AnySearchDropdownModule)child;
                this.drawAnySearchDropdown(ctx, asd, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof TextFieldModule) {
                TextFieldModule tf = (TextFieldModule)child;
                this.drawTextField(ctx, tf, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof ButtonModule) {
                ButtonModule btn = (ButtonModule)child;
                this.drawButton(ctx, btn, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof KeyBindModule) {
                KeyBindModule kb = (KeyBindModule)child;
                this.drawKeyBind(ctx, kb, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof GradientColorPickerModule) {
                GradientColorPickerModule gcp = (GradientColorPickerModule)child;
                this.drawGradientColorPicker(ctx, gcp, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof DiscordRpcStatusModule) {
                DiscordRpcStatusModule drpc = (DiscordRpcStatusModule)child;
                this.drawDiscordRpcStatus(ctx, drpc, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof SkinPreviewModule) {
                SkinPreviewModule spm = (SkinPreviewModule)child;
                this.drawSkinPreview(ctx, spm, childX, childY, childW, childAlpha);
            } else if (child instanceof SkinHistoryModule) {
                SkinHistoryModule shm = (SkinHistoryModule)child;
                this.drawSkinHistory(ctx, shm, childX, childY, childW, mx, my, childAlpha);
            } else if (child instanceof HotbarSlotGridModule) {
                HotbarSlotGridModule hsg = (HotbarSlotGridModule)child;
                this.drawHotbarSlotGrid(ctx, hsg, childX, childY, childW, childAlpha);
            }
            // Each child occupies its own height plus a 4-pixel gap; after 12 pixels of top
            // padding, children 36 and 44 pixels tall start 44 and 84 pixels below the header top.
            childY += childH + childGap;
        }
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws a multi-choice dropdown: a 28-pixel header with a summary of the choices, and an
     * animated list of 22-pixel option rows each with a checkbox.
     */
    public void drawAnyDropdown(class_332 ctx, AnyDropdownModule ad, float ex, float ey, float ew, int mx, int my, float alpha) {
        float hh = 28.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + hh;
        ad.setHovered(hov);
        float hp = ad.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, hh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, ad.getLabel(), ex + 12.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        IqszRenderer.text(ctx, ad.getSummary(), ex + ew - 36.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 2, 1);
        IqszRenderer.text(ctx, ad.isOpen() ? "^" : "v", ex + ew - 10.0f, ey + hh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 2, 1);
        float op = ad.getOpenProgress();
        IqszRenderer.drawAccentBar(ctx, ex, ey, hh, this.colors.accent(), op, alpha);
        if (op < 0.01f) {
            return;
        }
        float listAlpha = op * alpha;
        float listY = ey + hh;
        float rowH = 22.0f;
        int totalCount = ad.getOptions().size();
        float listH = (float)totalCount * rowH;
        IqszRenderer.roundedRectBottom(ctx, ex, listY, ew, listH * op, 6.0f, IqszRenderer.mulA(this.colors.dropdown(), listAlpha));
        IqszRenderer.fillRect(ctx, ex, listY, ew, 1.0f, IqszRenderer.mulA(this.colors.divider(), listAlpha));
        IqszRenderer.scissor(ctx, ex, listY, ew, listH * op);
        for (int i = 0; i < totalCount; ++i) {
            String opt = ad.getOptions().get(i);
            float optY = listY + (float)i * rowH;
            // Selection is queried per option, so any number of rows can be marked selected at
            // once.
            boolean sel = ad.isSelected(i);
            boolean optH = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= optY && (float)my < optY + rowH;
            // As in the single-choice dropdown, the stored hovered index is only replaced when a
            // row is under the pointer.
            ad.setHoveredOption(optH ? i : ad.getHoveredOption());
            if (sel || optH) {
                int optBg = sel ? IqszRenderer.mulA(this.colors.sidebarSel(), listAlpha) : IqszRenderer.mulA(-14540254, listAlpha);
                IqszRenderer.fillRect(ctx, ex + 4.0f, optY + 2.0f, ew - 8.0f, rowH - 4.0f, optBg);
            }
            // Selected options get a filled 7-pixel square; unselected ones get the same square
            // drawn as four 1-pixel edges.
            float cbSz = 7.0f;
            float cbX = ex + 6.0f;
            float cbY = optY + rowH / 2.0f - cbSz / 2.0f;
            int cbColor = IqszRenderer.mulA(sel ? this.colors.accent() : this.colors.textDim(), listAlpha);
            if (sel) {
                IqszRenderer.fillRect(ctx, cbX, cbY, cbSz, cbSz, cbColor);
            } else {
                IqszRenderer.fillRect(ctx, cbX, cbY, cbSz, 1.0f, cbColor);
                IqszRenderer.fillRect(ctx, cbX, cbY + cbSz - 1.0f, cbSz, 1.0f, cbColor);
                IqszRenderer.fillRect(ctx, cbX, cbY, 1.0f, cbSz, cbColor);
                IqszRenderer.fillRect(ctx, cbX + cbSz - 1.0f, cbY, 1.0f, cbSz, cbColor);
            }
            IqszRenderer.text(ctx, opt, ex + 24.0f, optY + rowH / 2.0f, 10.0f, IqszRenderer.mulA(sel ? this.colors.text() : this.colors.textDim(), listAlpha), 0, 1);
            if (i >= totalCount - 1) continue;
            IqszRenderer.fillRect(ctx, ex + 8.0f, optY + rowH - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), listAlpha * 0.5f));
        }
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws a multi-choice dropdown with a search box: the open list holds a 26-pixel search row
     * followed by rows for the options that pass the module's filter only.
     */
    public void drawAnySearchDropdown(class_332 ctx, AnySearchDropdownModule asd, float ex, float ey, float ew, int mx, int my, float alpha) {
        float hh = 28.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + hh;
        asd.setHovered(hov);
        float hp = asd.getHoverProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, hh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        IqszRenderer.text(ctx, asd.getLabel(), ex + 12.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        IqszRenderer.text(ctx, asd.getSummary(), ex + ew - 36.0f, ey + hh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 2, 1);
        IqszRenderer.text(ctx, asd.isOpen() ? "^" : "v", ex + ew - 10.0f, ey + hh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.accent(), alpha), 2, 1);
        float op = asd.getOpenProgress();
        IqszRenderer.drawAccentBar(ctx, ex, ey, hh, this.colors.accent(), op, alpha);
        if (op < 0.01f) {
            return;
        }
        float listAlpha = op * alpha;
        float sh = 26.0f;
        float rowH = 22.0f;
        // The filtered list holds indices into the full option list, so each visible row maps back
        // to its original option.
        List<Integer> fIdx = asd.getFilteredIndices();
        // The list height is the search row plus one row per filtered option; with three matches
        // it is 26 + 3 * 22 = 92 pixels.
        float listH = sh + (float)fIdx.size() * rowH;
        IqszRenderer.roundedRectBottom(ctx, ex, ey + hh, ew, listH * op, 6.0f, IqszRenderer.mulA(this.colors.dropdown(), listAlpha));
        IqszRenderer.fillRect(ctx, ex, ey + hh, ew, 1.0f, IqszRenderer.mulA(this.colors.divider(), listAlpha));
        IqszRenderer.scissor(ctx, ex, ey + hh, ew, listH * op);
        float sfY = ey + hh;
        boolean sfHov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= sfY && (float)my < sfY + sh;
        // The search row's background is lightened more strongly when the search box has focus.
        int sfBg = asd.isSearchFocused() ? IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.dropdown(), 1579032), listAlpha) : IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.dropdown(), 657930), listAlpha);
        IqszRenderer.fillRect(ctx, ex + 4.0f, sfY + 3.0f, ew - 8.0f, sh - 6.0f, sfBg);
        String displaySearch = asd.getSearchText();
        // The blinking cursor is drawn by appending a bar character to the displayed text, so it
        // always sits at the end of the search text.
        if (asd.isSearchFocused() && asd.isCursorVisible()) {
            displaySearch = displaySearch + "|";
        }
        // The placeholder appears only when the search text is empty and the box is unfocused; a
        // focused empty box shows just the cursor, or nothing during the blink-off phase.
        if (displaySearch.isEmpty() && !asd.isSearchFocused()) {
            IqszRenderer.text(ctx, "Search...", ex + 12.0f, sfY + sh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.textDim(), listAlpha * 0.6f), 0, 1);
        } else {
            IqszRenderer.text(ctx, displaySearch, ex + 12.0f, sfY + sh / 2.0f, 9.0f, IqszRenderer.mulA(this.colors.text(), listAlpha), 0, 1);
        }
        IqszRenderer.fillRect(ctx, ex + 4.0f, sfY + sh - 1.0f, ew - 8.0f, 1.0f, IqszRenderer.mulA(this.colors.divider(), listAlpha));
        float rowsY = sfY + sh;
        List<String> opts = asd.getOptions();
        for (int vi = 0; vi < fIdx.size(); ++vi) {
            // Hover, selection and the stored hovered option all use the full index, while the row
            // position uses the visible position vi.
            int fullIdx = fIdx.get(vi);
            String opt = opts.get(fullIdx);
            float optY = rowsY + (float)vi * rowH;
            boolean sel = asd.isSelected(fullIdx);
            boolean optH = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= optY && (float)my < optY + rowH;
            // Because the full index is stored, the hovered option stays correct even though the
            // filter changes which row it sits in.
            asd.setHoveredOption(optH ? fullIdx : asd.getHoveredOption());
            if (sel || optH) {
                int optBg = sel ? IqszRenderer.mulA(this.colors.sidebarSel(), listAlpha) : IqszRenderer.mulA(-14540254, listAlpha);
                IqszRenderer.fillRect(ctx, ex + 4.0f, optY + 2.0f, ew - 8.0f, rowH - 4.0f, optBg);
            }
            float cbSz = 7.0f;
            float cbX = ex + 6.0f;
            float cbY = optY + rowH / 2.0f - cbSz / 2.0f;
            int cbColor = IqszRenderer.mulA(sel ? this.colors.accent() : this.colors.textDim(), listAlpha);
            if (sel) {
                IqszRenderer.fillRect(ctx, cbX, cbY, cbSz, cbSz, cbColor);
            } else {
                IqszRenderer.fillRect(ctx, cbX, cbY, cbSz, 1.0f, cbColor);
                IqszRenderer.fillRect(ctx, cbX, cbY + cbSz - 1.0f, cbSz, 1.0f, cbColor);
                IqszRenderer.fillRect(ctx, cbX, cbY, 1.0f, cbSz, cbColor);
                IqszRenderer.fillRect(ctx, cbX + cbSz - 1.0f, cbY, 1.0f, cbSz, cbColor);
            }
            IqszRenderer.text(ctx, opt, ex + 24.0f, optY + rowH / 2.0f, 10.0f, IqszRenderer.mulA(sel ? this.colors.text() : this.colors.textDim(), listAlpha), 0, 1);
            if (vi >= fIdx.size() - 1) continue;
            IqszRenderer.fillRect(ctx, ex + 8.0f, optY + rowH - 1.0f, ew - 16.0f, 1.0f, IqszRenderer.mulA(this.colors.elementSep(), listAlpha * 0.5f));
        }
        IqszRenderer.flushScissor(ctx);
        IqszRenderer.resetScissor(ctx);
    }

    /**
     * Draws nine numbered square slots in a centred row, filled strongly when locked and outlined
     * faintly when not.
     */
    public void drawHotbarSlotGrid(class_332 ctx, HotbarSlotGridModule hotbar, float ex, float ey, float ew, float alpha) {
        // The module is given the width it is drawn at on every frame.
        hotbar.setPanelWidth(ew);
        float sq = 18.0f;
        float gap = 4.0f;
        float padV = 8.0f;
        // The row is 9 * 18 + 8 * 4 = 194 pixels wide.
        float totalRowW = 9.0f * sq + 8.0f * gap;
        // Centring places the first slot at ex + 8 when ew is 210; when ew is less than 194 the
        // start moves left of ex.
        float startX = ex + (ew - totalRowW) / 2.0f;
        float rowY = ey + padV;
        for (int i = 0; i < 9; ++i) {
            float sx = startX + (float)i * (sq + gap);
            boolean locked = hotbar.isLocked(i);
            // Slot i is drawn with the number i + 1, so the labels run 1 to 9.
            if (locked) {
                IqszRenderer.roundedRect(ctx, sx, rowY, sq, sq, 4.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.85f));
            } else {
                IqszRenderer.roundedRect(ctx, sx, rowY, sq, sq, 4.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.18f));
                IqszRenderer.roundedRect(ctx, sx, rowY, sq, 1.0f, 0.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.35f));
                IqszRenderer.roundedRect(ctx, sx, rowY + sq - 1.0f, sq, 1.0f, 0.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.35f));
                IqszRenderer.roundedRect(ctx, sx, rowY, 1.0f, sq, 0.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.35f));
                IqszRenderer.roundedRect(ctx, sx + sq - 1.0f, rowY, 1.0f, sq, 0.0f, IqszRenderer.mulA(this.colors.accent(), alpha * 0.35f));
            }
            // Locked slots show their number at full opacity in the main text colour, unlocked
            // ones at half opacity in the dim colour.
            IqszRenderer.text(ctx, String.valueOf(i + 1), sx + sq / 2.0f, rowY + sq / 2.0f, 6.0f, IqszRenderer.mulA(locked ? this.colors.text() : this.colors.textDim(), alpha * (locked ? 1.0f : 0.5f)), 1, 1);
        }
    }

    /**
     * Draws a 40-pixel row with the discord icon, a fixed title, a coloured status dot with a
     * status word, and a pill switch driven by the module's toggle progress.
     */
    public void drawDiscordRpcStatus(class_332 ctx, DiscordRpcStatusModule mod, float ex, float ey, float ew, int mx, int my, float alpha) {
        float eh = 40.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + eh;
        mod.setHovered(hov);
        float hp = mod.getHoverProgress();
        float tp = mod.getToggleProgress();
        IqszRenderer.drawModuleRowBg(ctx, ex, ey, ew, eh, IqszRenderer.mulA(this.colors.btnBg(), alpha), IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1315860), alpha), hp);
        float iconSize = 18.0f;
        IqszRenderer.drawTexturedRect(ctx, class_2960.method_60655("iqsz-client", "textures/custom/apps/discord.png"), ex + 10.0f, ey + (eh - iconSize) / 2.0f, iconSize, iconSize, IqszRenderer.mulA(-1, alpha));
        IqszRenderer.text(ctx, "Discord Rich Presence", ex + 34.0f, ey + eh / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        // The row counts as connected only when the module is both connected and enabled, so a
        // disabled module always shows the grey dot.
        boolean connected = mod.isConnected() && mod.isEnabled();
        int dotColor = connected ? IqszRenderer.mulA(-11013497, alpha) : IqszRenderer.mulA(-7829368, alpha);
        // Three states: disabled wins over everything, otherwise connected or disconnected.
        String statusText = !mod.isEnabled() ? Lang.t("\u0412\u044b\u043a\u043b\u044e\u0447\u0435\u043d", "Disabled", "\u7121\u52b9", "D\u00e9sactiv\u00e9", "Desactivado") : (connected ? Lang.t("\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d", "Connected", "\u63a5\u7d9a\u6e08\u307f", "Connect\u00e9", "Conectado") : Lang.t("\u041e\u0442\u043a\u043b\u044e\u0447\u0451\u043d", "Disconnected", "\u5207\u65ad\u6e08\u307f", "D\u00e9connect\u00e9", "Desconectado"));
        // The status dot sits 115 pixels from the right edge, leaving room for the status word
        // before the 32-pixel pill that ends 8 pixels from the edge.
        float statusX = ex + ew - 115.0f;
        IqszRenderer.circle(ctx, statusX, ey + eh / 2.0f, 4.0f, dotColor);
        IqszRenderer.text(ctx, statusText, statusX + 8.0f, ey + eh / 2.0f, 8.0f, IqszRenderer.mulA(this.colors.textDim(), alpha), 0, 1);
        float pw = 32.0f;
        float ph = 18.0f;
        float px = ex + ew - pw - 8.0f;
        float py = ey + (eh - ph) / 2.0f;
        // Unlike drawToggle, the pill's colour follows toggle progress directly, so the colour and
        // the knob move together.
        int pillBg = IqszRenderer.lerpColor(IqszRenderer.mulA(-13421773, alpha), IqszRenderer.mulA(this.colors.accent(), alpha), tp);
        IqszRenderer.roundedRect(ctx, px, py, pw, ph, ph / 2.0f, pillBg);
        float kr = ph / 2.0f - 2.0f;
        // The knob travels pw - ph = 14 pixels, the same range as in drawToggle: from px + 9 at
        // progress 0 to px + 23 at progress 1.
        float kx = px + kr + 2.0f + (pw - ph) * tp;
        IqszRenderer.circle(ctx, kx, py + ph / 2.0f, kr, IqszRenderer.mulA(-1, alpha));
        IqszRenderer.drawAccentBar(ctx, ex, ey, eh, this.colors.accent(), hp, alpha);
    }

    /**
     * Draws a 36-pixel key-binding row with the label on the left and either the bound key in
     * brackets or a prompt while waiting for a key on the right.
     */
    public void drawKeyBind(class_332 ctx, KeyBindModule kb, float ex, float ey, float ew, int mx, int my, float alpha) {
        float rowH = 36.0f;
        boolean hov = (float)mx >= ex && (float)mx <= ex + ew && (float)my >= ey && (float)my <= ey + rowH;
        kb.setHovered(hov);
        float hp = kb.getHoverProgress();
        float lp = kb.getListenProgress();
        int baseBg = IqszRenderer.mulA(this.colors.btnBg(), alpha);
        int hoverBg = IqszRenderer.mulA(IqszRenderer.lightenArgb(this.colors.btnBg(), 1579032), alpha);
        // The row background is blended here rather than through drawModuleRowBg so the listening
        // tint can be layered on top of the hover blend.
        int rowBg = IqszRenderer.lerpColor(baseBg, hoverBg, hp);
        // While listening the background moves toward the dimmed accent, reaching at most halfway
        // at full listen progress.
        if (lp > 0.01f) {
            rowBg = IqszRenderer.lerpColor(rowBg, IqszRenderer.mulA(this.colors.accentDim(), alpha), lp * 0.5f);
        }
        IqszRenderer.roundedRect(ctx, ex, ey, ew, rowH, 6.0f, rowBg);
        IqszRenderer.text(ctx, kb.getLabel(), ex + 12.0f, ey + rowH / 2.0f, 10.0f, IqszRenderer.mulA(this.colors.text(), alpha), 0, 1);
        // While listening the value text switches to a prompt and to the accent colour; otherwise
        // it shows the key name from the module.
        String valText = kb.isListening() ? Lang.t("\u041d\u0430\u0436\u043c\u0438\u0442\u0435 \u043a\u043b\u0430\u0432\u0438\u0448\u0443...", "Press a key...") : "[" + kb.getKeyName() + "]";
        int valColor = kb.isListening() ? IqszRenderer.mulA(this.colors.accent(), alpha) : IqszRenderer.mulA(this.colors.textDim(), alpha);
        IqszRenderer.text(ctx, valText, ex + ew - 12.0f, ey + rowH / 2.0f, 10.0f, valColor, 2, 1);
    }
}
