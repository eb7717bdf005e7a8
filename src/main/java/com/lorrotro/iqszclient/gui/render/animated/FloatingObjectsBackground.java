/*
 * Fills a panel with drifting shapes that look three-dimensional. Each object has a position in a
 * unit cube (x and y across the panel, z as depth), a rotation angle and a tilt phase. update()
 * advances them and wraps every coordinate back into 0..1. render() maps each object to panel
 * pixels and pushes a matrix that places, scales and rotates it. Depth drives size and opacity,
 * and the tilt phase squashes it vertically. The chosen shape is then drawn in local coordinates
 * around the origin from IqszRenderer circles and rectangles. Both update() and render() seed the
 * pool lazily through init() after construction or reset().
 */
package com.lorrotro.iqszclient.gui.render.animated;

import com.lorrotro.iqszclient.gui.render.IqszRenderer;
import com.lorrotro.iqszclient.gui.settings.AnimationSettings;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Floating Objects: парящие объекты с 3D-псевдоэффектом (vz + perspective scaling).
 * Подтипы 0-8: квадрат / треугольник / сердце / звезда / снежинка /
 *   банкнота / искра / бутылка / облако.
 * Все фигуры хранятся в локальных координатах (px) и рисуются через
 * IqszRenderer.circle() / fillRect() — никаких текстур.
 */
@Environment(EnvType.CLIENT)
public final class FloatingObjectsBackground implements AnimatedBackground {

    private static final int   POOL    = 70;
    /**
     * Shape sizes are in local pixels before the depth scale. At scale 0.30 to 1.50 the radius
     * ends up between 2.1 and 10.5 px.
     */
    private static final float SHAPE_R = 7f;   // базовый радиус фигуры (px)

    /**
     * A fixed seed gives each new instance the same starting layout. reset() does not reseed, so
     * later inits draw fresh values.
     */
    private final Random rng = new Random(0x3DF1AL);

    // Текущий подтип
    private int subType = 0;

    private final float[] ox     = new float[POOL], oy  = new float[POOL];
    /**
     * All three coordinates are normalized to 0..1, and velocities are in units per second.
     */
    private final float[] oz     = new float[POOL];   // depth: 0=далеко 1=близко
    private final float[] vx     = new float[POOL], vy  = new float[POOL];
    private final float[] vz     = new float[POOL];
    private final float[] angle  = new float[POOL];
    private final float[] angV   = new float[POOL];
    private final float[] tiltPh = new float[POOL];
    private final float[] tiltSp = new float[POOL];

    private float panelW, panelH;
    private boolean initialized = false;

    /** Устанавливает подтип фигуры (ограничивается диапазоном 0-8). */
    public void setSubType(int type) { subType = Math.max(0, Math.min(8, type)); }

    /**
     * Only marks the pool stale. The next update() or render() reseeds every object through
     * init().
     */
    @Override public void reset() { initialized = false; }

    @Override public void update(float ds) {
        ds = Math.min(ds, 0.1f);
        if (!initialized) init();
        // Only the first count objects move, where count is the configured element count capped at
        // 70. Objects beyond it stay frozen but keep their seeded state, so raising the count
        // reveals them in place.
        int count = Math.min(POOL, AnimationSettings.getInstance().animBgElementCount);
        for (int i = 0; i < count; i++) {
            ox[i] += vx[i]*ds; oy[i] += vy[i]*ds; oz[i] += vz[i]*ds;
            angle[i]  += angV[i]*ds;
            tiltPh[i] += tiltSp[i]*ds;
            // Wrap XY
            if (ox[i]<0) ox[i]+=1f; if (ox[i]>1) ox[i]-=1f;
            // One add or subtract of 1 is enough, since a step moves at most 0.002 (0.02/s × 0.1
            // s).
            if (oy[i]<0) oy[i]+=1f; if (oy[i]>1) oy[i]-=1f;
            // Wrap Z
            if (oz[i]<0) oz[i]+=1f; if (oz[i]>1) oz[i]-=1f;
        }
    }

