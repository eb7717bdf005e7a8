/*
 * Draws a layered fog backdrop from 40 cloud bands, 4 layers of 10, whose sizes, speeds, opacity
 * and pulse phases come once from init() using a fixed-seed Random. Both update and render call
 * init lazily, so whichever runs first sizes the bands; if update comes first, the 400×240
 * fallback is used because panelW and panelH are still zero. update only moves bands and advances
 * their pulse phase. render paints base haze, feathered bands, ground fog, dust dots and a top
 * veil, in that order, all in the tint's RGB. reset only clears the flag and the Random is not
 * reseeded, so each re-init produces a different layout.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Приглушённый туман: четыре параллакс-слоя с разной скоростью,
 * в каждом — набор облачных полос.
 * У полос мягкие края: ряды прямоугольников с постепенно убывающей альфой.
 * Нижняя часть панели заземлена ровным «полом» тумана.
 * Мелкая пыль парит в середине облаков.
 */
@Environment(EnvType.CLIENT)
public final class FogBackground implements AnimatedBackground {

    private static final int LAYERS = 4;
    private static final int PER_LAYER = 10;
    private static final int TOTAL = LAYERS * PER_LAYER; // 40

    /**
     * Shared by every init call, so the sequence continues across resets instead of restarting.
     */
    private final Random rng = new Random(986033L);

    private final float[] px = new float[TOTAL];
    private final float[] py = new float[TOTAL];
    private final float[] vx = new float[TOTAL];
    private final float[] bw = new float[TOTAL];
    private final float[] bh = new float[TOTAL];
    private final float[] ba = new float[TOTAL];
    private final float[] ph = new float[TOTAL];
    private final float[] phS = new float[TOTAL];

    private float panelW, panelH;
    private boolean initialized = false;

    @Override
    public void reset() { initialized = false; }

