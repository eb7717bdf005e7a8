package net.minecraft;

import org.joml.Matrix4f;

// Stand-in for Minecraft's VertexRendering (intermediary class_9974): drawOutline writes each of the shape's 12 box
// edges as a line of two vertices, offset and coloured, into the buffer.
public class class_9974 {
    public static void method_62296(class_4587 ms, class_4588 buffer, class_265 shape, double x, double y, double z, int color, float width) {
        // Draws only the box's edges, without normals; Minecraft draws every edge of the shape,
        // with normals.
        class_238 b = shape.box;
        double[] xs = {b.field_1323, b.field_1320}, ys = {b.field_1322, b.field_1325}, zs = {b.field_1321, b.field_1324};
        Matrix4f m = ms.method_23760().method_23761();
        for (int i = 0; i < 2; i++) for (int j = 0; j < 2; j++) {
            double[][] edges = {{xs[0], ys[i], zs[j], xs[1], ys[i], zs[j]}, {xs[i], ys[0], zs[j], xs[i], ys[1], zs[j]},
                    {xs[i], ys[j], zs[0], xs[i], ys[j], zs[1]}};
            for (double[] e : edges) {
                buffer.method_22918(m, (float) (e[0] + x), (float) (e[1] + y), (float) (e[2] + z)).method_39415(color).method_75298(width);
                buffer.method_22918(m, (float) (e[3] + x), (float) (e[4] + y), (float) (e[5] + z)).method_39415(color).method_75298(width);
            }
        }
    }
}