    @Override
    public void render(class_332 ctx, float x, float y, float w, float h, float alpha, int tintArgb) {
        panelW=w; panelH=h;
        if (!initialized) init();
        ctx.method_44379((int)x,(int)y,(int)(x+w),(int)(y+h));
        int rgb = tintArgb & 0xFFFFFF;

        // Uses the same cap as update(), so only the objects that move are drawn.
        int count = Math.min(POOL, AnimationSettings.getInstance().animBgElementCount);
        for (int i = 0; i < count; i++) {
            float depth   = oz[i];
            float scale   = 0.30f + depth * 1.2f;
            // Depth 0.5 gives scale 0.9 and opacity 0.6. With a tint alpha of 255 and a panel
            // alpha of 1, that makes a=153.
            float pAlpha  = (0.20f + depth * 0.80f) * alpha;
            // perspective tilt через cos
            float tiltFactor = Math.abs((float) Math.cos(tiltPh[i]));
            // |cos| of the tilt phase squashes the height between 25% and 100%, which looks like
            // the shape flipping around a horizontal axis.
            float scaleY = 0.25f + 0.75f * tiltFactor;
            int a = (int)(((tintArgb>>24)&0xFF) * pAlpha);
            int col = (a<<24)|rgb;

            float cx = x + ox[i]*w;
            float cy = y + oy[i]*h;

            Matrix3x2fStack ms = ctx.method_51448();
            ms.pushMatrix();
            ms.translate(cx, cy);
            ms.scale(scale, scale*scaleY);
            // These calls multiply onto the matrix, so a shape point is rotated first, then
            // scaled, then moved to (cx, cy). The tilt squash therefore stays vertical on screen
            // whatever the rotation.
            ms.rotate((float) Math.toRadians(angle[i]));

            drawShape(ctx, subType, SHAPE_R, col);

            // Each push must be matched by this pop, or the transforms would stack across objects
            // and onto later drawing.
            ms.popMatrix();
        }
        IqszRenderer.resetScissor(ctx);
    }

    // ── Рисование фигур ───────────────────────────────────────────────

    private static void drawShape(class_332 ctx, int type, float r, int color) {
        // subType is clamped to 0..8, so the default branch is reached only for 8, the cloud.
        switch (type) {
            case 0: drawSquare(ctx, r, color); break;
            case 1: drawTriangle(ctx, r, color); break;
            case 2: drawHeart(ctx, r, color); break;
            case 3: drawStar(ctx, r, color); break;
            case 4: drawSnowflake(ctx, r, color); break;
            case 5: drawBanknote(ctx, r, color); break;
            case 6: drawSpark(ctx, r, color); break;
            case 7: drawBottle(ctx, r, color); break;
            default: drawCloud(ctx, r, color); break;
        }
    }

    /** Квадрат */
    private static void drawSquare(class_332 ctx, float r, int color) {
        IqszRenderer.fillRect(ctx, -r, -r, r*2f, r*2f, color);
    }

    /** Треугольник */
    private static void drawTriangle(class_332 ctx, float r, int color) {
        // With r=7 this gives 12 one-pixel strips. The half-width grows from 0 at y=-r to r at
        // y=r, so the apex points up.
        int rows = Math.max(3, (int)(r*1.8f));
        for (int i = 0; i < rows; i++) {
            float t  = (float)i / (rows-1);
            float hw = r*t;
            float y  = -r + t*r*2f;
            IqszRenderer.fillRect(ctx, -hw, y, hw*2f, 1f, color);
        }
    }

    /** Сердце: два круга + перевёрнутый треугольник снизу */
    private static void drawHeart(class_332 ctx, float r, int color) {
        IqszRenderer.circle(ctx, -r*0.28f, -r*0.08f, r*0.38f, color);
        IqszRenderer.circle(ctx,  r*0.28f, -r*0.08f, r*0.38f, color);
        // Below the two lobes, 11 strips (for r=7), each 1.2 px tall so neighbours overlap, narrow
        // from a half-width of 0.72r at y=0.18r to nothing at y=r.
        int rows = Math.max(4, (int)(r*1.6f));
        for (int i = 0; i < rows; i++) {
            float t  = (float)i / (rows-1);
            float hw = r*(1f-t)*0.72f;
            float y  = r*0.18f + t*r*0.82f;
            IqszRenderer.fillRect(ctx, -hw, y, hw*2f, 1.2f, color);
        }
    }

    /** Звезда: 5 лучей, каждый из двух треугольников */
    private static void drawStar(class_332 ctx, float r, int color) {
        int arms = 5;
        float innerR = r * 0.40f;
        for (int arm = 0; arm < arms; arm++) {
            // Arms start at -90°, which points up because y grows downward. Each arm's two
            // triangles join the center, the outer tip and the inner points at 0.4r, 36° to either
            // side.
            float a1 = (float)(-Math.PI/2.0 + arm*2*Math.PI/arms);
            float ox = (float) Math.cos(a1)*r, oy = (float) Math.sin(a1)*r;
            float a2 = a1 + (float)(Math.PI/arms);
            float ix = (float) Math.cos(a2)*innerR, iy = (float) Math.sin(a2)*innerR;
            float a0 = a1 - (float)(Math.PI/arms);
            float ix0 = (float) Math.cos(a0)*innerR, iy0 = (float) Math.sin(a0)*innerR;
            // Рисуем через FillRect-сканирование
            drawFilledTriLine(ctx, 0, 0, ix0, iy0, ox, oy, color);
            drawFilledTriLine(ctx, 0, 0, ox, oy, ix, iy, color);
        }
    }

