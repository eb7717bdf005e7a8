/*
 * Draws a translucent coloured column above each class_1542 entity (dropped items) in the loaded
 * world, once per frame from the world render context. render reads every setting afresh and
 * clamps it, then for each entity works out a pulse value from wall-clock time and entity id. It
 * translates the shared matrix stack to the entity's interpolated camera-relative position and
 * hands off to one of three style methods. Each style picks an alpha and calls fillBeam, which
 * chooses a four-slab cross or a square column. Both shapes end in drawFilledBox, which writes 24
 * vertices into the one vertex consumer taken for the frame. Matrix pushes and pops must stay
 * paired at every level, or per-entity translations and per-slab rotations pile up.
 */
package com.lorrotro.iqszclient.hud;

import com.lorrotro.iqszclient.feature.FeatureSettings;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * Renders a coloured beam above dropped items.
 *
 *  - Style selection: Classic / Glow / Pulse  (itemBeamStyle)
 *  - Cross or square beam shape                (itemBeamShape)
 *  - Height, width, speed, opacity controls
 *  - All values read fresh every frame
 */
@Environment(EnvType.CLIENT)
public final class ItemBeamRenderer {

    /**
     * Eagerly built singleton with no fields, so every caller shares one stateless renderer.
     */
    private static final ItemBeamRenderer INSTANCE = new ItemBeamRenderer();
    public static ItemBeamRenderer getInstance() { return INSTANCE; }
    private ItemBeamRenderer() {}

