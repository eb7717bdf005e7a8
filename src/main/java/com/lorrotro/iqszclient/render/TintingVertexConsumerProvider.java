/*
 * Wraps another buffer provider so each vertex consumer it returns blends incoming vertex colours
 * toward one fixed ARGB tint. Each method_73477 call fetches the delegate's consumer for the layer
 * and wraps it in a new TintVertexConsumer. That wrapper passes other vertex data through
 * unchanged, rewrites colours in method_1336, and swaps overlay value 3 for 10.
 */
package com.lorrotro.iqszclient.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

@Environment(EnvType.CLIENT)
public final class TintingVertexConsumerProvider implements class_4597 {

    private final class_4597 delegate;
    /**
     * Packed ARGB whose alpha byte is never drawn; it only sets how strongly colours move toward
     * the RGB bytes.
     */
    private final int tint;

    public TintingVertexConsumerProvider(class_4597 delegate, int tint) {
        this.delegate = delegate;
        this.tint = tint;
    }

    @Override
    public class_4588 method_73477(class_1921 layer) {
        return new TintVertexConsumer(delegate.method_73477(layer), tint);
    }

    @Environment(EnvType.CLIENT)
    private static final class TintVertexConsumer implements class_4588 {

        private final class_4588 delegate;
        private final int red;
        private final int green;
        private final int blue;
        private final int alpha;

        /**
         * Unpacks the tint once per wrapper; for 0x80FF0000 this gives alpha 128, red 255, green 0
         * and blue 0.
         */
        TintVertexConsumer(class_4588 delegate, int argb) {
            this.delegate = delegate;
            this.alpha = (argb >> 24) & 0xFF;
            this.red = (argb >> 16) & 0xFF;
            this.green = (argb >> 8) & 0xFF;
            this.blue = argb & 0xFF;
        }

        /**
         * Linear blend, rounded to the nearest int and capped at 255: mix(200, 0, 0.5f) =
         * round(100.0) = 100, and strength 0 returns value unchanged.
         */
        private static int mix(int value, int target, float strength) {
            return Math.min(255, Math.round(value * (1.0f - strength) + target * strength));
        }

        /**
         * Splits a packed ARGB colour and routes it through method_1336, so packed colours get the
         * same tint as separate channels.
         */
        public class_4588 method_39415(int argb) {
            return this.method_1336((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >> 24) & 0xFF);
        }

        /**
         * Every override returns this wrapper rather than the delegate's result, so chained calls
         * stay tinted.
         */
        @Override
        public class_4588 method_75298(float w) {
            this.delegate.method_75298(w);
            return this;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            this.delegate.method_22912(x, y, z);
            return this;
        }

        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            // The tint's alpha is the blend strength towards the tint colour.
            float s = this.alpha / 255.0f;
            // Only RGB is blended and the vertex's own alpha passes through: a white vertex with
            // tint 0x80FF0000 uses s = 128/255 ≈ 0.502 and becomes about (255, 127, 127) with its
            // alpha unchanged.
            this.delegate.method_1336(
                mix(r, this.red, s),
                mix(g, this.green, s),
                mix(b, this.blue, s),
                a
            );
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            this.delegate.method_22913(u, v);
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            // Overlay row 3 is replaced by row 10.
            this.delegate.method_60796(u, v == 3 ? 10 : v);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            this.delegate.method_22921(u, v);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            this.delegate.method_22914(x, y, z);
            return this;
        }
    }
}