    @Override
    public void update(float ds) {
        // Caps the step at 0.1 s so a long stall moves a band at most one tenth of its speed.
        ds = Math.min(ds, 0.1f);
        if (!initialized) init();
        float w = panelW <= 0 ? 400f : panelW;
        for (int i = 0; i < TOTAL; i++) {
            ph[i] += ds * phS[i];
            px[i] += vx[i] * ds;
            // Wraps a band once it is fully off one side, for example with w=400 and bw=300 a band
            // past 700 jumps to -300.
            if (px[i] > w + bw[i]) px[i] = -bw[i];
            if (px[i] < -bw[i])    px[i] = w + bw[i];
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h,
                       float alpha, int tintArgb) {
        panelW = w; panelH = h;
        if (!initialized) init();
        ctx.method_44379((int)x, (int)y, (int)(x + w), (int)(y + h));

        // Tint alpha is dropped here because every primitive below supplies its own alpha.
        int rgb = tintArgb & 0x00FFFFFF;

        // Ровная фоновая дымка по всей панели
        int baseA = (int)(18f * alpha);
        if (baseA > 0) IqszRenderer.fillRect(ctx, x, y, w, h, (baseA << 24) | rgb);

        // Облачные полосы: плотное ядро и мягкие края
        for (int i = 0; i < TOTAL; i++) {
            // The pulse swings between 80% and 100% of the band's alpha; with ba=0.2 and alpha=1
            // that gives a from 40 to 51.
            float pulse = ba[i] * (0.80f + 0.20f * (float)Math.sin(ph[i]));
            int a = (int)(pulse * alpha * 255f);
            if (a <= 0) continue;
            float bx = x + px[i];
            float by = y + py[i];
            float fw = bw[i];
            float fh = bh[i];
            // Ядро чуть плотнее основной альфы
            int coreA = Math.min(255, (int)(a * 1.05f));
            // Плотная полоса поперёк центра
            IqszRenderer.fillRect(ctx, bx, by + fh * 0.3f, fw, fh * 0.4f,
                    (coreA << 24) | rgb);
            // Края: ряды сверху и снизу с убывающей наружу альфой
            int featherRows = Math.max(2, Math.min((int)(fh * 0.3f / 1.8f), 10));
            // Feather rows stack outward from the core's top (0.3·fh) and bottom (0.7·fh); with
            // fh=30 there are 5 rows of 1.8 px, weighted from 5/6 down to 1/6 of 0.85·a.
            for (int r = 0; r < featherRows; r++) {
                float t = 1f - (float)(r + 1) / (featherRows + 1);
                int ra = (int)(a * t * 0.85f);
                float rowH = Math.max(1f, fh * 0.3f / featherRows);
                if (ra <= 0) continue;
                float topY = by + fh * 0.3f - (r + 1) * rowH;
                float botY = by + fh * 0.7f + r * rowH;
                IqszRenderer.fillRect(ctx, bx, topY, fw, rowH, (ra << 24) | rgb);
                IqszRenderer.fillRect(ctx, bx, botY, fw, rowH, (ra << 24) | rgb);
            }
        }

        // Приземный туман в нижней части панели
        float groundY = y + h * 0.65f;
        // The lower 35% is split into 14 rows with alpha 55·t², so row 7 (t=0.5) gets 13 at alpha
        // 1; the extra 1 px of height overlaps rows to hide seams.
        int groundRows = 14;
        for (int r = 0; r < groundRows; r++) {
            float t = 1f - (float)r / groundRows;
            float gy = groundY + r * (h * 0.35f / groundRows);
            int ga = (int)(55f * t * t * alpha);
            if (ga <= 0) continue;
            IqszRenderer.fillRect(ctx, x, gy, w, h * 0.35f / groundRows + 1f, (ga << 24) | rgb);
        }

        // Пылинки, покачивающиеся внутри облаков
        int dustBase = tintArgb >> 24 & 0xFF;
        // Only even-indexed bands get a dot, so there are 20.
        for (int i = 0; i < TOTAL; i += 2) {
            // The double modulo keeps x inside [0,w) even for negative px, for example px=-100,
            // bw=50 and w=400 gives 315.
            float mx = x + (((px[i] + bw[i] * 0.3f) % w) + w) % w;
            float my = y + py[i] + bh[i] * 0.5f + 7f * (float)Math.sin(ph[i] * 1.9f + i);
            float dustPulse = 0.5f + 0.5f * (float)Math.abs(Math.sin(ph[i] * 2.1f));
            // Dust opacity follows the tint's own alpha and is capped at 60.
            int da = Math.min(60, (int)(dustBase * dustPulse * ba[i] * alpha * 0.9f));
            if (da <= 0) continue;
            IqszRenderer.circle(ctx, mx, my, 1.3f, (da << 24) | rgb);
        }

        // Мягкая верхняя вуаль: альфа нарастает от верхней кромки вниз.
        int topRows = 10;
        // Row 0 has t=0 and is skipped, then alpha grows downward through the top 20% to 10 at
        // alpha 1.
        for (int r = 0; r < topRows; r++) {
            float t = (float) r / topRows;
            int ta = (int) (12f * t * alpha);
            float ty = y + r * (h * 0.2f / topRows);
            if (ta <= 0) continue;
            IqszRenderer.fillRect(ctx, x, ty, w, h * 0.2f / topRows + 1f, (ta << 24) | rgb);
        }

        IqszRenderer.resetScissor(ctx);
    }

    private void init() {
        float w = panelW <= 0 ? 400f : panelW;
        float h = panelH <= 0 ? 240f : panelH;
        // Параметры слоёв: дальние медленные и большие
        float[][] lp = {
                {2.5f, w*0.80f, w*0.60f, h*0.18f, h*0.10f, 0.12f},
                {5.5f, w*0.55f, w*0.50f, h*0.13f, h*0.09f, 0.18f},
                {10.0f, w*0.40f, w*0.40f, h*0.10f, h*0.07f, 0.22f},
                {17.0f, w*0.28f, w*0.30f, h*0.08f, h*0.06f, 0.27f},
        };
        // Columns of lp are speed, minimum width, width range, minimum height, height range and
        // base alpha; later layers are faster, smaller and denser.
        for (int l = 0; l < LAYERS; l++) {
            float spd   = lp[l][0];
            float bwMin = lp[l][1];
            float bwRange = lp[l][2];
            float bhMin = lp[l][3];
            float bhRange = lp[l][4];
            float baseA = lp[l][5];
            for (int j = 0; j < PER_LAYER; j++) {
                int i = l * PER_LAYER + j;
                // Start x lies in [0, w+bwMin).
                px[i] = rng.nextFloat() * (w + bwMin);
                py[i] = rng.nextFloat() * h;
                // Random direction, with a speed between spd and 1.4·spd, for example 2.5 to 3.5
                // px/s in layer 0.
                vx[i] = (rng.nextFloat() > 0.5f ? 1f : -1f) * (spd + rng.nextFloat() * spd * 0.4f);
                bw[i] = bwMin + rng.nextFloat() * bwRange;
                bh[i] = bhMin + rng.nextFloat() * bhRange;
                // Each band keeps 75–100% of its layer alpha.
                ba[i] = baseA * (0.75f + rng.nextFloat() * 0.25f);
                ph[i] = rng.nextFloat() * 6.28f;
                // Pulse speed is 0.15–0.5 rad/s.
                phS[i] = 0.15f + rng.nextFloat() * 0.35f;
            }
        }
        initialized = true;
    }
}
