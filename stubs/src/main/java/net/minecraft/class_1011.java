package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

// Stand-in for Minecraft's NativeImage (intermediary class_1011): ARGB pixels in memory; read() decodes with ImageIO.
public class class_1011 implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    public class_1011(class_1011.class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Bad image");
        class_1011 n = new class_1011(class_1012.field_4997, img.getWidth(), img.getHeight(), false);
        img.getRGB(0, 0, n.width, n.height, n.pixels, 0, n.width);
        return n;
    }

    public int method_4307() { return width; }
    public int method_4323() { return height; }
    public int method_61940(int x, int y) { return pixels[y * width + x]; }
    public void method_61941(int x, int y, int argb) { pixels[y * width + x] = argb; }

    /** Sets a pixel given as ABGR, the game's native layout. */
    public void method_4305(int x, int y, int abgr) {
        method_61941(x, y, abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF);
    }

    /**
     * Frees nothing here, unlike the game's NativeImage, which releases its native memory on
     * close.
     */
    @Override public void close() {}

    public static enum class_1012 {
        field_4997;
    }
}