    /** Заполненный треугольник через построчное сканирование */
    private static void drawFilledTriLine(class_332 ctx,
            float ax, float ay, float bx, float by, float cx, float cy, int color) {
        float minY = Math.min(ay, Math.min(by, cy));
        float maxY = Math.max(ay, Math.max(by, cy));
        // Rows step one pixel from minY, and the loop is inclusive, so rows+1 scanlines are
        // tested.
        int rows = Math.max(1, (int)(maxY - minY));
        for (int row = 0; row <= rows; row++) {
            float y = minY + row;
            float[] xs = new float[2]; int cnt = 0;
            float[][] edges = {{ax,ay,bx,by},{bx,by,cx,cy},{cx,cy,ax,ay}};
            for (float[] e : edges) {
                float ey0=e[1], ey1=e[3];
                // The half-open range keeps a shared vertex from being counted by both of its
                // edges. It also skips horizontal edges, so the division below never divides by
                // zero.
                if ((y>=Math.min(ey0,ey1)) && (y<Math.max(ey0,ey1))) {
                    float t = (y-ey0)/(ey1-ey0);
                    if (cnt<2) xs[cnt++]=e[0]+t*(e[2]-e[0]);
                }
            }
            // A scanline meeting fewer than two edges, such as the one at maxY, draws nothing.
            // Spans are at least 1 px wide, so thin tips still show.
            if (cnt==2) {
                float x0=Math.min(xs[0],xs[1]), x1=Math.max(xs[0],xs[1]);
                IqszRenderer.fillRect(ctx, x0, y, Math.max(1,x1-x0), 1f, color);
            }
        }
    }

    /** Снежинка: 6 лучей с ветками */
    private static void drawSnowflake(class_332 ctx, float r, int color) {
        for (int arm = 0; arm < 6; arm++) {
            float a = (float)(arm * Math.PI / 3.0);
            float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
            // For r=7 this places 10 one-pixel dots from the center to the tip of each of the six
            // arms, which are 60° apart.
            int steps = Math.max(3, (int)(r*1.3f));
            for (int s = 0; s <= steps; s++) {
                float t = (float)s/steps;
                IqszRenderer.fillRect(ctx, ca*t*r - 0.5f, sa*t*r - 0.5f, 1f, 1f, color);
            }
            // Маленькие ветки
            float bx = ca*r*0.58f, by = sa*r*0.58f;
            // The branch is one straight segment through the point at 0.58r, turned 45° from the
            // arm. It runs 0.35r to either side, drawn by the plus and minus calls below.
            float ba = a + 0.7853982f;
            int bSteps = Math.max(2, (int)(r*0.5f));
            for (int s = 0; s <= bSteps; s++) {
                float t = (float)s/bSteps;
                float brLen = r*0.35f;
                IqszRenderer.fillRect(ctx, bx+(float) Math.cos(ba)*t*brLen-0.5f, by+(float) Math.sin(ba)*t*brLen-0.5f, 1, 1, color);
                IqszRenderer.fillRect(ctx, bx-(float) Math.cos(ba)*t*brLen-0.5f, by-(float) Math.sin(ba)*t*brLen-0.5f, 1, 1, color);
            }
        }
        IqszRenderer.circle(ctx, 0, 0, 1.5f, color);
    }

    /** Банкнота: прямоугольник + полосы */
    private static void drawBanknote(class_332 ctx, float r, int color) {
        float bw = r*1.7f, bh = r*0.9f;
        IqszRenderer.fillRect(ctx, -bw, -bh, bw*2f, bh*2f, color);
        // внутренний прямоугольник тем же цветом, альфа — 40% от исходной
        int innerColor = ((color>>24)&0xFF)*40/100 <<24 | (color&0xFFFFFF);
        // The inner rectangle is inset 2 px on each side and drawn over the full-alpha outer one.
        IqszRenderer.fillRect(ctx, -bw+2, -bh+2, bw*2f-4, bh*2f-4, innerColor);
        // полосы
        for (int stripe = -1; stripe <= 1; stripe++) {
            float sy = stripe*r*0.3f;
            // The three stripes sit at -0.3r, 0 and 0.3r, with half-widths of 0.4r, 0.5r and 0.4r.
            float sw = r*0.50f - Math.abs(stripe)*r*0.1f;
            IqszRenderer.fillRect(ctx, -sw, sy-0.8f, sw*2f, 1.6f, color);
        }
        // вертикальная линия по центру
        IqszRenderer.fillRect(ctx, -0.7f, -bh*0.6f, 1.4f, bh*1.2f, color);
    }

