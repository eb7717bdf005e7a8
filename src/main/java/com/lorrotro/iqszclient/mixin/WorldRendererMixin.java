/*
 * Shifts each chunk's draw vertically for a fade-in effect while renderLayer runs. At the head of
 * renderLayer, the camera position and the position matrix are stored in mixin fields. The
 * ModifyArg on each VertexBuffer.draw call then reads those fields to work out which chunk column
 * is being drawn, and translates its matrix by the Y offset that ChunkFadeTracker supplies. The
 * fields are shared across calls and hold the values of the latest renderLayer call, so the head
 * hook must run before that call's draws.
 */
package com.lorrotro.iqszclient.mixin;

import com.lorrotro.iqszclient.feature.FeatureSettings;
import com.lorrotro.iqszclient.world.ChunkFadeTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public class WorldRendererMixin {

    /**
     * This matrix is reused through set() rather than reallocated, and it holds a copy of the
     * values, so the caller's matrix can change without affecting it.
     */
    private final Matrix4f iqsz$baseMatrix = new Matrix4f();
    private double iqsz$camX;
    private double iqsz$camY;
    private double iqsz$camZ;

    @Inject(
        method = "renderLayer(Lnet/minecraft/client/render/RenderLayer;DDDLorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V",
        at = @At("HEAD"),
        require = 0
    )
    private void iqsz$captureCamera(
        class_1921 renderLayer, double x, double y, double z,
        Matrix4f positionMatrix, Matrix4f projectionMatrix,
        CallbackInfo ci
    ) {
        iqsz$baseMatrix.set(positionMatrix);
        iqsz$camX = x;
        iqsz$camY = y;
        iqsz$camZ = z;
    }

    @ModifyArg(
        method = "renderLayer(Lnet/minecraft/client/render/RenderLayer;DDDLorg/joml/Matrix4f;Lorg/joml/Matrix4f;)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gl/VertexBuffer;draw(Lorg/joml/Matrix4f;Lorg/joml/Matrix4f;Lnet/minecraft/class_5944;)V"
        ),
        index = 0,
        require = 0
    )
    private Matrix4f iqsz$perChunkMatrix(Matrix4f chunkMat) {
        FeatureSettings fs = FeatureSettings.getInstance();
        // Only mode 1 uses this per-draw offset; with any other mode, or with the feature off, the
        // original matrix is handed back.
        if (!fs.chunkFadeEnabled || fs.chunkFadeMode != 1) return chunkMat;
        // Recover the chunk's world position from its translation relative to the base matrix
        float dx = chunkMat.m30() - iqsz$baseMatrix.m30();
        float dy = chunkMat.m31() - iqsz$baseMatrix.m31();
        float dz = chunkMat.m32() - iqsz$baseMatrix.m32();
        // Multiplies the translation difference by the transpose of the base matrix's rotation
        // part, giving X and Z offsets from the camera; Y is skipped because only the chunk column
        // is looked up.
        float tx = iqsz$baseMatrix.m00() * dx + iqsz$baseMatrix.m01() * dy + iqsz$baseMatrix.m02() * dz;
        float tz = iqsz$baseMatrix.m20() * dx + iqsz$baseMatrix.m21() * dy + iqsz$baseMatrix.m22() * dz;
        // Adding the camera position gives world coordinates, and floor division by 16 picks the
        // chunk. For example, tx + camX = -0.5 gives floor(-0.03125) = -1, where a plain int cast
        // would give 0.
        int cx = (int) Math.floor((tx + iqsz$camX) / 16.0);
        int cz = (int) Math.floor((tz + iqsz$camZ) / 16.0);
        float yOff = ChunkFadeTracker.getChunkYOffset(cx, cz, fs.chunkFadeAnimSpeed);
        // A zero offset returns the original matrix without allocating a new one.
        if (yOff == 0f) return chunkMat;
        // The matrix is copied before translating, so the argument passed in stays unmodified.
        return new Matrix4f(chunkMat).translate(0f, yOff, 0f);
    }
}
