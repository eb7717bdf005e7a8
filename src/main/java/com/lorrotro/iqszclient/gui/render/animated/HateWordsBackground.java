package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Слова, плавающие сквозь панель. Каждое слово:
 * <ul>
 *   <li>медленно дрейфует по x/y и по глубине z, с имитацией наклона из плоскости
 *       (через cos(phase) как масштаб по Y)</li>
 *   <li>альфа и масштаб зависят от глубины z (0 = far, 1 = near)</li>
 *   <li>медленно вращается</li>
 * </ul>
 * Текст рисуется через {@link IqszRenderer#text}.
 */
@Environment(EnvType.CLIENT)
public final class HateWordsBackground implements AnimatedBackground {

    /**
     * Entries are chosen by random index, so adding or removing words changes the picks for the
     * same seed.
     */
    private static final String[] WORDS = {
            "hate", "dislike", "aggressive", "don't like", "can't stand",
            "bad", "ugly", "toxic", "cringe", "awful",
            "terrible", "trash", "no", "stop", "worst",
            "loser", "ew", "gross", "pathetic"
    };

    private static final int POOL = 55;

    /**
     * Fixed seed: the word field starts identically each run, but reset() does not reseed it.
     */
    private final Random rng = new Random(19070L);

    private final float[] ox      = new float[POOL];
    private final float[] oy      = new float[POOL];
    private final float[] oz      = new float[POOL]; // 0 far → 1 near
    private final float[] vx      = new float[POOL];
    private final float[] vy      = new float[POOL];
    private final float[] vz      = new float[POOL];
    private final float[] angle   = new float[POOL];
    private final float[] angV    = new float[POOL];
    private final float[] tiltPh  = new float[POOL]; // phase of the fake tilt (cos → scaleY)
    private final float[] tiltSp  = new float[POOL];
    private final int[]   wordIdx = new int[POOL];

    private float panelW, panelH;
    private boolean initialized = false;

    @Override
    public void reset() { initialized = false; }

    @Override
    public void update(float ds) {
        // Clamping the step keeps a long stall from moving words too far in one frame.
        ds = Math.min(ds, 0.1f);
        if (!initialized) init();

        for (int i = 0; i < POOL; i++) {
            // Positions are fractions of the panel, so the layout stretches with the panel size.
            ox[i] += vx[i] * ds; // coords in 0..1
            oy[i] += vy[i] * ds;
            oz[i] += vz[i] * ds;
            angle[i]  += angV[i] * ds;
            tiltPh[i] += tiltSp[i] * ds;
            // Тороидальное обёртывание
            if (ox[i] < 0) ox[i] += 1f; if (ox[i] > 1) ox[i] -= 1f;
            if (oy[i] < 0) oy[i] += 1f; if (oy[i] > 1) oy[i] -= 1f;
            // Depth wraps too, so a word reaching the near side jumps back to far, abruptly
            // changing size and alpha.
            if (oz[i] < 0) oz[i] += 1f; if (oz[i] > 1) oz[i] -= 1f;
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h,
                       float alpha, int tintArgb) {
        panelW = w; panelH = h;
        if (!initialized) init();
        ctx.method_44379((int)x, (int)y, (int)(x+w), (int)(y+h));

        int rgb = tintArgb & 0x00FFFFFF;

        for (int i = 0; i < POOL; i++) {
            float depth = oz[i]; // 0 = far, 1 = near

            // Масштаб и альфа зависят от глубины.
            float scale    = 0.40f + depth * 1.10f; // 0.40 … 1.50
            float pAlpha   = (0.15f + depth * 0.65f) * alpha;
            // |cos(phase)| имитирует наклон из плоскости через сжатие по Y
            float tiltF    = Math.abs((float)Math.cos(tiltPh[i]));
            float scaleY   = scale * (0.15f + 0.85f * tiltF);
            // Alpha scales the tint's own alpha from 15% at far depth to 80% at near depth, times
            // the overall alpha.
            int a          = (int)((tintArgb >> 24 & 0xFF) * pAlpha);
            int color      = (a << 24) | rgb;

            float screenX = x + ox[i] * w;
            float screenY = y + oy[i] * h;

            // Размер шрифта задаёт общий масштаб, наклон — через матрицу ниже.
            float fontSize = Math.max(5f, 7f * scale);

            Matrix3x2fStack ms = ctx.method_51448();
            ms.pushMatrix();
            ms.translate(screenX, screenY);
            // The x scale stays 1 because fontSize already holds the overall scale; dividing by
            // scale leaves only the tilt factor, 0.15 to 1.
            ms.scale(1f, scaleY / scale); // x via fontSize, y squashed by the tilt
            // Rotation is applied after the y squash in the stack, so the squash acts along the
            // screen axis in the rotated frame.
            ms.rotate((float)Math.toRadians(angle[i]));
            IqszRenderer.text(ctx, WORDS[wordIdx[i]], 0f, 0f, fontSize, color, 1, 1);
            // Each push must be popped within the loop or transforms accumulate across words.
            ms.popMatrix();
        }

        IqszRenderer.resetScissor(ctx);
    }

    private void init() {
        for (int i = 0; i < POOL; i++) {
            ox[i] = rng.nextFloat();
            oy[i] = rng.nextFloat();
            oz[i] = rng.nextFloat();
            vx[i] = (rng.nextFloat() - 0.5f) * 0.05f;
            vy[i] = (rng.nextFloat() - 0.5f) * 0.04f;
            vz[i] = (rng.nextFloat() - 0.5f) * 0.02f;
            angle[i] = rng.nextFloat() * 360f;
            angV[i]  = (rng.nextFloat() - 0.5f) * 45f;
            tiltPh[i] = rng.nextFloat() * 6.28f;
            tiltSp[i] = 0.6f + rng.nextFloat() * 1.2f;
            wordIdx[i] = rng.nextInt(WORDS.length);
        }
        initialized = true;
    }
}
