package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

// Stand-in for Minecraft's VertexConsumer (intermediary class_4588): the default methods forward to the
// abstract ones as the game's do; Sink takes vertices and keeps nothing.
public interface class_4588 {
    class_4588 method_1336(int r, int g, int b, int a);

    class_4588 method_22912(float x, float y, float z);

    class_4588 method_22913(float u, float v);

    class_4588 method_22914(float x, float y, float z);

    class_4588 method_22921(int u, int v);

    class_4588 method_60796(int u, int v);

    class_4588 method_75298(float width);

    default class_4588 method_22915(float r, float g, float b, float a) {
        return method_1336((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
    }

    default class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(x, y, z, new Vector3f());
        return method_22912(v.x, v.y, v.z);
    }

    default class_4588 method_39415(int argb) {
        return method_1336(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24);
    }

    default class_4588 method_60803(int light) { return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF); }

    /**
     * This stub ignores entry; the game first transforms the normal by the entry's normal matrix.
     */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) { return method_22914(x, y, z); }

    class Sink implements class_4588 {
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22912(float x, float y, float z) { return this; }
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_22914(float x, float y, float z) { return this; }
        public class_4588 method_22921(int u, int v) { return this; }
        public class_4588 method_60796(int u, int v) { return this; }
        public class_4588 method_75298(float width) { return this; }
    }
}
