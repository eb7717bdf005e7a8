package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import com.mojang.blaze3d.pipeline.RenderPipeline;

// Stand-in for Minecraft's DrawContext (intermediary class_332): draws nothing but keeps the strings of the text
// it was asked to draw (texts); its matrices are a real JOML stack and its size is the client window's scaled size.
public class class_332 {
    public final List<String> texts = new ArrayList<>();

    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public void method_25291(RenderPipeline a0, class_2960 a1, int a2, int a3, float a4, float a5, int a6, int a7, int a8, int a9, int a10) {}
    public void method_25294(int a0, int a1, int a2, int a3, int a4) {}
    public void method_25296(int a0, int a1, int a2, int a3, int a4, int a5) {}
    public void method_27534(class_327 a0, class_2561 a1, int a2, int a3, int a4) { texts.add(a1.getString()); }
    public void method_27535(class_327 a0, class_2561 a1, int a2, int a3, int a4) { texts.add(a1.getString()); }
    public void method_44379(int a0, int a1, int a2, int a3) {}
    public void method_44380() {}
    public int method_51421() { return class_310.method_1551().method_22683().method_4486(); }
    public void method_51427(class_1799 a0, int a1, int a2) {}
    public void method_51433(class_327 a0, String a1, int a2, int a3, int a4, boolean a5) { texts.add(a1); }
    public void method_51439(class_327 a0, class_2561 a1, int a2, int a3, int a4, boolean a5) { texts.add(a1.getString()); }
    public int method_51443() { return class_310.method_1551().method_22683().method_4502(); }
    public Matrix3x2fStack method_51448() { return matrices; }
    public void method_52706(RenderPipeline a0, class_2960 a1, int a2, int a3, int a4, int a5) {}
    public void method_70856(class_10017 a0, float a1, Vector3f a2, Quaternionf a3, Quaternionf a4, int a5, int a6, int a7, int a8) {}
}