    /** Искра: мультирукавный крест-звезда */
    private static void drawSpark(class_332 ctx, float r, int color) {
        for (int arm = 0; arm < 4; arm++) {
            float a = (float)(arm * Math.PI / 2.0);
            float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
            int steps = Math.max(3, (int)(r*1.4f));
            for (int s = 0; s <= steps; s++) {
                float t = (float)s/steps;
                // Along each axis arm, the dot radius tapers from 2.0 at the center to 0.5 at the
                // tip.
                float rad = 1.5f*(1f-t) + 0.5f;
                IqszRenderer.circle(ctx, ca*t*r, sa*t*r, rad, color);
            }
        }
        // диагональные лучи (короче)
        for (int arm = 0; arm < 4; arm++) {
            float a = (float)(arm*Math.PI/2.0 + Math.PI/4);
            float ca = (float) Math.cos(a), sa = (float) Math.sin(a);
            int steps = Math.max(2, (int)(r*0.7f));
            for (int s = 0; s <= steps; s++) {
                float t = (float)s/steps;
                // The diagonal arms are single-pixel dots reaching only 0.55r.
                IqszRenderer.fillRect(ctx, ca*t*r*0.55f-0.5f, sa*t*r*0.55f-0.5f, 1,1, color);
            }
        }
        IqszRenderer.circle(ctx, 0, 0, 2.0f, color);
    }

    /** Бутылка: горлышко + тело */
    private static void drawBottle(class_332 ctx, float r, int color) {
        // тело (прямоугольник снизу)
        IqszRenderer.fillRect(ctx, -r*0.38f, r*0.05f, r*0.76f, r*0.95f, color);
        // плечи (трапеция через несколько строк)
        int shRows = Math.max(2, (int)(r*0.35f));
        for (int row = 0; row <= shRows; row++) {
            float t  = (float)row/shRows;
            float hw = r*(0.38f - t*0.22f);
            float y  = r*0.05f - (1f-t)*r*0.32f;
            IqszRenderer.fillRect(ctx, -hw, y, hw*2f, 1.2f, color);
        }
        // горлышко
        IqszRenderer.fillRect(ctx, -r*0.16f, -r*0.70f, r*0.32f, r*0.43f, color);
        // крышка
        IqszRenderer.fillRect(ctx, -r*0.22f, -r*0.92f, r*0.44f, r*0.22f, color);
    }

    /** Облако: комбинация кругов */
    private static void drawCloud(class_332 ctx, float r, int color) {
        // Основное тело — прямоугольник + 3 круга сверху
        IqszRenderer.fillRect(ctx, -r*0.90f, 0, r*1.8f, r*0.7f, color);
        IqszRenderer.circle(ctx, -r*0.42f, 0, r*0.38f, color);
        // Three circles sit on the top edge of the base rectangle, with the middle one larger and
        // raised 0.18r. The two small ones at y=0.55r round off the lower corners.
        IqszRenderer.circle(ctx,  0,       -r*0.18f, r*0.48f, color);
        IqszRenderer.circle(ctx,  r*0.45f, 0, r*0.38f, color);
        IqszRenderer.circle(ctx, -r*0.82f, r*0.55f, r*0.22f, color);
        IqszRenderer.circle(ctx,  r*0.82f, r*0.55f, r*0.22f, color);
    }

    // ── Инициализация ─────────────────────────────────────────────────

    private void init() {
        // All 70 objects are seeded whatever the current count, so changing the count never shows
        // unseeded slots.
        for (int i = 0; i < POOL; i++) {
            ox[i] = rng.nextFloat(); oy[i] = rng.nextFloat(); oz[i] = rng.nextFloat();
            // Drift is at most ±0.02 panel widths per second, so crossing the panel takes at least
            // 50 s. Depth changes at half that rate.
            vx[i] = (rng.nextFloat()-0.5f)*0.04f;
            vy[i] = (rng.nextFloat()-0.5f)*0.04f;
            vz[i] = (rng.nextFloat()-0.5f)*0.02f;
            angle[i]  = rng.nextFloat()*360f;
            // Spin is up to ±30°/s. The tilt phase starts anywhere in one turn and advances 0.8 to
            // 2.3 rad/s.
            angV[i]   = (rng.nextFloat()-0.5f)*60f;
            tiltPh[i] = rng.nextFloat()*6.28f;
            tiltSp[i] = 0.8f + rng.nextFloat()*1.5f;
        }
        initialized = true;
    }
}