    /**
     * Returns early, drawing nothing, when the feature is off, there is no player or world, or the
     * context lacks consumers or matrices.
     */
    public void render(WorldRenderContext context) {
        FeatureSettings fs = FeatureSettings.getInstance();
        if (!fs.itemBeamEnabled) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        class_4597 consumers = context.consumers();
        if (consumers == null) return;

        class_4587 matrices = context.matrices();
        if (matrices == null) return;

        class_243 camPos = context.worldState().field_63082.field_63078;
        float tickDelta = class_310.method_1551().method_61966().method_60637(true);
        long now = System.currentTimeMillis();

        // The colour is read as packed 0xRRGGBB and any top byte is ignored; opacity comes only
        // from itemBeamOpacity. For example, 0xFF8800 gives r = 1, g ≈ 0.53, b = 0.
        int c = fs.itemBeamColor;
        float r = ((c >> 16) & 0xFF) / 255f;
        float g = ((c >>  8) & 0xFF) / 255f;
        float b = ( c        & 0xFF) / 255f;
        // Opacity is clamped to 0.01..1; height, width and speed below get only lower bounds and
        // no upper limit.
        float baseA = Math.max(0.01f, Math.min(1f, fs.itemBeamOpacity));

        float h     = Math.max(0.1f,  fs.itemBeamHeight);
        float w     = Math.max(0.01f, fs.itemBeamWidth);
        float speed = Math.max(0.1f,  fs.itemBeamSpeed);
        int   style = fs.itemBeamStyle;
        int   shape = fs.itemBeamShape;

        // One consumer is fetched before the loop and shared by every entity and every box drawn
        // this frame.
        class_4588 vc = consumers.method_73477(class_12249.method_76019());

        // Walks all entities the world returns, with no distance limit, and keeps only class_1542
        // instances.
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (!(entity instanceof class_1542)) continue;

            // Interpolated world position between the previous and current tick
            double ex = entity.field_6014 + (entity.method_23317() - entity.field_6014) * tickDelta;
            // tickDelta blends the previous and current tick positions; with prev y = 64, current
            // y = 65 and tickDelta 0.25, ey = 64.25.
            double ey = entity.field_6036 + (entity.method_23318() - entity.field_6036) * tickDelta;
            double ez = entity.field_5969 + (entity.method_23321() - entity.field_5969) * tickDelta;

            // Pulse factor (0..1), driven by real time so speed changes apply live
            double phase = (now / 1000.0) * speed + entity.method_5628() * 1.3f;
            // phase counts cycles, so speed 1 gives one full sine cycle per second, and the entity
            // id shifts each beam's phase. pulse stays in 0..1: phase 0.25 gives sin(π/2) = 1, so
            // pulse = 1.
            float pulse = 0.5f + 0.5f * (float) Math.sin(phase * 2 * Math.PI / 1.0f);

            matrices.method_22903();
            // Vertices are emitted relative to the camera, so the translation is the item's
            // position minus the camera position.
            matrices.method_22904(ex - camPos.field_1352, ey - camPos.field_1351, ez - camPos.field_1350);

            // Style 0 is Classic, 1 Glow and 2 Pulse; any other value falls back to Classic.
            switch (style) {
                case 0 -> drawClassic(matrices, vc, w, h, r, g, b, baseA, pulse, shape);
                case 1 -> drawGlow(   matrices, vc, w, h, r, g, b, baseA, pulse, shape);
                case 2 -> drawPulse(  matrices, vc, w, h, r, g, b, baseA, pulse, shape);
                default -> drawClassic(matrices, vc, w, h, r, g, b, baseA, pulse, shape);
            }

            // Restores the matrix pushed above so the next entity's translation starts from the
            // caller's state.
            matrices.method_22909();
        }
    }

    // ── Style renderers ───────────────────────────────────────────────────

    /** Classic: solid cross/box, opacity gently pulsates. */
    private static void drawClassic(class_4587 ms, class_4588 vc,
                                    float w, float h,
                                    float r, float g, float b, float baseA, float pulse,
                                    int shape) {
        // Alpha swings between 60% and 100% of baseA; baseA 0.8 with pulse 0.5 gives 0.8 × 0.8 =
        // 0.64.
        float a = baseA * (0.60f + 0.40f * pulse);
        fillBeam(ms, vc, w, h, r, g, b, a, shape);
    }

    /** Glow: core beam with two fainter, wider halos; opacity gently pulsates. */
    private static void drawGlow(class_4587 ms, class_4588 vc,
                                 float w, float h,
                                 float r, float g, float b, float baseA, float pulse,
                                 int shape) {
        // Alpha swings between 75% and 100% of baseA. The halos are drawn before the core at 20%
        // and 35% of that alpha, so baseA 1 and pulse 1 give 0.2, 0.35 and 1.
        float a = baseA * (0.75f + 0.25f * pulse);
        // Outer halo (3× wider, very faint)
        fillBeam(ms, vc, w * 3.0f, h, r, g, b, a * 0.20f, shape);
        // Mid halo (1.5× wide, medium alpha)
        fillBeam(ms, vc, w * 1.5f, h, r, g, b, a * 0.35f, shape);
        // Core beam (full alpha, pulses)
        fillBeam(ms, vc, w, h, r, g, b, a, shape);
    }

    /** Pulse: opacity oscillates 0 ↔ baseA, with a flat cap at the base. */
    private static void drawPulse(class_4587 ms, class_4588 vc,
                                  float w, float h,
                                  float r, float g, float b, float baseA, float pulse,
                                  int shape) {
        // Alpha runs from 0 to baseA. Below 0.01 the whole beam, cap included, is skipped; baseA
        // 0.5 with pulse 0.01 gives 0.005 and draws nothing.
        float a = baseA * pulse;
        if (a < 0.01f) return;
        fillBeam(ms, vc, w, h, r, g, b, a, shape);
        // Flat cap at beam base that widens with the pulse
        float burstW = w * (1.0f + pulse * 4.0f);
        // The cap widens from w at pulse 0 to 5w at pulse 1, so w = 0.2 gives up to 1.0. It spans
        // 8% of the beam height at 35% of the beam alpha.
        drawFilledBox(ms, vc,
                -burstW / 2, 0,     -burstW / 2,
                 burstW / 2, h*0.08f, burstW / 2,
                r, g, b, a * 0.35f);
    }

    // ── Geometry helpers ──────────────────────────────────────────────────

    private static void fillBeam(class_4587 ms, class_4588 vc,
                                 float w, float h,
                                 float r, float g, float b, float a,
                                 int shape) {
        // Shape 0 draws the cross; any other value draws the square column.
        if (shape == 0) {
            fillRoundBeam(ms, vc, w, h, r, g, b, a);
        } else {
            fillSquareBeam(ms, vc, w, h, r, g, b, a);
        }
    }

    /** 4 thin boxes rotated 45° apart → star-shaped cross. */
    private static void fillRoundBeam(class_4587 ms, class_4588 vc,
                                      float w, float h,
                                      float r, float g, float b, float a) {
        // Each slab is the full width long and 28% of the half-width thick; a 0.4 width gives
        // slabs 0.4 × 0.056 in cross-section.
        float hw   = w / 2;
        float thin = hw * 0.28f;
        for (int i = 0; i < 4; i++) {
            // i = 0..3 gives 0°, 45°, 90° and 135° about the class_7833.field_40716 axis, and the
            // push/pop keeps each rotation from stacking on the previous one.
            float angle = (float)(i * Math.PI / 4.0);
            ms.method_22903();
            ms.method_22907(class_7833.field_40716.rotation(angle));
            drawFilledBox(ms, vc, -hw, 0, -thin, hw, h, thin, r, g, b, a);
            ms.method_22909();
        }
    }

    /** Single square/rectangular filled column. */
    private static void fillSquareBeam(class_4587 ms, class_4588 vc,
                                       float w, float h,
                                       float r, float g, float b, float a) {
        // A w × w column from y = 0 up to h, centred on the current origin.
        float hw = w / 2;
        drawFilledBox(ms, vc, -hw, 0, -hw, hw, h, hw, r, g, b, a);
    }

    // ── Primitive ─────────────────────────────────────────────────────────

    private static void drawFilledBox(class_4587 ms, class_4588 vc,
                                      float x1, float y1, float z1,
                                      float x2, float y2, float z2,
                                      float r, float g, float b, float a) {
        // Casting truncates, so a = 0.64 gives 163.2 and becomes 163; each channel lands in 0..255
        // because every caller passes values of at most 1.
        int ri = (int)(r * 255), gi = (int)(g * 255),
            bi = (int)(b * 255), ai = (int)(a * 255);
        // Taken once, after the caller's translate and any slab rotation, so all 24 vertices share
        // that transform.
        Matrix4f mat = ms.method_23760().method_23761();
        // 6 axis-aligned quads
        vc.method_22918(mat, x1, y1, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y1, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y1, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y1, z2).method_1336(ri, gi, bi, ai);

        // Top face at y2.
        vc.method_22918(mat, x1, y2, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y2, z1).method_1336(ri, gi, bi, ai);

        // Face on the z1 side.
        vc.method_22918(mat, x1, y2, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y1, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y1, z1).method_1336(ri, gi, bi, ai);

        // Face on the z2 side.
        vc.method_22918(mat, x1, y1, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y1, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y2, z2).method_1336(ri, gi, bi, ai);

        // Face on the x1 side.
        vc.method_22918(mat, x1, y1, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y2, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y2, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x1, y1, z1).method_1336(ri, gi, bi, ai);

        // Face on the x2 side.
        vc.method_22918(mat, x2, y1, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z1).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y2, z2).method_1336(ri, gi, bi, ai);
        vc.method_22918(mat, x2, y1, z2).method_1336(ri, gi, bi, ai);
    }
}
