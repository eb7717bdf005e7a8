/*
 * Animates up to 20 twisting ribbons, each a cubic Bézier held as four control points in parallel
 * arrays indexed by slot. update ticks a spawn timer that fills at most one free slot per expiry,
 * ages live ribbons and frees them at maxLife, shifts all four control points by the ribbon's
 * drift and advances its twist phase. render samples each live curve at 25 points, takes width
 * from |cos| of the twist and an end taper, and draws every segment as a bundle of parallel 1.2 px
 * lines offset along the normal. The panel size stored by render is read only by spawn, which
 * falls back to 400×240 before the first render.
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Псевдо-3D ленты.
 * <p>Каждая лента — кубический сплайн Безье из 4 контрольных точек.
 * Закрутка имитируется шириной {@code |cos(twistAngle(t))| × maxHalfW},
 * ширина откладывается перпендикулярно касательной к сплайну.
 * Лента рисуется как набор линий между соседними точками сплайна.</p>
 */
@Environment(EnvType.CLIENT)
public final class Ribbons3DBackground implements AnimatedBackground {

    /**
     * Fixed slot count; once all are alive, spawn does nothing until one expires.
     */
    private static final int POOL         = 20;
    private static final int SPINE_STEPS  = 24;
    /**
     * The actual gap between spawn attempts is 0.55–0.9 s.
     */
    private static final float SPAWN_INTERVAL = 0.55f; // минимальный интервал спавна, с

    private final Random rng = new Random(186364142L);

    // Контрольные точки (x0,y0 = start; x1,y1 = approach; x2,y2 = exit; x3,y3 = end)
    private final float[] spX0 = new float[POOL], spY0 = new float[POOL];
    private final float[] spX1 = new float[POOL], spY1 = new float[POOL];
    private final float[] spX2 = new float[POOL], spY2 = new float[POOL];
    private final float[] spX3 = new float[POOL], spY3 = new float[POOL];
    private final float[] vx        = new float[POOL]; // whole-ribbon drift
    private final float[] vy        = new float[POOL];
    private final float[] maxHalfW  = new float[POOL];
    private final float[] twistAngle= new float[POOL]; // current twist phase
    private final float[] twistSpd  = new float[POOL];
    private final float[] twistFreq = new float[POOL]; // twist phase along the ribbon, radians
    private final float[] life      = new float[POOL];
    private final float[] maxLife   = new float[POOL];
    private final boolean[] alive   = new boolean[POOL];

    private float spawnTimer = 0f;
    private float panelW, panelH;

    /**
     * Kills every ribbon and zeroes the timer, so the next update spawns at once.
     */
    @Override public void reset() {
        for (int i = 0; i < POOL; i++) alive[i] = false;
        spawnTimer = 0f;
    }

