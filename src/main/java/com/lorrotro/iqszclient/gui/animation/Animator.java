package com.lorrotro.iqszclient.gui.animation;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Drives smooth interpolation toward a target value.
 *
 * A single instance handles one animated quantity.
 * Call {@link #update(float)} every frame, then read {@link #getCurrent()}
 * for the smoothed value. Call {@link #setTarget(float)} to change direction.
 */
@Environment(EnvType.CLIENT)
public class Animator {

    private float current;
    private float target;

    /**
     * Exponential smoothing factor. Higher = snappier.
     * Each frame: current += (target - current) * (1 - e^(-speed * delta)).
     */
    private final float speed;
    private final Easing easing;

    @Environment(EnvType.CLIENT)
    public enum Easing {
        LINEAR,
        EASE_OUT_QUAD,
        EASE_OUT_CUBIC,
        EASE_OUT_QUART,
        EASE_OUT_EXPO,
        EASE_IN_OUT_CUBIC,
        EASE_OUT_BACK,
        EASE_OUT_ELASTIC
    }

    /**
     * current and target start equal, so a new animator is idle until setTarget is called.
     */
    public Animator(float initialValue, float speed, Easing easing) {
        this.current = initialValue;
        this.target = initialValue;
        this.speed = speed;
        this.easing = easing;
    }

    /** Advances the animation. Call once per frame with elapsed seconds. */
    public void update(float delta) {
        // Snap to target if close enough.
        if (Math.abs(target - current) < 0.0005f) {
            current = target;
            return;
        }

        // Frame-rate-independent exponential smoothing.
        // Uses a time-based formula that produces consistent results at
        // any frame rate.
        float t = 1.0f - (float) Math.pow(Math.E, -speed * delta);
        // The easing field is not used here. Smoothing is always exponential.
        current += (target - current) * Math.min(t, 1.0f);
    }

    public void setTarget(float target) {
        this.target = target;
    }

    /** Forces current = target instantly (no animation). */
    public void setValue(float value) {
        this.current = value;
        this.target = value;
    }

    public float getCurrent() {
        return current;
    }

    public float getTarget() {
        return target;
    }

    public boolean isFinished() {
        return Math.abs(target - current) < 0.0005f;
    }

    // ---------- Stateless easing helpers ----------

    /**
     * Evaluates an easing curve at normalized progress t in [0, 1].
     * Useful for time-based tweens where you set a start and end value
     * yourself instead of chasing a target.
     */
    public static float ease(float t, Easing easing) {
        // Progress is clamped, so any t outside 0..1 returns the curve's end values.
        t = Math.max(0f, Math.min(1f, t));
        return switch (easing) {
            case LINEAR         -> t;
            case EASE_OUT_QUAD  -> 1f - (1f - t) * (1f - t);
            case EASE_OUT_CUBIC -> {
                yield 1f - (float) Math.pow(1f - t, 3);
            }
            case EASE_OUT_QUART -> {
                yield 1f - (float) Math.pow(1f - t, 4);
            }
            // Pinned at t = 1 because 2^-10 would leave about 0.001 short of 1.
            case EASE_OUT_EXPO  -> t == 1f ? 1f : 1f - (float) Math.pow(2, -10 * t);
            case EASE_IN_OUT_CUBIC -> t < 0.5f
                    ? 4f * t * t * t
                    : 1f - (float) Math.pow(-2f * t + 2f, 3) / 2f;
            // The output overshoots past 1 before settling at exactly 1 when t = 1.
            case EASE_OUT_BACK -> {
                float c1 = 1.70158f;
                float c3 = c1 + 1f;
                yield 1f + c3 * (float) Math.pow(t - 1f, 3) + c1 * (float) Math.pow(t - 1f, 2);
            }
            case EASE_OUT_ELASTIC -> {
                // The endpoints are returned exactly, so the sine term leaves no residue at 0 or
                // 1.
                if (t == 0f || t == 1f) yield t;
                float c4 = (float) (2 * Math.PI) / 3f;
                yield (float) (Math.pow(2, -10 * t) * Math.sin((t * 10 - 0.75) * c4) + 1);
            }
        };
    }

    /** Linear interpolation between two values. */
    public static float lerp(float from, float to, float t) {
        return from + (to - from) * Math.max(0f, Math.min(1f, t));
    }
}
