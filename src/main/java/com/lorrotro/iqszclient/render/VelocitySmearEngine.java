/*
 * Holds one shared VelocitySmearEngine with frame-begin, frame-end, render and release hooks.
 * These take matrices, eye position, smear weight, quality and delta time, but every hook body is
 * empty, so calling them in any order has no effect.
 */
package com.lorrotro.iqszclient.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Velocity-smear engine singleton with per-frame hooks; all hooks are currently no-ops.
 */
@Environment(EnvType.CLIENT)
public final class VelocitySmearEngine {

    /**
     * Created eagerly at class load; getInstance always returns this object.
     */
    private static final VelocitySmearEngine INSTANCE = new VelocitySmearEngine();

    public static VelocitySmearEngine getInstance() { return INSTANCE; }

    private VelocitySmearEngine() {}

    /** No-op. */
    public void beginFrame(Matrix4f viewMatrix, Matrix4f projMatrix, Vector3f eyePos) {
    }

    /** No-op. */
    public void endFrame(Matrix4f viewMatrix, Matrix4f projMatrix, Vector3f eyePos) {
    }

    /** No-op. */
    public void render(float smearWeight, int quality, float deltaTime) {
    }

    /** No-op. */
    public void release() {
    }
}