    @Override
    public void update(float ds) {
        ds = Math.min(ds, 0.1f);

        spawnTimer -= ds;
        if (spawnTimer <= 0f) {
            // The timer restarts even when the pool is full and nothing spawns.
            spawnTimer = SPAWN_INTERVAL + rng.nextFloat() * 0.35f;
            spawn();
        }

        for (int i = 0; i < POOL; i++) {
            if (!alive[i]) continue;
            life[i] += ds;
            // A freed slot becomes available to spawn on the next attempt.
            if (life[i] >= maxLife[i]) { alive[i] = false; continue; }

            // Весь сплайн дрейфует вместе
            spX0[i] += vx[i] * ds; spY0[i] += vy[i] * ds;
            spX1[i] += vx[i] * ds; spY1[i] += vy[i] * ds;
            spX2[i] += vx[i] * ds; spY2[i] += vy[i] * ds;
            spX3[i] += vx[i] * ds; spY3[i] += vy[i] * ds;

            twistAngle[i] += twistSpd[i] * ds;
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h,
                       float alpha, int tintArgb) {
        panelW = w; panelH = h;
        // render never spawns, so panel size changes only affect ribbons spawned afterwards.
        ctx.method_44379((int)x, (int)y, (int)(x+w), (int)(y+h));

        int rgb  = tintArgb & 0x00FFFFFF;
        int baseA = tintArgb >> 24 & 0xFF;

        for (int i = 0; i < POOL; i++) {
            if (!alive[i]) continue;
            float t0    = life[i] / maxLife[i];
            // Fades in over the first 10% of life and out over the last 15%; with maxLife=8 s,
            // fade-in lasts 0.8 s, and at t0=0.9 fade is about 0.67.
            float fade  = t0 < 0.1f ? t0/0.1f : t0 > 0.85f ? (1f-t0)/0.15f : 1f;
            float aBase = baseA * fade * alpha * 0.85f;
            // Skips ribbons whose alpha would round to zero.
            if (aBase < 1f) continue;

            // Предыдущая точка центра и её полуширина
            float prevBx = 0, prevBy = 0;
            float prevHW = 0;

            // 25 samples give 24 segments; at s=0 the loop only seeds the prev values, so their
            // initial zeros are never drawn.
            for (int s = 0; s <= SPINE_STEPS; s++) {
                float t  = (float)s / SPINE_STEPS;
                float it = 1f - t;
                // Кубическая Безье center
                float bx = it*it*it*spX0[i] + 3*it*it*t*spX1[i] + 3*it*t*t*spX2[i] + t*t*t*spX3[i];
                float by = it*it*it*spY0[i] + 3*it*it*t*spY1[i] + 3*it*t*t*spY2[i] + t*t*t*spY3[i];
                // Производная (тангента)
                float tx = 3*(it*it*(spX1[i]-spX0[i]) + 2*it*t*(spX2[i]-spX1[i]) + t*t*(spX3[i]-spX2[i]));
                float ty = 3*(it*it*(spY1[i]-spY0[i]) + 2*it*t*(spY2[i]-spY1[i]) + t*t*(spY3[i]-spY2[i]));
                float tLen = (float)Math.sqrt(tx*tx + ty*ty);
                // Keeps near-coincident control points from dividing by almost zero; the tiny
                // tangent then collapses the normal, and the segment draws along its centre.
                if (tLen < 0.01f) tLen = 1f;
                tx /= tLen; ty /= tLen;

                // Закрутка: |cos(twistPhase)| имитирует поворот ленты из плоскости
                float twistPhase = twistAngle[i] + t * twistFreq[i];
                // With maxHalfW=8, the half-width is 8 when the phase is 0 and 0 when it is π/2.
                float hw = maxHalfW[i] * Math.abs((float)Math.cos(twistPhase));
                // Сужение к концам, полная ширина в центре
                float endFade = 1f - Math.abs(2f*t - 1f) * 0.6f;
                hw *= endFade;

                // Drops segments where both ends are thinner than 0.3, that is, edge-on stretches
                // of the twist.
                if (s > 0 && (hw > 0.3f || prevHW > 0.3f)) {
                    // Сегмент ленты между соседними точками
                    float nx = -ty, ny = tx; // perpendicular

                    // Центральная часть подсвечивается сильнее, когда лента развёрнута к зрителю.
                    float cosPh = (float) Math.cos(twistPhase);
                    // litA ranges from 65% to 100% of aBase and equals segA only when |cos| is 1.
                    int segA    = Math.min(255, (int) (aBase));
                    int litA    = Math.min(255, (int) (aBase*(0.65f + 0.35f*Math.abs(cosPh))));
                    int col     = (segA << 24) | rgb;
                    int litCol  = (litA  << 24) | rgb;

                    // Заполняем сегмент продольными линиями от prevBx/By к bx/by,
                    // разложенными поперёк ширины ленты.
                    float hwMax = Math.max(hw, prevHW);
                    // Line count is cols+1, for example hwMax=5 gives 10 sub-strips and 11 lines.
                    int cols    = Math.max(1, (int)(hwMax * 2f)); // number of sub-strips
                    for (int c = 0; c <= cols; c++) {
                        // Offsets span ±curHW/2 from the centre, and curHW blends from prevHW at
                        // the first line to hw at the last.
                        float frac  = (float)c / cols - 0.5f; // -0.5 … 0.5
                        float tSeg  = (float)c / cols;
                        // Интерполяция ширины
                        float curHW = prevHW + (hw - prevHW) * tSeg;
                        float segFrac = frac * curHW;
                        float fromX = x + prevBx + nx * segFrac;
                        float fromY = y + prevBy + ny * segFrac;
                        float toX = x + bx     + nx * segFrac;
                        float toY = y + by     + ny * segFrac;
                        // Центральные полосы — подсвеченный цвет, крайние — базовый
                        int paintCol = Math.abs(frac) < 0.25f ? litCol : col;
                        float len = (float)Math.sqrt((toX-fromX)*(toX-fromX) + (toY-fromY)*(toY-fromY));
                        // Skips lines too short to draw.
                        if (len > 0.3f)
                            IqszRenderer.line(ctx, fromX, fromY, toX, toY, 1.2f, paintCol);
                    }
                }

                // The next segment starts from this sample.
                prevBx = bx; prevBy = by; prevHW = hw;
            }
        }

        IqszRenderer.resetScissor(ctx);
    }

    private void spawn() {
        // Takes the first dead slot only, one ribbon per call.
        for (int i = 0; i < POOL; i++) {
            if (alive[i]) continue;
            float w = panelW <= 0 ? 400f : panelW;
            float h = panelH <= 0 ? 240f : panelH;

            // Начало и конец ленты на краях панели
            float startX = edgeX(rng, w, h, 0);
            float startY = edgeY(rng, w, h, 0);
            float endX   = edgeX(rng, w, h, 1);
            float endY   = edgeY(rng, w, h, 1);

            // Промежуточные контрольные точки смещены к центру
            float cx = w * 0.5f, cy = h * 0.5f;
            // Inner control points move 20–60% toward the centre, plus jitter of up to ±15% of the
            // panel size.
            float cx1 = startX + (cx-startX)*(0.2f+rng.nextFloat()*0.4f) + (rng.nextFloat()-0.5f)*w*0.3f;
            float cy1 = startY + (cy-startY)*(0.2f+rng.nextFloat()*0.4f) + (rng.nextFloat()-0.5f)*h*0.3f;
            float cx2 = endX   + (cx-endX)  *(0.2f+rng.nextFloat()*0.4f) + (rng.nextFloat()-0.5f)*w*0.3f;
            float cy2 = endY   + (cy-endY)  *(0.2f+rng.nextFloat()*0.4f) + (rng.nextFloat()-0.5f)*h*0.3f;

            spX0[i]=startX; spY0[i]=startY;
            spX1[i]=cx1;    spY1[i]=cy1;
            spX2[i]=cx2;    spY2[i]=cy2;
            spX3[i]=endX;   spY3[i]=endY;

            // Horizontal drift is ±10 px/s, and vertical drift is 5–20 px/s toward smaller y.
            vx[i] = (rng.nextFloat() - 0.5f) * 20f;
            vy[i] = -(5f + rng.nextFloat() * 15f); // drift UP

            // Half-width is 4–11 px, twist speed is 0.8–2.8 rad/s, and the twist along the length
            // makes 1 to 3 full turns.
            maxHalfW[i]  = 4f + rng.nextFloat() * 7f;
            twistAngle[i]= rng.nextFloat() * 6.28f;
            twistSpd[i]  = 0.8f + rng.nextFloat() * 2.0f;
            twistFreq[i] = 6.28318f * (1f + rng.nextFloat() * 2.0f);

            life[i]    = 0f;
            // Lifetime is 5–10 s.
            maxLife[i] = 5f + rng.nextFloat() * 5f;
            alive[i]   = true;
            return;
        }
    }

    private float edgeX(Random r, float w, float h, int endpoint) {
        // Adding 2 for the end point shifts the chosen case by two positions modulo 4.
        int edge = (r.nextInt(4) + endpoint*2) % 4;
        return switch (edge) {
            case 0 -> r.nextFloat() * w;
            case 1 -> r.nextFloat() * w;
            case 2 -> -8f;
            default -> w + 8f;
        };
    }

    private float edgeY(Random r, float w, float h, int endpoint) {
        int edge = (r.nextInt(4) + endpoint*2) % 4;
        return switch (edge) {
            case 0 -> -8f;
            case 1 -> h + 8f;
            case 2 -> r.nextFloat() * h;
            default -> r.nextFloat() * h;
        };
    }
}
